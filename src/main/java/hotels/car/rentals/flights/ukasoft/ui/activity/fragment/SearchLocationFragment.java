/*
 * Lets the user pick a pick-up or drop-off location by typing, by voice, from recent searches or
 * on a map, and returns the choice to the host activity as a result. Search box callbacks write
 * the query or address and a mode into a SearchState, then restart the autocomplete loader
 * directly or through the static handler. onCreateLoader builds the request from that mode, and
 * onLoadFinished turns the response into sectioned adapter rows. A row click sets the activity
 * result and finishes. onPause saves the state to AppPreferences, and a new SearchState reads it
 * back for the same item type.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quinny898.library.persistentsearch.SearchBox;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.BaseSearchLocation;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryDao;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryModel;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.ScreenTrackingFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click, list-item, loader and search-box listener, so every callback reads and
 * writes the same adapter, SearchState and searchOpen fields.
 */
public class SearchLocationFragment extends ScreenTrackingFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult>, SearchBox.MenuListener, SearchBox.SearchListener {

    /**
     * Argument key holding a SearchItemType constant name, written by newInstance and read back in
     * onCreate.
     */
    public static final String EXTRA_REQUESTED_TYPE = SearchLocationFragment.class.getCanonicalName() + ".REQUESTED_TYPE";
    /**
     * Result extra carrying the City or Airport row the user tapped.
     */
    public static final String EXTRA_NAME_PICKED_ITEM = SearchLocationFragment.class.getCanonicalName() + ".EXTRA_NAME_PICKED_ITEM";
    /**
     * Result extra carrying a tapped SearchHistoryModel row, kept apart from picked results so the
     * caller can tell the two apart.
     */
    public static final String EXTRA_NAME_PICKED_ITEM_FROM_HISTORY = SearchLocationFragment.class.getCanonicalName() + ".EXTRA_NAME_PICKED_ITEM_FROM_HISTORY";
    private LocationAutocompleteAdapter adapter;
    private SmoothProgressBar progressBar;
    private SearchState searchState;
    /**
     * Set only in onActivityCreated when it starts the restored query's load, and checked only
     * there.
     */
    private boolean loaderStarted;
    /**
     * Filled only for PICK_UP, where it may be an empty list. It stays null for other types. Its
     * rows are appended after every set of loaded results.
     */
    private ArrayList<LocationAutocompleteAdapter.ListItem> historyItems;
    /**
     * Static and replaced by each constructor, so it always belongs to the most recently built
     * fragment. It holds that fragment only weakly.
     */
    private static SearchHandler messageHandler;
    /**
     * Gates onSearchTermChanged. It starts true in onCreate and is cleared when the box closes or
     * a map address comes back.
     */
    private boolean searchOpen;

    private SearchBox searchBox;

    private SearchItemType itemType;

    public SearchLocationFragment() {
        // Replaces the shared handler, so messages already queued for an older instance are
        // handled for that instance only while it is still reachable.
        messageHandler = new SearchHandler(this);
    }


    public static SearchLocationFragment newInstance(SearchItemType type) {
        SearchLocationFragment fragment = new SearchLocationFragment();
        Bundle args = new Bundle();
        // Stores the enum name rather than the enum itself, and onCreate restores it with valueOf.
        // Names that no constant matches would make valueOf throw.
        args.putString(EXTRA_REQUESTED_TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        searchOpen = true;
        Bundle args = getArguments();
        if (args != null) {
            itemType = SearchItemType.valueOf(args.getString(EXTRA_REQUESTED_TYPE));
        }
        // With no arguments, the fragment behaves as a pick-up search.
        if (itemType == null) {
            itemType = SearchItemType.PICK_UP;
        }

        adapter = new LocationAutocompleteAdapter(getContext());
        // History is offered only for pick-up. When there are recent searches, a "search history"
        // section header with id 0 is placed before them. With no searches the list stays empty
        // and adds nothing later.
        if (itemType == SearchItemType.PICK_UP) {
            ArrayList temp = new ArrayList<>();
            SearchHistoryDao dao = new SearchHistoryDao(getContext().getApplicationContext());
            List<SearchHistoryModel> historyItems = dao.getRecentSearches();
            if (historyItems.size() > 0) {
                temp.add(new AutocompleteResult.AutocompleteSection(0L, getString(R.string.search_history), ""));
                temp.addAll(historyItems);
            }
            this.historyItems = temp;
        }
        // Created after itemType is settled, because its constructor loads the last saved query
        // and address for that type.
        searchState = new SearchState(itemType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Header is inflated without a parent and added with isSelectable false before the adapter
        // is set. It then takes position 0, its taps go only to the map listener, and
        // getItemAtPosition in onItemClick accounts for the offset.
        View layout = inflater.inflate(R.layout.car_search_location_list_view_header, null);
        layout.findViewById(R.id.linearLayoutChooseOnMap).setOnClickListener(this);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progressBar);
        getListView().addHeaderView(layout, null, false);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(this);

        searchBox = (SearchBox) view.findViewById(R.id.searchBox);

        // Puts a restored query back into the box and opens it, so the user continues where they
        // left off.
        if (searchState.query != null) {
            searchBox.setSearchString(searchState.query);
            searchBox.toggleSearch();
        }


        searchBox.setLogoText(getString(R.string.location_hotels_auto_suggest_hint));
        searchBox.enableVoiceRecognition(this);
        searchBox.setMenuListener(this);
        searchBox.setSearchListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.action_bar_title_select_location, "Roboto_Bold_Condensed.ttf"));
        // Reloads a restored query only once it reaches the same three-character minimum the
        // handler uses. For example, "lo" shows nothing until typing continues, while "lon" loads
        // at once.
        if (searchState.query != null && searchState.query.length() > 0) {
            if (!loaderStarted) {
                if (searchState.query.length() >= 3) {
                    loaderStarted = true;
                    getLoaderManager().restartLoader(R.id.loader_id_get_auto_complete, null, this);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mode 0 saves the typed text and mode 1 saves the map address, so the next SearchState
        // restores whichever the user last used.
        switch (searchState.mode) {
            case 0:
                AppPreferences.saveLastSearchString(searchState.query, itemType);
                break;
            case 1:
                AppPreferences.saveLastSearchAddress(searchState.address, itemType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.hotels_auto_suggest_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menuSearch);
        if (item != null) {
            item.setIcon(R.drawable.ic_menu_search);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 0 matches setTargetFragment(this, 0) in onClick. Clearing
                // searchOpen makes onSearchTermChanged ignore term changes while the box shows the
                // address locality, so the mode stays 1.
                case 0:
                    searchOpen = false;
                    searchState.address = data.getParcelableExtra(CompanyLocationMapFragment.selectedAddressExtra);
                    getLoaderManager().restartLoader(R.id.loader_id_get_auto_complete, null, this);
                    break;
                // Voice recognition results arrive as RecognizerIntent.EXTRA_RESULTS and are
                // handed to the search box to fill its text.
                case 1234:
                    ArrayList<String> results = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    searchBox.populateEditText(results);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final androidx.loader.content.Loader<CallResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_get_auto_complete:
                // Shows the progress bar as soon as any autocomplete load is created.
                // onLoadFinished hides it again.
                progressBar.setVisibility(View.VISIBLE);
                androidx.loader.content.Loader<CallResult> loader = null;
                switch (searchState.mode) {
                    case 1:
                        // Address mode needs a locality. Without one the loader gets no request,
                        // and the search box is left untouched.
                        if (searchState.address != null && searchState.address.getLocality() != null) {
                            searchBox.setSearchString(searchState.address.getLocality());
                            if (searchBox.getSearchOpen()) {
                                searchBox.toggleSearch();
                            }
                            // Queries by the address's locality, country name and admin area
                            // rather than by free text.
                            loader = new ApiLoader(getContext().getApplicationContext(), new CarAutoCompleteRequest(getContext().getApplicationContext(), searchState.address.getLocality(), searchState.address.getCountryName(), searchState.address.getAdminArea()));
                        } else {
                            loader = new ApiLoader(getContext().getApplicationContext(), null);
                        }
                        break;
                    case 0:
                        // Text mode sends the raw query. The three-character minimum is enforced
                        // by callers such as the handler, not here, so onSearch can send shorter
                        // terms.
                        loader = new ApiLoader(getContext().getApplicationContext(), new CarAutoCompleteRequest(getContext().getApplicationContext(), searchState.query));
                        break;
                    default:
                        loader = new ApiLoader(getContext().getApplicationContext(), null);
                        break;
                }
                return loader;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSearchOpened() {
        searchOpen = true;
    }

    @Override
    public void onSearchClosed() {
        searchOpen = false;
    }

    @Override
    public void onSearchTermChanged(String term) {
        // Changes while the box is closed leave the current results and query as they are. A term
        // shorter than three characters clears the results when the message is handled.
        if (searchOpen && term != null) {
            // Any typed change switches back to text mode, even after an address was picked from
            // the map.
            searchState.mode = 0;
            searchState.query = term;
            // Dropping pending messages before sending keeps at most one queued reload, which
            // reads the newest query when it runs.
            messageHandler.removeMessages(0);
            messageHandler.sendMessage(messageHandler.obtainMessage(0));
        }
    }

    @Override
    public void onSearch(String term) {
        // An explicit search restarts the load at once, skipping the handler and its length check.
        searchState.mode = 0;
        searchState.query = term;
        getLoaderManager().restartLoader(R.id.loader_id_get_auto_complete, null, this);
    }

    @Override
    public void onSearchCleared() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutChooseOnMap:
                // Mode 1 is set before the map opens, so onPause saves the address, and the map
                // result is loaded in address mode.
                searchState.mode = 1;
                CompanyLocationMapFragment f = CompanyLocationMapFragment.newInstance();
                f.setTargetFragment(this, 0);
                ((BaseActivity) getActivity()).showFragment(f, true, false);
                UiUtils.hideKeyboard(getContext().getApplicationContext(), getView());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // getItemAtPosition goes through the parent, so the header offset is already applied and
        // headers or section rows come back as their own objects.
        Object clickedObject = parent.getItemAtPosition(position);
        UiUtils.hideKeyboard(getContext().getApplicationContext(), getView());
        if (clickedObject instanceof PickUpDropOffInfo) {
            BaseSearchLocation item = null;
            // Any PickUpDropOffInfo that is not a City is cast to Airport.
            if (clickedObject instanceof City) {
                item = (City) clickedObject;
            } else {
                item = (Airport) clickedObject;
            }
            intent.putExtra(EXTRA_NAME_PICKED_ITEM, item);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        // Rows of neither kind, such as section headers, set no result. The activity still
        // finishes below.
        if (clickedObject instanceof SearchHistoryModel) {
            intent.putExtra(EXTRA_NAME_PICKED_ITEM_FROM_HISTORY, (SearchHistoryModel) clickedObject);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader<CallResult> loader, CallResult data) {
        switch (loader.getId()) {
            case R.id.loader_id_get_auto_complete:

                // Builds up to four sections in order: positioned airports, positioned cities,
                // remaining airports, remaining cities. History follows them. For example, 3
                // airports of which 2 have a position give an "airports" section of 2 and an
                // "other airports" section of 1. With none positioned, the single section is
                // titled "airports".
                if (data != null && data.getBody() != null && data.getBody() instanceof GetAutoCompleteResponse) {
                    ArrayList temp = new ArrayList<>();
                    int sectionIndex = 0;
                    AutocompleteResult response = ((GetAutoCompleteResponse) data.getBody()).getAutocompleteResult();
                    if (response != null) {
                        List<Airport> searchedAirports = null;
                        List<BaseSearchLocation> sortedAirports = null;

                        if (response.getAirports() != null && !response.getAirports().isEmpty()) {
                            //First lets find airports that have GEO
                            searchedAirports = response.getAirports();
                            // sortByPosition removes positioned airports from searchedAirports
                            // itself, so the later emptiness check sees only those left over.
                            sortedAirports = sortByPosition(searchedAirports);

                        }

                        List<City> searchedCities = null;
                        List<BaseSearchLocation> sortedCities = null;
                        //Now lets find Cities that have GEO
                        if (response.getCities() != null && !response.getCities().isEmpty()) {
                            searchedCities = response.getCities();
                            sortedCities = sortByPosition(searchedCities);
                        }


                        // First the section with airports that have Geo
                        if (sortedAirports != null && !sortedAirports.isEmpty()) {
                            AutocompleteResult.AutocompleteSection airportSection = new AutocompleteResult.AutocompleteSection(sectionIndex, getString(R.string.location_hotels_auto_suggest_section_airports), getString(R.string.location_autocomplete_section_airports_sub));
                            temp.add(airportSection);
                            temp.addAll(sortedAirports);
                            sectionIndex++;
                        }

                        // Then the section with Cities that have Geo
                        if (sortedCities != null && !sortedCities.isEmpty()) {
                            AutocompleteResult.AutocompleteSection citySection = new AutocompleteResult.AutocompleteSection(sectionIndex, getString(R.string.location_hotels_auto_suggest_section_cities), null);
                            temp.add(citySection);
                            temp.addAll(sortedCities);
                            sectionIndex++;
                        }

                        // Then the section with the remaining airports

                        if (searchedAirports != null && !searchedAirports.isEmpty()) {
                            temp.add(new AutocompleteResult.AutocompleteSection(sectionIndex, sortedAirports != null && !sortedAirports.isEmpty() ? getString(R.string.location_hotels_auto_suggest_section_other_airports) : getString(R.string.location_hotels_auto_suggest_section_airports), getString(R.string.location_autocomplete_section_airports_sub)));
                            sectionIndex++;
                            temp.addAll(response.getAirports());
                        }

                        // Then the section with the remaining cities

                        if (searchedCities != null && !searchedCities.isEmpty()) {
                            // Last section, so sectionIndex is not advanced after it.
                            temp.add(new AutocompleteResult.AutocompleteSection(sectionIndex, sortedCities != null && !sortedCities.isEmpty() ? getString(R.string.location_hotels_auto_suggest_section_other_cities) : getString(R.string.location_hotels_auto_suggest_section_cities), null));
                            temp.addAll(response.getCities());
                        }
                        if (historyItems != null) {
                            temp.addAll(historyItems);
                        }
                        // Rows are swapped in place in the adapter's own list. If that list is
                        // null, only a refresh is sent.
                        if (adapter.items != null) {
                            adapter.items.clear();
                            adapter.items.addAll(temp);
                        }
                        adapter.notifyDataSetChanged();
                    } else {

                        // A missing result leaves the previous rows on screen and just refreshes.
                        adapter.notifyDataSetChanged();
                    }
                } else {

                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Runs for every loader id, including unknown ones, so the bar set visible in
        // onCreateLoader is always hidden.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader<CallResult> loader) {

    }

    @Override
    public final String getScreenName() {
        return "CitySearch";
    }

    // Moves the locations that have a position out of the given list and returns them sorted
    private static List<BaseSearchLocation> sortByPosition(List<? extends BaseSearchLocation> list) {
        // A null list yields an empty result. Only items whose getPosition is non-null are moved.
        List<BaseSearchLocation> sorted = new ArrayList<>();
        if (list != null) {
            for (BaseSearchLocation item : list) {
                if (item.getPosition() != null) {
                    sorted.add(item);
                }
            }
            // removeAll matches by equals, so any other entry equal to a moved item leaves the
            // input list too.
            list.removeAll(sorted);
        }
        // A BaseSearchLocation instance acts as the comparator, so the order comes from its
        // compare method.
        Collections.sort(sorted, new BaseSearchLocation());
        return sorted;
    }

    static final class SearchHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep a destroyed fragment alive.
         */
        private final WeakReference<SearchLocationFragment> fragmentRef;

        public SearchHandler(SearchLocationFragment fragment) {
            fragmentRef = new WeakReference<SearchLocationFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            SearchLocationFragment fragment = fragmentRef.get();
            // Skips work once the fragment is gone or detached, because its loader manager and
            // adapter would no longer be valid to use.
            if (fragment != null && fragment.isAdded()) {
                // query is non-null here, because the only sender, onSearchTermChanged, sets it
                // from a non-null term. "ab" clears the list and "abc" restarts the load.
                if (fragment.searchState.query.length() >= 3) {
                    if (fragment.getLoaderManager() != null) {
                        fragment.getLoaderManager().restartLoader(R.id.loader_id_get_auto_complete, null, fragment);
                    }
                } else {
                    LocationAutocompleteAdapter adapter = fragment.adapter;
                    if (adapter.items != null) {
                        adapter.items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds the input behind the next load. mode 0 uses query, mode 1 uses address, and no other
     * value is ever assigned in this class.
     */
    static final class SearchState {
        String query;
        Address address;
        int mode = 0;

        public SearchState(SearchItemType itemType) {
            // Both values are restored per item type, so pick-up and drop-off searches keep
            // separate last inputs.
            query = AppPreferences.getLastSearchString(itemType);
            address = AppPreferences.getLastSearchAddress(itemType);
        }
    }

}
