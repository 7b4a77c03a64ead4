/*
 * Dealer request that carries a dealer's edited profile details as a final public field. Its query
 * map holds only what the dealer base adds.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class EditDealerDetailsRequest extends BaseDealerRequest {

    public final DealerDetails dealerDetails;

    public EditDealerDetailsRequest(@Nullable Context context, DealerDetails dealerDetails) {
        super(context, ApiName.EDIT_DEALER_DETAILS);
        this.dealerDetails = dealerDetails;
    }
}
