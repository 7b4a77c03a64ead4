/*
 * Builds the query for cancelling a car booking. It copies the booking id, email and booking
 * system into the query map under their server keys and leaves out any that are null or empty.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class CarCancelRequest extends BaseCarRequest {

    public CarCancelRequest(@Nullable Context context, String bookingId, String email, String system) {
        super(context, ApiName.CAR_GET_CANCEL);
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put("booking_id", bookingId);
            }
            if (!TextUtils.isEmpty(email)) {
                getQueryMap().put("email", email);
            }
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put("system", system);
            }
        }
    }
}
