/*
 * Dealer request listing the bookings for one dealer. The dealer id is added under dealerId only
 * when non-empty, alongside the base email parameter.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class GetBookingsListRequest extends BaseDealerRequest {

    public GetBookingsListRequest(@Nullable Context context, String dealerId) {
        super(context, ApiName.GET_BOOKINGS_LIST);
        if (getQueryMap() != null && !TextUtils.isEmpty(dealerId)) {
            getQueryMap().put("dealerId", dealerId);
        }
    }
}
