package hotels.car.rentals.flights.ukasoft.model;

/**
 * A filter shortcut: its label and the number of entries it selects.
 */
public abstract class FilterItem {
    private final String title;
    private final int value;

    protected FilterItem(String title, int value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }
}
