package hotels.car.rentals.flights.ukasoft.ui.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Callback for a clicked list item, given its position and the holder that was clicked.
 */
public interface OnRecycleViewItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder);
}
