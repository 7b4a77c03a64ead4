/*
 * Callback that receives a string value the user selected.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface StringValueListener {
    void onValueSelected(String item);
}
