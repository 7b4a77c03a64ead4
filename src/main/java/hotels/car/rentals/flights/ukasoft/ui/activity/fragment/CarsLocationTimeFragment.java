/*
 * Drives the car rental search form: the user picks a pick-up location, an optional separate
 * drop-off location and both dates, each through a screen started for result whose answer comes
 * back through onActivityResult. Locations are kept in pickInfo and dropInfo, saved to preferences
 * and autocomplete history, and shown as text. Dates live in a PickUpDropOffDateManager, which
 * calls back onPickUpDateChange and onDropOffDateChange to repaint them. The search button
 * validates the form, records the search in history and opens the results screen. Meanwhile
 * loaders fetch the gallery configuration, count bookings for a menu badge and check the store
 * version for a notification.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.app.LoaderManager;
import androidx.core.app.NotificationCompat;
import androidx.loader.content.Loader;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.GalleryContainer;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.GetGalleryConfigurationRequest;
import hotels.car.rentals.flights.ukasoft.dao.SearchHistoryDaoModel;
import hotels.car.rentals.flights.ukasoft.dao.SearchHistoryDataSource;
import hotels.car.rentals.flights.ukasoft.db.AutocompleteDao;
import hotels.car.rentals.flights.ukasoft.db.AutocompleteItem;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CustomMenuPopupTarget;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchLocationActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseDrawerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.ui.loader.RentalDataBaseCursorLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.AppVersionLoader;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.date.PickUpDropOffDateManager;
import hotels.car.rentals.flights.ukasoft.util.date.PickUpDropOffDateManager.OnDateChangeListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * The fragment is itself the callback for the gallery loader, for every click listener set in
 * initViews, for the drop-off switch and for date changes from the date manager. The two other
 * loaders use inner classes because their result types differ.
 */
public class CarsLocationTimeFragment extends CarBaseFragment implements LoaderManager.LoaderCallbacks<CallResult>, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnDateChangeListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, and any
     * code not listed here falls into its search-history branch.
     */
    private static final int REQUEST_CODE_PICK_UP_LOCATION = 0;
    private static final int REQUEST_CODE_DROP_OFF_LOCATION = 1;
    private static final int REQUEST_CODE_PICK_UP_TIME = 3;
    private static final int REQUEST_CODE_DROP_OFF_TIME = 4;
    private static final int REQUEST_CODE_SEARCH_RESULTS = 5;

    /**
     * Result code the search results screen can return to ask for the same search to run again;
     * onActivityResult answers it by calling runSearchResultsActivity with the current state.
     */
    public static final int RESULTS_CODE_REFRESH_RESULTS = 100;

    /**
     * Bundle keys prefixed with the class's simple name; onSaveInstanceState writes and onCreate
     * reads the same three keys, so a change must be made at both ends together.
     */
    public static final String KEY_SAVE_STATE_PICK_UP_INFO = CarsLocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_PICK_UP_INFO";
    public static final String KEY_SAVE_STATE_DROP_OFF_INFO = CarsLocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_DROP_OFF_INFO";
    public static final String KEY_SAVE_STATE_PICK_UP_DROP_OFF_MANAGER = CarsLocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_PICK_UP_DROP_OFF_MANAGER";

    /**
     * Holds the pick-up and drop-off calendars and their allowed range. It is created here but
     * replaced by the restored instance in onCreate and by a new one in setDataFromSearchHistory,
     * so each replacement must be given this fragment as listener again.
     */
    private PickUpDropOffDateManager pickUpDropOffDateManager = new PickUpDropOffDateManager();

    private LoadCountOfUpcomingReservations loadCountOfUpcomingReservations;

    /**
     * Chosen locations, each either a City or an Airport; null means nothing chosen, and a null
     * dropInfo with the switch off means return at the pick-up place.
     */
    private PickUpDropOffInfo pickInfo;
    private PickUpDropOffInfo dropInfo;

    private View layoutDropOffLocationContainer;
    private View bottomView;

    private Switch switchChangeDropOffLocation;

    private TextView textViewPickUpLocation;
    private TextView textViewDropOffLocation;

    private TextView textViewPickUpDay;
    private TextView textViewPickUpDayOfWeekAndMonth;
    private TextView textViewPickUpTime;

    private TextView textViewDropOffDay;
    private TextView textViewDropOffDayOfWeekAndMonth;
    private TextView textViewDropOffTime;

    /**
     * Stays null until the gallery loader delivers a body; runSearchResultsActivity forwards it
     * only when present.
     */
    private GalleryContainer galleryContainer;

    private ShowcaseView showcaseViewSearchCars;

    /**
     * Written by LoadCountOfUpcomingReservations when its cursor arrives and read by
     * onCreateOptionsMenu to draw the badge; it is zero until the first count is read.
     */
    int countOfUpcomingReservations;

    public CarsLocationTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On first creation only the min/max dates are computed; on recreation the locations and
        // the whole date manager come from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            pickUpDropOffDateManager.refreshMinMaxDates();
        } else {
            pickInfo = savedInstanceState.getParcelable(KEY_SAVE_STATE_PICK_UP_INFO);
            dropInfo = savedInstanceState.getParcelable(KEY_SAVE_STATE_DROP_OFF_INFO);
            pickUpDropOffDateManager = savedInstanceState.getParcelable(KEY_SAVE_STATE_PICK_UP_DROP_OFF_MANAGER);
        }
        // Attached after either branch, so whichever manager is now held reports date changes to
        // this fragment.
        pickUpDropOffDateManager.setOnDateChangeListener(this);
        loadCountOfUpcomingReservations = new LoadCountOfUpcomingReservations();
        // Started once here; onResume restarts it, so the badge follows bookings made or canceled
        // on other screens.
        getLoaderManager().initLoader(R.id.loader_count_upcoming_reservation, null, loadCountOfUpcomingReservations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_location_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The views exist only from here on, so locations restored in onCreate are shown now; a
        // null info clears the text.
        updatePickUpDropOffInfo(pickInfo, textViewPickUpLocation);
        updatePickUpDropOffInfo(dropInfo, textViewDropOffLocation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader keeps an already finished result across recreation instead of calling the API
        // again.
        getLoaderManager().initLoader(R.id.loader_gallery_configuration, null, this);
        // check the Play Store version at most once a week
        if (System.currentTimeMillis() - SharedPreferencesHelper.getLong("last_new_version_check_date", 0L) >= 604800000L) {
            getLoaderManager().initLoader(R.id.loader_load_play_store_app_version, null, new LoaderCallbacksLoadPlayStoreAppVersion());
        }
        //hide back button
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // The title is cleared and the drawer toggle is synced after the up arrow is hidden, so
        // the drawer icon shows instead. The cast needs a BaseDrawerActivity host.
        getActionBar().setTitle(null);
        ((BaseDrawerActivity) getActivity()).getDrawerToggle().syncState();
        // Runs the one-time hint after the action bar is set up, because the hint targets the
        // host's toolbar.
        showHintsIfNeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        RentalGuiUtils.checkInternetConnection(getActivity());
        // restartLoader, not initLoader, forces a fresh count query every time the fragment comes
        // back to the front.
        getLoaderManager().restartLoader(R.id.loader_count_upcoming_reservation, null, loadCountOfUpcomingReservations);
        // Runs on each resume, so a form left open past midnight gets dates that are no longer in
        // the past.
        checkCalendarInPickUpDropOffDateManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SAVE_STATE_PICK_UP_INFO, pickInfo);
        outState.putParcelable(KEY_SAVE_STATE_DROP_OFF_INFO, dropInfo);
        outState.putParcelable(KEY_SAVE_STATE_PICK_UP_DROP_OFF_MANAGER, pickUpDropOffDateManager);
    }

    @Override
    public void onDestroyView() {
        // Undoes the hiding done in onActivityCreated, so the screen shown after this view is gone
        // gets its up arrow back.
        super.onDestroyView();
        //show back button
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs again whenever the count loader calls invalidateOptionsMenu, so the badge on
        // actionCount is redrawn with the latest countOfUpcomingReservations.
        inflater.inflate(R.menu.menu_main_activity, menu);
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.actionCount);
            if (menuItem != null) {
                RentalGuiUtils.updateMenuItemBadgeCount(getContext(), menuItem, 2131690430, countOfUpcomingReservations);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        boolean result;
        switch (mi.getItemId()) {
            case R.id.actionCount:
                Intent intent = new Intent(getContext(), ReservationsActivity.class);
                // REORDER_TO_FRONT brings an existing ReservationsActivity forward instead of
                // stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(mi);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker branch acts only on RESULT_OK with non-null data, so a canceled picker
        // leaves the form unchanged.
        switch (requestCode) {
            case REQUEST_CODE_PICK_UP_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The picked item goes through updatePickUpLocationInformation, which
                            // shows it, saves it to preferences and adds it to autocomplete
                            // history.
                            PickUpDropOffInfo pickUpDropOffInfo = data.getParcelableExtra(CarSearchLocationFragment.EXTRA_NAME_PICKED_ITEM);
                            updatePickUpLocationInformation(pickUpDropOffInfo);
                        }
                        break;
                }
                break;
            case REQUEST_CODE_DROP_OFF_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            PickUpDropOffInfo pickUpDropOffInfo = data.getParcelableExtra(CarSearchLocationFragment.EXTRA_NAME_PICKED_ITEM);
                            updateDropOffLocationInformation(pickUpDropOffInfo);
                        }
                        break;
                }
                break;
            case REQUEST_CODE_PICK_UP_TIME:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The manager reads the chosen date from the intent; the view then
                            // repaints through the onPickUpDateChange callback.
                            pickUpDropOffDateManager.handlePickUpDateUpdate(data);
                        }
                        break;
                }
                break;
            case REQUEST_CODE_DROP_OFF_TIME:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            pickUpDropOffDateManager.handleDropOffDateUpdate(data);
                        }
                        break;
                }
                break;
            case REQUEST_CODE_SEARCH_RESULTS:
                switch (resultCode) {
                    // Any other result from the results screen, such as plain back navigation,
                    // does nothing.
                    case CarsLocationTimeFragment.RESULTS_CODE_REFRESH_RESULTS:
                        runSearchResultsActivity();
                        break;
                    default:
                        break;
                }
                break;
            // Any request code not listed above is treated as a possible history pick; the form is
            // filled only when a RESULT_OK intent carries the history extra.
            default:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra(CarSearchLocationFragment.EXTRA_NAME_PICKED_ITEM_FROM_HISTORY)) {
                            SearchHistoryDaoModel daoModel = data.getParcelableExtra(CarSearchLocationFragment.EXTRA_NAME_PICKED_ITEM_FROM_HISTORY);
                            setDataFromSearchHistory(daoModel);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layoutPickUpLocationContainer:
                intent = new Intent(getContext().getApplicationContext(), SearchLocationActivity.class);
                intent.putExtra(BundleKeys.REQUESTED_TYPE.name(), SearchItemType.PICK_UP.name());
                startActivityForResult(intent, REQUEST_CODE_PICK_UP_LOCATION);
                break;
            // The view with this numeric id opens the location search in drop-off mode; initViews
            // registers its click listener under the same id.
            case 2131689962:
                intent = new Intent(getContext().getApplicationContext(), SearchLocationActivity.class);
                intent.putExtra(BundleKeys.REQUESTED_TYPE.name(), SearchItemType.DROP_OFF.name());
                startActivityForResult(intent, REQUEST_CODE_DROP_OFF_LOCATION);
                break;
            case R.id.layoutPickUpDateContainer:
                // With no pick-up date chosen yet, the picker is seeded with now plus 45 minutes;
                // opened at 14:30 it starts at 15:15.
                if (pickUpDropOffDateManager.getCalendarPick() == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 45);
                    pickUpDropOffDateManager.setCalendarPick(calendar);
                }
                // The picker intent is built from the manager's current state, so its min/max
                // bounds and the seeded date travel with it.
                startActivityForResult(pickUpDropOffDateManager.generateChoosePickUpDateIntent(getActivity()), REQUEST_CODE_PICK_UP_TIME);
                break;
            case R.id.layoutDropOffDateContainer:
                if (pickUpDropOffDateManager.getCalendarDrop() == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 45);
                    pickUpDropOffDateManager.setCalendarDrop(calendar);
                }
                startActivityForResult(pickUpDropOffDateManager.generateChooseDropOffDateIntent(getActivity()), REQUEST_CODE_DROP_OFF_TIME);
                break;
            case R.id.buttonSearch:
                // On a failed check isAllInformationValid has already shown the error, so nothing
                // else happens here.
                if (isAllInformationValid()) {
                    if (showcaseViewSearchCars != null) {
                        showcaseViewSearchCars.hide();
                    }
                    runSearchResultsActivity();
                }
                break;
        }
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Only the gallery id is handled; any other id yields a null loader.
        Loader<CallResult> retrofitLoader = null;
        switch (id) {
            case R.id.loader_gallery_configuration:
                retrofitLoader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new GetGalleryConfigurationRequest());
                break;
        }
        return retrofitLoader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        if (loader != null) {
            switch (loader.getId()) {
                case R.id.loader_gallery_configuration:
                    if (data != null) {
                        // A null result keeps whatever gallery configuration was stored earlier.
                        galleryContainer = (GalleryContainer) data.getBody();
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {
    }

    @Override
    public void onPickUpDateChange(Date date) {
        // Also called directly from initViews and checkCalendarInPickUpDropOffDateManager to
        // repaint the three pick-up date fields from the manager's calendar.
        RentalGuiUtils.updateDateAndTime(getContext(), date, textViewPickUpDay, textViewPickUpDayOfWeekAndMonth, textViewPickUpTime);
    }

    @Override
    public void onDropOffDateChange(Date date) {
        RentalGuiUtils.updateDateAndTime(getContext(), date, textViewDropOffDay, textViewDropOffDayOfWeekAndMonth, textViewDropOffTime);
    }

    @Override
    public String getScreenName() {
        return "Main";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on shows the drop-off location row and moves focus to the search area;
        // switching off hides it and returns focus to the pick-up location. dropInfo itself is not
        // cleared here.
        switch (buttonView.getId()) {
            case R.id.switchChangeDropOffLocation:
                if (isChecked) {
                    layoutDropOffLocationContainer.setVisibility(View.VISIBLE);
                    bottomView.requestFocus();
                } else {
                    layoutDropOffLocationContainer.setVisibility(View.GONE);
                    textViewPickUpLocation.requestFocus();
                }
                break;
        }
    }

    /**
     * Refills the form from a stored search. Locations are rebuilt as City or Airport from the
     * record's fields, and its dates are reused only if the pick-up time is not earlier than the
     * current minimum.
     */
    public void setDataFromSearchHistory(SearchHistoryDaoModel item) {
        if (item.isPickCity()) {
            // A City gets the display name as both name and city, and the country code as both
            // country and country code.
            City city = new City();
            city.setPpnCarCityId(item.getPickCode());
            city.setName(item.getPickDisplayName());
            city.setCity(item.getPickDisplayName());
            city.setCountry(item.getPickCountryCode());
            city.setCountryCode(item.getPickCountryCode());
            city.setStateCode(item.getPickStateCode());
            pickInfo = city;
        } else {
            Airport airport = new Airport();
            airport.setAirportName(item.getPickDisplayName());
            airport.setAirportCode(item.getPickCode());
            pickInfo = airport;
        }
        // Equal pick and drop codes mean a return to the same place, so drop-off is cleared and
        // the switch turned off; setChecked fires onCheckedChanged whenever the state changes,
        // which shows or hides the drop-off row.
        if (!item.getDropCode().equals(item.getPickCode())) {
            if (item.isDropCity()) {
                City city = new City();
                city.setPpnCarCityId(item.getDropCode());
                city.setName(item.getDropDisplayName());
                city.setCity(item.getDropDisplayName());
                city.setCountry(item.getDropCountryCode());
                city.setCountryCode(item.getDropCountryCode());
                city.setStateCode(item.getDropStateCode());
                dropInfo = city;
            } else {
                Airport airport = new Airport();
                airport.setAirportName(item.getDropDisplayName());
                airport.setAirportCode(item.getDropCode());
                dropInfo = airport;
            }
            switchChangeDropOffLocation.setChecked(true);
        } else {
            dropInfo = null;
            switchChangeDropOffLocation.setChecked(false);
        }
        // Goes through the update methods rather than the setters, so preferences and autocomplete
        // history also get the restored locations, including a null drop-off.
        updatePickUpLocationInformation(pickInfo);
        updateDropOffLocationInformation(dropInfo);
        // Bounds are refreshed first so the stored pick-up time is compared with a minimum based
        // on the current time.
        pickUpDropOffDateManager.refreshMinMaxDates();
        // A past search whose pick-up time is before the minimum keeps only its locations: a new
        // manager replaces the old one, and the listener set on the old object does not carry
        // over, so it is set again.
        if (item.getPickDateTime().getTime() < pickUpDropOffDateManager.getMinPickupDate()) {
            pickUpDropOffDateManager = new PickUpDropOffDateManager();
            pickUpDropOffDateManager.setOnDateChangeListener(this);
            pickUpDropOffDateManager.refreshMinMaxDates();
        } else {
            // Missing calendars are created so setTime has a target; both then take the stored
            // times unchanged.
            if (pickUpDropOffDateManager.getCalendarPick() == null) {
                pickUpDropOffDateManager.setCalendarPick(Calendar.getInstance());
            }
            pickUpDropOffDateManager.getCalendarPick().setTime(item.getPickDateTime());
            if (pickUpDropOffDateManager.getCalendarDrop() == null) {
                pickUpDropOffDateManager.setCalendarDrop(Calendar.getInstance());
            }
            pickUpDropOffDateManager.getCalendarDrop().setTime(item.getDropDateTime());
        }
        // Runs on both paths, after the calendars are final.
        pickUpDropOffDateManager.checkPickTime();
        pickUpDropOffDateManager.checkDropTime();
    }

    /**
     * Resets both dates when the pick-up day lies before today, comparing year first and then day
     * of year. Pick-up on 31 Dec of last year seen on 2 Jan gives a smaller year, so it resets;
     * pick-up at 08:00 today seen at 18:00 has the same year and day, so it stays.
     */
    private void checkCalendarInPickUpDropOffDateManager() {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar tempPickCalendar = pickUpDropOffDateManager.getCalendarPick();
        if (tempPickCalendar.get(Calendar.YEAR) < currentCalendar.get(Calendar.YEAR)
                || (tempPickCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && tempPickCalendar.get(Calendar.DAY_OF_YEAR) < currentCalendar.get(Calendar.DAY_OF_YEAR))) {
            pickUpDropOffDateManager.initPickUpDropOffCalendars(0, 1);
            // After the reset the bounds are recomputed and both rows are repainted by calling the
            // change handlers directly.
            pickUpDropOffDateManager.refreshMinMaxDates();
            if (pickUpDropOffDateManager.getCalendarPick() != null) {
                onPickUpDateChange(pickUpDropOffDateManager.getCalendarPick().getTime());
            }
            if (pickUpDropOffDateManager.getCalendarDrop() != null) {
                onDropOffDateChange(pickUpDropOffDateManager.getCalendarDrop().getTime());
            }
        }
    }

    /**
     * Looks up the views, registers this fragment as the click listener on the four containers and
     * the search button, and paints any dates the manager already holds.
     */
    private void initViews(View baseView) {
        baseView.findViewById(R.id.layoutPickUpLocationContainer).setOnClickListener(this);
        baseView.findViewById(R.id.layoutPickUpDateContainer).setOnClickListener(this);
        baseView.findViewById(2131689962).setOnClickListener(this);
        baseView.findViewById(R.id.layoutDropOffDateContainer).setOnClickListener(this);
        bottomView = baseView.findViewById(R.id.linearLayoutSearch);
        textViewPickUpLocation = (TextView) baseView.findViewById(R.id.textViewPickUpLocation);
        textViewDropOffLocation = (TextView) baseView.findViewById(R.id.textViewDropOffLocation);

        textViewPickUpDay = (TextView) baseView.findViewById(R.id.textViewPickUpDay);
        textViewPickUpDayOfWeekAndMonth = (TextView) baseView.findViewById(R.id.textViewPickUpDayOfWeekAndMonth);
        textViewPickUpTime = (TextView) baseView.findViewById(R.id.textViewPickUpTime);

        textViewDropOffDay = (TextView) baseView.findViewById(R.id.textViewDropOffDay);
        textViewDropOffDayOfWeekAndMonth = (TextView) baseView.findViewById(R.id.textViewDropOffDayOfWeekAndMonth);
        textViewDropOffTime = (TextView) baseView.findViewById(R.id.textViewDropOffTime);

        // Dates restored in onCreate can only be painted now that the text views have been found.
        if (pickUpDropOffDateManager.getCalendarPick() != null) {
            onPickUpDateChange(pickUpDropOffDateManager.getCalendarPick().getTime());
        }
        if (pickUpDropOffDateManager.getCalendarDrop() != null) {
            onDropOffDateChange(pickUpDropOffDateManager.getCalendarDrop().getTime());
        }
        layoutDropOffLocationContainer = baseView.findViewById(R.id.layoutDropOffLocationContainer);

        switchChangeDropOffLocation = (Switch) baseView.findViewById(R.id.switchChangeDropOffLocation);
        switchChangeDropOffLocation.setOnCheckedChangeListener(this);
        baseView.findViewById(R.id.buttonSearch).setOnClickListener(this);
    }

    private void setPickUpInfo(PickUpDropOffInfo pickUpDropOffInfo) {
        this.pickInfo = pickUpDropOffInfo;
        updatePickUpDropOffInfo(this.pickInfo, textViewPickUpLocation);
    }

    private void setDropOffInfo(PickUpDropOffInfo pickUpDropOffInfo) {
        this.dropInfo = pickUpDropOffInfo;
        updatePickUpDropOffInfo(this.dropInfo, textViewDropOffLocation);
    }

    /**
     * Builds the location line. City with state "IL", name "Springfield", country "US" gives
     * "Springfield, IL, US"; an empty or null state gives "Springfield, US". For a non-city the
     * first text is overwritten with code then name, e.g. "JFK, John F. Kennedy International".
     */
    private void updatePickUpDropOffInfo(PickUpDropOffInfo pickUpDropOffInfo, TextView textView) {
        if (pickUpDropOffInfo != null) {
            if (pickUpDropOffInfo.isCity() && pickUpDropOffInfo.getStateCode() != null && !pickUpDropOffInfo.getStateCode().equals("")) {
                textView.setText(pickUpDropOffInfo.getDisplayName() + ", " + pickUpDropOffInfo.getStateCode() + ", " + pickUpDropOffInfo.getCountry());
            } else {
                textView.setText(pickUpDropOffInfo.getDisplayName() + ", " + pickUpDropOffInfo.getCountry());
            }
            if (!pickUpDropOffInfo.isCity()) {
                textView.setText(pickUpDropOffInfo.getCode() + ", " + pickUpDropOffInfo.getDisplayName());
            }
        } else {
            textView.setText(null);
        }
    }

    private void saveAutoCompleteHistory(PickUpDropOffInfo pickUpDropOffInfo) {
        // Saved unless it repeats the last entry; a city also keeps its country code.
        AutocompleteItem autocompleteItem = new AutocompleteItem();
        autocompleteItem.requestDateTime = new Date();
        // With null info the item still goes to the DAO carrying only its request time.
        if (pickUpDropOffInfo != null) {
            autocompleteItem.code = pickUpDropOffInfo.getCode();
            autocompleteItem.displayName = pickUpDropOffInfo.getDisplayName();
            autocompleteItem.isCity = pickUpDropOffInfo.isCity();
            autocompleteItem.stateCode = pickUpDropOffInfo.getStateCode();
            // Only a City carries a country code; an Airport stores null.
            autocompleteItem.countryCode = pickUpDropOffInfo instanceof City ? ((City) pickUpDropOffInfo).getCountryCode() : null;
        }
        new AutocompleteDao(getContext().getApplicationContext()).saveAutocomplete(autocompleteItem);
    }

    /**
     * Null-safe accessors; a missing location yields null or false, which the validation and
     * search code treat as empty.
     */
    private String getLocationCode(PickUpDropOffInfo pickUpDropOffInfo) {
        return pickUpDropOffInfo != null ? pickUpDropOffInfo.getCode() : null;
    }

    private String getDisplayName(PickUpDropOffInfo pickUpDropOffInfo) {
        return pickUpDropOffInfo != null ? pickUpDropOffInfo.getDisplayName() : null;
    }

    private boolean isCity(PickUpDropOffInfo pickUpDropOffInfo) {
        return pickUpDropOffInfo != null && pickUpDropOffInfo.isCity();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, in an error dialog.
     */
    private boolean isAllInformationValid() {
        boolean result = true;
        String errorMessage = null;
        if (TextUtils.isEmpty(getLocationCode(pickInfo))) {
            errorMessage = getString(R.string.message_error_pick_up_location_must_be_field);
        } else if (pickUpDropOffDateManager.getCalendarPick() == null) {
            errorMessage = getString(R.string.message_error_pick_up_date_must_be_field);
        } else if (pickUpDropOffDateManager.getCalendarDrop() == null) {
            errorMessage = getString(R.string.message_error_drop_off_date_must_be_field);
        } else if (pickUpDropOffDateManager.getCalendarDrop().getTimeInMillis() <= pickUpDropOffDateManager.getCalendarPick().getTimeInMillis() + 10000L) {
            errorMessage = getString(R.string.error_drop_off_before_pick_up);
        } else if (switchChangeDropOffLocation.isChecked()) {
            if (TextUtils.isEmpty(getLocationCode(dropInfo))) {
                errorMessage = getString(R.string.message_error_drop_off_location_must_be_field);
            } else if (isCity(pickInfo) && isCity(dropInfo)) {
                errorMessage = getString(R.string.message_error_sipp_code_required);
            }
        }

        if (errorMessage != null) {
            result = false;
            ErrorDialog errorDialogFragment = ErrorDialog.newInstance(getString(R.string.alert), errorMessage);
            // The dialog is shown only while the host is visible, but the result is false either
            // way, so no search starts.
            if (getHostActivity().isActivityVisible()) {
                errorDialogFragment.show(getActivity().getSupportFragmentManager(), ErrorDialog.class.getSimpleName());
            }
        }
        return result;
    }

    private void updatePickUpLocationInformation(PickUpDropOffInfo pickUpDropOffInfo) {
        // Order per pick: show it, save it to preferences, then add it to autocomplete history.
        setPickUpInfo(pickUpDropOffInfo);
        SharedPreferencesHelper.savePickupInfo(pickUpDropOffInfo);
        saveAutoCompleteHistory(pickUpDropOffInfo);
    }

    private void updateDropOffLocationInformation(PickUpDropOffInfo pickUpDropOffInfo) {
        setDropOffInfo(pickUpDropOffInfo);
        SharedPreferencesHelper.saveDropoffInfo(pickUpDropOffInfo);
        saveAutoCompleteHistory(pickUpDropOffInfo);
    }

    /**
     * Reads pickInfo and both calendars without null checks; the button path ensures them through
     * isAllInformationValid, and the refresh path reuses the state that passed it before.
     */
    private void runSearchResultsActivity() {
        CarSearchProperties carSearchProperties = new CarSearchProperties();
        carSearchProperties.setPickUpTimeInMillisecond(pickUpDropOffDateManager.getCalendarPick().getTimeInMillis());
        carSearchProperties.setPickUpLocation(getDisplayName(pickInfo));
        // Taken from the text view, so it is the formatted line built by updatePickUpDropOffInfo,
        // not a raw field.
        carSearchProperties.setPickUpFullLocationName(textViewPickUpLocation.getText().toString());
        carSearchProperties.setPickUpLocationCode(getLocationCode(pickInfo));
        carSearchProperties.setDropOffTimeInMillisecond(pickUpDropOffDateManager.getCalendarDrop().getTimeInMillis());
        carSearchProperties.setCity(pickInfo.isCity());
        // Drop-off fields are set only when the switch is on and a location is chosen; otherwise
        // they stay unset on the properties object.
        if (switchChangeDropOffLocation.isChecked() && dropInfo != null) {
            carSearchProperties.setDropOffLocation(getDisplayName(dropInfo));
            carSearchProperties.setDropOffLocationCode(getLocationCode(dropInfo));
        }
        // A history record is written on every run, refreshes included, from both infos as stored,
        // whatever the switch state.
        new SearchHistoryDataSource(getContext().getApplicationContext()).addRecord(SearchHistoryDaoModel.prepareSearchHistoryDaoModel(pickInfo, dropInfo, pickUpDropOffDateManager.getCalendarPick(), pickUpDropOffDateManager.getCalendarDrop()));
        Intent intent = new Intent(getContext().getApplicationContext(), SearchResultsActivity.class);
        intent.putExtra(BundleKeys.CAR_SEARCH_PROPERTIES.name(), (Parcelable) carSearchProperties);
        if (galleryContainer != null) {
            intent.putExtra(BundleKeys.GALLERY_CONFIGURATION.name(), galleryContainer.getJsonContainer());
        }
        // Started for result so the results screen can return RESULTS_CODE_REFRESH_RESULTS and
        // trigger a rerun.
        startActivityForResult(intent, REQUEST_CODE_SEARCH_RESULTS);
    }

    private void showHintsIfNeed() {
        // The flag is cleared before the hint is built, so it appears at most once while the
        // preference stays false. The cast needs a SelectLocationAndTimeActivity host.
        if (SharedPreferencesHelper.getBoolean("is_hint_enable_on_select_location_screen", true)) {
            SharedPreferencesHelper.setBoolean("is_hint_enable_on_select_location_screen", false);
            Toolbar actionToolbar = ((SelectLocationAndTimeActivity) getActivity()).getToolbar();
            new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(new CustomMenuPopupTarget(actionToolbar))
                    .setStyle(R.style.ShowcaseView)
                    .setContentTitle(R.string.hint_text_title_enable_on_select_location)
                    .setContentText(R.string.hint_text_message_enable_to_location)
                    .build();
        }
    }

    /**
     * Counts rows of CarBookingTable whose isCanceled is 0 and publishes the number through
     * countOfUpcomingReservations and a menu refresh.
     */
    private class LoadCountOfUpcomingReservations implements LoaderManager.LoaderCallbacks<Cursor> {

        private SqlHelper sqlHelper;

        public LoadCountOfUpcomingReservations() {
            sqlHelper = new SqlHelper();
            sqlHelper.setTableName("CarBookingTable");
            sqlHelper.setSelection("isCanceled = 0");
            sqlHelper.setColumns(new String[]{"COUNT(*)"});
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> cursorLoader = null;
            switch (id) {
                case R.id.loader_count_upcoming_reservation:
                    sqlHelper.setOrderBy("pickUpTimeInMillisecond");
                    sqlHelper.setSelection("isCanceled = 0");
                    cursorLoader = new RentalDataBaseCursorLoader(getContext().getApplicationContext(), sqlHelper);
                    break;
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            switch (loader.getId()) {
                case R.id.loader_count_upcoming_reservation:
                    if (data != null) {
                        // Reads the single COUNT(*) value from the first row, then closes the
                        // cursor on every non-null result; invalidateOptionsMenu makes
                        // onCreateOptionsMenu redraw the badge.
                        if (data.moveToFirst() && !data.isClosed()) {
                            countOfUpcomingReservations = data.getInt(data.getColumnIndex("COUNT(*)"));
                            getActivity().invalidateOptionsMenu();
                        }
                        data.close();
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Fetches the store version through AppVersionLoader and posts a notification when it differs
     * from the version string in this code.
     */
    private class LoaderCallbacksLoadPlayStoreAppVersion implements LoaderManager.LoaderCallbacks<String> {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new AppVersionLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String version) {
            // The check time is saved before the result is examined, so an empty or failed lookup
            // also delays the next check.
            SharedPreferencesHelper.setLong("last_new_version_check_date", System.currentTimeMillis());
            // Notifies only for a non-empty version that differs, ignoring case, from the built-in
            // version string.
            if (!TextUtils.isEmpty(version) && !"3.4.0.6".equalsIgnoreCase(version)) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext());
                String contentText = getString(R.string.notification_message_new_version_text);
                mBuilder.setSmallIcon(R.drawable.ic_notification);
                mBuilder.setContentTitle(getString(R.string.notification_message_new_version_title));
                mBuilder.setTicker(getString(R.string.notification_message_new_version_title));
                mBuilder.setContentText(contentText);
                mBuilder.setAutoCancel(true);
                // Tapping opens a market URI for this package; FLAG_UPDATE_CURRENT reuses a
                // pending intent with the same request code and replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), NOTIFICATION_ID_NEW_APP_VERSION_AVAILABLE, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())), PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(contentText);
                mBuilder.setStyle(bigTextStyle);
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a notification manager nothing is posted.
                if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_ID_NEW_APP_VERSION_AVAILABLE, mBuilder.build());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    }

    /**
     * Drawn once when the class is initialized, so within one process the pending-intent request
     * code and the notification id are the same number and a repeat notification replaces the
     * earlier one.
     */
    static final int NOTIFICATION_ID_NEW_APP_VERSION_AVAILABLE = new Random().nextInt();
}
