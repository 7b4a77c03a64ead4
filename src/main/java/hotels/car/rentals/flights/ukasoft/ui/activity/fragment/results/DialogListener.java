/*
 * Callbacks for a dialog's positive and negative button presses.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface DialogListener {
    void onPositiveClick();
    void onNegativeClick();
}
