package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddCarDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * Add Car response
 */
public class AddDealerCarResponse extends BaseApiResponse<AddCarDataModel> {

}
