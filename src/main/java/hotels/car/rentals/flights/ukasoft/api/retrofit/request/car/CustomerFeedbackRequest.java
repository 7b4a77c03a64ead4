/*
 * Holds a feedback object as a public field. Its only constructor passes no context and no
 * endpoint name to the base.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;

public final class CustomerFeedbackRequest extends BaseCarRequest {

    public CustomerFeedback feedback;

    protected CustomerFeedbackRequest() {
        super(null, null);
    }
}
