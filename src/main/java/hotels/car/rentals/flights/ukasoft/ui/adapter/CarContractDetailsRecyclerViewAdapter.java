/*
 * Lists a car contract's details in a RecyclerView and adds a special-offer row to the row types
 * that the base adapter builds. updateData stores the contract, rebuilds the base adapter's map of
 * positions to view types and refreshes the list. View type 9 is created and bound here, and every
 * other type is passed to the base class. Clicks in that row go to the
 * OnCarContractActionListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.SpecialOfferViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarContractActionListener;

public class CarContractDetailsRecyclerViewAdapter extends BaseViewHolderRecyclerViewAdapter {

    /**
     * Checked at click time, not at bind time, so it can be set after rows are bound; while it is
     * null, clicks are ignored.
     */
    OnCarContractActionListener onCarContractActionListener;

    private ContractResult contractResult;

    public CarContractDetailsRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 9:
                // Type 9 is paired with SpecialOfferViewHolder, and the binding case below relies
                // on that pairing.
                holder = new SpecialOfferViewHolder((LayoutInflater.from(getContext()).inflate(R.layout.special_offer_item, parent, false)));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 9:
                if (holder instanceof SpecialOfferViewHolder) {
                    ((SpecialOfferViewHolder) holder).updateViews(contractResult!=null ? contractResult.getSpecial() : null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.buttonSpecialShowMoreDetails:
                                    if (onCarContractActionListener != null) {
                                        onCarContractActionListener.onSpecialButtonClick();
                                    }
                                    break;
                                case R.id.textViewShowTermsAndConditions:
                                    if (onCarContractActionListener != null) {
                                        onCarContractActionListener.onShowTermsAndConditionClick();
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        return this.contractResult;
    }

    @Override
    public BookingSummary getBookingInfo(int position) {
        return null;
    }

    public void updateData( ContractResult contractResult) {

        this.contractResult = contractResult;

        getLinkedHashMapViewHolders().clear();

        // Keys are the map size before each put. With a special offer, types 0, 9 and 6 sit at
        // positions 0, 1 and 2; otherwise 0 and 6 sit at 0 and 1. Type 12 is keyed by the size
        // after addCarDetailsCard, so it comes after whatever that call adds.
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 0);
        if (contractResult != null && contractResult.getSpecial()!=null){
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 9);
        }

        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 6);
        addCarDetailsCard(true, -1);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 12);
        notifyDataSetChanged();

    }

    public void setOnCarContractActionListener(OnCarContractActionListener onCarContractActionListener) {
        this.onCarContractActionListener = onCarContractActionListener;
    }
}
