/*
 * Cancellation request that adds booking id, email and system to the base parameters. A null or
 * empty argument leaves its key out, so the server sees only the values given.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class CarGetCancelRequest extends CarBaseRequest {
    public static final String PARAMETER_NAME_BOOKING_ID = "booking_id";
    public static final String PARAMETER_NAME_EMAIL = "email";

    public CarGetCancelRequest(Context context, String bookingId, String email, String system) {
        super(context, ApiName.CAR_GET_CANCEL);
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put(PARAMETER_NAME_BOOKING_ID, bookingId);
            }
            if (!TextUtils.isEmpty(email)) {
                getQueryMap().put(PARAMETER_NAME_EMAIL, email);
            }
            if (!TextUtils.isEmpty(system)) {
                // The key name comes from CarBaseRequest.
                getQueryMap().put(PARAMETER_NAME_SYSTEM, system);
            }
        }
    }
}
