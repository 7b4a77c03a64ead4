/*
 * Shows car search results in a list, with a filter button whose badge shows a result count; the
 * list and the count come from two cursor loaders built from the CarFilter passed in the
 * arguments. newInstance packs the search properties, the filter and an optional booking notice
 * into arguments, and onCreate reads the filter and notice back. onViewCreated wires the adapter,
 * the buttons and a once-only snackbar, and onActivityCreated starts the loaders, whose results
 * feed the adapter, the badge and the empty view. Clicks open the filter or map fragment through
 * the host activity. A share click on a row stores its DeepLinkInfo and opens a Branch share
 * dialog, whose result returns to onActivityResult under request code 0 and is turned into a
 * system share intent.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.model.SomeOneBookedCar;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DeepLinkListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarSearchAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.CarSearchLoader;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.badge.BadgeDrawable;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CarSearchResultsFragment extends SimpleFragment implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        DeepLinkListener {

    /**
     * Public argument keys prefixed with the canonical class name, so other code can build or read
     * this fragment's arguments.
     */
    public static final String carSearchPropertiesKey =
            CarSearchResultsFragment.class.getCanonicalName() + ".KEY_CAR_SEARCH_PROPERTIES";
    public static final String carFilterKey =
            CarSearchResultsFragment.class.getCanonicalName() + ".KEY_CAR_FILTER";
    private static final String someOneBookedCarKey =
            CarSearchResultsFragment.class.getSimpleName() + ".KEY_SOME_ONE_BOOKED_CAR";
    /**
     * Host activity, cast in onAttach; it is handed to the adapter as the row click listener.
     */
    private SearchResultClickListener listener;
    /**
     * Created in onViewCreated and null before that, which is why the loader callbacks check it.
     */
    public CarSearchAdapter resultsAdapter;
    /**
     * Read from the arguments in onCreate, then rewritten by onCreateLoader (group by, columns,
     * order) before the list loader is built, so the adapter and map fragment see those settings
     * too.
     */
    public CarFilter filter;
    private FloatingActionButton filterButton;
    private View emptyView;
    /**
     * Row info from the latest onDeepLinkClick, read later by onActivityResult to build the share
     * text; stays null if no share click happened in this instance.
     */
    private DeepLinkInfo deepLinkInfo;
    private SomeOneBookedCar someOneBookedCar;
    /**
     * The filter is stored as a Serializable and the other two as Parcelables; when
     * someOneBookedCar is null, the field stays null and no snackbar is shown.
     */
    public static CarSearchResultsFragment newInstance(final CarSearchProperties carSearchProperties,
                                                       final CarFilter filter,
                                                       final SomeOneBookedCar someOneBookedCar) {
        CarSearchResultsFragment searchResultsFragment = new CarSearchResultsFragment();

        Bundle extras = new Bundle();
        extras.putParcelable(carSearchPropertiesKey, carSearchProperties);
        extras.putSerializable(carFilterKey, filter);
        extras.putParcelable(someOneBookedCarKey, someOneBookedCar);
        searchResultsFragment.setArguments(extras);

        return searchResultsFragment;
    }

    @Override
    public final String getScreenName() {
        return "Results";
    }

    /**
     * The host context must implement SearchResultClickListener; otherwise the cast failure is
     * rethrown with a message naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (SearchResultClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString()
                            + " must implement "
                            + SearchResultClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        // With arguments, the filter is whatever was stored under carFilterKey; only with no
        // arguments at all does it fall back to a default CarFilter.
        if (extras != null) {
            filter = (CarFilter) getArguments().getSerializable(carFilterKey);
            someOneBookedCar = getArguments().getParcelable(someOneBookedCarKey);
        } else filter = new CarFilter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_cars_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View buttonMapView = view.findViewById(R.id.buttonMapView);
        if (buttonMapView != null) buttonMapView.setOnClickListener(this);
        emptyView = view.findViewById(R.id.textViewEmpty);
        filterButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButtonFilter);
        // Starts the badge at zero until a loader delivers a count.
        updateFilterBadge(0);

        if(filterButton != null) {
            filterButton.setOnClickListener(this);
            filterButton.requestFocusFromTouch();
        }

        // The adapter gets this fragment as its deep link listener, so share clicks on rows come
        // back to onDeepLinkClick, and the host activity for ordinary row clicks.
        resultsAdapter = new CarSearchAdapter(getContext(), filter);
        resultsAdapter.listener = this;
        resultsAdapter.itemClickListener = listener;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultsAdapter);

        // Tell the user how long ago someone booked this car type, shown only once
        if(someOneBookedCar != null) {
            if (someOneBookedCar.isShowEnable() && someOneBookedCar.getCarType() != null
                    && someOneBookedCar.getLocation() != null && someOneBookedCar.getWhenDate() != null) {
                StringBuilder result = new StringBuilder();
                Date now = new Date();
                // Each unit is converted from the full elapsed time, truncating, and hours and
                // minutes are then reduced modulo 24 and 60 so the parts add up. Example: 26 h 5
                // min ago gives days 1, hours 26 % 24 = 2, minutes 1565 % 60 = 5, so the result
                // holds " 1 <day> 2 <hour> 5 <minutes>".
                long differenceDays =
                        TimeUnit.DAYS.convert(now.getTime() - someOneBookedCar.getWhenDate().getTime(), TimeUnit.MILLISECONDS);
                if (differenceDays != 0){
                    String daysString = differenceDays == 1
                            ? differenceDays + " " + getString(R.string.text_title_day)
                            : differenceDays + " " + getString(R.string.text_title_days);
                    result.append(" ").append(daysString);
                }
                long differenceHours =
                        TimeUnit.HOURS.convert(now.getTime() - someOneBookedCar.getWhenDate().getTime(), TimeUnit.MILLISECONDS);
                if (differenceHours != 0){
                    differenceHours = differenceHours%24;
                    String hoursString = differenceHours == 1
                            ? differenceHours + " " + getString(R.string.text_title_hour)
                            : differenceHours + " " + getString(R.string.text_title_hour);
                    result.append(" ").append(hoursString);
                }

                long differenceMinutes =
                        TimeUnit.MINUTES.convert(now.getTime() - someOneBookedCar.getWhenDate().getTime(), TimeUnit.MILLISECONDS);
                if (differenceMinutes != 0){
                    differenceMinutes = differenceMinutes%60;
                    String minutesString = differenceMinutes == 1
                            ? differenceMinutes + " " + getString(R.string.text_title_minute)
                            : differenceMinutes + " " + getString(R.string.text_title_minutes);
                    result.append(" ").append(minutesString);
                }
                // The format resource receives the car type, the elapsed-time text built above and
                // the location, in that order.
                snackbar = Snackbar
                        .make(view, getString(R.string.snackbar_title_some_one_booked, someOneBookedCar.getCarType(),
                                result.toString(), someOneBookedCar.getLocation()), Snackbar.LENGTH_LONG)
                        .setAction(R.string.snackbar_action_title_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action only dismisses the snackbar
                            }
                        });
                showSnackbar();
            }
            // Runs whenever the notice object exists, even if a required field was missing, so
            // later checks of this same object skip the snackbar.
            someOneBookedCar.setShowEnable(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaders start only once the activity exists; initLoaders uses restartLoader, so this
        // also re-runs the queries.
        initLoaders();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Connectivity is checked again every time the fragment resumes.
        UiUtils.showNoConnectionDialog(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Request code 0 is the target request code set in onDeepLinkClick and is also used
            // for the share intent started below. A result code of 100 instead shows a toast built
            // by DeepLinkUtils from the returned data.
            case 0:
                // The share dialog returned a link, which is then
                // offered through the system share sheet.
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null) {
                        String branchUrl = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                        data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);

                        // The message takes the row title, the Branch link and the video URL. The
                        // video URL is used only if URLUtil accepts it; any missing part becomes
                        // an empty string.
                        String message = getString(R.string.deeplink_message_check_out_this_car,
                                deepLinkInfo != null ? deepLinkInfo.getTitle() : ""
                                , branchUrl
                                , (deepLinkInfo != null && URLUtil.isValidUrl(deepLinkInfo.getVideoUrl())) ? deepLinkInfo.getVideoUrl() : "");
                        String subject = deepLinkInfo != null ? getString(R.string.deeplink_subject_check_out_this_car, deepLinkInfo.getTitle()) : "";

                        // The share sheet reuses request code 0, so its result is also routed to
                        // this case.
                        startActivityForResult(ShareIntentFactory.createShareIntent(message, subject),
                                0);
                    }
                } else if (resultCode == 100){
                    DeepLinkUtils.showIntentToast(getContext(), data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cars_search_result_list_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The share item from the menu resource is hidden in the result list.
        if(menu.findItem(R.id.menuShare) != null) menu.findItem(R.id.menuShare).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuMap) {
            showMap();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Resets the search by handing a fresh CarFilter to the host, but only when the host
            // is a SearchResultsActivity.
            case R.id.buttonFlatShowAllCars:
                if(getContext() instanceof SearchResultsActivity)
                    ((SearchResultsActivity) getContext()).onCarFilterSelected(new CarFilter());
                break;
            case R.id.floatingActionButtonFilter:
                try {
                    // The filter dialog receives a clone rather than this fragment's filter
                    // instance; if cloning throws, the error is only printed and no dialog opens.
                    CarFilterFragment carFilterDialogFragment = CarFilterFragment.newInstance((CarFilter) filter.clone());
                    getHostActivity().showFragment(carFilterDialogFragment, true, false);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buttonMapView:
                showMap();
                break;
        }
    }

    public final void initLoaders() {
        // restartLoader runs the queries again, so a new filter or newly saved results show up
        // (the loaders build their query from the filter when they are created).
        getLoaderManager().restartLoader(R.id.loader_id_load_list_of_cars, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_load_count_of_cars, null, this);
    }

    /**
     * Two loader ids are handled: the count loader comes from
     * CarFilterFragment.createCarListLoader, and the list loader is a CarSearchLoader built after
     * the filter is rewritten; any other id yields null.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case R.id.loader_id_load_count_of_cars:
                return (filter != null) ? CarFilterFragment.createCarListLoader(getContext(), filter) : null;
            case R.id.loader_id_load_list_of_cars:
                // Groups rows by carExample, with each group's price as an ordering column.
                // Example: with isLowest true, the columns are "*" and "min(CAST(totalPrice AS
                // REAL)) AS ordering", ordered by "listPosition  DESC, CAST(ordering AS REAL)
                // ASC", so each car example shows its cheapest price. With isLowest false, max and
                // DESC are used instead.
                filter.setGroupBy("carExample");
                filter.setColumns(new String[]{"*",
                        ((filter != null && filter.isLowest()) ? "min" : "max") + "(CAST(totalPrice AS REAL)) AS ordering"});
                filter.setOrderBy("listPosition  DESC, CAST(ordering AS REAL)"
                                + (filter.isLowest() ? " ASC" : " DESC"));


                // Uses the application context, so the loader holds no reference to the activity.
                return new CarSearchLoader(getContext().getApplicationContext(), filter);
            default:
                return null;
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if(loader != null) {
            switch (loader.getId()) {
                case R.id.loader_id_load_count_of_cars:
                    // Reads the column literally named "COUNT(*)"; an empty cursor leaves the
                    // badge unchanged.
                    if(data.moveToFirst()) {
                        updateFilterBadge(data.getInt(data.getColumnIndex("COUNT(*)")));
                    }
                    break;
                case R.id.loader_id_load_list_of_cars:

                    // Both loaders write the badge; this branch uses the number of grouped list
                    // rows, and the value shown is whichever callback ran last.
                    if (resultsAdapter != null)
                        resultsAdapter.setCursor(data);
                    updateFilterBadge(data.getCount());

                    if (emptyView != null) {
                        // The empty-state text is visible only when the list cursor has zero rows.
                        emptyView.setVisibility(data.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
            }
        }

    }

    /**
     * Only the list loader's cursor is held, by the adapter, so only that one is released on
     * reset.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        if (loader != null) {
            if (loader.getId() == R.id.loader_id_load_list_of_cars) {
                if (resultsAdapter != null) resultsAdapter.setCursor(null);
            }
        }
    }

    private void updateFilterBadge(int countCars) {
        // Requires the filter button's drawable to be a LayerDrawable; any other drawable makes
        // this cast throw. An existing BadgeDrawable in the searchFilterBadgeDrawable layer is
        // reused, otherwise a new one is created.
        LayerDrawable layerDrawable = (LayerDrawable) filterButton.getDrawable();
        BadgeDrawable filterBadge;
        Drawable drawable = layerDrawable.findDrawableByLayerId(R.id.searchFilterBadgeDrawable);
        if (drawable != null && drawable instanceof BadgeDrawable) {
            filterBadge = (BadgeDrawable) drawable;
        } else {
            filterBadge = new BadgeDrawable(getContext());
        }
        // Updating the count on a reused badge changes what the existing layer draws.
        filterBadge.setCount(countCars);
        // Mutating first keeps the layer change from affecting other drawables that share this
        // drawable's constant state.
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(R.id.searchFilterBadgeDrawable, filterBadge);
    }

    private void showMap() {
        // The map fragment receives the current filter instance, including the changes made in
        // onCreateLoader.
        CarMapFragment searchCarsMapFragment = CarMapFragment.newInstance(filter);
        getHostActivity().showFragment(searchCarsMapFragment, true, false);
    }

    @Override
    public final void onDeepLinkClick(View view, Uri uri, DeepLinkInfo linkInfo) {
        // Stored before the switch, so it is updated for any clicked view, not only the share
        // button.
        deepLinkInfo = linkInfo;
        switch (view.getId()) {
            case R.id.imageButtonShareCar:
                if(uri != null) {
                    // The row URI's carId query parameter serves both as the Branch canonical
                    // identifier and as a control parameter, alongside action and system; the
                    // title doubles as the content description.
                    BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                            .setCanonicalIdentifier(uri.getQueryParameter("carId"))
                            .setTitle(linkInfo.getTitle())
                            .setContentDescription(linkInfo.getTitle())
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                    LinkProperties linkProperties = new LinkProperties()
                            .addControlParameter("action", "share_car")
                            .addControlParameter("car_id", uri.getQueryParameter("carId"))
                            .addControlParameter("system", uri.getQueryParameter("system"));

                    BranchShareDialog branchShareDialog = BranchShareDialog.newInstance(branchUniversalObject, linkProperties, linkInfo.getImageUrl());
                    // Targeting this fragment with request code 0 routes the dialog's result to
                    // the case 0 branch of onActivityResult.
                    branchShareDialog.setTargetFragment(CarSearchResultsFragment.this, 0);
                    branchShareDialog.show(CarSearchResultsFragment.this.getFragmentManager(),   BranchShareDialog.class.getSimpleName());
                }
                break;
        }
    }
}
