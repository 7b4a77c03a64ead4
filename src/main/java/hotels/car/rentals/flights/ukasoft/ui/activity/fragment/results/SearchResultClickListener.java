/*
 * Callback for a clicked search result that gives both the CarSearchResultItem and its list
 * position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

public interface SearchResultClickListener {
    void onSearchResultClick(CarSearchResultItem item, int position);
}
