/*
 * Holds the outcome of one finished call: the Retrofit response, which endpoint it came from and
 * any exception; getBody returns null and getCode returns -1 when no response was stored.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit;

import java.io.Serializable;

import retrofit2.Response;

public final class CallResult<T> implements Serializable {

    public Response<T> response;
    public ApiName apiName;
    public Exception error;

    public final T getBody() {
        if (response != null) {
            return response.body();
        }
        return null;
    }

    public final int getCode() {
        if (response != null) {
            return response.code();
        }
        return -1;
    }
}
