/*
 * Carries only the inherited result and message fields.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

public class CustomerFeedbackResponse extends BaseDealerResponse {
}
