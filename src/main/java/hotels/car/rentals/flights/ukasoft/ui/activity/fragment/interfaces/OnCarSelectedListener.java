package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

/**
 * The {@code OnCarSelectedListener} interface defines callback method
 * to notify when car selected
 *
 */
public interface OnCarSelectedListener {
    /**
     * Will be called when car selected
     *
     * @param selectedResultItem Car search result item selected
     * @param itemPosition       position of the selected item
     */
    void onCarSelected(CarSearchResultItem selectedResultItem, int itemPosition);
}
