/*
 * Shows car search results in a list backed by two cursor loaders: one returns one row per car
 * model for the adapter, and the other counts the cars that match for the badge on the filter
 * button. The CarFilter comes in through the fragment arguments and is shared by the adapter and
 * both loaders. updateList swaps in a new filter and restarts both loaders. The map and filter
 * controls hand off to other fragments through the host activity. A row's share button opens a
 * share-link dialog whose URL comes back through onActivityResult and starts a share intent.
 * onAttach needs the host to implement OnCarSelectedListener, and onViewCreated builds the adapter
 * before onActivityCreated first starts the loaders.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.model.SomeOneBookedCar;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarSelectedListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnDeepLinkButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarsCursorRecyclerViewAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loader.CarListCursorLoader;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.graphics.drawable.BadgeDrawable;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.Date;

public class CarsSearchResultListFragment extends CarBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, OnDeepLinkButtonClickListener {

    /**
     * Alias of the computed price column that the list query sorts on.
     */
    public static final String COLUMN_ALIAS_ORDERING = "ordering";

    public static final String KEY_CAR_SEARCH_PROPERTIES = CarsSearchResultListFragment.class.getCanonicalName() + ".KEY_CAR_SEARCH_PROPERTIES";
    public static final String KEY_CAR_FILTER = CarsSearchResultListFragment.class.getCanonicalName() + ".KEY_CAR_FILTER";
    private static final String KEY_SOME_ONE_BOOKED_CAR = CarsSearchResultListFragment.class.getSimpleName() + ".KEY_SOME_ONE_BOOKED_CAR";

    /**
     * Both request-code constants are 0, so onActivityResult handles the share dialog's result and
     * the result of the share activity it starts in the same case.
     */
    private static final int REQUEST_CODE_GENERATE_SHARE_CAR_DATA = 0;
    private static final int REQUEST_CODE_DEEP_LINK_SHARE_CAR = REQUEST_CODE_GENERATE_SHARE_CAR_DATA;

    /**
     * Shared query state: the adapter, the list and count loaders, the map and the filter screens
     * all read this instance, and updateList replaces it.
     */
    private CarFilter carFilter;

    private OnCarSelectedListener onCarSelectedListener;

    private FloatingActionButton floatingActionButtonFilter;
    private View textViewEmpty;

    private CarsCursorRecyclerViewAdapter carsCursorRecyclerViewAdapter;
    /**
     * Set on each deep-link button click so that onActivityResult can build the share text after
     * the dialog returns. It may be null if no click has stored a value.
     */
    private DeepLinkInfo deepLinkInfo;
    /**
     * Optional booking notice from the arguments. Its show flag is cleared after the first attempt
     * to display it, so it appears at most once per instance.
     */
    private SomeOneBookedCar someOneBookedCar;

    /**
     * Packs the search properties, the filter and the booking notice into the arguments, so they
     * survive the fragment being recreated by the framework.
     */
    public static CarsSearchResultListFragment newInstance(final CarSearchProperties carSearchProperties, final CarFilter carFilter, final SomeOneBookedCar someOneBookedCar) {
        final CarsSearchResultListFragment carsSearchResultListFragment = new CarsSearchResultListFragment();

        final Bundle args = new Bundle();
        args.putParcelable(KEY_CAR_SEARCH_PROPERTIES, carSearchProperties);
        args.putSerializable(KEY_CAR_FILTER, carFilter);
        args.putParcelable(KEY_SOME_ONE_BOOKED_CAR, someOneBookedCar);
        carsSearchResultListFragment.setArguments(args);

        return (carsSearchResultListFragment);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity doubles as the car-selection listener. A host without it fails here,
        // at attach time, with a message naming the missing interface.
        try {
            onCarSelectedListener = (OnCarSelectedListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + OnCarSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Without arguments the fragment starts with an empty CarFilter and no booking notice.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            carFilter = (CarFilter) bundle.getSerializable(KEY_CAR_FILTER);
            someOneBookedCar = bundle.getParcelable(KEY_SOME_ONE_BOOKED_CAR);
        } else {
            carFilter = new CarFilter();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return (inflater.inflate(R.layout.fragment_cars_search_list, container, false));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map button and the filter button may be missing from a layout variant, so each is
        // wired only when it is found.
        final View buttonMap = view.findViewById(R.id.fragment_cars_search_list_action_map);
        if (buttonMap != null) {
            buttonMap.setOnClickListener(this);
        }

        textViewEmpty = view.findViewById(R.id.fragment_cars_search_list_empty_state);

        floatingActionButtonFilter = (FloatingActionButton) view.findViewById(R.id.fragment_cars_search_list_filter);
        // Sets the badge to 0 until a loader reports a real count. This runs after the filter
        // button lookup because the badge lives inside that button's drawable.
        updateCountOfFilteredCars(0);
        if (floatingActionButtonFilter != null) {
            floatingActionButtonFilter.setOnClickListener(this);
            floatingActionButtonFilter.requestFocusFromTouch();
        }

        // The adapter starts with no cursor, and onLoadFinished supplies one. The listener from
        // onAttach is passed through so that row taps reach the host activity.
        carsCursorRecyclerViewAdapter = new CarsCursorRecyclerViewAdapter(getContext(), null, carFilter);
        carsCursorRecyclerViewAdapter.setOnDeepLinkButtonClickListener(this);
        carsCursorRecyclerViewAdapter.setOnCarSelectedListener(onCarSelectedListener);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_cars_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(carsCursorRecyclerViewAdapter);

        showSomeOneBookedCarSnackbar(view);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the loaders only after the adapter exists, so the first list result has somewhere
        // to go.
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks connectivity again on every resume, not only when the fragment is first created.
        RentalGuiUtils.checkInternetConnection(getActivity());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_DEEP_LINK_SHARE_CAR:
                switch (resultCode) {
                    // Result code 100 is passed with its data to DeepLinkUtil.showDeepLinkError.
                    // Other codes apart from RESULT_OK are ignored.
                    case 100:
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                    case AppCompatActivity.RESULT_OK:
                        // RESULT_OK without data, or without the URL extra, starts no share.
                        if (data != null) {
                            final String url = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            // Empty strings stand in when deepLinkInfo is null. The video link is
                            // added only when URLUtil.isValidUrl accepts it. The share sheet carries
                            // the text only, as in CarSearchResultsFragment.
                            final Intent shareIntent = ShareIntentFactory.createShareIntent(
                                    getString(R.string.app_share_message,
                                            deepLinkInfo != null ? deepLinkInfo.getTitle() : "",
                                            url,
                                            deepLinkInfo != null && URLUtil.isValidUrl(deepLinkInfo.getVideoUrl()) ? deepLinkInfo.getVideoUrl() : ""),
                                    deepLinkInfo != null ? getString(R.string.app_share_and_earn_mail_subject, deepLinkInfo.getTitle()) : "");

                            startActivityForResult(shareIntent, REQUEST_CODE_DEEP_LINK_SHARE_CAR);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.cars_list, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The sort popup item from the cars_list menu is hidden on this screen, and it is only
        // touched if the menu holds it.
        if (menu.findItem(R.id.action_cars_list_sort_popup) != null) {
            menu.findItem(R.id.action_cars_list_sort_popup).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean consumed = false;

        switch (item.getItemId()) {
            // The toolbar map action and the map button in the layout lead to the same showMap
            // call.
            case R.id.action_map:
                showMap();
                consumed = true;
                break;
            default:
                consumed = (super.onOptionsItemSelected(item));
                break;
        }

        return (consumed);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.fragment_cars_search_list_action_map:
                showMap();
                break;
            case R.id.fragment_cars_search_list_filter:
                showFilterByFragment();
                break;
            case R.id.cars_search_filter_text_view_clean:
                // The clear-filter action resets filtering by handing a new CarFilter to
                // SearchResultsActivity, and it does this only when that activity is the host.
                if (getContext() instanceof SearchResultsActivity) {
                    ((SearchResultsActivity) getContext()).onCarFilterSelected(new CarFilter());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {

        Loader<Cursor> cursorLoader = null;

        switch (id) {
            case R.id.loader_id_cars_list:
                // One row per car model, ordered by its lowest or highest total price
                carFilter.setGroupBy("carExample");

                // Takes every column plus an aggregate of the group's prices. With isLowest true,
                // a model priced 30 and 45 gets ordering 30, and otherwise it gets 45. The sort
                // puts higher listPosition first, then ordering ascending for lowest and
                // descending for highest.
                carFilter.setColumns(new String[]{"*", ((carFilter != null && carFilter.isLowest()) ? "min" : "max") + "(CAST(totalPrice AS REAL)) AS " + COLUMN_ALIAS_ORDERING});
                carFilter.setOrderBy("listPosition  DESC, CAST(ordering AS REAL)" + ((carFilter.isLowest()) ? " ASC" : " DESC"));

                // The loader gets the application context, so it holds no reference to the
                // activity.
                cursorLoader = new CarListCursorLoader(getContext().getApplicationContext(), carFilter);
                break;
            case R.id.loader_id_cars_count:
                // The count loader is created only when a filter exists, and otherwise null is
                // returned for this id.
                if (carFilter != null) {
                    cursorLoader = CarsFilterFragment.getLoadCountOfCarsCursorLoader(getContext(), carFilter);
                }
                break;
            default:
                break;
        }

        return (cursorLoader);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, final Cursor cursor) {

        // Both branches write the badge, so whichever loader finishes last sets the number shown.
        if (cursorLoader != null) {
            switch (cursorLoader.getId()) {
                case R.id.loader_id_cars_list:
                    if (carsCursorRecyclerViewAdapter != null) {
                        carsCursorRecyclerViewAdapter.swapCursor(cursor);
                    }
                    // The list query is grouped by model, so this count is the number of distinct
                    // models listed. The empty-state view shows only when that number is 0.
                    updateCountOfFilteredCars(cursor.getCount());
                    if (textViewEmpty != null) {
                        textViewEmpty.setVisibility(cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                case R.id.loader_id_cars_count:
                    // Reads the single aggregate row through its literal COUNT(*) column name. An
                    // empty result leaves the badge unchanged.
                    if (cursor.moveToFirst()) {
                        updateCountOfFilteredCars(cursor.getInt(cursor.getColumnIndex("COUNT(*)")));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> cursorLoader) {
        if (cursorLoader != null) {
            switch (cursorLoader.getId()) {
                case R.id.loader_id_cars_list:
                    if (carsCursorRecyclerViewAdapter != null) {
                        // Detaches the cursor from the adapter when the list loader resets, so the
                        // adapter does not keep using a cursor the loader is releasing.
                        carsCursorRecyclerViewAdapter.swapCursor(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDeepLinkButtonClick(final View view, final Uri uri, final DeepLinkInfo deepLinkInfo) {

        // Stored before the view check, so every click replaces the stored info, including clicks
        // on other views.
        this.deepLinkInfo = deepLinkInfo;

        switch (view.getId()) {
            case R.id.item_car_result_view:
                // Only the result-row view with both a URI and info opens the share dialog. The
                // carId and system query parameters of the URI become the link's control data, and
                // the info title becomes its title and description.
                if (uri != null && deepLinkInfo != null) {
                    final BranchShareDialogFragment branchShareDialogFragment = BranchShareDialogFragment.newInstance(
                            new BranchUniversalObject()
                                    .setCanonicalIdentifier(uri.getQueryParameter("carId"))
                                    .setTitle(deepLinkInfo.getTitle())
                                    .setContentDescription(deepLinkInfo.getTitle())
                                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC),
                            new LinkProperties()
                                    .addControlParameter("action", "share_car")
                                    .addControlParameter("car_id", uri.getQueryParameter("carId"))
                                    .addControlParameter("system", uri.getQueryParameter("system")),
                            deepLinkInfo.getImageUrl());

                    // Targets this fragment with request code 0, so the dialog's result comes back
                    // to onActivityResult.
                    branchShareDialogFragment.setTargetFragment(this, REQUEST_CODE_GENERATE_SHARE_CAR_DATA);
                    branchShareDialogFragment.show(getFragmentManager(), BranchShareDialogFragment.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Results";
    }

    /**
     * Applies a new filter: the adapter gets it first, then both loaders are restarted so that
     * onCreateLoader builds queries from it.
     */
    public void updateList(final CarFilter carFilter) {
        this.carFilter = carFilter;
        if (carsCursorRecyclerViewAdapter != null) {
            carsCursorRecyclerViewAdapter.updateCarFilter(carFilter);
        }
        reloadData();
    }

    /**
     * restartLoader drops any running or finished loader under each id and calls onCreateLoader
     * again. This is how the list and the badge count pick up a changed carFilter.
     */
    public void reloadData() {
        getLoaderManager().restartLoader(R.id.loader_id_cars_list, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_cars_count, null, this);
    }

    /**
     * Puts the count into a BadgeDrawable inside the filter button's layered icon. An existing
     * badge found under the badge layer id is reused, and otherwise a new one is created. The
     * result is set under the container layer id.
     */
    private void updateCountOfFilteredCars(final int count) {

        final LayerDrawable layerDrawable = (LayerDrawable) floatingActionButtonFilter.getDrawable();
        final Drawable badgeDrawable = layerDrawable.findDrawableByLayerId(R.id.action_filter_cars_item_badge);
        final BadgeDrawable badge;
        if (badgeDrawable != null && badgeDrawable instanceof BadgeDrawable) {
            badge = (BadgeDrawable) badgeDrawable;
        } else {
            badge = new BadgeDrawable(getContext());
        }

        badge.setCount(count);

        // mutate gives this LayerDrawable its own state, so changing its layers does not affect
        // other drawables loaded from the same resource.
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(R.id.action_filter_cars_item_badge_container, badge);
    }

    private void showFilterByFragment() {
        try {
            // The filter screen gets a clone, not the shared instance. If cloning throws
            // CloneNotSupportedException, the filter screen is not opened and only the stack trace
            // is printed.
            final CarsFilterFragment carsFilterFragment = CarsFilterFragment.newInstance((CarFilter) carFilter.clone());
            getHostActivity().navigateTo(carsFilterFragment, true);
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void showSomeOneBookedCarSnackbar(final View view) {
        // The notice needs its show flag and non-null car type, location and date. Whether or not
        // those checks pass, the flag is cleared afterward.
        if (someOneBookedCar != null) {
            if (someOneBookedCar.isShowEnable()) {
                if (someOneBookedCar.getCarType() != null && someOneBookedCar.getLocation() != null && someOneBookedCar.getWhenDate() != null) {
                    final StringBuilder stringBuilder = new StringBuilder();
                    final Date currentDate = new Date();
                    // Builds the elapsed-time text from days, hours and minutes, and skips each
                    // part whose total is 0. Hours and minutes are reduced modulo 24 and 60, so a
                    // total of 27 hours adds 3 and 1625 minutes adds 5.
                    long helpValue = DateUtil.getDifferenceDays(someOneBookedCar.getWhenDate(), currentDate);
                    if (helpValue != 0) {
                        stringBuilder.append(helpValue == 1 ? " " + helpValue + " " + getString(R.string.app_purchase_description_day) : " " + helpValue + " " + getString(R.string.app_purchase_description_days));
                    }
                    helpValue = DateUtil.getDifferenceHours(someOneBookedCar.getWhenDate(), currentDate);
                    if (helpValue != 0) {
                        stringBuilder.append(helpValue % 24 == 1 ? " " + helpValue % 24 + " " + getString(R.string.app_purchase_description_hour) : " " + helpValue % 24 + " " + getString(R.string.app_purchase_description_hour));
                    }
                    helpValue = DateUtil.getDifferenceMinutes(someOneBookedCar.getWhenDate(), currentDate);
                    if (helpValue != 0) {
                        stringBuilder.append(helpValue % 60 == 1 ? " " + helpValue % 60 + " " + getString(R.string.app_purchase_description_min) : " " + helpValue % 60 + " " + getString(R.string.app_purchase_description_mins));
                    }

                    // The snackbar field and showSnackbar are inherited from the base fragment.
                    // The action button only dismisses the snackbar.
                    snackbar = Snackbar.make(view, getString(R.string.app_purchase_message, someOneBookedCar.getCarType(), stringBuilder.toString(), someOneBookedCar.getLocation()), Snackbar.LENGTH_LONG).setAction(R.string.app_purchase_action, new SnackbarActionButtonListener());
                    showSnackbar();
                }
            }
            someOneBookedCar.setShowEnable(false);
        }
    }

    private void showMap() {
        // The map fragment gets the same filter instance that the list uses, not a copy.
        final CarsSearchResultMapFragment carsSearchResultMapFragment = CarsSearchResultMapFragment.newInstance(carFilter);
        getHostActivity().navigateTo(carsSearchResultMapFragment, true);
    }

    private class SnackbarActionButtonListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // The snackbar dismisses itself; no further action is needed
        }
    }
}
