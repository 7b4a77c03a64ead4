/*
 * Shows car look-up results for a vote flow, adding a vote row of view type 10 bound to the
 * special, the vote response and two buttons. setResults picks the row order from voteSent. When
 * true it lays out 10, 0, 13, 6 and calls populateViewTypes(false); when false it lays out 8, 7, 0
 * and calls populateViewTypes(true). The same CarLookUpResults object serves as both the contract
 * result and the booking summary for every position. Vote-row taps send listener the entered name
 * and email, or a validate request.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.VoteViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FormValidationListener;

public final class VoteAdapter extends BaseCarAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the base adapter creating a BaseViewHolder for every view type.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public VoteAdapter(Context context) {
        super(context);
        this.showDetails = true;
    }

    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return super.createBaseViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Type 10 is bound only here, and only for a VoteViewHolder while results are present;
        // otherwise that holder is left unbound.
        if (getItemViewType(position) != 10) {
            super.bindViewHolder(holder, position);
        } else if (holder instanceof VoteViewHolder) {
            final VoteViewHolder voteViewHolder = (VoteViewHolder) holder;
            if (carLookUpResults != null) {
                voteViewHolder.updateViews(context, carLookUpResults.getSpecial(), voteResponse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.buttonVoteLayout:
                                if (listener != null) {
                                    // Name and email are read from the holder at click time, so
                                    // the listener gets what is typed at that moment.
                                    listener.onFieldsChanged(voteViewHolder.getUserName(), voteViewHolder.getEmail());
                                }
                                break;
                            case R.id.paperButtonHome:
                                if (listener != null) {
                                    listener.onValidate();
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Both are replaced together by setResults and read when the vote row is bound.
     */
    private CarLookUpResults carLookUpResults;
    private DeepLinkVoteResponse voteResponse;

    @Override
    public ContractResult getContractResult(int position) {
        // One object answers both lookups, so every row sees the same look-up results.
        return carLookUpResults;
    }

    @Override
    public BookingSummary getBookingSummary(int position) {
        return carLookUpResults;
    }

    /**
     * Clears the rows and notifies first, then rebuilds. Keys come from viewTypes.size(), so a
     * sent vote gives rows 0 to 3 the types 10, 0, 13, 6, and an unsent vote gives rows 0 to 2 the
     * types 8, 7, 0.
     */
    public void setResults(CarLookUpResults carLookUpResults, boolean voteSent, DeepLinkVoteResponse voteResponse) {
        this.carLookUpResults = carLookUpResults;
        this.voteResponse = voteResponse;

        viewTypes.clear();
        notifyDataSetChanged();

        // one view type per row, in display order
        if (voteSent) {
            viewTypes.put(viewTypes.size(), 10);
            viewTypes.put(viewTypes.size(), 0);
            viewTypes.put(viewTypes.size(), 13);
            viewTypes.put(viewTypes.size(), 6);
        } else {
            viewTypes.put(viewTypes.size(), 8);
            viewTypes.put(viewTypes.size(), 7);
            viewTypes.put(viewTypes.size(), 0);
        }
        // The base adapter's added rows are requested with the opposite of voteSent.
        populateViewTypes(!voteSent);
        notifyDataSetChanged();
    }

    /**
     * Receives vote-row taps; while it is null, taps on either button are ignored.
     */
    public FormValidationListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Calls the base createBaseViewHolder directly. The override above only delegates, so the
        // result is the same.
        return super.createBaseViewHolder(parent, viewType);
    }
}
