/*
 * Carries the DealerCarDetails for the add-dealer-car call. The constructor passes the Context and
 * ApiName.ADD_DEALER_CAR to BaseDealerRequest and keeps the details object, which
 * getDealerCarDetails returns as the payload.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class AddDealerCarRequest extends BaseDealerRequest {

//post create car
    private DealerCarDetails dealerCarDetails;

    public AddDealerCarRequest(Context context,
                               DealerCarDetails dealerCarDetails) {
        super(context, ApiName.ADD_DEALER_CAR);
        this.dealerCarDetails = dealerCarDetails;
    }

    public DealerCarDetails getDealerCarDetails() {
        return dealerCarDetails;
    }
}
