/*
 * Extends the shared car adapter with a special-offer row of view type 9, built from
 * car_special_fragment and bound to the contract's special. setContractResult rebuilds the row
 * list: type 0, then 9 only when a special exists, then 6, then whatever populateViewTypes(true)
 * adds, and finally 12. BaseCarAdapter creates and binds every other view type. Taps on the offer
 * button and the terms text are forwarded to listener as positive and negative clicks.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.SpecialOfferViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DialogListener;

public final class SpecialOfferAdapter extends BaseCarAdapter {

    private ContractResult contractResult;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createBaseViewHolder returning a BaseViewHolder for every view type.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    public SpecialOfferAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // Only type 9 gets the special-offer layout; other types fall through to the base adapter.
        if (viewType == 9) {
            return new SpecialOfferViewHolder(LayoutInflater.from(context).inflate(R.layout.car_special_fragment, parent, false));
        }
        return super.createBaseViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Type 9 is bound only here, and only when the holder is a SpecialOfferViewHolder; other
        // types go to the base binding.
        if (getItemViewType(position) != 9) {
            super.bindViewHolder(holder, position);
        } else if (holder instanceof SpecialOfferViewHolder) {
            final SpecialOfferViewHolder offerViewHolder = (SpecialOfferViewHolder) holder;
            // With no contract the holder receives a null special. The listener picks its action
            // by the id of the tapped view.
            offerViewHolder.updateViews(contractResult != null ? contractResult.getSpecial() : null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.buttonFlatSpecial:
                            if (listener != null) {
                                listener.onPositiveClick();
                            }
                            break;
                        case R.id.textViewShowTermsAndCondition:
                            if (listener != null) {
                                listener.onNegativeClick();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        return contractResult;
    }

    /**
     * With a special the keys get 0, 9, 6, then the base rows, then 12; without a special the 9 is
     * skipped. Type 12 is put after populateViewTypes so it always ends up last.
     */
    public void setContractResult(ContractResult contractResult) {
        this.contractResult = contractResult;
        viewTypes.clear();
        // one view type per row, in display order
        viewTypes.put(viewTypes.size(), 0);
        if (contractResult != null && contractResult.getSpecial() != null) {
            viewTypes.put(viewTypes.size(), 9);
        }
        viewTypes.put(viewTypes.size(), 6);
        populateViewTypes(true);
        viewTypes.put(viewTypes.size(), 12);
        notifyDataSetChanged();
    }

    @Override
    public BookingSummary getBookingSummary(int position) {
        // This adapter has no booking summary for any position.
        return null;
    }

    /**
     * Receives offer taps; while it is null, taps on the button and terms text are ignored.
     */
    public DialogListener listener;
}
