/*
 * Base for car requests that adds the shared "system" parameter name and keeps an application
 * context for subclasses.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;

public abstract class CarBaseRequest extends BaseRequest {
    public static final String PARAMETER_NAME_SYSTEM = "system";

    private Context context;

    public CarBaseRequest(Context context, ApiName apiName) {
        super(apiName);
        // Storing the application context avoids holding a shorter-lived one; a null context
        // leaves the field null.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
