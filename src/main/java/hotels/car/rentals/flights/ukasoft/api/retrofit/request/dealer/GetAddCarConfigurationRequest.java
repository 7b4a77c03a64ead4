/*
 * Parameterless request for the configuration used when adding a car, built on the shared request
 * class rather than the dealer base.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;

public final class GetAddCarConfigurationRequest extends ApiRequest {

    public GetAddCarConfigurationRequest() {
        super(ApiName.GET_ADD_CAR_CONFIGURATION);
    }

}
