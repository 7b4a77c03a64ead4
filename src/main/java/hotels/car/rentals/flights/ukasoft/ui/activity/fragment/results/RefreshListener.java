/*
 * Callback with no arguments that asks the listener to refresh.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface RefreshListener {
    void onRefresh();
}
