package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

/**
 * This class represents EditDealerCarDetailsResponse.
 */
public class EditDealerCarDetailsResponse extends BaseDealerResponse {
}
