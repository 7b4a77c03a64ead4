/*
 * Dealer request listing a dealer's cars, keyed by the id taken from the details object. The
 * details are also stored in a private field. A null object or an empty id leaves dealerId out of
 * the query.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class GetCarsListRequest extends BaseDealerRequest {

    private DealerDetails dealerDetails;

    public GetCarsListRequest(@Nullable Context context, DealerDetails dealerDetails) {
        super(context, ApiName.GET_CARS_LIST);
        this.dealerDetails = dealerDetails;
        if (getQueryMap() != null && dealerDetails != null && !TextUtils.isEmpty(dealerDetails.getId())) {
            getQueryMap().put("dealerId", dealerDetails.getId());
        }
    }

}
