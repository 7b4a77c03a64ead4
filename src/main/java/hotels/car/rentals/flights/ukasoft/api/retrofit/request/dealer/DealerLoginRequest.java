/*
 * Request for dealer sign-in, carrying the dealer credentials as a public field. It is built on
 * the shared request class, so no dealer email parameter is added.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;

public final class DealerLoginRequest extends ApiRequest {

    public DealerAuth dealerAuth;

    public DealerLoginRequest(DealerAuth dealerAuth) {
        super(ApiName.DEALER_LOGIN);
        this.dealerAuth = dealerAuth;
    }

}
