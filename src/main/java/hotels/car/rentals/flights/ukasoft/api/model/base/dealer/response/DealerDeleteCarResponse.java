package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

/**
 * Reply to a car deletion: only the shared result status ("success") and message.
 */
public class DealerDeleteCarResponse extends BaseDealerResponse {
}
