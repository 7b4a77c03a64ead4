package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * Response container for creating booking.
 */
public class PostMakeBookingResponse extends BaseApiResponse<MakeBookingResults> {

}
