package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

/**
 * This class represents the EditDealerDetailsResponse for a dealer
 */
public class EditDealerDetailsResponse extends BaseDealerResponse {
}
