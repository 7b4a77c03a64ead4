/*
 * Base for the three reservation tabs. A database loader reads the stored car bookings for one
 * tab, and then each booking is looked up remotely, one at a time. Each response decides whether
 * the booking's card is shown, the booking is moved to another tab in the database, or an error
 * card is shown. The fragment itself is the callback for the database loader, while
 * ReservationLoaderCallbacks instances handle the remote lookups. Both share the bookings queue:
 * its first element is the next booking to look up, and a finished lookup removes its booking from
 * it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarLookUpRequest;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.model.ReservationDetails;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.adapter.ReservationDetailsAdapter;
import hotels.car.rentals.flights.ukasoft.ui.adapter.base.EndlessRecyclerViewScrollListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.DatabaseQueryLoader;

import java.util.LinkedList;

public abstract class ReservationListFragment extends CarDetailFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks {

    /**
     * Shown while a scroll-triggered lookup runs and hidden when any lookup finishes. The layout
     * may lack this view, so every use checks it for null.
     */
    View loadMoreProgressBar;
    /**
     * Queue of stored bookings not yet looked up. It is created in onLoadFinished only when the
     * database query returns at least one row.
     */
    LinkedList<CarBooking> bookings;
    private ReservationDetailsAdapter adapter;
    private boolean isTablet;
    private View emptyView;
    /**
     * Query description shared by all database loaders of this fragment. onCreateLoader overwrites
     * its order and selection before each load, so the last tab id wins.
     */
    private SqlHelper sqlHelper = new SqlHelper();
    private CarBookingDao bookingRepository;
    /**
     * Id of the most recent database loader, recorded in onCreateLoader. It is handed to each
     * lookup so the lookup knows which tab's rules to apply.
     */
    int loaderId;
    private ChangeObserver observer;

    public abstract boolean isUpcomingList();

    public ReservationListFragment() {
        super();
        // The descending order set here is replaced by an ascending pickUpTimeInMillisecond order
        // in every case of onCreateLoader.
        sqlHelper.setTableName("CarBookingTable");
        sqlHelper.setOrderBy("pickUpTimeInMillisecond DESC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingRepository = new CarBookingDao(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reservations_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tablet layout is recognised only by the presence of a view with this id.
        isTablet = view.findViewById(R.id.tabletVersion) != null;

        emptyView = view.findViewById(R.id.emptyView);
        loadMoreProgressBar = view.findViewById(R.id.loadMoreProgressBar);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each onLoadMore call looks up the booking now at the head of the queue, using the page
        // number i as the loader id. Nothing happens once the queue is empty.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int i, int totalItemsCount) {
                if (!bookings.isEmpty()) {
                    if (loadMoreProgressBar != null) {
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                    }
                    getLoaderManager().restartLoader(i, null, new ReservationLoaderCallbacks(bookings.get(0), loaderId));
                }
            }
        });

        // The fragment registers itself as every listener the adapter offers, so row clicks, chat,
        // share, removal and booking actions all come back here.
        adapter = new ReservationDetailsAdapter(getContext(), isUpcomingList());

        adapter.itemClickListener = this;

        adapter.bookingActionListener = this;
        adapter.chatClickListener = this;
        adapter.itemRemoveListener = this;

        adapter.reservationActionListener = this;
        adapter.itemClickListener = this;
        adapter.shareListener = this;

        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Recorded before the switch so that onLoadFinished and the lookups can tell which tab
        // produced the data.
        this.loaderId = id;
        androidx.loader.content.Loader<Cursor> loader = null;
        // The three tab ids differ only in the isCanceled value they select: 0 for upcoming, 1 for
        // completed and 2 for cancelled. An unknown id returns a null loader.
        switch (id) {
            case R.id.loader_id_load_upcoming_reservations:
                sqlHelper.setOrderBy("pickUpTimeInMillisecond");
                sqlHelper.setSelection("isCanceled = 0");
                loader = new DatabaseQueryLoader(getContext().getApplicationContext(), sqlHelper);
                break;

            case R.id.loader_id_load_completed_reservations:
                sqlHelper.setOrderBy("pickUpTimeInMillisecond");
                sqlHelper.setSelection("isCanceled = 1");
                loader = new DatabaseQueryLoader(getContext().getApplicationContext(), sqlHelper);
                break;

            case R.id.loader_id_load_cancelled_reservations:
                sqlHelper.setOrderBy("pickUpTimeInMillisecond");
                sqlHelper.setSelection("isCanceled = 2");
                loader = new DatabaseQueryLoader(getContext().getApplicationContext(), sqlHelper);
                break;
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        new CarBookingDao(getContext());
        // Every cursor row becomes a CarBooking in a fresh queue, ordered as the query returned
        // them.
        if (cursor != null && cursor.moveToFirst()) {
            bookings = new LinkedList<>();
            do {
                CarBooking booking = CarBookingDao.fromCursor(cursor);
                bookings.add(booking);
            } while (cursor.moveToNext());
            if (!bookings.isEmpty()) {
                // stored bookings are looked up remotely one after another, starting with the first
                getLoaderManager().restartLoader(1000, null, new ReservationLoaderCallbacks(bookings.get(0), loader.getId()));
                return;
            }
        }
        // Reached when the cursor is null or has no rows, so the tab shows its empty-state view.
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the remote lookup of one booking. It updates the adapter or the database from the
     * response, and it starts the next lookup when the booking is not shown as a normal card.
     */
    final class ReservationLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks {
        private CarBooking booking;
        private int loaderId;
        /**
         * -1 means the result is appended as a new card. Any other value is the row position to
         * refresh, and onBookingUpdated sets it.
         */
        private int position = -1;

        @Override
        final public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
            CallResult callResult = (CallResult) data;
            if (loadMoreProgressBar != null) {
                loadMoreProgressBar.setVisibility(View.GONE);
            }
            // Removing the finished booking first means loadNextBooking and onLoadMore both find
            // the following booking at the head of the queue.
            ReservationListFragment.this.bookings.remove(this.booking);

            if (callResult != null) {
                BaseResponseModel model = (BaseResponseModel) callResult.getBody();
                if (model != null && model instanceof CarGetLookUpResponse) {
                    CarGetLookUpResponse rs = (CarGetLookUpResponse) model;
                    // Only a response carrying results with a booking status is classified.
                    // Responses without one fall through to the error or skip branches.
                    if (rs.getCarLookUp() != null && rs.getCarLookUp().getCarLookUpResults() != null && rs.getCarLookUp().getCarLookUpResults().getBookingStatus() != null) {
                        CarLookUpResults results = rs.getCarLookUp().getCarLookUpResults();
                        // The email is copied from the stored booking onto the result, so the card
                        // carries it.
                        results.setEmail(this.booking.getEmail());
                        boolean cancelBooking;
                        // Only the exact status "CANCELLED" counts as a cancellation. Every other
                        // status is treated as an active booking.
                        switch (results.getBookingStatus()) {
                            case "CANCELLED":
                                cancelBooking = true;
                                break;
                            default:
                                cancelBooking = false;
                        }
                        if (!cancelBooking) {
                            // The drop-off time decides completion. For example, a drop-off 1,000
                            // ms before now gives state 1 and the status "COMPLETED", while a
                            // drop-off in the future gives state 0.
                            if (results.getDropoffTimeText().getTime() <= System.currentTimeMillis()) {
                                results.setBookingState(1);
                                results.setBookingStatus("COMPLETED");
                                // On the upcoming tab a completed booking is saved with state 1
                                // and not shown, and the next booking is looked up. On the other
                                // tabs its card is shown.
                                if (loaderId == R.id.loader_id_load_upcoming_reservations) {
                                    bookingRepository.updateCancellation(results.getBookingId(), 1, results.getBookingStatus());
                                    loadNextBooking();
                                } else {
                                    showContent();
                                    adapter.addCarResult(results);
                                }
                            } else {
                                results.setBookingState(0);
                                showContent();
                                // Branches that add a card do not call loadNextBooking. The next
                                // lookup waits until the scroll listener calls onLoadMore.
                                if (this.position == -1) {

                                    adapter.addCarResult(results);
                                } else {
                                    // Finds the existing result with the same booking id and
                                    // replaces it, so a refreshed booking updates its card instead
                                    // of adding a duplicate.
                                    int index = -1;
                                    for (int i = 0; i < adapter.results.size(); i++) {
                                        CarLookUpResults res = adapter.results.get(i);
                                        if (res == null || results == null || !res.getBookingId().equals(results.getBookingId())) {
                                        } else {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index != -1) {
                                        adapter.results.set(index, results);
                                    }
                                    adapter.notifyItemChanged(this.position);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        } else if (loaderId == R.id.loader_id_load_completed_reservations || loaderId == R.id.loader_id_load_upcoming_reservations) {
                            // On the upcoming and completed tabs a cancelled booking is saved with
                            // state 2 and skipped, so it appears only on the cancelled tab.
                            bookingRepository.updateCancellation(results.getBookingId(), 2, results.getBookingStatus());
                            results.setBookingState(2);
                            loadNextBooking();
                        } else {
                            showContent();
                            adapter.addCarResult(results);
                        }
                    } else if (rs.getBaseApiError() != null) {
                        // An API error still produces a card tied to the stored booking, and the
                        // chain continues with the next booking.
                        ReservationDetails reservationDetails = new ReservationDetails(rs.getBaseApiError(), this.booking);
                        ReservationListFragment.this.adapter.addReservation(reservationDetails);
                        showContent();
                        loadNextBooking();
                    } else {
                        // A response with neither results nor an error adds nothing and moves on
                        // to the next booking.
                        loadNextBooking();
                    }
                } else if (callResult.error != null) {
                    // A transport failure is wrapped in a BaseApiError that carries the exception
                    // message, so it is shown the same way as an API error.
                    BaseApiError baseApiError = new BaseApiError();
                    baseApiError.setErrorText(callResult.error.getMessage());
                    ReservationDetails reservationDetails = new ReservationDetails(baseApiError, this.booking);
                    ReservationListFragment.this.adapter.addReservation(reservationDetails);
                    showContent();
                    loadNextBooking();
                }
            }
        }

        private void loadNextBooking() {
            if (!ReservationListFragment.this.bookings.isEmpty()) {
                // The loader id is the number of bookings still queued. For example, with three
                // left the ids are 3, then 2, then 1, so each lookup in the chain gets a distinct
                // id.
                ReservationListFragment.this.getLoaderManager().restartLoader(ReservationListFragment.this.bookings.size(), null, new ReservationLoaderCallbacks(ReservationListFragment.this.bookings.get(0), this.loaderId));
            }
        }

        @Override
        final public void onLoaderReset(androidx.loader.content.Loader loader) {
        }

        @Override
        final public androidx.loader.content.Loader<CallResult> onCreateLoader(int id, Bundle args) {
            androidx.loader.content.Loader<CallResult> loader = null;
            // Without a booking, no loader is created and null is returned.
            if (this.booking != null) {
                loader = new ApiLoader(getContext().getApplicationContext(),
                        new CarLookUpRequest(getContext().getApplicationContext(), this.booking.getBookingId(), this.booking.getEmail(), this.booking.getSystem()));
            }
            return loader;
        }

        public ReservationLoaderCallbacks(CarBooking booking, int loaderId) {
            this.booking = booking;
            this.loaderId = loaderId;
        }
    }

    @Override
    final public ContractResult getContractResult(int position) {
        // All three accessors return null until onViewCreated has created the adapter.
        if (adapter != null) {
            return adapter.getContractResult(position);
        }
        return null;
    }

    @Override
    final public BookingSummary getBooking(int position) {
        if (adapter != null) {
            return adapter.getBookingSummary(position);
        }
        return null;
    }

    @Override
    final public PriceSummary getPaymentParams(int position) {
        if (adapter != null) {
            // Returns the same object as getContractResult, used here as a PriceSummary.
            return adapter.getContractResult(position);
        }
        return null;
    }

    @Override
    final public void onBookingUpdated(int position, int methodId) {
        // methodId 1 removes a booking's card. methodId 5 marks the booking as paid and then looks
        // it up again.
        switch (methodId) {
            case 1:
                // indexMap translates the clicked adapter position into an index in
                // adapter.results.
                int index = adapter.indexMap.get(position);
                if (index > 0 || index < adapter.results.size()) {
                    adapter.results.remove(index);
                    // viewTypes is cleared and rows are rebuilt for every remaining result, so
                    // adapter positions match the shortened results list.
                    adapter.viewTypes.clear();
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < adapter.results.size(); i++) {
                        adapter.addCarRows(i);
                    }
                    adapter.notifyDataSetChanged();
                }

                // The empty view follows the adapter's item count after the removal.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 5:
                int i = adapter.indexMap.get(position);
                // The size check keeps a stale index from reading past the end of results.
                CarLookUpResults carLookUpResults = adapter.results.size() > i ? adapter.results.get(i) : null;
                if (carLookUpResults != null) {
                    carLookUpResults.setBookingStatus("PAID");
                    adapter.results.set(i, carLookUpResults);
                    adapter.notifyItemChanged(position);
                }
                // A CarBooking is rebuilt from the card's summary, because the original one was
                // already removed from the queue.
                CarBooking booking = new CarBooking();
                BookingSummary bookingSummary = getBooking(position);
                if (bookingSummary != null) {
                    booking.email = bookingSummary.getEmail();
                    booking.bookingId = bookingSummary.getBookingId();
                    booking.system = bookingSummary.getSystem();
                    // The id is 1000 plus the row position, for example 1003 for row 3. The result
                    // replaces the card at this position.
                    ReservationLoaderCallbacks callbacks = new ReservationLoaderCallbacks(booking, loaderId);
                    callbacks.position = position;
                    getLoaderManager().restartLoader(1000 + position, null, callbacks);
                }
                break;
        }
    }

    @Override
    final public void refreshBooking() {
    }

    /**
     * Created lazily, one per fragment, so that the pager adapter registers and unregisters the
     * same instance.
     */
    final public ChangeObserver getObserver() {
        if (observer == null) {
            observer = new ChangeObserver();
        }
        return observer;

    }

    /**
     * Observer registered with the reservations pager adapter. onChanged only calls the
     * superclass, so it adds no behaviour of its own.
     */
    final static class ChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
        }
    }

}
