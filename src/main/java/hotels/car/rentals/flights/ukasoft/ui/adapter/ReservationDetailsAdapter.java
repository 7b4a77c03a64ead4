/*
 * Builds a flat row list from entries appended in order: car lookup results, each spread over a
 * fixed run of typed rows, and reservations, each given one row of type 11. results holds one slot
 * per entry, null for a reservation; indexMap maps each adapter position to its slot in results;
 * and reservationIndexMap maps a reservation's results slot to its index in reservations.
 * viewTypes, from BaseCarAdapter, records the type of each position and grows as entries are
 * added. BaseCarAdapter creates and binds the common types, while this class creates type 11 and
 * adds extra binding for types 11 and 8.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.ReservationDetails;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ReservationDetailsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ReservationDetailsWithErrorViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

import java.util.LinkedList;

public final class ReservationDetailsAdapter extends BaseCarAdapter {
    /**
     * One slot per added entry, in the order added; reservation slots hold null.
     */
    public LinkedList<CarLookUpResults> results;
    private LinkedList<ReservationDetails> reservations;
    /**
     * Keys are adapter positions, values are slots in results; several positions share a slot.
     */
    public SparseIntArray indexMap;
    /**
     * Keys are results slots, present only for reservations.
     */
    private SparseIntArray reservationIndexMap;

    /**
     * Create ReservationDetailsAdapter
     *
     * @param ctx Context
     */
    public ReservationDetailsAdapter(Context ctx, boolean showDetails) {
        super(ctx);

        this.showDetails = showDetails;
        results = new LinkedList<>();
        reservations = new LinkedList<>();
        indexMap = new SparseIntArray();
        reservationIndexMap = new SparseIntArray();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        switch(viewType){
            case 11:
                // Type 11 is the reservation row and is made here; every other type comes from the
                // base class.
                ReservationDetailsWithErrorViewHolder holder = new ReservationDetailsWithErrorViewHolder(LayoutInflater.from(context).inflate(R.layout.reservation_details_with_error, parent, false));
                return holder;
            default:
                return super.createBaseViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The base binding runs first, then the extra work for types 11 and 8.
        super.bindViewHolder(holder, position);

        switch (getItemViewType(position)){
            case 11:
                if(holder instanceof ReservationDetailsWithErrorViewHolder){
                    ReservationDetailsWithErrorViewHolder viewHolder = (ReservationDetailsWithErrorViewHolder)holder;
                    ReservationDetails reservation = null;
                    // Two lookups: adapter position to results slot, then results slot to index in
                    // reservations.
                    Integer reservationIndex = reservationIndexMap.get(indexMap.get(position));
                    // Guards the list access, so reservation stays null when the index is past the
                    // end.
                    if(reservationIndex != null && reservations.size() > reservationIndex){
                        reservation = reservations.get(reservationIndex);
                    }
                    viewHolder.updateViews(indexMap.get(position), context, reservation);
                }
                break;
            case 8:
                if(holder instanceof ReservationDetailsViewHolder){
                    ReservationDetailsViewHolder viewHolder = (ReservationDetailsViewHolder)holder;
                    // Type 8 is the first row of every car result and gets that result through
                    // getContractResult.
                    viewHolder.showReservationHeader(indexMap.get(position), context, getContractResult(position));
                }
                break;
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        // SparseIntArray.get returns 0 for a missing key, so an unmapped position reads slot 0; a
        // slot past the end gives null, and a reservation slot gives its stored null.
        int mapResult = indexMap.get(position);
        if(results.size() > mapResult){
            return results.get(mapResult);
        }
        return null;
    }

    @Override
    public BookingSummary getBookingSummary(int position) {
        // Same lookup as getContractResult; the same CarLookUpResults object serves as both
        // ContractResult and BookingSummary.
        int mapResult = indexMap.get(position);
        if(results.size() > mapResult){
            return results.get(mapResult);
        }
        return null;
    }

    /**
     * Add car results.
     * @param carResults Data (car results)
     */
    public void addCarResult(CarLookUpResults carResults) {
        int oldResultsSize = results.size();
        // Adds the result at the end, before its rows are built, because addCarRows reads
        // results.get(row).
        results.add(oldResultsSize, carResults);
        int oldItemCount = getItemCount();
        addCarRows(oldResultsSize);
        // The change in getItemCount across addCarRows gives the number of new rows, which are
        // announced from the old end.
        notifyItemRangeInserted(oldItemCount, getItemCount() - oldItemCount);
    }

    /**
     * Add a reservation; its slot in the results list stays empty.
     * @param reservationDetails reservation to show
     */
    public void addReservation(ReservationDetails reservationDetails){
        int oldResultsSize = results.size();
        // The null placeholder keeps results slots in entry order, so indexMap values from earlier
        // and later entries stay correct.
        results.add(oldResultsSize, null);

        int oldReservationSize = reservations.size();
        reservations.add(oldReservationSize, reservationDetails);

        // For example, after two car results the first reservation takes results slot 2 and maps
        // to reservations index 0.
        reservationIndexMap.put(oldResultsSize, oldReservationSize);

        addReservationEntry(oldResultsSize);
        // A reservation always adds exactly one row, at the new last position.
        notifyItemRangeInserted(getItemCount() - 1, 1);
    }

    private void addReservationEntry(int oldResultsSize){
        // viewTypes.size() is the next free position; indexMap is written first so both maps use
        // the same key before viewTypes grows.
        indexMap.put(viewTypes.size(), oldResultsSize);
        viewTypes.put(viewTypes.size(), 11);
    }

    /**
     * Add rows for car result.
     * @param row index of the car result
     */
    public void addCarRows(int row) {
        // Each pair of puts appends one row at position viewTypes.size(), giving the types 8, then
        // 14 when the result has a hotel, then 13, 7, 0, 2, 4, 5 and 3; a first result with a
        // hotel takes positions 0 to 8 and the next entry starts at 9.
        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 8);

        // The hotel row is added only when the result slot is non-null and has a hotel, so a
        // result takes 8 or 9 rows.
        if(results.get(row) != null && results.get(row).getHotel() != null) {
            indexMap.put(viewTypes.size(), row);
            viewTypes.put(viewTypes.size(), 14);
        }

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 13);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 7);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 0);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 2);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 4);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 5);

        indexMap.put(viewTypes.size(), row);
        viewTypes.put(viewTypes.size(), 3);
    }
}
