/*
 * Fills an estimated-charges block from a ContractResult's pricing, showing the taxes and fees
 * total, a rebuilt list of price breakdown rows, the amount due now and the total, each followed
 * by the pricing currency. The constructor looks up all views once, and updateViews rebinds them
 * for each contract. Without pricing data, the taxes title takes on the amount text's colours and
 * its info icon stops responding to clicks.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

public class EstimatedChargesViewHolder extends BaseViewHolder {
    /**
     * Amount string compared, ignoring case, with the contract's due-now value to choose which
     * total text is shown.
     */
    private static final String ZERO = "0.00";

    public TextView textViewTaxesAndFeesTitle;
    public ImageView  infoTaxesAndFeesDetails;
    public TextView textViewTaxesAndFees;
    public ViewGroup layoutTimePricing;
    public ViewGroup layoutTotalTaxes;
    public TextView textViewTotal;
    public TextView textViewDueNow;

    public EstimatedChargesViewHolder(View itemView) {
        super(itemView);
        textViewTaxesAndFeesTitle = (TextView) itemView.findViewById(R.id.textViewTaxesAndFeesTitle);
        infoTaxesAndFeesDetails = (ImageView) itemView.findViewById(R.id.infoTaxesAndFeesDetails);
        textViewTaxesAndFees = (TextView) itemView.findViewById(R.id.textViewTaxesAndFees);
        layoutTimePricing = (ViewGroup) itemView.findViewById(R.id.layoutTimePricing);
        layoutTotalTaxes = (ViewGroup) itemView.findViewById(R.id.layoutTotalTaxes);
        textViewTotal = (TextView) itemView.findViewById(R.id.textViewTotal);
        textViewDueNow = (TextView) itemView.findViewById(R.id.textViewDueNow);
    }

    /**
     * A null contractResult changes nothing; the info icon gets onTaxesAndFeesClickListener only
     * when pricing is present.
     */
    public void updateViews(Context context, ContractResult contractResult, View.OnClickListener onTaxesAndFeesClickListener) {
        if (contractResult != null) {
            if (contractResult.getPricing() != null) {
                infoTaxesAndFeesDetails.setOnClickListener(onTaxesAndFeesClickListener);
                // The taxes row shows only for a non-null, non-empty total; for example, total
                // "12.5" with currency "EUR" shows the formatted amount followed by " EUR".
                if (contractResult.getPricing().getTaxesAndFees() != null
                        && contractResult.getPricing().getTaxesAndFees().getTotal() != null
                        && !TextUtils.equals(contractResult.getPricing().getTaxesAndFees().getTotal(), "")) {
                    layoutTotalTaxes.setVisibility(View.VISIBLE);
                    textViewTaxesAndFees.setText(PriceFormatter.formatParsedAmount(contractResult.getPricing().getTaxesAndFees().getTotal()) + " " + contractResult.getPricing().getCurrency());
                } else {
                    layoutTotalTaxes.setVisibility(View.GONE);
                }
                // Clearing the breakdown rows first keeps repeated binds on a recycled row from
                // stacking duplicate rows.
                layoutTimePricing.removeAllViews();
                if (contractResult.getPricing().getBreakdowns() != null) {
                    layoutTimePricing.setVisibility(View.VISIBLE);
                    UiUtils.addPricingBreakdowns(context, contractResult, layoutTimePricing);
                } else {
                    layoutTimePricing.setVisibility(View.GONE);
                }
                // The due-now value is shown as given, without PriceFormatter. When it is missing,
                // due now shows a formatted zero and the total shows the formatted pricing total.
                if (contractResult.getDueNow() != null) {
                    textViewDueNow.setText(contractResult.getDueNow() + " " + contractResult.getPricing().getCurrency());
                    if (ZERO.equalsIgnoreCase(contractResult.getDueNow())) {
                        textViewTotal.setText(PriceFormatter.formatParsedAmount(contractResult.getPricing().getTotal()) + " " + contractResult.getPricing().getCurrency());
                    } else {
                        textViewTotal.setText(PriceFormatter.formatAmount(0.0) + " " + contractResult.getPricing().getCurrency());
                    }
                } else {
                    textViewDueNow.setText(PriceFormatter.formatAmount(0.0) + " " + contractResult.getPricing().getCurrency());
                    textViewTotal.setText(PriceFormatter.formatParsedAmount(contractResult.getPricing().getTotal()) + " " + contractResult.getPricing().getCurrency());
                }
            } else {
                // Copies the amount text's colour state list onto the title.
                textViewTaxesAndFeesTitle.setTextColor(textViewTaxesAndFees.getTextColors());
                infoTaxesAndFeesDetails.setClickable(false);
            }
        }
    }
}
