/*
 * Holds a terms-and-conditions link and attaches the caller's click listener to it on each bind.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class TermsAndConditionsViewHolder extends BaseViewHolder {
    public TextView textViewShowTermsAndCondition;
    public TermsAndConditionsViewHolder(View itemView) {
        super(itemView);
        textViewShowTermsAndCondition = (TextView)itemView.findViewById(R.id.textViewShowTermsAndCondition);
    }

    /**
     * Called on every bind, so the listener from the latest bind replaces the earlier one.
     */
    public void updateViews(View.OnClickListener onClickListener) {
        textViewShowTermsAndCondition.setOnClickListener(onClickListener);
    }
}
