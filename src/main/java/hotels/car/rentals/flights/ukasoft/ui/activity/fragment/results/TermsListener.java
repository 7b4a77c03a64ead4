/*
 * Callback with no arguments that BaseCarAdapter fires from the terms row click.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface TermsListener {

    void onTermsAccepted();

}
