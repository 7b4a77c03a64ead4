/*
 * Callback with a single no-argument method for a terms-and-conditions click.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

public interface OnTermsAndConditionsClickListener {
    void termsAndConditionsClick();
}
