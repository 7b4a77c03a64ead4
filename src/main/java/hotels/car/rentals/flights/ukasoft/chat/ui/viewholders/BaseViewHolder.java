/*
 * Holds the root view of a list row, so subclasses can find their child views in it.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui.viewholders;

import android.view.View;

public class BaseViewHolder {
    private View container;

    public BaseViewHolder(final View container) {
        this.container = container;
    }

    public View getContainer() {
        return container;
    }
}
