/*
 * Base for dealer request types. It keeps the application context and puts a fixed email value
 * into the query map, which subclasses may overwrite. It also reads the dealer session cookie from
 * preferences on each call.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public abstract class BaseDealerRequest extends ApiRequest {

    public static final String PARAMETER_NAME_EMAIL = "email";

    private Context context;

    public BaseDealerRequest(@Nullable Context context, ApiName apiName) {
        super(apiName);
        if(context != null) {
            this.context = context.getApplicationContext();
        }
        if (getQueryMap() != null) {
            getQueryMap().put(PARAMETER_NAME_EMAIL, "user@gmail.com");
        }
    }


    /**
     * Read from preferences on every call rather than at construction, so a cookie saved after the
     * request was built is still picked up.
     */
    public String getCookie() {
        return AppPreferences.getDealerCookie();
    }


    public Context getContext() {
        return context;
    }
}
