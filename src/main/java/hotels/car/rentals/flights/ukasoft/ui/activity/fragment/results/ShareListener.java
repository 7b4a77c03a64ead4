/*
 * Callback with no arguments that BaseCarAdapter fires when the share row is clicked.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface ShareListener {
    void onShareRequested();
}
