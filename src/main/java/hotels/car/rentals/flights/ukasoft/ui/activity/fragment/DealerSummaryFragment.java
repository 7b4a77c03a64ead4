/*
 * Shows the last step of dealer editing: a summary of the collected DealerDetails with company
 * name, phone, pick-up location, a static map image and business hours, where the name and phone
 * can still be corrected. onCreate reads the model and prepares the day list and the time format,
 * and onViewCreated binds the views and fills them. Submit validates the two inputs, writes them
 * back and opens EditDealerFragment with request code 0. Each dialog result comes back through
 * onActivityResult, which queues the next dialog on MessageHandler under codes 1 and 2. The chain
 * ends by finishing the activity and opening either the car details screen or the personal centre.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.Day;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.model.DealerAddCarConfiguration;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DealerConfigFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.EditDealerFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.watcher.PhoneWatcher;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

public class DealerSummaryFragment extends DealerDetailsFragment implements View.OnClickListener,
        OnMapReadyCallback {

    /**
     * The key is prefixed with the class's simple name so it cannot collide with other keys in the
     * same arguments Bundle.
     */
    private static final String keyDealerDetails = DealerSummaryFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    // ********* Fields *********/

    private static MessageHandler messageHandler;

    // ********* Views ********/

    private FloatingEditText companyInput;

    private FloatingEditText phoneInput;

    private TextView pickUpLocationView;

    /**
     * This container and businessDaysContainer form two parallel columns. Each Day adds one view
     * to each of them, so the n-th hours label belongs to the n-th day label.
     */
    private ViewGroup businessHoursContainer;

    private ViewGroup businessDaysContainer;

    private ImageView mapImageView;

    // ******* Members *******/

    private DealerDetails dealerDetails;

    // ******* Operational fields *********/

    private SimpleDateFormat timeFormat;

    /**
     * Holds the pick-up days taken from the details. It stays null when there are no pick-up
     * hours, and populateBusinessHours then adds no rows.
     */
    private List<Day> days;

    // ********* Methods *********/

    public DealerSummaryFragment() {
        super();
        // Every construction replaces the static handler with one bound to the new instance, so
        // the field always points at the handler of the most recently built fragment.
        messageHandler = new MessageHandler(this);
    }

    public static DealerSummaryFragment newInstance(DealerDetails dealerDetails) {
        DealerSummaryFragment fragment = new DealerSummaryFragment();

        Bundle args = new Bundle();
        args.putParcelable(keyDealerDetails, dealerDetails);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            dealerDetails = args.getParcelable(keyDealerDetails);
        } else {
            dealerDetails = new DealerDetails();
        }

        // The day list is only copied when pick-up hours exist.
        if (dealerDetails != null) {
            if (dealerDetails.getPickupHours() != null) {
                days = dealerDetails.getPickupHours().getDays();
            }
        }

        Context context = getContext().getApplicationContext();
        // getTimeFormat follows the device's 12/24-hour setting. The cast assumes the returned
        // DateFormat is a SimpleDateFormat.
        timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View submitButton = view.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(this);

        companyInput = (FloatingEditText) view.findViewById(R.id.editTextSummaryCompany);

        phoneInput = (FloatingEditText) view.findViewById(R.id.editTextSummaryCompanyPhoneNumber);
        PhoneWatcher phoneWatcher = new PhoneWatcher(phoneInput, getContext().getApplicationContext());
        phoneInput.addTextChangedListener(phoneWatcher);

        pickUpLocationView = (TextView) view.findViewById(R.id.textViewSummaryPickUpLocation);

        businessDaysContainer = (ViewGroup) view.findViewById(R.id.layoutBusinessHoursDays);
        businessHoursContainer = (ViewGroup) view.findViewById(R.id.layoutBusinessHours);

        mapImageView = (ImageView) view.findViewById(R.id.imageViewMap);

        if (dealerDetails != null) {
            companyInput.setText(dealerDetails.getPartnerName());

            phoneInput.setText(dealerDetails.getPhone());


            // Example: city "Austin", state "TX", country "US" gives "Austin, TX, US". With no
            // city it gives "TX, US". With no state, only the city is shown and the country is
            // dropped.
            String location = null;
            if (dealerDetails != null) {
                location = dealerDetails.getPickupCodeCity();
                if (dealerDetails.getPickupCodeState() != null) {
                    location = (location != null ? location + ", " : "") + dealerDetails.getPickupCodeState() + ", "
                            + dealerDetails.getPickupCodeCountry();
                }
            }


            pickUpLocationView.setText(location);

            // The map uses the real position only when both coordinates are present; otherwise
            // showMapImage falls back to (0,0).
            if (dealerDetails.getLatitude() != null && dealerDetails.getLongitude() != null) {
                showMapImage(new LatLng(dealerDetails.getLatitude(), dealerDetails.getLongitude()));
            } else {
                showMapImage(null);
            }
        }

        // This runs even without dealer details, so the containers are still cleared.
        populateBusinessHours();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext().getApplicationContext();
        getActionBar().setTitle(FontUtils.createFontSpannable(context,
                R.string.action_bar_title_dealer_step_6_listing_summary, "Bebas_Neue_Bold.ttf"));
    }

    /**
     * Only the partner name and the phone are copied from the inputs; every other field of the
     * given object is left as it is. A null argument is ignored.
     */
    @Override
    public final void saveDealerDetails(DealerDetails dealerDetails) {
        if (dealerDetails != null) {
            dealerDetails.setPartnerName(companyInput.getText().toString());
            dealerDetails.setPhone(phoneInput.getText().toString());
        }
    }

    @Override
    public final DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map != null) {
            map.clear();

            // Marks the dealer position and zooms to it
            if (dealerDetails != null) {

                // Each missing coordinate becomes 0.0, so a dealer without a position is marked at
                // (0,0) and the camera zooms there at level 16.
                LatLng latLng = new LatLng(dealerDetails.getLatitude() != null ? dealerDetails.getLatitude() : 0.0, dealerDetails.getLongitude() != null ? dealerDetails.getLongitude() : 0.0);
                map.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_details_small)));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }


            // Scroll and zoom gestures are switched off so the map stays fixed on the marker.
            if (map.getUiSettings() != null) {
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);

            }
        }
    }

    /**
     * Rebuilds both columns from days. It first removes old children so a repeated call does not
     * duplicate rows, then adds a left-aligned day label and a right-aligned hours label for each
     * Day, in list order.
     */
    private void populateBusinessHours() {

        if (businessDaysContainer != null) {
            businessDaysContainer.removeAllViews();
        }

        if (businessHoursContainer != null) {
            businessHoursContainer.removeAllViews();
        }

        if (dealerDetails != null && days != null) {

            for (Day day : days) {

                // business day
                TextView businessDayView = new TextView(getContext());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                businessDayView.setLayoutParams(layoutParams);

                // The day label is produced by formatting the open time with dayFormat, so its
                // text comes from the open date, not from a separate day field.
                businessDayView.setText(dayFormat.format(day.getOpen()));
                if (businessDaysContainer != null) {
                    businessDaysContainer.addView(businessDayView);
                }

                // business hours
                TextView businessHoursView = new TextView(getContext());
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                businessHoursView.setLayoutParams(layoutParams);

                // Example: open 09:00 and close 17:00 give "9:00 AM - 5:00 PM" on a 12-hour
                // device. A missing close gives "9:00 AM - 0", and a missing open puts "0" before
                // the dash.
                String open = day.getOpen() != null ? timeFormat.format(day.getOpen()) : "0";

                String hours = (day.getClose() != null) ? open + " - " + timeFormat.format(day.getClose()) : open + " - 0";

                businessHoursView.setText(hours);
                if (businessHoursContainer != null) {
                    businessHoursContainer.addView(businessHoursView);
                }

            }
        }
    }

    /**
     * Loads a static map image for the position from the URL built by
     * RentalAppUtils.prepareMapLink. Glide center-crops it, first shows a thumbnail at 10% of full
     * size, and falls back to ic_image_not_found when loading fails.
     */
    private void showMapImage(LatLng latLng) {
        if (latLng == null) {
            latLng = new LatLng(0.0, 0.0);
        }
        String url = RentalAppUtils.prepareMapLink(getContext().getApplicationContext(), latLng.latitude, latLng.longitude);
        Glide
                .with(getContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.ic_image_not_found)
                .thumbnail(0.1f)
                .into(mapImageView);
    }

    /**
     * Drives the dialog chain. Code 0 is the edit dialog opened by onClick, and codes 1 and 2 are
     * the dialogs opened by MessageHandler for the matching message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0: {
                if (resultCode == Activity.RESULT_OK) {
                    // The info dialog is not shown here directly: it is queued on the handler and
                    // appears on a later pass of the message loop.
                    messageHandler.sendEmptyMessage(1);

                    // The last sync date is reset to 0, and the credentials are saved again with
                    // the stored password and the edited email and partner name. ChatService is
                    // then started with its reset intent.
                    AppPreferences.saveLastSyncDate(0L);
                    AppPreferences.saveCredentials(AppPreferences.getPassword(null),
                            dealerDetails.getEmail(), dealerDetails.getPartnerName());

                    getContext().startService(ChatService.newResetIntent(getContext(), true));
                }

            }
            break;
            case 1: {
                // For code 1 the details are written to preferences whatever the result code is.
                AppPreferences.saveDealerDetails(dealerDetails);

                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        messageHandler.sendEmptyMessage(2);
                    }
                    break;
                    // A cancelled info dialog ends the flow: this activity finishes and the
                    // personal centre opens.
                    case Activity.RESULT_CANCELED: {
                        Context context = getContext().getApplicationContext();
                        getActivity().finish();
                        startActivity(new Intent(context, DealerPersonalCenterActivity.class));
                    }
                    break;
                }

            }
            break;
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The result arrives as a Serializable CallResult under
                        // ApiRequestDialog.KEY_API_RESULT. Only a DealerAddCarConfiguration body
                        // leads on to DealerCarDetailsActivity, and the configuration object is
                        // not placed in that intent.
                        CallResult result = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                        if (result != null && result.getBody() != null) {
                            if (result.getBody() instanceof DealerAddCarConfiguration) {
                                DealerAddCarConfiguration dealerAddCarConfiguration =
                                        (DealerAddCarConfiguration) result.getBody();

                                Intent intent = new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class);
                                getActivity().finish();
                                startActivity(intent);
                            }
                        }

                    }

                }
            }
            break;
        }


    }

    /**
     * The handler holds the fragment through a WeakReference, so a queued message does not keep a
     * destroyed fragment alive.
     */
    static final class MessageHandler extends Handler {

        private WeakReference<DealerSummaryFragment> activityRef;

        MessageHandler(DealerSummaryFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            DealerSummaryFragment activity = activityRef.get();
            // A message is dropped when the fragment has been collected or is no longer attached
            // to an activity.
            if (activity != null && activity.getActivity() != null) {
                switch (msg.what) {
                    case 1: {
                        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithoutButtons(activity.getString(R.string.dialog_title_info),
                                activity.getString(R.string.dialog_message_success_edit_dealer_details));
                        // msg.what is reused as the target request code, which matches the case 1
                        // and case 2 branches of onActivityResult.
                        dialogFragment.setTargetFragment(activity, msg.what);
                        dialogFragment.show(activity.getFragmentManager(), MessageDialog.class.getSimpleName());
                    }
                    break;
                    case 2: {
                        DealerConfigFragment dealerConfigFragment = DealerConfigFragment.newInstance(activity.getString(R.string.dialog_title_get_add_car_configuration),
                                activity.getString(R.string.dialog_message_get_add_car_configuration));
                        dealerConfigFragment.setTargetFragment(activity, msg.what);
                        dealerConfigFragment.show(activity.getFragmentManager(), DealerConfigFragment.class.getSimpleName());
                    }
                    break;
                }
            }


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSubmit: {
                // The fields are checked in order: company, then phone, then the phone's digit
                // count. A later check runs only if the earlier ones passed.
                boolean isValid = validateField(companyInput);

                if (isValid) {
                    isValid = validateField(phoneInput);

                    if (isValid) {
                        int count = PhoneWatcher.countDigits(phoneInput.getText().toString());
                        // The count from PhoneWatcher.countDigits must be between 10 and 15
                        // inclusive. For example, 9 or 16 marks the field invalid and shows an
                        // error dialog, while 10 passes.
                        if (count < 10 || count > 15) {
                            phoneInput.setValidateResult(false, getString(R.string.wrorg_phone_number));
                            showErrorDialog(getString(R.string.wrorg_phone_number));
                            isValid = false;
                        }
                    }
                }


                if (isValid) {
                    saveDealerDetails(dealerDetails);
                    // The inputs are saved into the details before they are handed to the dialog.
                    // Request code 0 routes its result to the first case of onActivityResult, and
                    // making it non-cancelable stops back or outside taps from dismissing it
                    // without a result.
                    EditDealerFragment fragment = EditDealerFragment.newInstance(getString(R.string.dialog_title_edit_dealer_details),
                            getString(R.string.dialog_message_edit_dealer_details), dealerDetails);
                    fragment.setTargetFragment(DealerSummaryFragment.this, 0);
                    fragment.setCancelable(false);
                    fragment.show(getFragmentManager(), EditDealerFragment.class.getSimpleName());
                }
            }
            break;
        }
    }

}
