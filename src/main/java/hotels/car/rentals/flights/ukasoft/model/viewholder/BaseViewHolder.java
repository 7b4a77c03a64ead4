/*
 * Plain RecyclerView holder that the other holders extend without adding anything.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View itemView) {
		super(itemView);
	}
}
