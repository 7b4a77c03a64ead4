package hotels.car.rentals.flights.ukasoft.ui.listener;

/**
 * Told which car result row was tapped; the position is the item's index, not the adapter row.
 */
public interface CarClickListener {
    void onResultSelected(int position);
}
