/*
 * Holds the share button of a list row and attaches the caller's click listener to it on each
 * bind; initViews runs in the constructor, so buttonShare is set before updateViews is called.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;

public class ShareViewHolder extends BaseViewHolder {
    public View buttonShare;

    public ShareViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void updateViews(View.OnClickListener onClickListener) {
            buttonShare.setOnClickListener(onClickListener);
    }

    private void initViews(View itemView) {
        buttonShare = itemView.findViewById(R.id.buttonShare);
    }
}
