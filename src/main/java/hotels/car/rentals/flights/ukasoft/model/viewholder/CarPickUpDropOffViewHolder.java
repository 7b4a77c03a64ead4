/*
 * Fills one list row with a rental contract's details from a ContractResult: pick-up and drop-off
 * places and times, a map preview, location notes, the car provider's name and logo, and an
 * expandable insurance and toll-roads text block. The constructor looks up every child view once
 * through initViews. updateViews then rebinds them each time the row is shown, so each branch that
 * hides a view or clears an image also undoes what an earlier binding left behind. The expand and
 * collapse state lives in a click listener created anew on each bind, and both actions animate the
 * text's maxLines property.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

import java.text.DateFormat;

public class CarPickUpDropOffViewHolder extends BaseViewHolder {
    /**
     * Container for the insurance and toll text and its show-more button; it is hidden entirely
     * when the contract carries neither text.
     */
    public View layoutInsuranceAndTollRoads;
    public RelativeLayout layoutDropOffLocation;
    public TextView textViewPickUpLocation;
    public TextView textViewPickUpDateAndTime;
    public TextView textViewDropOffLocation;
    public TextView textViewDropOffDateAndTime;
    public TextView textViewLocationInfo;
    public TextView textViewCarProviderName;
    public TextView textViewInsuranceAndTollRoadsText;
    public TextView buttonShowMoreText;
    public ImageView imageViewMap;
    public ImageView imageCarProviderLogo;
    public View expandCollapseButton;

    public CarPickUpDropOffViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * A null contractResult changes nothing, so a recycled row keeps its earlier content;
     * onMapClickListener is attached to the map image only when a map link can be built.
     */
    public void updateViews(Context context, ContractResult contractResult, View.OnClickListener onMapClickListener) {
        if (contractResult != null) {
            String insuranceText = null;
            final String tollText;
            if (contractResult.getInsurance() != null) {
                insuranceText = contractResult.getInsurance().getInsuranceText();
            }
            if (contractResult.getToll() != null) {
                tollText = contractResult.getToll().getTollText();
            } else {
                tollText = null;
            }
            // With both texts missing the whole block is hidden; otherwise the text starts
            // collapsed to four lines with the "show more" label, which resets any expanded state
            // from an earlier bind.
            if (insuranceText == null && tollText == null) {
                layoutInsuranceAndTollRoads.setVisibility(View.GONE);
            } else {
                layoutInsuranceAndTollRoads.setVisibility(View.VISIBLE);
                collapseTextView(textViewInsuranceAndTollRoadsText, 4);
                buttonShowMoreText.setText(R.string.button_title_show_more);
                // Joins the two texts with a blank line only when both exist: insurance "A" and
                // toll "B" give "A\n\nB", toll "B" alone gives "B", and insurance "A" alone gives
                // "A".
                textViewInsuranceAndTollRoadsText.setText((insuranceText != null ? insuranceText : "")
                                + (tollText != null ? (insuranceText != null ? "\n\n" + tollText : tollText) : ""));
                // A new listener replaces the old one on every bind, so isExpanded starts false
                // here, matching the collapsed state set just above.
                expandCollapseButton.setOnClickListener(new View.OnClickListener() {

                    private boolean isExpanded;

                    @Override
                    public void onClick(View v) {
                        if (isExpanded) {
                            collapseTextView(textViewInsuranceAndTollRoadsText, 4);
                            buttonShowMoreText.setText(R.string.button_title_show_more);
                        } else {
                            expandTextView(textViewInsuranceAndTollRoadsText);
                            buttonShowMoreText.setText(R.string.button_title_show_less);
                        }
                        // Flipped after the animation starts, so the next click performs the
                        // opposite action.
                        isExpanded = !isExpanded;
                    }
                });
            }
            DateFormat dateTimeFormat = DateFormats.getDateTimeFormat(context);
            final String url;
            // A map link needs both coordinates. If either is missing, the else branch detaches
            // the click listener and clears any Glide load and image, so a recycled row does not
            // show an earlier contract's map.
            if (contractResult.getPickupLatitude() != null && contractResult.getPickupLongitude() != null) {
                url = RentalAppUtils.prepareMapLink(context.getApplicationContext(), contractResult.getPickupLatitude(), contractResult.getPickupLongitude());
            } else {
                url = null;
            }
            if (url != null) {
                imageViewMap.setOnClickListener(onMapClickListener);
                // Loads the map center-cropped, showing a 10% size thumbnail first and the
                // not-found drawable if loading fails.
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .error(R.drawable.ic_image_not_found)
                        .thumbnail(0.1f)
                        .into(imageViewMap);
            } else {
                imageViewMap.setOnClickListener(null);
                Glide.clear(imageViewMap);
                imageViewMap.setImageDrawable(null);
            }
            if (contractResult.getLocationInfo() != null) {
                textViewLocationInfo.setVisibility(View.VISIBLE);
                textViewLocationInfo.setText(contractResult.getLocationInfo());
            } else {
                textViewLocationInfo.setVisibility(View.GONE);
            }
            // Times are formatted with the DateFormat returned by DateFormats for this context; a
            // null time leaves the earlier text in place.
            if (contractResult.getPickupTimeText() != null) {
                textViewPickUpDateAndTime.setText(dateTimeFormat.format(contractResult.getPickupTimeText()));
            }
            if (contractResult.getDropoffTimeText() != null) {
                textViewDropOffDateAndTime.setText(dateTimeFormat.format(contractResult.getDropoffTimeText()));
            }
            // The drop-off block appears only when there is a drop-off address, which
            // makeTextWithComa joins with city, state and country.
            if(contractResult.getDropoffAddress()!=null){
                layoutDropOffLocation.setVisibility(View.VISIBLE);
                //add drop off address
                textViewDropOffLocation.setText(RentalAppUtils.makeTextWithComa(new String[]{
                contractResult.getDropoffAddress(),
                contractResult.getDropoffCity(),
                contractResult.getDropoffState(),
                contractResult.getDropoffCountry()}));
            }else{
                layoutDropOffLocation.setVisibility(View.GONE);
            }
            // Non-empty pick-up location info goes on its own line above the joined address, city
            // and state; null or empty info shows only the joined address, and
            // getPickupLocationInfo is called up to three times here.
            if (contractResult.getPickupLocationInfo(context) != null && !contractResult.getPickupLocationInfo(context).equals("")) {
                //add location information here
                textViewPickUpLocation.setText(contractResult.getPickupLocationInfo(context) + "\n" +
                        RentalAppUtils.makeTextWithComa(new String[]{
                                contractResult.getPickupAddress(),
                                contractResult.getPickupCity(),
                                contractResult.getPickupState()}));
            } else {
                textViewPickUpLocation.setText(RentalAppUtils.makeTextWithComa(new String[]{
                        contractResult.getPickupAddress(),
                        contractResult.getPickupCity(),
                        contractResult.getPickupState()}));
            }
            textViewCarProviderName.setText(contractResult.getPartnerName());
            // The logo is loaded through ImageLoader only when one is set; otherwise the logo view
            // is hidden so that no image from an earlier bind shows.
            if (contractResult.getPartnerLogo() != null) {
                imageCarProviderLogo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, contractResult.getPartnerLogo(), imageCarProviderLogo);
            } else {
                imageCarProviderLogo.setVisibility(View.GONE);
            }
            textViewCarProviderName.setText(contractResult.getPartnerName());
        }
    }

    /**
     * Looks up each child view by id once; each cast assumes the layout's view with that id has
     * the matching type, and a mismatch throws ClassCastException.
     */
    private void initViews(View itemView) {
        layoutInsuranceAndTollRoads = itemView.findViewById(R.id.layoutInsuranceAndTollRoads);
        layoutDropOffLocation=(RelativeLayout)itemView.findViewById(R.id.layoutDropOffLocation);
        textViewPickUpLocation = (TextView) itemView.findViewById(R.id.textViewPickUpLocation);
        textViewPickUpDateAndTime = (TextView) itemView.findViewById(R.id.textViewPickUpDateAndTime);
        textViewDropOffLocation = (TextView) itemView.findViewById(R.id.textViewDropOffLocation);
        textViewDropOffDateAndTime = (TextView) itemView.findViewById(R.id.textViewDropOffDateAndTime);
        textViewLocationInfo = (TextView) itemView.findViewById(R.id.textViewLocationInfo);
        textViewCarProviderName = (TextView) itemView.findViewById(R.id.textViewCarProviderName);
        textViewInsuranceAndTollRoadsText = (TextView) itemView.findViewById(R.id.textViewInsuranceAndTollRoadsText);
        buttonShowMoreText = (TextView) itemView.findViewById(R.id.buttonShowMoreText);
        imageViewMap = (ImageView) itemView.findViewById(R.id.imageViewMap);
        imageCarProviderLogo = (ImageView) itemView.findViewById(R.id.imageViewCarProviderLogo);
        expandCollapseButton = itemView.findViewById(R.id.buttonShowMore);
    }

    /**
     * ObjectAnimator calls setMaxLines through the "maxLines" property name, stepping over 200 ms
     * up to the line count read when this is called.
     */
    private void expandTextView(final TextView textView) {
        ObjectAnimator anim = ObjectAnimator.ofInt(textView, "maxLines", textView.getLineCount());
        anim.setDuration(200).start();
    }

    /**
     * Animates maxLines to numLines over 200 ms; lines past numLines stop showing when the
     * animation ends.
     */
    private void collapseTextView(final TextView textView, int numLines) {
        ObjectAnimator anim = ObjectAnimator.ofInt(textView, "maxLines", numLines);
        anim.setDuration(200).start();
    }
}
