/*
 * Callback with no arguments that signals a dismissal.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface DismissListener {
    void onDismiss();
}
