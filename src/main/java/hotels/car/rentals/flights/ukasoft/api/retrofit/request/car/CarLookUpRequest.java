/*
 * Builds the query for looking up an existing car booking, either from separate values or from the
 * query string of an incoming link. Both constructors send the booking id, email and system. The
 * value constructor sets isFriend to false, while the link constructor forwards isFriend only when
 * the link carries a non-empty one.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class CarLookUpRequest extends BaseCarRequest {


    public CarLookUpRequest(@Nullable Context context, String bookingId, String email, String system) {
        super(context, ApiName.GET_LOOK_UP);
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
            // Set even when every other value is empty.
            getQueryMap().put("isFriend", "false");
        }
    }

    public CarLookUpRequest(Context context, Uri uri) {
        super(context, ApiName.GET_LOOK_UP);

        if (getQueryMap() != null && uri != null) {
            // These first puts copy the link parameters as they arrive, possibly null. The checks
            // below put the same keys again, which replaces a value only when that parameter is
            // non-empty.
            getQueryMap().put("booking_id", uri.getQueryParameter("booking_id"));
            getQueryMap().put("email", uri.getQueryParameter("email"));
            getQueryMap().put("system", uri.getQueryParameter("system"));
            
            final String bookingId = uri.getQueryParameter("booking_id");
            final String email = uri.getQueryParameter("email");
            final String system = uri.getQueryParameter("system");
            final String isFriend = uri.getQueryParameter("isFriend");

            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put("booking_id", bookingId);
            }
            if (!TextUtils.isEmpty(email)) {
                getQueryMap().put("email", email);
            }
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put("system", system);
            }
            if (!TextUtils.isEmpty(isFriend)) {
                getQueryMap().put("isFriend", isFriend);
            }
        }
    }
}
