/*
 * Dealer request that changes a booking's status. It adds the booking id and the new status to the
 * query map, each only when non-empty, next to the base email parameter.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class SetBookingStatusRequest extends BaseDealerRequest {

    public SetBookingStatusRequest(@Nullable Context context, String bookingId, String status) {
        super(context, ApiName.DEALER_SET_BOOKING_STATUS);
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put("booking_id", bookingId);
            }
            if (!TextUtils.isEmpty(status)) {
                getQueryMap().put("status", status);
            }
        }
    }
}
