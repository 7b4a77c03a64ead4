/*
 * Booking lookup request built either from an explicit booking id, email and system or from a
 * URI's query parameters. The explicit form always sends isFriend=false. The URI form sends
 * isFriend only when the URI carries a non-empty value.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class CarGetLookUpRequest extends CarBaseRequest {
    public static final String PARAMETER_NAME_BOOKING_ID = "booking_id";
    public static final String PARAMETER_NAME_EMAIL = "email";
    public static final String PARAMETER_NAME_IS_FRIEND = "isFriend";

    public CarGetLookUpRequest(Context context, String bookingId, String email, String system) {
        super(context, ApiName.GET_LOOK_UP);
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put(PARAMETER_NAME_BOOKING_ID, bookingId);
            }
            if (!TextUtils.isEmpty(email)) {
                getQueryMap().put(PARAMETER_NAME_EMAIL, email);
            }
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put(PARAMETER_NAME_SYSTEM, system);
            }
            // String.valueOf(false) is "false". The key is put after the optional ones, so it
            // comes last in the map.
            getQueryMap().put(PARAMETER_NAME_IS_FRIEND, String.valueOf(false));
        }
    }

    public CarGetLookUpRequest(Context context, Uri uri) {
        super(context, ApiName.GET_LOOK_UP);
        if (getQueryMap() != null && uri != null) {
            // Raw values go in first, so the booking_id, email and system keys always exist.
            // Uri.getQueryParameter returns null for an absent parameter, which leaves that key
            // mapped to null.
            getQueryMap().put(PARAMETER_NAME_BOOKING_ID, uri.getQueryParameter(PARAMETER_NAME_BOOKING_ID));
            getQueryMap().put(PARAMETER_NAME_EMAIL, uri.getQueryParameter(PARAMETER_NAME_EMAIL));
            getQueryMap().put(PARAMETER_NAME_SYSTEM, uri.getQueryParameter(PARAMETER_NAME_SYSTEM));
            String bookingId = uri.getQueryParameter(PARAMETER_NAME_BOOKING_ID);
            String email = uri.getQueryParameter(PARAMETER_NAME_EMAIL);
            String system = uri.getQueryParameter(PARAMETER_NAME_SYSTEM);
            String isFriend = uri.getQueryParameter(PARAMETER_NAME_IS_FRIEND);
            // These puts write the same non-empty values again under keys that already exist, so
            // the map order stays unchanged.
            if (!TextUtils.isEmpty(bookingId)) {
                getQueryMap().put(PARAMETER_NAME_BOOKING_ID, bookingId);
            }
            if (!TextUtils.isEmpty(email)) {
                getQueryMap().put(PARAMETER_NAME_EMAIL, email);
            }
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put(PARAMETER_NAME_SYSTEM, system);
            }
            if (!TextUtils.isEmpty(isFriend)) {
                getQueryMap().put(PARAMETER_NAME_IS_FRIEND, isFriend);
            }
        }
    }

}
