/*
 * Lists car search results grouped by car type, reading them through a cursor loader from a
 * content URI. newInstance packs the search properties and gallery configuration into the
 * arguments, and onCreate unpacks them. onViewCreated sets up the list with an empty adapter. Each
 * updateData call stores whether loading has finished and restarts the grouping loader.
 * onLoadFinished turns each grouped row into a CarGroupByCarTypeName for the adapter, or shows a
 * no-results status once all data is in. Tapping a group or the view-all control opens
 * CarsSearchResultListFragment with a matching CarFilter.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.SearchResultConfiguration;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarGroupByCarTypeName;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.SomeOneBookedCar;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.GalleryAdapter;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.MarginDecoration;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class CarsGallerySearchResultsFragment extends CarBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, GalleryAdapter.OnCarTypeClickListener {
    /**
     * These aggregate expressions serve as projection entries and as the names passed to
     * getColumnIndex, so each must match the projection text exactly.
     */
    private static final String COLUMN_NAME_COUNT = "COUNT(*)";
    /**
     * Also used as the sort order, so groups arrive ordered by their lowest base price.
     */
    private static final String COLUMN_NAME_MIN_BASE_PRICE = "min(basePrice)";
    private CarSearchProperties carSearchProperties;
    private SearchResultConfiguration searchResultConfiguration;
    private GalleryAdapter carsGalleryAdapter;
    private DateFormat dateFormatDate;
    /**
     * Set by updateData before each reload and read in onLoadFinished. It decides whether an empty
     * cursor means "no results" or "still loading".
     */
    private boolean isAllDataLoaded;

    /**
     * Both values travel as Serializable arguments, so they survive the fragment being recreated.
     */
    public static CarsGallerySearchResultsFragment newInstance(CarSearchProperties carSearchProperties, SearchResultConfiguration searchResultConfiguration) {
        CarsGallerySearchResultsFragment carsGallerySearchResultsFragment = new CarsGallerySearchResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BundleKeys.CAR_SEARCH_PROPERTIES.name(), carSearchProperties);
        bundle.putSerializable(BundleKeys.GALLERY_CONFIGURATION.name(), searchResultConfiguration);
        carsGallerySearchResultsFragment.setArguments(bundle);
        return carsGallerySearchResultsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            carSearchProperties = (CarSearchProperties) bundle.getSerializable(BundleKeys.CAR_SEARCH_PROPERTIES.name());
            searchResultConfiguration = (SearchResultConfiguration) bundle.getSerializable(BundleKeys.GALLERY_CONFIGURATION.name());
        }
        // getContext() must be non-null here, which holds while the fragment is attached.
        dateFormatDate = DateUtil.getDateTimeFormatWithDay(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cars_list);
        recyclerView.addItemDecoration(new MarginDecoration(getContext().getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; the list is replaced in onLoadFinished. Setting listener
        // routes group taps to onCarTypeClick.
        carsGalleryAdapter = new GalleryAdapter(getContext(), searchResultConfiguration, new ArrayList<>());
        carsGalleryAdapter.listener = this;
        recyclerView.setAdapter(carsGalleryAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the host's action bar and the fields read in onCreate, so it runs after the
        // activity exists.
        prepareActionBarText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_view_all_cars:
                // Assumes the host is a SearchResultsActivity; it passes along the booked car it
                // holds, or null when detached.
                SomeOneBookedCar someOneBookedCar = getActivity() != null ? ((SearchResultsActivity) getActivity()).bookedCar : null;
                CarFilter carFilter = new CarFilter();
                carFilter.setCity(carSearchProperties.isCity());
                // The filter carries only the city flag, so the list opens without a vehicle-type
                // restriction.
                getHostActivity().navigateTo(CarsSearchResultListFragment.newInstance(carSearchProperties, carFilter, someOneBookedCar), true);
                break;
        }

    }

    /*
     * DB Operations
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case R.id.action_button_id_car_grouping:
                CarSearchResultTempDataSource tempDataSource = new CarSearchResultTempDataSource(getContext());
                // The query goes to the "Grouped" path under the temp data source's base URI and
                // asks for car type, base type, currency and the two aggregates. Rows whose
                // carTypeName is null are dropped.
                cursorLoader = new CursorLoader(getContext(), Uri.withAppendedPath(tempDataSource.getBaseContentUri(), "Grouped"), new String[]{"carTypeName", "baseType", "currency", COLUMN_NAME_MIN_BASE_PRICE, COLUMN_NAME_COUNT}, "carTypeName NOTNULL", null, COLUMN_NAME_MIN_BASE_PRICE);
                break;
        }
        // Any loader id other than the grouping id yields null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case R.id.action_button_id_car_grouping:
                // moveToFirst is false on an empty cursor, which sends control to the status
                // branch below.
                if (cursor.moveToFirst()) {
                    showContent();
                    List<CarGroupByCarTypeName> carGroupByCarTypeNameList = new ArrayList<>(cursor.getCount());
                    // Marks the adapter as showing all cars before the new list is set. The
                    // notifyDataSetChanged below refreshes again anyway.
                    if (isAllDataLoaded) {
                        allDataLoaded();
                    }
                    do {
                        // Each row becomes one group. For example, a minimum base price float
                        // passes through PriceUtil.formatPrice to become display text, and
                        // COUNT(*) becomes the group's car count.
                        carGroupByCarTypeNameList.add(new CarGroupByCarTypeName(cursor.getString(cursor.getColumnIndex("carTypeName")), cursor.getString(cursor.getColumnIndex("baseType")), cursor.getString(cursor.getColumnIndex("currency")), PriceUtil.formatPrice(cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_MIN_BASE_PRICE))), cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COUNT))));
                    } while (cursor.moveToNext());
                    // The list is swapped wholesale, then the total is recomputed before the
                    // redraw so the adapter shows the new count.
                    carsGalleryAdapter.carGroups = carGroupByCarTypeNameList;
                    carsGalleryAdapter.updateTotalCount();
                    carsGalleryAdapter.notifyDataSetChanged();
                } else {
                    // An empty result before all data has arrived shows nothing new and keeps the
                    // current view. Only after loading ends is the progress hidden and the
                    // no-results message shown, whose button finishes the activity.
                    if (isAllDataLoaded) {
                        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
                        showStatus(getString(R.string.cars_message_no_results_found), R.drawable.bg_search, getString(R.string.message_change_search), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) getActivity().finish();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onCarTypeClick(int position, String partOfCarGroupName) {
        CarFilter carFilter = new CarFilter();
        // Position 0 adds no vehicle type, so it opens every car. Any other position filters by
        // that group's name.
        if (position != 0) {
            carFilter.addVehicleType(partOfCarGroupName);
        }
        SomeOneBookedCar someOneBookedCar = getActivity() != null ? ((SearchResultsActivity) getActivity()).bookedCar : null;
        carFilter.setCity(carSearchProperties.isCity());
        getHostActivity().navigateTo(CarsSearchResultListFragment.newInstance(carSearchProperties, carFilter, someOneBookedCar), true);
    }

    @Override
    public String getScreenName() {
        return "Categories";
    }


    /**
     * A null error is ignored. The status button calls finish on getActivity() without a null
     * check, so it relies on the fragment still being attached when tapped.
     */
    public void showError(BaseApiError baseApiError) {
        if (baseApiError != null) {
            showStatus(baseApiError.getErrorText(), R.drawable.bg_search, getString(R.string.message_change_search), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Data base was updated
     */
    public void updateData(boolean isAllDataLoaded) {
        // Stored before the restart so that onLoadFinished for this load reads the new value.
        this.isAllDataLoaded = isAllDataLoaded;
        // restartLoader drops the previous loader's data and queries again, so each database
        // change produces a fresh grouped list.
        getLoaderManager().restartLoader(R.id.action_button_id_car_grouping, null, this);
    }

    private void prepareActionBarText() {
        // Skipped entirely when the action bar, the date format or the search properties are
        // missing, for example when no arguments were given.
        if (getActionBar() != null && dateFormatDate != null && carSearchProperties != null) {
            // The title is the day-count text from DateUtil followed by the pickup and drop-off
            // times, formatted and joined with " - ". Drop-off is passed before pickup to
            // getDaysCount.
            getActionBar().setTitle(FontUtils.withBoldCondensed(getContext().getApplicationContext(), DateUtil.getDaysCount(getContext().getApplicationContext(), carSearchProperties.getDropOffTimeInMillisecond(), carSearchProperties.getPickUpTimeInMillisecond()) + dateFormatDate.format(carSearchProperties.getPickUpTimeInMillisecond()) + " - " + dateFormatDate.format(carSearchProperties.getDropOffTimeInMillisecond())));
            String name;
            // With a drop-off location the subtitle reads "pickup - dropoff"; otherwise it shows
            // only the pickup location.
            if (carSearchProperties.getDropOffLocation() != null) {
                name = carSearchProperties.getPickUpFullLocationName() + " - " + carSearchProperties.getDropOffLocation();

            } else {
                name = carSearchProperties.getPickUpFullLocationName();
            }
            getActionBar().setSubtitle(FontUtils.withBoldCondensedText(getContext().getApplicationContext(), name));
        }
    }

    private void allDataLoaded() {
        // The null check covers calls made before onViewCreated has built the adapter.
        if (carsGalleryAdapter != null) {
            carsGalleryAdapter.showingAllCars = true;
            carsGalleryAdapter.notifyDataSetChanged();
        }
    }
}
