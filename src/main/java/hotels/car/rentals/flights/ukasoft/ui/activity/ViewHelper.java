package hotels.car.rentals.flights.ukasoft.ui.activity;

/**
 * Remembers which side menu item the current dealer screen belongs to.
 */
public final class ViewHelper {
    private static int layoutId;

    private ViewHelper() {
    }

    public static void setLayoutId(int id) {
        layoutId = id;
    }
}
