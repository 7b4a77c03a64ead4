/*
 * Shows one special offer card. The constructor looks up the title, offer text, button label,
 * action button and terms link, and updateViews fills the texts and attaches one listener to both
 * clickable views.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;

public class SpecialOfferViewHolder extends BaseViewHolder {
    public TextView textViewSpecialTitle;
    public TextView textViewSpecialOfferText;
    public TextView textViewSpecialButtonTitle;
    public View buttonSpecial;
    public View textViewShowTermsAndCondition;

    public SpecialOfferViewHolder(View itemView) {
        super(itemView);
        textViewSpecialTitle = (TextView) itemView.findViewById(R.id.textViewSpecialTitle);
        textViewSpecialOfferText = (TextView) itemView.findViewById(R.id.textViewSpecialOfferText);
        textViewSpecialButtonTitle = (TextView) itemView.findViewById(R.id.textViewSpecialButtonTitle);
        buttonSpecial = itemView.findViewById(R.id.buttonFlatSpecial);

        textViewShowTermsAndCondition = itemView.findViewById(R.id.textViewShowTermsAndCondition);
    }

    /**
     * A null special leaves the texts from the previous bind in place, but both listeners are
     * still attached. One listener serves both the action button and the terms link, so it must
     * tell them apart by the clicked view.
     */
    public void updateViews(Special special, View.OnClickListener onClickListener) {
        if (special != null) {
            textViewSpecialTitle.setText(special.getTitle());
            textViewSpecialOfferText.setText(special.getOfferText());
            textViewSpecialButtonTitle.setText(special.getButtonText());
        }
        buttonSpecial.setOnClickListener(onClickListener);
        textViewShowTermsAndCondition.setOnClickListener(onClickListener);
    }
}
