/*
 * Collects a dealer's company name, phone, location, business hours and logo, shows them, and
 * writes them back into a DealerDetails object. show() hands the details in through the arguments
 * bundle, onCreate reads them and supplies default hours when none exist, and onViewCreated
 * renders them. Location, hours and logo come back through onActivityResult under request codes 0,
 * 1 and 2, which match the launches in onClick. A broadcast receiver registered in onAttach and
 * removed in onDetach follows the logo upload. validate() checks the inputs and shows error
 * dialogs, and saveDealerDetails copies the inputs into a given details object.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.Day;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PickupHours;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchLocationActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerDetailsFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.MediaIntentUtils;
import hotels.car.rentals.flights.ukasoft.util.UriUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;
import hotels.car.rentals.flights.ukasoft.util.watcher.PhoneWatcher;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Uses validateField, showErrorDialog and getHostActivity from DealerDetailsFragment, and is its
 * own click listener for the logo, location and hours rows.
 */
public class DealerCompanyDetailsFragment extends DealerDetailsFragment implements View.OnClickListener {

    /**
     * Arguments key. Its class-name prefix keeps it apart from the key with the same suffix in
     * DealerCompanyLocationFragment.
     */
    private static final String DEALER_DETAILS_KEY = DealerCompanyDetailsFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    private FloatingEditText companyEdit, phoneEdit;
    private ImageView logoView;
    private ViewGroup hoursContainer;
    private TextView locationText;
    /**
     * Holds the seven-entry default, the list from the details, or the list returned by
     * BusinessHoursFragment; a null or empty list fails validation.
     */
    private ArrayList<Day> pickupDays;
    private SimpleDateFormat timeFormat;
    /**
     * The current location. Null means none is picked, which fails validation. onCreate sets it to
     * a view over dealerDetails, and a picked item replaces it.
     */
    private PickUpDropOffInfo pickupInfo;

    private DealerDetails dealerDetails;

    /**
     * The receiver is unregistered in onDetach through appContext, the same context it was
     * registered on.
     */
    private BroadcastReceiver uploadReceiver;
    /**
     * Name from the latest upload broadcast. The logo URL and the failure toast both use it.
     */
    private String uploadedFileName;
    private Context appContext;

    /**
     * Creates an instance of this fragment with passed in dealer details parcelable . It should be used for launching of this fragment. This fragment will be added through the passed in fragment manager.
     *
     * @param fragmentManager target fragment manager.
     * @param dealerDetails   dealer details.
     * @return fragment instance.
     */
    public static DealerCompanyDetailsFragment show(FragmentManager fragmentManager, DealerDetails dealerDetails) {
        DealerCompanyDetailsFragment fragment = new DealerCompanyDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(DEALER_DETAILS_KEY, dealerDetails);
        fragment.setArguments(args);

        // The one of an earlier view of the host (back from BusinessHoursFragment) passes its input,
        // the hours picked there too, to the new one before it is replaced.
        DealerCompanyDetailsFragment shown = (DealerCompanyDetailsFragment) fragmentManager
                .findFragmentByTag(DealerCompanyDetailsFragment.class.getSimpleName());
        if (shown != null) {
            shown.saveDealerDetails(dealerDetails);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fixed tag is what lets the lookup above find the previous instance; replace then
        // removes that instance from the container.
        transaction.replace(R.id.layoutDealerCompanyDetails, fragment, DealerCompanyDetailsFragment.class.getSimpleName());
        transaction.commit();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        appContext = context;
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action or a file name are ignored. The name is stored
                // before the action is checked, so completed and failed uploads update it too.
                if (intent != null && intent.getAction() != null && intent.hasExtra(FtpUploaderService.EXTRA_FILE_NAME)) {
                    uploadedFileName = intent.getStringExtra(FtpUploaderService.EXTRA_FILE_NAME);
                    switch (intent.getAction()) {
                        case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED":
                            // On the prepared action the logo is set to a fixed base URL plus the
                            // file name, without waiting for the completed action.
                            dealerDetails.setPartnerLogo("http://files.example/" + uploadedFileName);
                            break;
                        case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED":
                            break;
                        case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED":
                            Toast.makeText(context.getApplicationContext(), getString(R.string.toast_title_file_upload_failed, uploadedFileName), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED");
        // FtpUploaderService sends these actions to this app's package only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(uploadReceiver, filter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments an empty DealerDetails is used. With arguments that lack the key,
        // dealerDetails is null, pickupDays and pickupInfo stay null, and validation later rejects
        // both.
        Bundle args = getArguments();
        if (args != null) {
            dealerDetails = args.getParcelable(DEALER_DETAILS_KEY);
        } else {
            dealerDetails = new DealerDetails();
        }

        if (dealerDetails != null) {
            if (dealerDetails.getPickupHours() != null) {
                // Keeps the same list object that getDays() returns; that list must be an
                // ArrayList, or the cast throws ClassCastException.
                pickupDays = (ArrayList<Day>) dealerDetails.getPickupHours().getDays();
            } else {
                // Default hours are Monday to Friday 9 to 18 and the weekend 10 to 17, each dated
                // in the current week by createDay.
                pickupDays = new ArrayList<>();
                pickupDays.add(createDay(Calendar.MONDAY, 9, 18));
                pickupDays.add(createDay(Calendar.TUESDAY, 9, 18));
                pickupDays.add(createDay(Calendar.WEDNESDAY, 9, 18));
                pickupDays.add(createDay(Calendar.THURSDAY, 9, 18));
                pickupDays.add(createDay(Calendar.FRIDAY, 9, 18));
                pickupDays.add(createDay(Calendar.SATURDAY, 10, 17));
                pickupDays.add(createDay(Calendar.SUNDAY, 10, 17));
            }

            // A live view over dealerDetails: each getter reads the current field, so later
            // changes to the details show through.
            pickupInfo = new PickUpDropOffInfo() {
                @Override
                public String getDisplayName() {
                    return dealerDetails.getPickupCodeCity();
                }

                @Override
                public String getCode() {
                    return dealerDetails.getPickupCode();
                }

                @Override
                public String getStateCode() {
                    return dealerDetails.getPickupCodeState();
                }

                @Override
                public String getCountry() {
                    return dealerDetails.getPickupCodeCountry();
                }

                @Override
                public boolean isCity() {
                    // Codes longer than three characters count as a city; a three-character code
                    // or a null code does not.
                    return getCode() != null && getCode().length() > 3;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
        }

        // The cast requires the locale's time format to be a SimpleDateFormat. It formats the open
        // and close times in onViewCreated.
        timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.company_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        companyEdit = (FloatingEditText) view.findViewById(R.id.editTextCompany);
        phoneEdit = (FloatingEditText) view.findViewById(R.id.editTextCompanyPhoneNumber);
        // validatePhone later uses PhoneWatcher.countDigits on this field's text.
        phoneEdit.addTextChangedListener(new PhoneWatcher(phoneEdit, getContext().getApplicationContext()));
        locationText = (TextView) view.findViewById(R.id.textViewLocation);

        logoView = (ImageView) view.findViewById(R.id.imageDealerLogo);
        logoView.setOnClickListener(this);

        View viewContainer = view.findViewById(R.id.layoutLocation);
        viewContainer.setOnClickListener(this);
        viewContainer = view.findViewById(R.id.layoutBusinessTimes);
        viewContainer.setOnClickListener(this);
        hoursContainer = (ViewGroup) view.findViewById(R.id.layoutBusinessHours);

        // Fields are filled only when details exist; setPickupInfo also writes the location label.
        if (dealerDetails != null) {
            companyEdit.setText(dealerDetails.getPartnerName());
            phoneEdit.setText(dealerDetails.getPhone());
            if (pickupInfo != null) {
                setPickupInfo(pickupInfo);
            }

            // The labels run Monday to Saturday and then Sunday. getWeekdays is indexed by
            // Calendar day numbers 1 (Sunday) to 7, so indexes 2 to 7 come first and index 1 comes
            // last.
            StringBuilder daysOfWeek = new StringBuilder();
            String[] dayLables = new DateFormatSymbols().getWeekdays();
            for (int i = 2; i < 8; i++) {
                daysOfWeek.append(dayLables[i]).append("\n");
            }
            daysOfWeek.append(dayLables[1]).append("\n");

            TextView timesView = new TextView(getContext());
            TextView labelsView = new TextView(getContext());
            // weekDays runs from 0 (Sunday) to 6 (Saturday). Every day starts as closed and is
            // overwritten only by a Day that has a time.
            String[] weekDays = new String[7];
            for (int i = 0; i < weekDays.length; i++) {
                weekDays[i] = "\t\t\t\t\t" + getString(R.string.text_title_closed);
            }

            if (hoursContainer != null) {
                // Clears earlier labels so rows are not stacked when the view is created again.
                hoursContainer.removeAllViews();
            }

            Calendar calendar = Calendar.getInstance();
            if (pickupDays != null) {
                // When two Days fall on the same weekday, the later one in the list overwrites the
                // earlier one.
                for (Day day : pickupDays) {
                    if (day != null) {
                        // The slot comes from the weekday of the open time, or of the close time
                        // when there is no open time. For example, Monday
                        // (DAY_OF_WEEK 2) lands in weekDays[1].
                        Date dayTime = day.getOpen() != null ? day.getOpen() : day.getClose();
                        if (dayTime == null) {
                            continue;
                        }
                        // The weekday is taken in the device's default time zone.
                        calendar.setTime(dayTime);
                        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1; // decrease by one ti start with Sunday.
                        String dayText;
                        if (day.getOpen() != null) {
                            // A missing open or close time prints as 0. For example, a Day with
                            // only a close time of 18:00 gives " \t\t0 - 18:00" in a 24-hour
                            // locale.
                            dayText = (" \t\t" + timeFormat.format(day.getOpen()));
                        } else {
                            dayText = ("" + " \t\t0");
                        }
                        if (day.getClose() != null) {
                            dayText += " - " + timeFormat.format(day.getClose());
                        } else {
                            dayText += " - 0";
                        }
                        weekDays[index] = dayText;
                    }
                }

            }
            // formatBusinessHours moves Sunday to the end, so the time rows line up with the
            // labels built above.
            String text = formatBusinessHours(weekDays);
            labelsView.setText(daysOfWeek.toString());
            timesView.setText(text);
            if (hoursContainer != null) {
                hoursContainer.addView(labelsView);
                hoursContainer.addView(timesView);
            }
            // Shows the stored logo URL, which may be the upload URL set by the receiver.
            if (dealerDetails.getPartnerLogo() != null) {
                ImageLoader.loadImage(appContext, dealerDetails.getPartnerLogo(), logoView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0: // location search
                // Request codes 0, 1 and 2 match the launches in onClick.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A null extra reaches setPickupInfo, which clears both the location and its
                    // label.
                    PickUpDropOffInfo pickUpDropOffInfo = data.getParcelableExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM);
                    setPickupInfo(pickUpDropOffInfo);
                }
                break;

            case 1: // business hours
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Replaces the hours, but the hours view is not redrawn here. If the extra is
                    // missing, pickupDays becomes null and validation fails.
                    pickupDays = data.getParcelableArrayListExtra(BusinessHoursFragment.BUSINESS_HOURS_KEY);
                }
                break;

            case 2: // logo image
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String logoPath = UriUtils.getFilePath(getContext(), data.getData());
                    // The upload starts now, so the logo URL (set on ACTION_UPLOAD_PREPARED) is in
                    // the details before the next step copies them.
                    FtpUploaderService.upload(getContext(), logoPath);
                    ImageLoader.loadImage(appContext, logoPath, logoView);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutLocation:
                // The requested-type extra limits the search to dealer items; the result returns
                // under code 0.
                Intent intent = new Intent(getContext().getApplicationContext(), SearchLocationActivity.class);
                intent.putExtra(IntentExtraKey.REQUESTED_TYPE.name(), SearchItemType.DEALERS.name());
                startActivityForResult(intent, 0);
                break;

            case R.id.layoutBusinessTimes:
                BusinessHoursFragment businessHoursFragment = BusinessHoursFragment.newInstance(pickupDays);
                // The target fragment with code 1 ties the hours result to case 1 of
                // onActivityResult.
                businessHoursFragment.setTargetFragment(this, 1);
                getHostActivity().showFragment(businessHoursFragment, true, false);
                break;

            case R.id.imageDealerLogo:
                // Request code 2 matches the logo case of onActivityResult.
                MediaIntentUtils.pickImage(getActivity(), this, 2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Matches the registration in onAttach, and each attach registers a new receiver.
        appContext.unregisterReceiver(uploadReceiver);
    }

    public boolean validate() {
        // The checks run in order and stop at the first failure, so at most one error dialog
        // shows. The location check tests only for null, and the hours check only for a null or
        // empty list.
        return validateField(companyEdit) && validateField(phoneEdit) && validatePhone() && validateFirstScreenLocation()
                && validateFirstScreenBusinessHours();
    }

    private boolean validatePhone() {
        int digits = PhoneWatcher.countDigits(phoneEdit.getText().toString());
        // For example, 9 digits fails, 10 to 15 pass, and 16 fails.
        if (digits < 10 || digits > 15) { // check for phone length between 10 and 15
            phoneEdit.setValidateResult(false, getString(R.string.wrorg_phone_number));
            showErrorDialog(getString(R.string.wrorg_phone_number));
            return false;
        }
        return true;
    }

    private boolean validateFirstScreenLocation() {
        if (pickupInfo == null) {
            showErrorDialog(getString(R.string.dialog_message_select_company_location));
            return false;
        }
        return true;
    }

    private boolean validateFirstScreenBusinessHours() {
        if (pickupDays == null || pickupDays.size() == 0) {
            showErrorDialog(getString(R.string.dialog_message_select_business_hours));
            return false;
        }
        return true;
    }

    /**
     * Saves validated inputs from this fragment inside passed in dealer details object.
     *
     * @param dealerDetails dealer details container.
     */
    @Override
    public void saveDealerDetails(DealerDetails dealerDetails) {
        // The edit texts are read without a null check, so this needs the view to exist. The hours
        // are wrapped in a new PickupHours even when pickupDays is null.
        if (dealerDetails != null) {
            dealerDetails.setPartnerName(companyEdit.getText().toString());
            dealerDetails.setPhone(phoneEdit.getText().toString());
            dealerDetails.setPickupHours(new PickupHours(pickupDays));

            if (pickupInfo != null) {
                // When pickupInfo is still the view over this fragment's own details and that same
                // object is passed in, these writes leave the values unchanged.
                dealerDetails.setPickupCodeCity(pickupInfo.getDisplayName());
                dealerDetails.setPickupCode(pickupInfo.getCode());
                dealerDetails.setPickupCodeState(pickupInfo.getStateCode());
                dealerDetails.setPickupCodeCountry(pickupInfo.getCountry());

                // City, state and country are filled only for a picked City or Airport. The
                // default view built in onCreate is neither, so those fields stay as they were.
                if (pickupInfo instanceof City) {
                    City city = (City) pickupInfo;
                    dealerDetails.setCity(city.getCity());
                    dealerDetails.setState(city.getStateCode());
                    dealerDetails.setCountry(city.getCountry());
                }

                if (pickupInfo instanceof Airport) {
                    Airport airport = (Airport) pickupInfo;
                    dealerDetails.setCity(airport.getCity());
                    dealerDetails.setState(airport.getState());
                    dealerDetails.setCountry(airport.getCountry());
                }
            }
        }
    }

    @Override
    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    /**
     * Both times start from now and move to the given weekday of the current week, on whole hours;
     * the week start of the Calendar's locale decides which dates those are. For example, MONDAY,
     * 9, 18 gives this week's Monday from 09:00:00.000 to 18:00:00.000.
     */
    private static Day createDay(int dayOfWeek, int pickUpTime, int dropOffTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, pickUpTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar2.set(Calendar.HOUR_OF_DAY, dropOffTime);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.SECOND, 0);

        return new Day(new Date(calendar.getTimeInMillis()), new Date(calendar2.getTimeInMillis()));
    }

    /**
     * Puts entry 0 (Sunday) last. Entries 1 to 6 (Monday to Saturday) come first, each followed by
     * a newline, and the array needs at least one entry.
     */
    private static String formatBusinessHours(String[] dateStrings) {
        String result = "";
        for (int i = 1; i < dateStrings.length; i++) {
            result += dateStrings[i] + "\n";
        }

        result += dateStrings[0] + "\n";
        return result;
    }

    /**
     * A null item, or one whose display name is null, ends with pickupInfo null and an empty
     * label.
     */
    private void setPickupInfo(PickUpDropOffInfo pickUpDropOffInfo) {
        pickupInfo = pickUpDropOffInfo;
        if (pickUpDropOffInfo != null) {
            setLocationText(pickUpDropOffInfo.getDisplayName(), pickUpDropOffInfo.getStateCode(), pickUpDropOffInfo.getCountry());
        } else {
            setLocationText(null, null, null);
        }
    }

    private void setLocationText(String value, String state, String country) {
        if (value != null) {
            if (state != null) {
                // For example, "Springfield", "IL" and "US" show as "Springfield, IL, US"; with no
                // state, only the name shows.
                value += ", " + state + ", " + country;
            }
            locationText.setText(value);
        } else {
            locationText.setText(null);
            pickupInfo = null;
        }
    }

}
