/*
 * Lists four card networks, each paired with a string resource for its title and a drawable
 * resource for its icon; callers resolve both through Android resources. values() and ordinal()
 * follow the declaration order, VISA first.
 */
package hotels.car.rentals.flights.ukasoft.model;

import hotels.car.rentals.flights.ukasoft.R;

public enum PaymentSystem {
    VISA(R.string.spinner_item_title_visa, R.drawable.ic_visa),
    MASTERCARD(R.string.spinner_item_title_mastercard, R.drawable.ic_master_card),
    AMERICAN_EXPRESS(R.string.spinner_item_title_american_express, R.drawable.ic_american_express),
    DISCOVER(R.string.spinner_item_title_discover, R.drawable.ic_discover);

    PaymentSystem(int paymentSystemTitleResource, int paymentSystemIconResource) {
        this.paymentSystemTitleResource = paymentSystemTitleResource;
        this.paymentSystemIconResource = paymentSystemIconResource;
    }

    private int paymentSystemTitleResource;
    private int paymentSystemIconResource;

    public final int getPaymentSystemTitleResource() {
        return paymentSystemTitleResource;
    }

    public final int getPaymentSystemIconResource() {
        return paymentSystemIconResource;
    }
}
