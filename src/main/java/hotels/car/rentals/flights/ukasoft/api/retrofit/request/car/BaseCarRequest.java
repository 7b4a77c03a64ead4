/*
 * Base for car request types. It passes the endpoint name up to the shared request class and keeps
 * the application context rather than the caller's context, when one is given.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;

public abstract class BaseCarRequest extends ApiRequest {

    private Context context;

    public BaseCarRequest(@Nullable Context context, ApiName apiName) {
        super(apiName);
        if(context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
