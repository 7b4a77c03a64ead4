/*
 * Binds the after-booking action rows. The phone row always gets the click listener, the cancel
 * row is shown and made clickable only on request, and the phone text is hidden when no number is
 * given.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class AfterBookingActionsViewHolder extends BaseViewHolder {

	public View relativeLayoutRentalPhone;
	public TextView textViewLocationPhone;
	public View relativeLayoutBookingCancel;

	public AfterBookingActionsViewHolder(View itemView) {
		super(itemView);
		relativeLayoutBookingCancel = itemView.findViewById(R.id.relativeLayoutBookingCancel);
		relativeLayoutRentalPhone = itemView.findViewById(R.id.relativeLayoutRentalPhone);
		textViewLocationPhone = (TextView) itemView.findViewById(R.id.textViewLocationPhone);
	}

	/**
	 * One listener serves both rows, and it receives the tapped row as its View argument.
	 */
	public void updateViews(boolean isShowCancel, String pickupLocationPhone, View.OnClickListener onClickListener) {
		relativeLayoutRentalPhone.setOnClickListener(onClickListener);
		if (isShowCancel) {
			relativeLayoutBookingCancel.setVisibility(View.VISIBLE);
			relativeLayoutBookingCancel.setOnClickListener(onClickListener);
		} else {
			// Hiding the row does not clear a listener set by an earlier bind of this recycled
			// holder.
			relativeLayoutBookingCancel.setVisibility(View.GONE);
		}
		if (pickupLocationPhone != null) {
			textViewLocationPhone.setVisibility(View.VISIBLE);
			textViewLocationPhone.setText(pickupLocationPhone);
		} else {
			textViewLocationPhone.setVisibility(View.GONE);
		}
	}
}
