/*
 * Lets the user choose a pick-up or drop-off location and returns it to the hosting activity as an
 * activity result. Text typed in the search box is stored in SearchOptionsHelper and passed to a
 * Handler, which restarts an autocomplete loader once the text is long enough. The header's
 * current-location button instead opens a map fragment, and the Address it returns switches the
 * helper to MAP mode for the next load. onLoadFinished turns the response into a sectioned list,
 * and tapping an entry sets the result and finishes the activity. The last query or address is
 * saved per SearchItemType on pause and read back on create.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchBox.MenuListener;
import com.quinny898.library.persistentsearch.SearchBox.SearchListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.BaseSearchLocation;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.dao.SearchHistoryDaoModel;
import hotels.car.rentals.flights.ukasoft.dao.SearchHistoryDataSource;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseListFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarLocationListAdapter;
import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter.ListItem;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarSearchLocationFragment extends CarBaseListFragment implements LoaderManager.LoaderCallbacks<CallResult>, View.OnClickListener,
        AdapterView.OnItemClickListener, MenuListener, SearchListener {

    //constants
    private static final int MIN_SYMBOLS_IN_REQUEST = 3;
    /**
     * Only this many past searches are loaded, and only for pick-up.
     */
    private static final int LIMIT_ITEMS_AUTO_COMPLETE_SEARCH_HISTORY = 5;

    /**
     * Request code for the map picker opened from the header.
     */
    private final static int REQUEST_CODE_SELECT_COMPANY_LOCATION = 0;

    /**
     * Argument key holding the SearchItemType enum name, read back with valueOf in onCreate.
     */
    public final static String REQUESTED_TYPE = CarSearchLocationFragment.class.getCanonicalName() + ".REQUESTED_TYPE";
    /**
     * Result extra keys the caller reads: one for a City or Airport, one for a past search record.
     */
    public final static String EXTRA_NAME_PICKED_ITEM = CarSearchLocationFragment.class.getCanonicalName() + ".EXTRA_NAME_PICKED_ITEM";
    public final static String EXTRA_NAME_PICKED_ITEM_FROM_HISTORY = CarSearchLocationFragment.class.getCanonicalName() + ".EXTRA_NAME_PICKED_ITEM_FROM_HISTORY";

    /**
     * Holds the current mode and query, shared by the handler, onCreateLoader and onPause.
     */
    SearchOptionsHelper searchOptionsHelper;
    private SmoothProgressBar progressBar;
    /**
     * Null unless the type is PICK_UP; when present, it is appended after the autocomplete
     * results.
     */
    private ArrayList<ListItem> searchHistoryItems;
    CarLocationListAdapter carLocationListAdapter;
    /**
     * Ensures onActivityCreated calls initLoader at most once per fragment instance.
     */
    private boolean isGetAutoCompleteInit;
    private SearchItemType searchItemType;

    private SearchBox searchBox;

    /**
     * Set true in onCreate and onSearchOpened, and false in onSearchClosed and after a map pick.
     * While false, onSearchTermChanged starts no search.
     */
    private boolean isSearchEnable;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment. The weak reference keeps queued messages from holding the fragment in memory.
     */
    private static class RunSearchHandler extends Handler {

        private final static int MESSAGE_TEXT_CHANGED = 0;
        private final WeakReference<CarSearchLocationFragment> carSearchLocationFragmentWeakReference;

        public RunSearchHandler(CarSearchLocationFragment fragment) {
            carSearchLocationFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CarSearchLocationFragment searchLocationFragment = carSearchLocationFragmentWeakReference.get();
            // Ignores the message if the fragment has been collected or is no longer attached.
            if (searchLocationFragment != null && searchLocationFragment.isAdded()) {
                // searchString is set before each message is sent. "Lon" (3 chars) restarts the
                // loader, while "Lo" empties the list.
                if (searchLocationFragment.searchOptionsHelper.searchString.length() >= MIN_SYMBOLS_IN_REQUEST) {
                    if (searchLocationFragment.getLoaderManager() != null) {
                        // restartLoader drops any running load and calls onCreateLoader again, so
                        // the request uses the helper's current state.
                        searchLocationFragment.getLoaderManager().restartLoader(R.id.auto_complete, null, searchLocationFragment);
                    }
                } else {
                    searchLocationFragment.carLocationListAdapter.setList(new ArrayList<>());
                }
            }
        }
    }

    /**
     * Helper for save search parameters in Search fragment and receive them when open.
     */
    static class SearchOptionsHelper {
        public static final int STRING = 0;
        public static final int MAP = 1;

        /**
         * STRING means the query comes from typed text; MAP means it comes from searchAddress.
         */
        int mode = STRING;

        String searchString;
        Address searchAddress;

        /**
         * Reads the last string and address saved for this search type.
         */
        public SearchOptionsHelper(SearchItemType searchItemType) {
            searchString = SharedPreferencesHelper.getLastSearchString(searchItemType);
            searchAddress = SharedPreferencesHelper.getLastSearchAddress(searchItemType);
        }

        /**
         * Saves only the field that matches the current mode; the other stored value keeps
         * whatever it held before.
         */
        public void saveLastSearchRequest(SearchItemType searchItemType) {
            switch (mode) {
                case STRING:
                    SharedPreferencesHelper.saveLastSearchString(searchString, searchItemType);
                    break;
                case MAP:
                    SharedPreferencesHelper.saveLastSearchAddress(searchAddress, searchItemType);
                    break;
            }
        }
    }

    /**
     * Static and shared, and each constructor replaces it, so it always points at the most
     * recently built instance.
     */
    private static RunSearchHandler runSearchHandler;

    public CarSearchLocationFragment() {
        runSearchHandler = new RunSearchHandler(this);
    }

    public static CarSearchLocationFragment newInstance(SearchItemType requestedType) {
        CarSearchLocationFragment fragment = new CarSearchLocationFragment();
        Bundle args = new Bundle();
        // Stored by enum name; onCreate turns it back into the enum with valueOf.
        args.putString(REQUESTED_TYPE, requestedType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isSearchEnable = true;
        Bundle args = getArguments();
        if (args != null) {
            searchItemType = SearchItemType.valueOf(args.getString(REQUESTED_TYPE));
        }
        // Falls back to PICK_UP when no arguments were given.
        if (searchItemType == null) {
            searchItemType = SearchItemType.PICK_UP;
        }
        carLocationListAdapter = new CarLocationListAdapter(getContext());
        if (searchItemType == SearchItemType.PICK_UP) {
            searchHistoryItems = getSearchHistory();
        }
        // Created after searchItemType is settled, because the preferences it reads are kept per
        // type.
        searchOptionsHelper = new SearchOptionsHelper(searchItemType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_search_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header = createHeader();
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progress_bar);
        // The header is added as non-selectable before setAdapter; ListView needs headers added
        // before the adapter on older platform versions.
        getListView().addHeaderView(header, null, false);
        getListView().setAdapter(carLocationListAdapter);
        getListView().setOnItemClickListener(this);
        searchBox = (SearchBox) view.findViewById(R.id.searchbox);
        // A restored query is put back into the box and the box is toggled.
        if (searchOptionsHelper.searchString != null) {
            searchBox.setSearchString(searchOptionsHelper.searchString);
            searchBox.toggleSearch();
        }
        searchBox.setLogoText(getString(R.string.res_0x7f230923_car_location_search_hint));
        // Recognised phrases come back through onActivityResult in the voice branch.
        searchBox.enableVoiceRecognition(this);
        searchBox.setMenuListener(this);
        searchBox.setSearchListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.res_0x7f230797_car_app_navigation_bar_title, "Roboto_Bold_Condensed.ttf"));
        // Runs an initial load only when the restored query has at least MIN_SYMBOLS_IN_REQUEST
        // characters. initLoader reuses an existing loader instead of starting a new request.
        if (searchOptionsHelper.searchString != null && searchOptionsHelper.searchString.length() > 0 && !isGetAutoCompleteInit
                && searchOptionsHelper.searchString.length() >= MIN_SYMBOLS_IN_REQUEST) {
            isGetAutoCompleteInit = true;
            getLoaderManager().initLoader(R.id.auto_complete, null, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the string or address, depending on mode, so the next visit for this type starts
        // from it.
        searchOptionsHelper.saveLastSearchRequest(searchItemType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_car_location_search, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filterItem = menu.findItem(R.id.filter);
        if (filterItem != null) {
            // The filter action shows a cancel icon on this screen.
            filterItem.setIcon(R.drawable.ic_action_cancel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are processed, and super is called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_COMPANY_LOCATION:
                    // Typed search stays off after a map pick; onClick already switched the mode
                    // to MAP before opening the map.
                    isSearchEnable = false;
                    searchOptionsHelper.searchAddress = (Address) data.getParcelableExtra(CompanyLocationMapFragment.selectedAddressExtra);
                    // Reloads only when the address has a locality; without one the list is left
                    // as it is.
                    if (searchOptionsHelper.searchAddress != null && searchOptionsHelper.searchAddress.getLocality() != null) {
                        getLoaderManager().restartLoader(R.id.auto_complete, null, this);
                    }
                    break;

                // voice recognition result from the search box
                case 1234:
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognised phrases go to the search box, which fills its text field.
                    searchBox.populateEditText(matches);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSearchOpened() {
        isSearchEnable = true;
    }

    @Override
    public void onSearchCleared() {

    }

    @Override
    public void onSearchClosed() {
        isSearchEnable = false;
    }

    @Override
    public void onSearchTermChanged(String s) {
        // Text changes count only while search is enabled, and a null term is ignored.
        if (isSearchEnable) {
            if (s != null) {
                searchOptionsHelper.mode = SearchOptionsHelper.STRING;
                searchOptionsHelper.searchString = s;
                // Removing the pending message first means several changes queued before the
                // handler runs lead to a single reload.
                runSearchHandler.removeMessages(RunSearchHandler.MESSAGE_TEXT_CHANGED);
                runSearchHandler.sendMessage(runSearchHandler.obtainMessage(RunSearchHandler.MESSAGE_TEXT_CHANGED));
            }
        }
    }

    @Override
    public void onSearch(String s) {
        // An explicit submit skips the length check and the enable flag and reloads at once.
        searchOptionsHelper.mode = SearchOptionsHelper.STRING;
        searchOptionsHelper.searchString = s;
        getLoaderManager().restartLoader(R.id.auto_complete, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        // Uses getItemAtPosition, which accounts for the header row. Any item that is neither a
        // location nor a history record sets no result, but the activity still finishes.
        Object item = adapterView.getItemAtPosition(position);
        RentalGuiUtils.hideSoftInput(getContext().getApplicationContext(), getView());
        if (item instanceof PickUpDropOffInfo) {
            // The item is cast to City when it is one, otherwise to Airport.
            intent.putExtra(EXTRA_NAME_PICKED_ITEM, item instanceof City ? (City) item : (Airport) item);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        if (item instanceof SearchHistoryDaoModel) {
            intent.putExtra(EXTRA_NAME_PICKED_ITEM_FROM_HISTORY, (SearchHistoryDaoModel) item);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        Loader<CallResult> loader = null;
        switch (id) {
            case R.id.auto_complete:
                progressBar.setVisibility(View.VISIBLE);
                CarGetAutoCompleteRequest baseRequest = null;
                switch (searchOptionsHelper.mode) {
                    case SearchOptionsHelper.STRING:
                        baseRequest = new CarGetAutoCompleteRequest(getContext().getApplicationContext(), searchOptionsHelper.searchString);
                        break;
                    case SearchOptionsHelper.MAP:
                        if (searchOptionsHelper.searchAddress != null && searchOptionsHelper.searchAddress.getLocality() != null) {
                            searchBox.setSearchString(searchOptionsHelper.searchAddress.getLocality());
                            if (searchBox.getSearchOpen()) {
                                searchBox.toggleSearch();
                            }
                            baseRequest = new CarGetAutoCompleteRequest(getContext().getApplicationContext(), searchOptionsHelper.searchAddress.getLocality(),
                                    searchOptionsHelper.searchAddress.getCountryName(), searchOptionsHelper.searchAddress.getAdminArea());
                        } else {
                            // With no locality a null loader is returned and nothing is fetched.
                            return loader;
                        }
                        break;
                }
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), baseRequest);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response) {
        switch (loader.getId()) {
            case R.id.auto_complete:
                // Accepts only a GetAutoCompleteResponse body; otherwise the adapter is just
                // refreshed with its current list.
                if (response != null && response.getBody() != null
                        && response.getBody() instanceof GetAutoCompleteResponse) {
                    List<? extends BaseSearchLocation> airports = null;
                    List<? extends BaseSearchLocation> cities = null;

                    List<BaseSearchLocation> airportsWithPosition = null;
                    List<BaseSearchLocation> citiesWithPosition = null;

                    final ArrayList<ListItem> items = new ArrayList<>();
                    AutocompleteResult autocompleteResult = ((GetAutoCompleteResponse) response.getBody()).getAutocompleteResult();
                    if (autocompleteResult != null) {
                        // filterAndReturnItemsWithPosition moves positioned entries out of these
                        // lists, so no location appears in two sections.
                        if (autocompleteResult.getAirports() != null && !autocompleteResult.getAirports().isEmpty()) {
                            airports = autocompleteResult.getAirports();
                            airportsWithPosition = filterAndReturnItemsWithPosition(airports);
                        }
                        if (autocompleteResult.getCities() != null && !autocompleteResult.getCities().isEmpty()) {
                            cities = autocompleteResult.getCities();
                            citiesWithPosition = filterAndReturnItemsWithPosition(cities);
                        }

                        // Order of sections: positioned airports, positioned cities, remaining
                        // airports, remaining cities, then history. With all four groups present,
                        // their headers are numbered 0 to 3.
                        int position = 0;
                        if (airportsWithPosition != null && !airportsWithPosition.isEmpty()) {
                            items.add(new AutocompleteResult.AutocompleteSection(position++,
                                    getString(R.string.res_0x7f230924_car_location_search_nearby), getString(R.string.res_0x7f230921_car_location_search_airports)));
                            items.addAll(airportsWithPosition);
                        }
                        if (citiesWithPosition != null && !citiesWithPosition.isEmpty()) {
                            items.add(new AutocompleteResult.AutocompleteSection(position++, getString(R.string.res_0x7f230926_car_location_search_cities), null));
                            items.addAll(citiesWithPosition);
                        }
                        // airports no longer holds the positioned entries, so when every airport
                        // has a position this section is skipped.
                        if (airports != null && !airports.isEmpty()) {
                            // Headed as "other airports" after a positioned section, otherwise
                            // with the nearby label.
                            items.add(new AutocompleteResult.AutocompleteSection(position++, airportsWithPosition != null && !airportsWithPosition.isEmpty() ?
                                    getString(R.string.res_0x7f231692_car_location_search_other_airports) : getString(R.string.res_0x7f230924_car_location_search_nearby),
                                    getString(R.string.res_0x7f230921_car_location_search_airports)));
                            items.addAll(autocompleteResult.getAirports());
                        }
                        if (cities != null && !cities.isEmpty()) {
                            // Same header rule for the remaining cities.
                            items.add(new AutocompleteResult.AutocompleteSection(position++, citiesWithPosition != null && !citiesWithPosition.isEmpty() ?
                                    getString(R.string.res_0x7f231693_car_location_search_other_cities) : getString(R.string.res_0x7f230926_car_location_search_cities), null));
                            items.addAll(autocompleteResult.getCities());
                        }

                        // Search history comes last, with the header built in getSearchHistory.
                        if (searchHistoryItems != null) {
                            items.addAll(searchHistoryItems);
                        }

                        carLocationListAdapter.setList(items);
                    } else {
                        carLocationListAdapter.notifyDataSetChanged();
                    }
                } else {
                    carLocationListAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Hides the progress bar after every load, whatever the outcome.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_location:
                // MAP is set before navigating, so the reload after the pick queries by address.
                searchOptionsHelper.mode = SearchOptionsHelper.MAP;
                CompanyLocationMapFragment companyLocationMapFragment = CompanyLocationMapFragment.newInstance();
                companyLocationMapFragment.setTargetFragment(this, REQUEST_CODE_SELECT_COMPANY_LOCATION);
                getParentActivity().navigateTo(companyLocationMapFragment, true);
                RentalGuiUtils.hideSoftInput(getContext().getApplicationContext(), getView());
                break;
        }
    }

    @Override
    public void onMenuClick() {
        // The search box's menu button acts as Back.
        getActivity().onBackPressed();
    }

    @Override
    public String getScreenName() {
        return "CitySearch";
    }

    private View createHeader() {
        // Inflated with no parent; the list view takes the header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_location_search_header, null);
        view.findViewById(R.id.current_location).setOnClickListener(this);
        return view;
    }

    private ArrayList<ListItem> getSearchHistory() {
        ArrayList<ListItem> items = new ArrayList<>();
        SearchHistoryDataSource dataSource = new SearchHistoryDataSource(getContext().getApplicationContext());
        List<SearchHistoryDaoModel> searchHistories = dataSource.getLastRecords(LIMIT_ITEMS_AUTO_COMPLETE_SEARCH_HISTORY);
        // With no records the list is returned empty and gets no header.
        if (searchHistories.size() > 0) {
            items.add(new AutocompleteResult.AutocompleteSection(0, getString(R.string.res_0x7f230967_car_previous_search), ""));
            items.addAll(searchHistories);
        }
        return items;
    }

    /**
     * Returns the entries whose position is non-null, sorted with BaseSearchLocation used as the
     * Comparator, and removes them from the passed list, changing the caller's list. A null list
     * gives an empty result.
     */
    private List<BaseSearchLocation> filterAndReturnItemsWithPosition(List<? extends BaseSearchLocation> list) {
        List<BaseSearchLocation> filteredItems = new ArrayList<>();
        if (list != null) {
            for (BaseSearchLocation baseSearchLocation : list) {
                if (baseSearchLocation.getPosition() != null) {
                    filteredItems.add(baseSearchLocation);
                }
            }
            list.removeAll(filteredItems);
        }
        Collections.sort(filteredItems, new BaseSearchLocation());
        return filteredItems;
    }
}
