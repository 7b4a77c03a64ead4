package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

/**
 * Reply to a dealer logout: only the shared result status ("success") and message.
 */
public class GetLogoutResponse extends BaseDealerResponse {
}
