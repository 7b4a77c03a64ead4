package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * Get Cancel response
 */
public class CarGetCancelResponse extends BaseApiResponse<CarCancelResults> {
}
