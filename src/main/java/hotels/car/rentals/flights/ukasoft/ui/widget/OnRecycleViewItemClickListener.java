/*
 * Callback for a click on a RecyclerView item, given its position and holder.
 */
package hotels.car.rentals.flights.ukasoft.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecycleViewItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder);
}
