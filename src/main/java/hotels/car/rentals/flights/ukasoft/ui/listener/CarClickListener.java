package hotels.car.rentals.flights.ukasoft.ui.listener;

/**
 * Receives the index of the car picked in a result list (the list's own item index).
 */
public interface CarClickListener {
    void onResultSelected(int position);
}
