/*
 * Shows a booking confirmation in a RecyclerView whose rows come from the base adapter's ordered
 * map of positions to view types. updateData stores the contract and booking results, rebuilds
 * that map and refreshes the list. getContractResult and getBookingInfo give every row the same
 * stored objects, whatever its position.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

public class CarBookingConfirmRecyclerViewAdapter extends BaseViewHolderRecyclerViewAdapter {

    private ContractResult contractResult;
    private MakeBookingResults makeBookingResults;

    public CarBookingConfirmRecyclerViewAdapter(Context context) {
        super(context);
        setChangeBookingOptionsEnable(true);
    }

    @Override
    public ContractResult getContractResult(int position) {
        return this.contractResult;
    }

    @Override
    public BookingSummary getBookingInfo(int position) {
        return this.makeBookingResults;
    }

    public void updateData(ContractResult contractResult, MakeBookingResults makeBookingResults) {

        this.makeBookingResults = makeBookingResults;
        this.contractResult = contractResult;

        getLinkedHashMapViewHolders().clear();
        notifyDataSetChanged();
        // Each key is the map size before the put, so after the clear the keys run 0, 1, 2 in
        // order. With a hotel, view types 8, 14, 13, 7 and 0 sit at positions 0 to 4; without one,
        // 8, 13, 7 and 0 sit at 0 to 3.
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 8);
        if (makeBookingResults != null && makeBookingResults.getHotel()!=null) {
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 14);
        }
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 13);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 7);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 0);
        addCarDetailsCard(true, -1);

        notifyDataSetChanged();
    }
}
