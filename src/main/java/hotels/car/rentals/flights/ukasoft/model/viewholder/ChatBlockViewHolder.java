/*
 * Holds the chat button of one list row and attaches the caller's click listener to it on each
 * bind; passing null leaves the button without a handler.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;

public class ChatBlockViewHolder extends BaseViewHolder {
    public View buttonFlatChatWithUs;
    public ChatBlockViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void updateViews(View.OnClickListener onChatClickListener) {
        buttonFlatChatWithUs.setOnClickListener(onChatClickListener);
    }

    private void initViews(View itemView) {
        buttonFlatChatWithUs = itemView.findViewById(R.id.buttonFlatChatWithUs);
    }

}
