/*
 * Shows reservations as a flat list of rows. Each reservation expands into several typed rows,
 * while an entry appended as ReservationDetails gets a single error row. Results and error details
 * live in two lists. hashMap ties every row position to an index in the results list, and
 * hashMapReservationDetailsErrors ties a placeholder index in that list to an entry in the details
 * list. Rows are registered in the base class's position-to-type map as entries are appended, and
 * removal rebuilds that map from scratch. Binding reads back through these maps, so rows must be
 * registered before they are bound.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.ReservationDetails;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ReservationDetailsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ReservationDetailsWithErrorViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

import java.util.LinkedList;

public class MyReservationRecyclerViewAdapter extends BaseViewHolderRecyclerViewAdapter {
    /**
     * Indexed by reservation slot; a null entry marks a slot appended from ReservationDetails,
     * which is shown as an error row.
     */
    private LinkedList<CarLookUpResults> carLookUpResultsLinkedList = new LinkedList<>();
    private LinkedList<ReservationDetails> reservationDetailsLinkedList = new LinkedList<>();
    /**
     * Maps a row position to a results-list index, and several consecutive positions share one
     * index. SparseIntArray.get returns 0 for a missing key, so an unregistered position resolves
     * to slot 0.
     */
    private SparseIntArray hashMap = new SparseIntArray();
    /**
     * Maps the results-list index of each null placeholder to its position in
     * reservationDetailsLinkedList.
     */
    private SparseIntArray hashMapReservationDetailsErrors = new SparseIntArray();

    public MyReservationRecyclerViewAdapter(Context context, boolean changeBookingOptionsEnable) {
        super(context);

        setChangeBookingOptionsEnable(changeBookingOptionsEnable);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Only the error-row type is built here; every other type is left to the base adapter.
        switch (viewType) {
            case 11:
                viewHolder = new ReservationDetailsWithErrorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.reservation_details_with_error_view, parent, false));
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder v, int position) {
        // The base adapter binds first, then the header and error rows are filled in from this
        // adapter's own lists.
        super.onBindViewHolder(v, position);
        switch (getItemViewType(position)) {
            case 8:
                if (v instanceof ReservationDetailsViewHolder) {
                    ReservationDetailsViewHolder orderDetailsViewHolder = (ReservationDetailsViewHolder) v;
                    orderDetailsViewHolder.showReservationHeader(hashMap.get(position), getContext(), getContractResult(position));
                }
                break;
            case 11:
                if (v instanceof ReservationDetailsWithErrorViewHolder) {
                    ReservationDetailsWithErrorViewHolder orderDetailsViewHolder = (ReservationDetailsWithErrorViewHolder) v;
                    // The row's results index is also the key into
                    // hashMapReservationDetailsErrors, which getReservationDetails resolves to the
                    // stored details.
                    orderDetailsViewHolder.updateViews(hashMap.get(position), getContext(), getReservationDetails(hashMap.get(position)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        // A row whose index is past the end of the results list gives null, and a placeholder slot
        // also gives null because its entry is null.
        int index = hashMap.get(position);
        return carLookUpResultsLinkedList.size() > index ? carLookUpResultsLinkedList.get(hashMap.get(position)) : null;
    }

    @Override
    public BookingSummary getBookingInfo(int position) {
        int index = hashMap.get(position);
        return carLookUpResultsLinkedList.size() > index ? carLookUpResultsLinkedList.get(hashMap.get(position)) : null;
    }

    public void appendResults(CarLookUpResults carLookUpResults) {
        // Appending at the current size makes the new slot's index equal to its list position. The
        // inserted range is the change in getItemCount across registration: eight rows, or nine
        // with a hotel.
        int index = carLookUpResultsLinkedList.size();
        carLookUpResultsLinkedList.add(index, carLookUpResults);
        int start = getItemCount();
        addNextOrderDetails(index);
        notifyItemRangeInserted(start, getItemCount() - start);
    }

    public void appendResults(ReservationDetails reservationDetails) {
        // A null is added to the results list so slot indices stay aligned between normal and
        // error entries.
        int index = carLookUpResultsLinkedList.size();
        carLookUpResultsLinkedList.add(index, null);
        reservationDetailsLinkedList.add(reservationDetailsLinkedList.size(), reservationDetails);
        hashMapReservationDetailsErrors.put(index, reservationDetailsLinkedList.size() - 1);
        addNextOrderDetailsWithError(index);
        // Exactly one row is registered here, so only the last position is announced.
        notifyItemRangeInserted(getItemCount() - 1, 1);
    }

    public void updateResults(int position, CarLookUpResults carLookUpResults) {
        int index = -1;
        // Matches by booking id; null slots and a null argument never match.
        for (int i = 0; i < carLookUpResultsLinkedList.size(); i++) {
            CarLookUpResults carLookUpResultsTemp = carLookUpResultsLinkedList.get(i);
            if (carLookUpResultsTemp != null && carLookUpResults != null && carLookUpResultsTemp.getBookingId().equals(carLookUpResults.getBookingId())) {
                index = i;
                break;
            }
        }
        carLookUpResultsLinkedList.set(index, carLookUpResults);
        // position only scopes the first notification, and the full refresh that follows redraws
        // every row.
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void updatePaymentInfo(int position) {
        // The status change applies to the whole reservation slot, but only this row is notified.
        int index = hashMap.get(position);
        CarLookUpResults carLookUpResults = carLookUpResultsLinkedList.size() > index ? carLookUpResultsLinkedList.get(index) : null;
        if (carLookUpResults != null) {
            carLookUpResults.setBookingStatus("PAID");
            carLookUpResultsLinkedList.set(index, carLookUpResults);
            notifyItemChanged(position);
        }
    }

    public void removeContract(int position) {
        int index = hashMap.get(position);
        if (index >= 0 && index < carLookUpResultsLinkedList.size()) {
            carLookUpResultsLinkedList.remove(index);
            // Error keys above the removed slot move down one, and the removed key is dropped.
            // Example: slots [A, null, B] with {1 to 0}; removing slot 0 leaves [null, B] with {0
            // to 0}, still pointing at the same details entry.
            SparseIntArray shiftedErrors = new SparseIntArray();
            for (int i = 0; i < hashMapReservationDetailsErrors.size(); i++) {
                int key = hashMapReservationDetailsErrors.keyAt(i);
                if (key != index) {
                    shiftedErrors.put(key > index ? key - 1 : key, hashMapReservationDetailsErrors.valueAt(i));
                }
            }
            hashMapReservationDetailsErrors = shiftedErrors;
            // Rows are rebuilt from position 0 in slot order, so hashMap keys are overwritten as
            // each row is re-registered at its new position.
            getLinkedHashMapViewHolders().clear();
            notifyDataSetChanged();
            for (int i = 0; i < carLookUpResultsLinkedList.size(); i++) {
                if (carLookUpResultsLinkedList.get(i) == null) {
                    addNextOrderDetailsWithError(i);
                } else {
                    addNextOrderDetails(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    private ReservationDetails getReservationDetails(int position) {
        // Looks up the stored details for a results-list index and gives null when that index is
        // past the end of the details list.
        Integer index = hashMapReservationDetailsErrors.get(position);
        return index != null && reservationDetailsLinkedList.size() > index ? reservationDetailsLinkedList.get(index) : null;
    }

    private void addNextOrderDetailsWithError(int index) {
        // The next free position is the current size of the base map, so hashMap and the base map
        // must always grow together.
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 11);
    }

    // Registers one row per view type for the reservation at the given index
    private void addNextOrderDetails(int index) {

        // Example: a first reservation with a hotel takes positions 0 to 8; without a hotel, the
        // hotel row is skipped and it takes 0 to 7.
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 8);
        // Only a reservation carrying a hotel gets the extra row.
        if (carLookUpResultsLinkedList.get(index) != null && carLookUpResultsLinkedList.get(index).getHotel() != null) {
            hashMap.put(getLinkedHashMapViewHolders().size(), index);
            getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 14);
        }
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 13);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 7);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 0);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 2);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 4);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 5);
        hashMap.put(getLinkedHashMapViewHolders().size(), index);
        getLinkedHashMapViewHolders().put(getLinkedHashMapViewHolders().size(), 3);
    }
}
