/*
 * Runs the car-search home screen: the user picks pick-up and drop-off places through
 * SearchLocationActivity, picks times through intents built by a DateRange, and starts a search
 * that writes a history row and opens SearchResultsActivity. Each pick comes back through
 * onActivityResult, keyed by request code, and place picks go through applyPickUp or applyDropOff,
 * which show the place, store it in preferences and write an autocomplete row. pickUpInfo,
 * dropOffInfo and the DateRange are the shared state; they are saved to and restored from the
 * instance-state bundle, and the fragment registers itself as the DateRange's listener so that
 * onStartChanged and onEndChanged redraw the date views. Three loaders run alongside: a gallery
 * configuration request whose result rides along with each search, a count of non-cancelled
 * bookings shown as a menu badge, and a check for a newer store version, at most weekly, that
 * posts a notification.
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

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.GalleryContainer;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.GalleryConfigurationRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CustomMenuPopupTarget;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.db.AutocompleteDao;
import hotels.car.rentals.flights.ukasoft.db.AutocompleteItem;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryDao;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryModel;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchLocationActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.ToolbarDrawerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.AppVersionLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.DatabaseQueryLoader;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * The Fragment class that provide home screen of the application (UI)
 */
public class LocationTimeFragment extends SimpleFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks, DateRange.DateRangeListener {
    /**
     * Bundle keys for the saved state, each prefixed with the class's simple name, e.g.
     * "LocationTimeFragment.KEY_SAVE_STATE_PICK_UP_INFO"; onSaveInstanceState writes under them
     * and onCreate reads them back.
     */
    public static final String pickUpInfoStateKey =
            LocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_PICK_UP_INFO";
    public static final String dropOffInfoStateKey =
            LocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_DROP_OFF_INFO";
    public static final String pickUpDropOffManagerStateKey =
            LocationTimeFragment.class.getSimpleName() + ".KEY_SAVE_STATE_PICK_UP_DROP_OFF_MANAGER";

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * which field the returned data fills.
     */
    private static final int REQUEST_PICK_CODE_PICKUP_LOCATION = 0;
    private static final int REQUEST_PICK_CODE_DROPOFF_LOCATION = 1;
    private static final int REQUEST_PICK_CODE_PICKUP_TIME = 3;
    private static final int REQUEST_PICK_CODE_DROPOFF_TIME = 4;
    private static final int REQUEST_PICK_CODE_SEARCH_RESULT = 5;
    /**
     * Drawn once when the class is initialised and then fixed for the process; it serves both as
     * the PendingIntent request code and as the notification id, so repeated checks in one process
     * replace the same notification.
     */
    private static final int REQUEST_PICK_CODE_NEW_VERSION_AVAILABLE = new Random().nextInt();

    private TextView pickUpLocationText;
    private TextView dropOffLocationText;
    private TextView pickUpDayText;
    private TextView pickUpDayOfWeekAndMonthText;
    private TextView pickUpTimeText;
    private TextView dropOffDayText;
    private TextView dropOffDayOfWeekAndMonthText;
    private TextView dropOffTimeText;
    private View dropOffLocationContainer;
    private View bottomView;
    private Switch changeDropOffLocationSwitch;
    /**
     * Either reset to defaults or replaced by the restored instance in onCreate, so the listener
     * has to be attached after that choice, to whichever object is now held.
     */
    private DateRange pickUpDropOffManager = new DateRange();
    private PickUpDropOffInfo pickUpInfo;
    private PickUpDropOffInfo dropOffInfo;
    private ShowcaseView showcaseView;

    /**
     * Written by ReservationCountLoader and read by onCreateOptionsMenu for the badge; it is 0
     * until the first count arrives.
     */
    private int upcomingReservationsCount;

    /**
     * Stays null until the gallery loader delivers; a search started before then goes to the
     * results screen without the gallery extra.
     */
    private GalleryContainer galleryContainer;
    /**
     * Kept in a field so onCreate and onResume restart the same callbacks object under the same
     * loader id.
     */
    private ReservationCountLoader reservationCountLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // A restored fragment takes both places and the whole date range from the bundle; a fresh
        // one only resets the range, leaving both places null.
        if (savedInstanceState != null) {
            pickUpInfo = savedInstanceState.getParcelable(pickUpInfoStateKey);
            dropOffInfo = savedInstanceState.getParcelable(dropOffInfoStateKey);
            pickUpDropOffManager = savedInstanceState.getParcelable(pickUpDropOffManagerStateKey);
        } else {
            pickUpDropOffManager.resetToDefaults();
        }
        // Assigned after either branch, because a restored range is a new object built from the
        // parcel and does not carry this fragment as its listener.
        pickUpDropOffManager.listener = this;
        reservationCountLoader = new ReservationCountLoader();
        // restartLoader, unlike initLoader, discards any earlier result and queries again, so the
        // badge count is recomputed on each create.
        getLoaderManager().restartLoader(R.id.loader_id_get_upcoming_reservations, null, reservationCountLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.location_and_time_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.layoutPickUpLocation).setOnClickListener(this);
        view.findViewById(R.id.layoutPickUpTime).setOnClickListener(this);
        view.findViewById(R.id.layoutDropOffLocation).setOnClickListener(this);
        view.findViewById(R.id.layoutDropOffTime).setOnClickListener(this);

        bottomView = view.findViewById(R.id.bottomView);

        pickUpLocationText = view.findViewById(R.id.textViewPickUpLocation);
        dropOffLocationText = view.findViewById(R.id.textViewDropOffLocation);
        pickUpDayText = view.findViewById(R.id.textViewPickUpDay);
        pickUpDayOfWeekAndMonthText = view.findViewById(R.id.textViewPickUpDayOfWeekAndMonth);
        pickUpTimeText = view.findViewById(R.id.textViewPickUpTime);
        dropOffDayText = view.findViewById(R.id.textViewDropOffDay);
        dropOffDayOfWeekAndMonthText = view.findViewById(R.id.textViewDropOffDayOfWeekAndMonth);
        dropOffTimeText = view.findViewById(R.id.textViewDropOffTime);

        // The date views start empty, so the current start and end are pushed into them by calling
        // the listener methods directly; this is also how a restored range gets redrawn after
        // recreation.
        if (pickUpDropOffManager.startTime != null) {
            onStartChanged(pickUpDropOffManager.startTime.getTime());
        }
        if (pickUpDropOffManager.endTime != null) {
            onEndChanged(pickUpDropOffManager.endTime.getTime());
        }

        dropOffLocationContainer = view.findViewById(R.id.layoutDropOffLocationContainer);
        changeDropOffLocationSwitch = view.findViewById(R.id.switchChangeDropOffLocation);
        changeDropOffLocationSwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.floatingActionButtonSearchCars).setOnClickListener(this);

        // show pick up and drop off info
        showInfo(pickUpInfo, pickUpLocationText);
        showInfo(dropOffInfo, dropOffLocationText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses this fragment's own callbacks; its onCreateLoader builds a loader only for the
        // gallery id.
        getLoaderManager().restartLoader(R.id.loader_id_get_gallery_configuration, null, this);

        // 604800000 ms is 7 × 24 × 60 × 60 × 1000. For example, a last check three days ago gives
        // a difference of 259200000, below the limit, so no check runs.
        long now = System.currentTimeMillis();
        long lastCheckTime = AppPreferences.getLongPref("last_new_version_check_date");
        // check for a new version at most once a week
        if (now - lastCheckTime >= 604800000L) {
            getLoaderManager().restartLoader(R.id.loader_id_get_play_store_app_version_name,
                    null, new NewVersionCheckLoader());
        }

        // The title is hidden while this screen is shown and turned back on in onDestroyView.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setTitle((CharSequence) null);
        // The host must be a ToolbarDrawerActivity, and when the hint runs also a
        // SelectLocationAndTimeActivity; any other host makes these casts throw
        // ClassCastException.
        ToolbarDrawerActivity activity = (ToolbarDrawerActivity) getActivity();
        activity.drawerToggle.syncState();

        boolean isHintEnableForCustomMenu = AppPreferences.getBooleanPref("is_hint_enable_on_select_location_screen");
        if (isHintEnableForCustomMenu) {
            // The flag is cleared before the hint is built, so the hint appears only on the first
            // run that finds the flag set.
            AppPreferences.clearFlag("is_hint_enable_on_select_location_screen");
            Toolbar toolbar = ((SelectLocationAndTimeActivity) getActivity()).toolbar;
            // one-time hint pointing at the toolbar menu
            ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity());
            MaterialShowcaseDrawer showcaseDrawer = new MaterialShowcaseDrawer(getResources());
            builder.setShowcaseDrawer(showcaseDrawer);
            CustomMenuPopupTarget target = new CustomMenuPopupTarget(toolbar);
            builder.setTarget(target);
            builder.setStyle(R.style.Widget_AppTheme_ShowcaseView);
            String title = getString(R.string.showcase_view_title_chat_hint);
            builder.setContentTitle(title);
            String message = getString(R.string.showcase_view_message_chat);
            builder.setContentText(message);
            // Kept so a successful search from the button can hide the hint.
            showcaseView = builder.build();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UiUtils.showNoConnectionDialog(getActivity());

        // Recounted on each resume so the badge reflects bookings made or cancelled on other
        // screens.
        getLoaderManager().restartLoader(R.id.loader_id_get_upcoming_reservations, null, reservationCountLoader);

        Calendar now = Calendar.getInstance();
        Calendar start = pickUpDropOffManager.startTime;
        // Compares calendar days, not instants: the range is reset only when the start falls on an
        // earlier day. For example, a start on the last day of the previous year with today on the
        // first day of this year gives a smaller year and a reset, while a start at 08:00 today
        // seen at 15:00 today is the same day and is kept.
        if (start.get(Calendar.YEAR) < now.get(Calendar.YEAR) ||
                start.get(Calendar.YEAR) == now.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
            // New calendars replace the old ones before resetToDefaults, and the views are then
            // redrawn directly, as in onViewCreated.
            pickUpDropOffManager.startTime = DateRange.createCalendar(0);
            pickUpDropOffManager.endTime = DateRange.createCalendar(1);
            pickUpDropOffManager.resetToDefaults();
            if (pickUpDropOffManager.startTime != null) {
                onStartChanged(pickUpDropOffManager.startTime.getTime());
            }
            if (pickUpDropOffManager.endTime != null) {
                onEndChanged(pickUpDropOffManager.endTime.getTime());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the keys that onCreate reads; putParcelable requires both place objects
        // and the range to be Parcelable.
        outState.putParcelable(pickUpInfoStateKey, pickUpInfo);
        outState.putParcelable(dropOffInfoStateKey, dropOffInfo);
        outState.putParcelable(pickUpDropOffManagerStateKey, pickUpDropOffManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reverses the title hiding done in onActivityCreated.
        getActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // ReservationCountLoader calls invalidateOptionsMenu after a new count, which runs this
        // method again and redraws the badge from upcomingReservationsCount.
        inflater.inflate(R.menu.car_location_and_time_fragment, menu);
        if (menu != null) {
            MenuItem myReservationMenuItem = menu.findItem(R.id.menuMyReservations);
            if (myReservationMenuItem != null) {
                UiUtils.setBadgeCount(getContext(), myReservationMenuItem, upcomingReservationsCount);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuMyReservations: {
                Intent startActivityIntent =
                        new Intent(getContext(), ReservationsActivity.class);
                // REORDER_TO_FRONT brings an existing ReservationsActivity in the task forward
                // instead of stacking a second copy.
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(startActivityIntent);
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK_CODE_DROPOFF_LOCATION:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A drop-off result is read only from the picked-item extra; history picks are
                    // handled only in the pick-up and default branches.
                    applyDropOff((PickUpDropOffInfo) data.getParcelableExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM));
                }
                break;
            case REQUEST_PICK_CODE_PICKUP_TIME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The chosen start time is read back from the result intent by the range
                    // itself.
                    pickUpDropOffManager.restoreStart(data);
                }
                break;
            case REQUEST_PICK_CODE_DROPOFF_TIME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    pickUpDropOffManager.restoreEnd(data);
                }
                break;
            case REQUEST_PICK_CODE_SEARCH_RESULT:
                // 100 is a result code agreed with the search results screen; on it the search
                // runs again with the current places and times and opens a new results screen.
                if (resultCode == 100) {
                    searchCars();
                }
                break;
            case REQUEST_PICK_CODE_PICKUP_LOCATION:
                // hasExtra is checked because a pick-up result may carry the history extra instead
                // of the picked-item extra.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM)) {
                    applyPickUp((PickUpDropOffInfo) data.getParcelableExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM));
                }
                // A pick from search history goes on to default below.
            default:
                // The pick-up request and any request code not listed above land here, and the result
                // is treated as a pick from search history only when it carries the history extra. Pick-up is
                // rebuilt as a City or an Airport from the stored fields.
                if (resultCode == Activity.RESULT_OK && data != null && data
                        .hasExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM_FROM_HISTORY)) {
                    SearchHistoryModel selectedSearchHistory =
                            data.getParcelableExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM_FROM_HISTORY);
                    // The pick-up side is rebuilt from the history row: a city gets its id, name,
                    // country and state codes, while an airport gets only its name and code.
                    if (selectedSearchHistory.pickIsCity) {
                        City city = new City();
                        city.setPpnCarCityId(selectedSearchHistory.pickCode);
                        city.setName(selectedSearchHistory.pickDisplayName);
                        city.setCity(selectedSearchHistory.pickDisplayName);
                        city.setCountry(selectedSearchHistory.pickCountryCode);
                        city.setCountryCode(selectedSearchHistory.pickCountryCode);
                        city.setStateCode(selectedSearchHistory.pickStateCode);
                        pickUpInfo = city;
                    } else {
                        Airport airport = new Airport();
                        airport.setAirportName(
                                selectedSearchHistory.pickDisplayName);
                        airport.setAirportCode(
                                selectedSearchHistory.pickCode);
                        pickUpInfo = airport;
                    }
                    // Equal codes are read as the same place at both ends, which is how searchCars
                    // records a search made with the switch off, so the drop-off is cleared and
                    // the switch is turned off.
                    if (!selectedSearchHistory.dropCode.equals(selectedSearchHistory.pickCode)) {
                        if (selectedSearchHistory.dropIsCity) {
                            City city = new City();
                            city.setPpnCarCityId(selectedSearchHistory.dropCode);
                            city.setName(selectedSearchHistory.dropDisplayName);
                            city.setCity(selectedSearchHistory.dropDisplayName);
                            city.setCountry(selectedSearchHistory.dropCountryCode);
                            city.setCountryCode(selectedSearchHistory.dropCountryCode);
                            city.setStateCode(selectedSearchHistory.dropStateCode);
                            dropOffInfo = city;
                        } else {
                            Airport airport = new Airport();
                            airport.setAirportName(
                                    selectedSearchHistory.dropDisplayName);
                            airport.setAirportCode(
                                    selectedSearchHistory.dropCode);
                            dropOffInfo = airport;
                        }
                        // setChecked calls onCheckedChanged only when the state actually changes,
                        // and that shows or hides the drop-off container.
                        changeDropOffLocationSwitch.setChecked(true);
                    } else {
                        dropOffInfo = null;
                        changeDropOffLocationSwitch.setChecked(false);
                    }
                    // Both locations go through the apply methods, so they are shown, saved as
                    // preferences and recorded as recent entries just as a manual pick would be. A
                    // cleared drop-off is only cleared, not recorded.
                    applyPickUp(pickUpInfo);
                    if (dropOffInfo != null) {
                        applyDropOff(dropOffInfo);
                    } else {
                        setDropOffInfo(null);
                        AppPreferences.saveDropOffLocation(null);
                    }
                    // The reset comes first so that startMillis holds the default start. For
                    // example, a stored pick-up yesterday at 10:00 is earlier than that default
                    // and the whole range is replaced, while a stored pick-up next week is copied
                    // in together with its drop-off time.
                    pickUpDropOffManager.resetToDefaults();
                    if (selectedSearchHistory.pickDateTime.getTime() <
                            pickUpDropOffManager.startMillis) {
                        // A new DateRange has no listener, so it is attached again just as in
                        // onCreate.
                        pickUpDropOffManager = new DateRange();
                        pickUpDropOffManager.resetToDefaults();
                        pickUpDropOffManager.listener = this;
                    } else {
                        if (pickUpDropOffManager.startTime == null) {
                            pickUpDropOffManager.startTime = Calendar.getInstance();
                        }
                        pickUpDropOffManager.startTime.setTime(selectedSearchHistory.pickDateTime);
                        if (pickUpDropOffManager.endTime == null) {
                            pickUpDropOffManager.endTime = Calendar.getInstance();
                        }
                        pickUpDropOffManager.endTime.setTime(selectedSearchHistory.dropDateTime);
                    }
                    // Called after both branches, so the range processes the new start and end
                    // whichever way they were set.
                    pickUpDropOffManager.applyStartChange();
                    pickUpDropOffManager.applyEndChange();
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPickUpLocation: {
                // REQUESTED_TYPE tells the search screen which end is being picked; the drop-off
                // case below sends DROP_OFF under the same key.
                Intent pickupLocationIntent = new Intent(getContext().getApplicationContext(), SearchLocationActivity.class);
                pickupLocationIntent.putExtra(IntentExtraKey.REQUESTED_TYPE.name(),
                        SearchItemType.PICK_UP.name());
                startActivityForResult(pickupLocationIntent, REQUEST_PICK_CODE_PICKUP_LOCATION);
            }
            break;
            case R.id.layoutPickUpTime:
                // Without a start time the picker is seeded with now plus 45 minutes, e.g. 14:20
                // becomes 15:05; this value stays in the range even if the picker is cancelled.
                if (pickUpDropOffManager.startTime == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 45);
                    pickUpDropOffManager.startTime = calendar;
                }
                startActivityForResult(pickUpDropOffManager.createPickUpIntent(getActivity()), REQUEST_PICK_CODE_PICKUP_TIME);
                break;
            case R.id.layoutDropOffLocation: {
                Intent dropoffLocationIntent = new Intent(getContext().getApplicationContext(), SearchLocationActivity.class);
                dropoffLocationIntent.putExtra(IntentExtraKey.REQUESTED_TYPE.name(),
                        SearchItemType.DROP_OFF.name());
                startActivityForResult(dropoffLocationIntent, REQUEST_PICK_CODE_DROPOFF_LOCATION);
            }
            break;
            case R.id.layoutDropOffTime: {
                if (pickUpDropOffManager.endTime == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, 45);
                    pickUpDropOffManager.endTime = calendar;
                }
                startActivityForResult(pickUpDropOffManager.createDropOffIntent(getActivity()), REQUEST_PICK_CODE_DROPOFF_TIME);
            }
            break;
            case R.id.floatingActionButtonSearchCars: {
                // Checks run in priority order, and only the first failure becomes the message, so
                // a user missing several fields sees one hint at a time.
                String warningMessage = null;
                if (TextUtils.isEmpty(getInfoCode(pickUpInfo))) {
                    // no pick up code
                    warningMessage = getString(R.string.dialog_message_select_pickup_location);
                } else if (pickUpDropOffManager.startTime == null) {
                    // no start time
                    warningMessage = getString(R.string.dialog_message_select_pickup_time);
                } else if (pickUpDropOffManager.endTime == null) {
                    // no end time
                    warningMessage = getString(R.string.dialog_message_select_dropoff_time);
                } else if (pickUpDropOffManager.endTime.getTimeInMillis() <=
                        pickUpDropOffManager.startTime.getTimeInMillis() + 10 * 1000) {
                    // rent less than 10 sec
                    warningMessage = getString(R.string.dialog_message_select_min_rent_time);
                } else if (changeDropOffLocationSwitch.isChecked()) {
                    // The drop-off place is validated only while the switch is on; with it off,
                    // any stored drop-off is ignored.
                    if (TextUtils.isEmpty(getInfoCode(dropOffInfo))) {
                        // no drop off location
                        warningMessage = getString(R.string.dialog_message_select_drop_off_location);
                    } else if (isCityInfo(pickUpInfo) && isCityInfo(dropOffInfo)) {
                        // pick up and drop off locations are both cities
                        warningMessage = getString(R.string.dialog_message_sity_as_dropoff_location);
                    }
                }
                boolean isExecuteIntent = warningMessage == null;
                if (!isExecuteIntent) {
                    ErrorDialog dialog = ErrorDialog.newInstance(getString(R.string.dialog_title_hint), warningMessage);
                    BaseActivity baseActivity = getHostActivity();
                    // isResumed is a Boolean that may be null, and null counts as not resumed, so
                    // in that case no dialog is shown and nothing else happens.
                    if (baseActivity.isResumed != null && baseActivity.isResumed) {
                        dialog.show(getFragmentManager(), ErrorDialog.class.getSimpleName());
                    }
                }
                if (isExecuteIntent) {
                    // The showcase hint is closed only when all checks pass and the search starts.
                    if (showcaseView != null) {
                        showcaseView.hide();
                    }
                    searchCars();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final androidx.loader.content.Loader<CallResult> onCreateLoader(int id, Bundle args) {
        androidx.loader.content.Loader<CallResult> loader = null;
        switch (id) {
            case R.id.loader_id_get_gallery_configuration:
                loader = new ApiLoader(
                        getContext().getApplicationContext(), new GalleryConfigurationRequest());
                break;
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        CallResult callResult = (CallResult) data;
        if (loader != null && callResult != null &&
                loader.getId() == R.id.loader_id_get_gallery_configuration) {
            // The response body is cast to GalleryContainer, so this loader id must only ever be
            // bound to the gallery request.
            galleryContainer = (GalleryContainer) callResult.getBody();
        }
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {

    }

    @Override
    public final void onStartChanged(Date time) {
        // Fills the day, the day-of-week-and-month and the time views for the pick-up side from
        // one Date.
        UiUtils.bindDateViews(getContext(), time, pickUpDayText, pickUpDayOfWeekAndMonthText, pickUpTimeText);
    }

    @Override
    public final void onEndChanged(Date time) {
        UiUtils.bindDateViews(getContext(), time, dropOffDayText, dropOffDayOfWeekAndMonthText, dropOffTimeText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off only hides the container and keeps dropOffInfo; searchCars and
        // the history entry ignore it while the switch is off.
        if (buttonView.getId() == R.id.switchChangeDropOffLocation) {
            if (isChecked) {
                dropOffLocationContainer.setVisibility(View.VISIBLE);
                bottomView.requestFocus();
            } else {
                dropOffLocationContainer.setVisibility(View.GONE);
                pickUpLocationText.requestFocus();
            }
        }
    }

    /**
     * Updates the field and the text without touching preferences or the autocomplete table, which
     * is why clearing the drop-off calls this directly.
     */
    private void setPickUpInfo(PickUpDropOffInfo pickUpInfo) {
        this.pickUpInfo = pickUpInfo;
        showInfo(pickUpInfo, pickUpLocationText);
    }

    private void setDropOffInfo(PickUpDropOffInfo dropOffInfo) {
        this.dropOffInfo = dropOffInfo;
        showInfo(dropOffInfo, dropOffLocationText);
    }

    /**
     * A city with a non-empty state shows "name, state, country", any other city "name, country",
     * and a non-city has its text overwritten with "code, name". For example, an airport with code
     * A and name B ends up showing "A, B".
     */
    private static void showInfo(PickUpDropOffInfo info, TextView textView) {
        if (info != null) {
            if (info.isCity() && info.getStateCode() != null && !info.getStateCode().equals("")) {
                textView.setText(info.getDisplayName() + ", "
                        + info.getStateCode() + ", " + info.getCountry());
            } else {
                textView.setText(info.getDisplayName() + ", " + info.getCountry());
            }
            if (!info.isCity()) {
                textView.setText(info.getCode() + ", " + info.getDisplayName());
            }
        } else {
            textView.setText(null);
        }
    }

    /**
     * A null place still saves an item holding only the date and the flag. A city place must be a
     * City instance because of the cast, and a non-city stores empty country and state codes.
     */
    private void saveRecentLocation(PickUpDropOffInfo info) {
        AutocompleteDao autocompleteDao = new AutocompleteDao(getContext().getApplicationContext());
        AutocompleteItem autocompleteItem = new AutocompleteItem();
        autocompleteItem.requestDateTime = new Date();
        autocompleteItem.isStatsTransferred = false;
        if (info != null) {
            autocompleteItem.displayName = info.getDisplayName();
            autocompleteItem.code = info.getCode();
            autocompleteItem.isCity = info.isCity();
            if (info.isCity()) {
                City citySelected = (City) info;
                autocompleteItem.countryCode = citySelected.getCountryCode();
                autocompleteItem.stateCode = citySelected.getStateCode();
            } else {
                autocompleteItem.countryCode = "";
                autocompleteItem.stateCode = "";
            }
        }
        autocompleteDao.saveAutocomplete(autocompleteItem);
    }

    /**
     * Null-safe accessors; a null place gives a null code, which TextUtils.isEmpty treats as
     * missing in the search checks.
     */
    private static String getInfoCode(PickUpDropOffInfo info) {
        return info != null ? info.getCode() : null;
    }

    private static String getInfoDisplayName(PickUpDropOffInfo info) {
        return info != null ? info.getDisplayName() : null;
    }

    private static boolean isCityInfo(PickUpDropOffInfo info) {
        return info != null && info.isCity();
    }

    /**
     * The field and the view are updated first, then the preference, then a recent-location row;
     * applyDropOff follows the same order for the other end.
     */
    private void applyPickUp(PickUpDropOffInfo info) {
        setPickUpInfo(info);
        AppPreferences.savePickUpLocation(info);
        saveRecentLocation(info);
    }

    private void applyDropOff(PickUpDropOffInfo info) {
        setDropOffInfo(info);
        AppPreferences.saveDropOffLocation(info);
        saveRecentLocation(info);
    }

    /**
     * Needs pickUpInfo, startTime and endTime to be non-null; the button path checks this first,
     * while the result-code-100 path relies on the state being unchanged since the previous
     * search.
     */
    private void searchCars() {
        CarSearchProperties carSearchParams = new CarSearchProperties();
        carSearchParams.setPickUpTimeInMillisecond(
                pickUpDropOffManager.startTime.getTimeInMillis());
        carSearchParams.setPickUpLocation(getInfoDisplayName(pickUpInfo));
        // The full name is taken from the text view, so it is exactly what showInfo rendered,
        // including state and country.
        carSearchParams.setPickUpFullLocationName(pickUpLocationText.getText().toString());
        carSearchParams.setPickUpLocationCode(getInfoCode(pickUpInfo));
        carSearchParams.setDropOffTimeInMillisecond(
                pickUpDropOffManager.endTime.getTimeInMillis());
        carSearchParams.setCity(pickUpInfo.isCity());
        // Drop-off goes into the search only while the switch is on. While it is off, the history
        // entry below records the pick-up place for both ends.
        if (changeDropOffLocationSwitch.isChecked() && dropOffInfo != null) {
            carSearchParams.setDropOffLocation(getInfoDisplayName(dropOffInfo));
            carSearchParams.setDropOffLocationCode(getInfoCode(dropOffInfo));
        }

        SearchHistoryDao searchHistoryDao = new SearchHistoryDao(getContext().getApplicationContext());
        // The history row gets the drop-off only while the switch is on; with a null drop-off the
        // row records the pick-up place for both ends.
        SearchHistoryModel searchHistoryModel = SearchHistoryModel.create(
                pickUpInfo, changeDropOffLocationSwitch.isChecked() ? dropOffInfo : null,
                pickUpDropOffManager.startTime, pickUpDropOffManager.endTime);
        searchHistoryDao.insertSearch(searchHistoryModel);

        Intent startActivityIntent =
                new Intent(getContext().getApplicationContext(), SearchResultsActivity.class);
        // The cast selects the Parcelable overload of putExtra for the search properties.
        startActivityIntent.putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) carSearchParams);
        if (galleryContainer != null) {
            startActivityIntent.putExtra(IntentExtraKey.GALLERY_CONFIGURATION.name(), galleryContainer.getJsonContainer());
        }
        // Started for a result so that a 100 returned from the results screen reaches
        // onActivityResult and reruns the search.
        startActivityForResult(startActivityIntent, REQUEST_PICK_CODE_SEARCH_RESULT);
    }

    @Override
    public final String getScreenName() {
        return "Main";
    }

    /**
     * Counts rows of CarBookingTable whose isCanceled is 0 through a single COUNT(*) column; its
     * SqlHelper is configured in the constructor, and onCreateLoader sets the order and selection
     * again before each query.
     */
    final class ReservationCountLoader implements androidx.loader.app.LoaderManager.LoaderCallbacks {
        private SqlHelper sqlHelper = new SqlHelper();

        public ReservationCountLoader() {
            sqlHelper.setTableName("CarBookingTable");
            sqlHelper.setSelection("isCanceled = 0");
            sqlHelper.setColumns(new String[]{"COUNT(*)"});
        }

        @Override
        public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            androidx.loader.content.Loader<Cursor> loader = null;
            switch (id) {
                case R.id.loader_id_get_upcoming_reservations:
                    sqlHelper.setOrderBy("pickUpTimeInMillisecond");
                    sqlHelper.setSelection("isCanceled = 0");
                    // A loader is created only for the upcoming-reservations id; any other id
                    // returns null.
                    loader = new DatabaseQueryLoader(getContext().getApplicationContext(), sqlHelper);
                    break;
            }
            return loader;
        }

        @Override
        public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
            Cursor cursor = (Cursor) data;

            if (loader.getId() == R.id.loader_id_get_upcoming_reservations && cursor != null) {
                // The count is read by its column name "COUNT(*)" from the first row, and
                // invalidateOptionsMenu makes onCreateOptionsMenu redraw the badge with it.
                if (cursor.moveToFirst() && !cursor.isClosed()) {
                    upcomingReservationsCount = cursor.getInt(
                            cursor.getColumnIndex("COUNT(*)"));
                    getActivity().invalidateOptionsMenu();
                }
                // The cursor is closed here after reading, whether or not it had a row.
                cursor.close();
            }
        }

        @Override
        public final void onLoaderReset(androidx.loader.content.Loader loader) {
        }
    }

    /**
     * Fetches the version name published in the store and compares it with a fixed name; any
     * difference posts an update notification.
     */
    final class NewVersionCheckLoader implements androidx.loader.app.LoaderManager.LoaderCallbacks {
        @Override
        public final androidx.loader.content.Loader<String> onCreateLoader(int id, Bundle args) {
            return new AppVersionLoader(getContext());
        }

        @Override
        public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
            String newAppVersionName = (String) data;

            // The check time is saved before comparing, so the next check waits a full week even
            // when no newer version was found; nothing is saved if the load never finishes.
            AppPreferences.saveLongPref("last_new_version_check_date", System.currentTimeMillis());
            // A null or empty name means no information and posts nothing; any other name that
            // differs, ignoring case, from the name compared against here counts as a newer
            // version.
            if (!TextUtils.isEmpty(newAppVersionName) && !"3.4.0.11".equalsIgnoreCase(newAppVersionName)) {
                // new version available
                androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(getContext());
                String notificationTitle = getString(R.string.notification_title_message_click_to_update);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentTitle(getString(R.string.notification_title_text_new_version_available));
                mBuilder.setTicker(getString(R.string.notification_title_text_new_version_available));
                mBuilder.setContentText(notificationTitle);
                mBuilder.setAutoCancel(true);
                // Tapping opens the store page for this package through a market URI, and
                // auto-cancel then removes the notification; FLAG_UPDATE_CURRENT updates a
                // PendingIntent already held under the same request code instead of making a new
                // one.
                mBuilder.setContentIntent(
                        PendingIntent.getActivity(getContext(), REQUEST_PICK_CODE_NEW_VERSION_AVAILABLE, new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getContext().getPackageName())), PendingIntent.FLAG_UPDATE_CURRENT));

                androidx.core.app.NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                bigStyle.bigText(notificationTitle);
                mBuilder.setStyle(bigStyle);
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService can return null, in which case the notification is built but
                // not posted.
                if (notificationManager != null) {
                    notificationManager.notify(REQUEST_PICK_CODE_NEW_VERSION_AVAILABLE, mBuilder.build());
                }
            }
        }

        @Override
        public final void onLoaderReset(androidx.loader.content.Loader loader) {
        }
    }
}
