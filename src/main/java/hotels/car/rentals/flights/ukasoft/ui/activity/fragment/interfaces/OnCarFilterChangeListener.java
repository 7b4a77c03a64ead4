package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.model.CarFilter;

/**
 * The {@code OnCarFilterChangeListener} interface defines callback method
 * to notify when car filter changed
 *
 */
public interface OnCarFilterChangeListener {
    /**
     * Will be called when car filter changed
     *
     * @param carFilter Carfilter instance after changing
     */
    void onCarFilterChange(CarFilter carFilter);
}
