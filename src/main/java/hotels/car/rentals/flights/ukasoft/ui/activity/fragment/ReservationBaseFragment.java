/*
 * Shared base for the reservation list screens: it queries stored car bookings in one of three
 * states from the local database, queues them, and hands them to LookupLoader so each booking's
 * status is fetched and added to a RecyclerView adapter. The cursor loader's id picks the state
 * filter and is remembered so paging continues with the same list. Lookups run one booking at a
 * time; skipped bookings chain on automatically, while shown ones wait for the endless scroll
 * listener to call loadMoreDataFromApi. Subclasses start the cursor loader with their list id and
 * decide whether booking-change options are enabled.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.dao.CarBookingDataSource;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.adapter.MyReservationRecyclerViewAdapter;
import hotels.car.rentals.flights.ukasoft.ui.adapter.base.EndlessRecyclerViewScrollListener;
import hotels.car.rentals.flights.ukasoft.ui.loader.RentalDataBaseCursorLoader;

import java.util.LinkedList;

public abstract class ReservationBaseFragment extends BaseCarDetailsFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in initViews; LookupLoader appends results to it and the position getters read from
     * it.
     */
    MyReservationRecyclerViewAdapter myReservationRecyclerViewAdapter;
    private SqlHelper sqlHelper;
    /**
     * May be missing from the layout, so it is null-checked before use here and in LookupLoader.
     */
    View loadMoreProgressBar;
    /**
     * Id of the cursor query that filled the queue; paging lookups pass it on so results are
     * sorted into the right list.
     */
    private int mainCalledId;
    /**
     * Bookings still waiting for a status lookup, head first. Filled in onLoadFinished and shrunk
     * by LookupLoader; it stays null until a query returns at least one row.
     */
    LinkedList<CarBooking> carBookingDaoModels;
    private boolean isTablet;
    private CustomDataSetObserver customDataSetObserver;
    private View emptyView;
    /**
     * Used by LookupLoader to write a booking's new state back to the database.
     */
    CarBookingDataSource carBookingDataSource;

    public ReservationBaseFragment() {
        // Defaults to the booking table with the latest pick-up first; each list id in
        // onCreateLoader replaces the order with ascending pick-up time.
        sqlHelper = new SqlHelper();
        sqlHelper.setTableName("CarBookingTable");
        sqlHelper.setOrderBy("pickUpTimeInMillisecond DESC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carBookingDataSource = new CarBookingDataSource(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_search_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public ContractResult getContractResult(int position) {

        // The position getters return null while the view, and so the adapter, has not been
        // created.
        ContractResult contractResult = null;
        if (myReservationRecyclerViewAdapter != null)
            contractResult = myReservationRecyclerViewAdapter.getContractResult(position);
        return contractResult;
    }

    @Override
    public BookingSummary getBookingInfo(int position) {
        BookingSummary bookingInfoInterface = null;
        if (myReservationRecyclerViewAdapter != null)
            bookingInfoInterface = myReservationRecyclerViewAdapter.getBookingInfo(position);
        return bookingInfoInterface;
    }

    @Override
    public PriceSummary getCarItem(int position) {

        PriceSummary carItemInterface = null;
        if (myReservationRecyclerViewAdapter != null)
            carItemInterface = myReservationRecyclerViewAdapter.getContractResult(position);
        return carItemInterface;

    }


    @Override
    public void reloadInfo(int requestCode, int resultCode) {

        // Result code 1 removes the row at position requestCode and shows the empty text once no
        // rows remain; code 5 refreshes that row's payment info and looks its booking up again.
        // Other codes do nothing.
        switch (resultCode) {
            case 1:
                myReservationRecyclerViewAdapter.removeContract(requestCode);
                if (myReservationRecyclerViewAdapter.getItemCount() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
                break;
            case 5:
                myReservationRecyclerViewAdapter.updatePaymentInfo(requestCode);
                // Only the id, email and system are filled, as these are what the lookup request
                // reads.
                CarBooking carBookingDaoModel = new CarBooking();
                BookingSummary bookingInfoInterface = getBookingInfo(requestCode);
                if (bookingInfoInterface != null) {
                    carBookingDaoModel.email = bookingInfoInterface.getEmail();
                    carBookingDaoModel.bookingId = bookingInfoInterface.getBookingId();
                    carBookingDaoModel.system = bookingInfoInterface.getSystem();
                    // The loader id is the row position plus 1000, e.g. row 3 uses 1003;
                    // restartLoader forces a new lookup even if that id was used before. The
                    // position is passed as the call id.
                    getLoaderManager().restartLoader(requestCode + 1000, null, new LookupLoader(this, carBookingDaoModel, requestCode));

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateViews() {

    }

    public boolean isTablet() {
        return isTablet;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        // Remembered so loadMoreDataFromApi continues lookups for the same list.
        mainCalledId = id;
        // The isCanceled values 2, 1 and 0 are the states LookupLoader writes for cancelled,
        // completed and active bookings; any other id returns a null loader.
        switch (id) {
            case R.id.rejected_car_search_results:
                getSqlHelper().setOrderBy("pickUpTimeInMillisecond");
                getSqlHelper().setSelection("isCanceled = 2");
                cursorLoader = new RentalDataBaseCursorLoader(getContext().getApplicationContext(), getSqlHelper());
                break;
            case R.id.completed_car_search_results:
                getSqlHelper().setOrderBy("pickUpTimeInMillisecond");
                getSqlHelper().setSelection("isCanceled = 1");
                cursorLoader = new RentalDataBaseCursorLoader(getContext().getApplicationContext(), getSqlHelper());
                break;
            case R.id.my_reservation_search_results:
                getSqlHelper().setOrderBy("pickUpTimeInMillisecond");
                getSqlHelper().setSelection("isCanceled = 0");
                cursorLoader = new RentalDataBaseCursorLoader(getContext().getApplicationContext(), getSqlHelper());
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // This local data source only turns cursor rows into bookings; it shadows the field.
        CarBookingDataSource carBookingDataSource = new CarBookingDataSource(getContext());
        if (cursor != null && cursor.moveToFirst()) {
            // Replaces the queue with all rows of the cursor, read in query order.
            carBookingDaoModels = new LinkedList<>();
            do {
                carBookingDaoModels.add(carBookingDataSource.getCurrentCarBookingDaoModel(cursor));
            } while (cursor.moveToNext());
            if (!carBookingDaoModels.isEmpty()) {
                // Only the first booking is looked up here; restartLoader with the fixed id 1000
                // makes each new cursor delivery start a fresh lookup rather than reuse the
                // previous one. The cursor loader's id goes along as the call id.
                getLoaderManager().restartLoader(1000, null, new LookupLoader(this, carBookingDaoModels.get(0), loader.getId()));
                return;
            }
        }
        // Reached when the cursor is null or has no rows: the list is shown with its empty text.
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public SqlHelper getSqlHelper() {
        return sqlHelper;
    }

    public CustomDataSetObserver getCustomDataSetObserver() {
        // Created on first request and reused afterwards.
        if (customDataSetObserver == null)
            customDataSetObserver = new CustomDataSetObserver();
        return customDataSetObserver;
    }

    private void initViews(View view) {
        // The layout is treated as the tablet one when it contains the result filter view.
        isTablet = view.findViewById(R.id.rlCarResultFilter) != null;
        emptyView = view.findViewById(R.id.tvSearchResultsEmpty);
        loadMoreProgressBar = view.findViewById(R.id.loadMoreProgressBar);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvSearchResults);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The endless listener reports a page as the user nears the end of the list, and each page
        // starts one more lookup.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                loadMoreDataFromApi(page);
            }
        });
        // The subclass decides whether the adapter offers booking-change options; the fragment
        // itself receives every adapter callback.
        myReservationRecyclerViewAdapter = new MyReservationRecyclerViewAdapter(getContext(), isChangeBookingOptionsEnable());
        myReservationRecyclerViewAdapter.setOnCarBookingDetailsActionListener(this);
        myReservationRecyclerViewAdapter.setOnAfterBookingActionClickListener(this);
        myReservationRecyclerViewAdapter.setOnChatButtonClickListener(this);
        myReservationRecyclerViewAdapter.setOnShareCarButtonClickListener(this);
        myReservationRecyclerViewAdapter.setOnBookingConfirmActionListener(this);
        myReservationRecyclerViewAdapter.setOnCarBookingDetailsActionListener(this);
        myReservationRecyclerViewAdapter.setOnShareAppButtonClickListener(this);

        recyclerView.setAdapter(myReservationRecyclerViewAdapter);


    }

    final void loadMoreDataFromApi(int page) {
        // Needs carBookingDaoModels already set by onLoadFinished; an empty queue ends paging. The
        // page number is the loader id and initLoader is used, so page 2 starts loader 2 unless a
        // loader with id 2 is already registered, in which case that one is reused.
        if (!carBookingDaoModels.isEmpty()) {
            if (loadMoreProgressBar != null)
                loadMoreProgressBar.setVisibility(View.VISIBLE);
            getLoaderManager().initLoader(page, null, new LookupLoader(this, carBookingDaoModels.get(0), mainCalledId));

        }
    }

    /**
     * Each subclass says whether booking-change options appear in its list.
     */
    public abstract boolean isChangeBookingOptionsEnable();

}
