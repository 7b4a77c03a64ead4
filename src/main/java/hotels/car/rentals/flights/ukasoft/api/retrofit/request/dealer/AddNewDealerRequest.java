/*
 * Holds the DealerAuth used to register a new dealer. Unlike the requests built on
 * BaseDealerRequest, it extends BaseRequest and needs no Context, only ApiName.ADD_NEW_DEALER.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;

public class AddNewDealerRequest extends BaseRequest {

//post add dealer
    private DealerAuth dealerAuth;

    public AddNewDealerRequest(DealerAuth dealerAuth) {
        super(ApiName.ADD_NEW_DEALER);
        this.dealerAuth = dealerAuth;
    }

    public DealerAuth getDealerAuth() {
        return dealerAuth;
    }
}
