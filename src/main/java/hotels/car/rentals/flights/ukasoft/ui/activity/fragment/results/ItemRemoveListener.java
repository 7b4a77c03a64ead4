/*
 * Callback with the index of a removed item; BaseCarAdapter passes an adapter position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface ItemRemoveListener {

    void onItemRemoved(int index);

}
