/*
 * Carries edited DealerCarDetails for the edit-car call, tagging the request with ApiName.EDIT_CAR
 * through BaseDealerRequest. The field is final, so each request keeps the details reference it
 * was built with.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class EditDealerCarDetailsRequest extends BaseDealerRequest {

//post edit car
    private final DealerCarDetails dealerCarDetails;

    public EditDealerCarDetailsRequest(Context context, DealerCarDetails dealerCarDetails) {
        super(context, ApiName.EDIT_CAR);
        this.dealerCarDetails = dealerCarDetails;
    }

    public DealerCarDetails getDealerCarDetails() {
        return dealerCarDetails;
    }
}
