package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResult;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * This class represents the car search results response
 */
public class GetCarResultsResponse extends BaseApiResponse<CarSearchResult> {


}
