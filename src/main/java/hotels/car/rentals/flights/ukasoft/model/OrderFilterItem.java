/*
 * A FilterItem whose title and count go to the superclass, tagged with the FilterName that says
 * which of six order groups it counts.
 */
package hotels.car.rentals.flights.ukasoft.model;

public class OrderFilterItem extends FilterItem {
    private FilterName filterName;

    public OrderFilterItem(FilterName filterName, String title, int counValue) {
        super(title, counValue);
        this.filterName = filterName;
    }

    public enum FilterName {
        NEW_PENDING,
        PICK_UPS_TODAY,
        RETURNS_TODAY,
        CONFIRMED,
        COMPLETED,
        CANCELLED
    }

    public FilterName getFilterName() {
        return filterName;
    }
}
