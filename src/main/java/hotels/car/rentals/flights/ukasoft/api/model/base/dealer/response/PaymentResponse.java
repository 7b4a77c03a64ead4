/*
 * BaseApiResponse bound to PaymentDataModel, giving the payment response a concrete class for
 * parsing.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.PaymentDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

public class PaymentResponse extends BaseApiResponse<PaymentDataModel> {

}
