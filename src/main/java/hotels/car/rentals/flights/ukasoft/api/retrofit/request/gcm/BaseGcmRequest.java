/*
 * Base for GCM API requests: it stores the Android Context next to the ApiName handed to
 * BaseRequest and returns it from getContext.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.gcm;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;

public abstract class BaseGcmRequest extends BaseRequest {
    private Context context;

    public BaseGcmRequest(Context context, ApiName name) {
        super(name);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
