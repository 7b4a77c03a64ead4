/*
 * Request for registering a new dealer, carrying the dealer credentials as a public field. It
 * extends the shared request class directly, so the dealer email parameter is not added.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;

public final class AddDealerRequest extends ApiRequest {

    public DealerAuth dealerAuth;

    public AddDealerRequest(DealerAuth dealerAuth) {
        super(ApiName.ADD_NEW_DEALER);
        this.dealerAuth = dealerAuth;
    }
}
