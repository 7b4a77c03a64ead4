/*
 * Callback that receives the CarFilter the user picked.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import hotels.car.rentals.flights.ukasoft.model.CarFilter;

public interface CarFilterListener {
    void onCarFilterSelected(CarFilter item);
}
