package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

/**
 * Reply to a password reset request: only the shared result status ("success") and message.
 */
public class ResetPasswordResponse extends BaseDealerResponse {
}
