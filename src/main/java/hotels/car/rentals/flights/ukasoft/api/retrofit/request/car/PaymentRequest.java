/*
 * Wraps a PrePaymentInfo for the payment-charge call. The constructor tags the request with
 * ApiName.PAYMENT_CHARGE through CarBaseRequest and stores the info, and the getter returns that
 * same object.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;

public class PaymentRequest extends CarBaseRequest {

//post make payment
    private PrePaymentInfo prePaymentInfo;

    public PaymentRequest(Context context, PrePaymentInfo prePaymentInfo) {
        super(context, ApiName.PAYMENT_CHARGE);
        this.prePaymentInfo = prePaymentInfo;
    }

    public PrePaymentInfo getPrePaymentInfo() {
        return prePaymentInfo;
    }
}
