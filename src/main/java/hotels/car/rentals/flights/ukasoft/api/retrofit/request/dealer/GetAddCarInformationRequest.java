/*
 * Requests the add-car configuration by passing ApiName.GET_ADD_CAR_CONFIGURATION to BaseRequest,
 * with no Context and no parameters.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;

public class GetAddCarInformationRequest extends BaseRequest {

//get cars configuration
    public GetAddCarInformationRequest() {
        super(ApiName.GET_ADD_CAR_CONFIGURATION);
    }
}
