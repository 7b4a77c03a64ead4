/*
 * Sends the car id as the "carId" query parameter of the dealer delete-car call.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class DealerDeleteCarRequest extends BaseDealerRequest {

//get delete car
    public static final String PARAMETER_NAME_CAR_ID = "carId";

    public DealerDeleteCarRequest(Context context, String carId) {
        super(context, ApiName.DEALER_DELETE_CAR);
        // The id is added only when the base class provides a query map and carId is non-empty;
        // otherwise the request is sent without a carId.
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(carId)) {
                getQueryMap().put(PARAMETER_NAME_CAR_ID, carId);
            }
        }
    }
}
