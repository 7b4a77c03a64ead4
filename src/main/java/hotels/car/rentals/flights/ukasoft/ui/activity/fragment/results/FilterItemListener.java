/*
 * Callback that receives the FilterItem the user selected.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import hotels.car.rentals.flights.ukasoft.model.FilterItem;

public interface FilterItemListener {
    void onFilterItemSelected(FilterItem item);
}
