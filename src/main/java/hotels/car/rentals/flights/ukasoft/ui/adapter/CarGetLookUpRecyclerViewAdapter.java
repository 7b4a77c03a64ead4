/*
 * Shows a car lookup result in a RecyclerView, either as a vote screen or as a plain result list,
 * chosen by the flag passed to updateData. updateData stores the lookup result and the vote
 * response, rebuilds the base adapter's map of positions to view types, and refreshes the list.
 * onBindViewHolder binds view type 10 itself and leaves holder creation and every other type to
 * the base class. The stored CarLookUpResults serves as both the contract result and the booking
 * summary for every row, and clicks in the vote row go to the OnUserVoteActionsListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.VoteViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnUserVoteActionsListener;

public class CarGetLookUpRecyclerViewAdapter extends BaseViewHolderRecyclerViewAdapter {

    /**
     * Checked for null on each click, so clicks are ignored until it is set, and setting it after
     * binding still takes effect.
     */
    OnUserVoteActionsListener onUserVoteActionsListener;

    private CarLookUpResults carLookUpResults;

    /**
     * Kept so the vote row gets the same response each time RecyclerView rebinds it.
     */
    private DeepLinkVoteResponse deepLinkVoteResponse;

    public CarGetLookUpRecyclerViewAdapter(Context context) {
        super(context);
        setChangeBookingOptionsEnable(true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type, 10 included, is created by the base class; the binding below acts only
        // when the holder for type 10 is a VoteViewHolder.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 10:
                if (holder instanceof VoteViewHolder) {
                    final VoteViewHolder voteHolder = (VoteViewHolder) holder;
                    // While no lookup result is stored, the vote row is left unbound.
                    if (carLookUpResults!=null){
                        voteHolder.updateViews(
                                getContext(),
                                carLookUpResults.getSpecial(),
                                deepLinkVoteResponse,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.buttonUserVote:
                                        if (onUserVoteActionsListener != null) {
                                            // The name and email are read from the holder when the
                                            // button is pressed, so they are the holder's values
                                            // at click time, not at bind time.
                                            onUserVoteActionsListener.onSendVoteButtonClick(voteHolder.getUserName(), voteHolder.getEmail());
                                        }
                                        break;
                                    case R.id.textViewBackToHome:
                                        if (onUserVoteActionsListener != null) {
                                            onUserVoteActionsListener.onToHomeButtonClick();
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        return this.carLookUpResults;
    }

    @Override
    public BookingSummary getBookingInfo(int position) {
        return this.carLookUpResults;
    }

    public void setOnUserVoteActionsListener(OnUserVoteActionsListener onUserVoteActionsListener) {
        this.onUserVoteActionsListener = onUserVoteActionsListener;
    }

    public void updateData(CarLookUpResults carLookUpResults, boolean isVoteAvailable, DeepLinkVoteResponse deepLinkVoteResponse) {

        this.carLookUpResults = carLookUpResults;
        this.deepLinkVoteResponse = deepLinkVoteResponse;

        getLinkedHashMapViewHolders().clear();
        notifyDataSetChanged();

        // Keys are the map size before each put. With voting, types 10, 0, 13 and 6 sit at
        // positions 0 to 3; without it, types 8, 7 and 0 sit at positions 0 to 2.
        if (isVoteAvailable) {
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 10);

            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 0);
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 13);
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 6);

        } else {
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 8);
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 7);
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 0);
        }

        // The details card gets the inverse of isVoteAvailable, so its first argument is true only
        // in the non-vote layout.
        addCarDetailsCard(!isVoteAvailable, -1);
        notifyDataSetChanged();
    }
}
