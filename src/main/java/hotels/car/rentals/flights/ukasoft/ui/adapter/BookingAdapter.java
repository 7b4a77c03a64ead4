/*
 * Builds a fixed set of rows for a finished booking. setResults stores the contract and booking
 * results, then lays out row view types 8, then 14 only when the booking has a hotel, then 13, 7
 * and 0. After that, populateViewTypes(true) adds any rows the base adapter appends. Every
 * position reads the same two stored objects, so rows differ only by their view type.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

public final class BookingAdapter extends BaseCarAdapter {

    private ContractResult contractResult;
    private MakeBookingResults bookingResults;

    public BookingAdapter(Context context) {
        super(context);
        this.showDetails = true;
    }

    @Override
    public ContractResult getContractResult(int position) {
        // Ignores position: every row shares the one stored contract result, and likewise the one
        // booking result below.
        return contractResult;
    }

    @Override
    public BookingSummary getBookingSummary(int position) {
        return bookingResults;
    }

    /**
     * Keys come from viewTypes.size(), so each put appends at the next index. With a hotel, rows 0
     * to 4 get 8, 14, 13, 7, 0. Without one, rows 0 to 3 get 8, 13, 7, 0.
     */
    public void setResults(ContractResult contractResult, MakeBookingResults bookingResults) {
        this.bookingResults = bookingResults;
        this.contractResult = contractResult;

        viewTypes.clear();
        notifyDataSetChanged();

        // one view type per row, in display order
        viewTypes.put(viewTypes.size(), 8);
        if (bookingResults != null && bookingResults.getHotel() != null) {
            viewTypes.put(viewTypes.size(), 14);
        }
        viewTypes.put(viewTypes.size(), 13);
        viewTypes.put(viewTypes.size(), 7);
        viewTypes.put(viewTypes.size(), 0);
        populateViewTypes(true);
        notifyDataSetChanged();
    }
}
