/*
 * Request payload for the car payment-charge call: the base request is set up with the context and
 * ApiName.PAYMENT_CHARGE, and the given PrePaymentInfo rides along as a public field.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;

public final class PaymentChargeRequest extends BaseCarRequest {
    public PrePaymentInfo prePaymentInfo;

    public PaymentChargeRequest(Context context, PrePaymentInfo prePaymentInfo) {
        super(context, ApiName.PAYMENT_CHARGE);
        this.prePaymentInfo = prePaymentInfo;
    }
}
