package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.model.FilterItem;

/**
 * This listener for get results screen, when filter item clicked
 *
 */
public interface OnFilterItemClickListener {
    /**
     * Will be called with the filter item clicked on the results screen.
     */
    void onFilterItemClick(FilterItem deleteFilterItem);
}
