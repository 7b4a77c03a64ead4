/*
 * Dealer request fetching a dealer's details by id. The id is added under dealerId only when it is
 * non-null and non-empty, next to the base email parameter.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class GetDealerDetailsByIdRequest extends BaseDealerRequest {

    public GetDealerDetailsByIdRequest(@Nullable Context context, String dealerId) {
        super(context, ApiName.GET_DEALER_DETAILS_BY_ID);
        if (getQueryMap() != null && dealerId != null && !TextUtils.isEmpty(dealerId)) {
            getQueryMap().put("dealerId", dealerId);
        }
    }
}
