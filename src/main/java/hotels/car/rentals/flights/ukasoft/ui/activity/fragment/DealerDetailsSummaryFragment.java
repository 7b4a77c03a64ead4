/*
 * Shows the final summary of a dealer's details (company name and phone in editable fields, pickup
 * location, business hours, and a static map image) and starts the save flow. Pressing next
 * validates the two fields, writes them into dealerDetails and shows an
 * EditDealerDetailsApiDialogFragment that targets this fragment. Results then chain through
 * onActivityResult and DealerDetailsSummaryIncomingHandler. A successful edit posts the success
 * dialog. Confirming it posts the add-car configuration dialog, and a configuration result
 * finishes the activity and opens DealerCarDetailsActivity. Cancelling the success dialog opens
 * DealerPersonalCenterActivity instead.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseCompanyFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer.EditDealerDetailsApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.PhoneNumberTextWatcher;

import java.text.SimpleDateFormat;
import java.util.List;

public class DealerDetailsSummaryFragment extends DealerBaseCompanyFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Arguments key for the parcelled DealerDetails; the class-name prefix keeps it apart from
     * other fragments' keys.
     */
    private static final String KEY_DEALER_DETAILS = DealerDetailsSummaryFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";
    /**
     * These request codes double as handler message codes: the handler's case labels 1 and 2 equal
     * the next two constants and reuse msg.what as the dialog's request code, so changing a value
     * here means changing the handler too.
     */
    private static final int REQUEST_CODE_EDIT_DEALER_DETAILS = 0;
    private static final int REQUEST_CODE_SHOW_SUCCESS_DIALOG = 1;
    private static final int REQUEST_CODE_GET_ADD_CAR_CONFIGURATION = 2;

    /**
     * Camera zoom used by onMapReady when centring on the dealer location.
     */
    private static final float ZOOM_OF_LOCATION = 16f;

    // UI
    private FloatingEditText editTextSummaryCompany;
    private FloatingEditText editTextSummaryCompanyPhoneNumber;
    private TextView textViewSummaryPickUpLocation;
    private ViewGroup layoutBusinessHoursDays;
    private ViewGroup layoutBusinessHours;
    private ImageView imageViewMap;

    /**
     * Static, so each constructor call replaces it; messages reach the handler built by the most
     * recently constructed instance.
     */
    private static DealerDetailsSummaryIncomingHandler incomingHandler;

    private DealerDetails dealerDetails;
    /**
     * Locale time format from the application context, used for the open and close times in
     * showBusinessHours.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Pickup days taken once in onCreate; stays null when the details or their pickup hours are
     * missing, and then no hour rows are drawn.
     */
    private List<Day> days;

    public DealerDetailsSummaryFragment() {
        incomingHandler = new DealerDetailsSummaryIncomingHandler(this);
    }

    @NonNull
    public static DealerDetailsSummaryFragment newInstance(@NonNull DealerDetails dealerDetails) {

        DealerDetailsSummaryFragment fragment = new DealerDetailsSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DEALER_DETAILS, dealerDetails);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dealerDetails = bundle.getParcelable(KEY_DEALER_DETAILS);
        } else {
            dealerDetails = new DealerDetails();
        }

        if (dealerDetails != null && dealerDetails.getPickupHours() != null) {
            days = dealerDetails.getPickupHours().getDays();
        }

        simpleDateFormat = (SimpleDateFormat) DateFormat.getTimeFormat(getContext().getApplicationContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_info_fragment_dealer_page_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run before updateViews, because updateViews writes into the view fields
        // that initViews assigns.
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        updateViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.title_dealer_partner_summary, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_EDIT_DEALER_DETAILS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The success dialog is posted through the handler rather than shown here,
                        // so it opens when the handler's message loop reaches that message.
                        incomingHandler.sendEmptyMessage(REQUEST_CODE_SHOW_SUCCESS_DIALOG);
                        // Stored chat sync date is reset to 0L as part of re-registering the chat
                        // user below.
                        SharedPreferencesHelper.setChatLastSyncDate(0L);
                        // Re-register the chat user with the updated dealer data and restart the chat service
                        SharedPreferencesHelper.setUserChatData(SharedPreferencesHelper.getUserChatPassword(null),
                                dealerDetails.getEmail(), dealerDetails.getPartnerName());
                        getContext().startService(ChatService.newResetIntent(getContext(), true));
                        break;
                }

                break;
            case REQUEST_CODE_SHOW_SUCCESS_DIALOG:
                // The details are stored for every result code of the success dialog, before
                // branching on OK or cancel.
                SharedPreferencesHelper.setDealerDetails(dealerDetails);

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        incomingHandler.sendEmptyMessage(REQUEST_CODE_GET_ADD_CAR_CONFIGURATION);
                        break;
                    // Cancelling the success dialog skips the car configuration step and sends the
                    // dealer to the personal center.
                    case Activity.RESULT_CANCELED:
                        getActivity().finish();
                        startActivity(new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                        break;
                }

                break;
            case REQUEST_CODE_GET_ADD_CAR_CONFIGURATION:

                switch (resultCode) {
                    case Activity.RESULT_OK:

                        if (data != null) {
                            CallResult result = (CallResult) data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT);

                            // Only a DealerAddCarConfiguration body leads on; null data, a null
                            // result or any other body type leaves this screen open.
                            if (result != null && result.getBody() != null && result.getBody() instanceof DealerAddCarConfiguration) {
                                DealerAddCarConfiguration dealerAddCarConfiguration = (DealerAddCarConfiguration) result.getBody();
                                Intent intent = new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class);
                                getActivity().finish();
                                startActivity(intent);
                            }

                        }
                        break;
                }

                break;


        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_dealer_summary_next:
                if (isAllInformationValid()) {
                    saveCompanyInformation(dealerDetails);
                    EditDealerDetailsApiDialogFragment editDealerDetailsApiDialogFragment =
                            EditDealerDetailsApiDialogFragment.newInstance(getString(R.string.progress_dialog_title), getString(R.string.progress_dialog_message), dealerDetails);
                    editDealerDetailsApiDialogFragment.setTargetFragment(DealerDetailsSummaryFragment.this, REQUEST_CODE_EDIT_DEALER_DETAILS);
                    // Not cancelable, so its result always comes back through onActivityResult
                    // with REQUEST_CODE_EDIT_DEALER_DETAILS.
                    editDealerDetailsApiDialogFragment.setCancelable(false);
                    editDealerDetailsApiDialogFragment.show(getActivity().getSupportFragmentManager(), EditDealerDetailsApiDialogFragment.class.getSimpleName());

                }
                break;
        }

    }

    @Override
    public boolean isAllInformationValid() {
        // Both fields must pass validateField first. Then the count from getNumberOccurrence must lie
        // in 10..15 inclusive: 10 and 15 pass, 9 and 16 fail with an error on the field and a
        // dialog.
        boolean isAllInformationValid = false;

        if (validateField(editTextSummaryCompany) && validateField(editTextSummaryCompanyPhoneNumber)) {
            isAllInformationValid = true;

            int numberOccurrence = PhoneNumberTextWatcher.getNumberOccurrence(editTextSummaryCompanyPhoneNumber.getText().toString());

            if (numberOccurrence < 10 || numberOccurrence > 15) {
                editTextSummaryCompanyPhoneNumber.setValidateResult(false, getString(R.string.partner_phone_validation_error));
                showErrorDialog(getString(R.string.partner_phone_validation_error));
                isAllInformationValid = false;
            }

        }

        return isAllInformationValid;
    }

    @Override
    public void saveCompanyInformation(DealerDetails dealerDetails) {

        if (dealerDetails != null) {
            dealerDetails.setPartnerName(editTextSummaryCompany.getText().toString());
            dealerDetails.setPhone(editTextSummaryCompanyPhoneNumber.getText().toString());
        }

    }

    @Override
    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            googleMap.clear();

            if (dealerDetails != null) {
                LatLng location = new LatLng(dealerDetails.getLatitude() != null ? dealerDetails.getLatitude() : 0.0,
                        dealerDetails.getLongitude() != null ? dealerDetails.getLongitude() : 0.0);
                googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_locate_icon_on_map)));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_OF_LOCATION));
            }

            if (googleMap.getUiSettings() != null) {
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
            }

        }

    }

    private void initViews(@NonNull View view) {
        // The phone text watcher is attached here, before updateViews sets the stored phone, so
        // the initial text also passes through it.
        view.findViewById(R.id.button_dealer_summary_next).setOnClickListener(this);

        editTextSummaryCompany = (FloatingEditText) view.findViewById(R.id.editText_fragment_dealer_summary_company);
        editTextSummaryCompanyPhoneNumber = (FloatingEditText) view.findViewById(R.id.editText_fragment_dealer_summary_company_phone_number);
        editTextSummaryCompanyPhoneNumber.addTextChangedListener(new PhoneNumberTextWatcher(editTextSummaryCompanyPhoneNumber, getContext().getApplicationContext()));
        textViewSummaryPickUpLocation = (TextView) view.findViewById(R.id.textView_fragment_dealer_summary_pick_up_location);
        layoutBusinessHoursDays = (ViewGroup) view.findViewById(R.id.container_item_business_hour_day_names);
        layoutBusinessHours = (ViewGroup) view.findViewById(R.id.container_item_business_hour_day_hours);
        imageViewMap = (ImageView) view.findViewById(R.id.imageView_dealer_car_details_map);
    }

    private void updateViews() {

        if (dealerDetails != null) {
            editTextSummaryCompany.setText(dealerDetails.getPartnerName());
            editTextSummaryCompanyPhoneNumber.setText(dealerDetails.getPhone());
            textViewSummaryPickUpLocation.setText(preparePickUpLocationText());

            // Both coordinates must be present; otherwise updateMapImage gets null and shows (0,
            // 0).
            if (dealerDetails.getLatitude() != null && dealerDetails.getLongitude() != null) {
                updateMapImage(new LatLng(dealerDetails.getLatitude(), dealerDetails.getLongitude()));
            } else {
                updateMapImage(null);
            }

        }

        showBusinessHours();
    }

    @Nullable
    private String preparePickUpLocationText() {
        String countryName = null;

        if (dealerDetails != null) {
            countryName = dealerDetails.getPickupCodeCity();
            if (dealerDetails.getPickupCodeState() != null) {
                countryName = (countryName != null ? countryName + ", " : "") + dealerDetails.getPickupCodeState() + ", " + dealerDetails.getPickupCodeCountry();
            }
        }

        return countryName;
    }

    private void showBusinessHours() {

        if (layoutBusinessHoursDays != null) {
            layoutBusinessHoursDays.removeAllViews();
        }

        if (layoutBusinessHours != null) {
            layoutBusinessHours.removeAllViews();
        }

        if (this.dealerDetails != null) {
            if (days != null) {
                for (Day day : days) {
                    TextView textView = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    textView.setLayoutParams(params);
                    textView.setText(dayFormat.format(day.getOpen()));

                    if (layoutBusinessHoursDays != null) {
                        layoutBusinessHoursDays.addView(textView);
                    }

                    textView = new TextView(getContext());
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    textView.setLayoutParams(params);
                    // A missing time prints as "0"; an open of 9:00 with no close gives "9:00 AM -
                    // 0" in a 12-hour locale.
                    String open = day.getOpen() != null ? simpleDateFormat.format(day.getOpen()) : "0";
                    open += " - ";
                    open += day.getClose() != null ? simpleDateFormat.format(day.getClose()) : "0";
                    textView.setText(open);

                    if (layoutBusinessHours != null) {
                        layoutBusinessHours.addView(textView);
                    }

                }
            }

        }

    }

    private void updateMapImage(@Nullable LatLng location) {
        // A null location is shown as (0, 0).
        LatLng latLng = location == null ? new LatLng(0d, 0d) : location;
        String link = RentalAppUtils.prepareMapLink(getContext().getApplicationContext(), latLng.latitude, latLng.longitude);

        // Glide center-crops the image, first loads a thumbnail at 10% size, and shows
        // default_car_background if the link fails to load.
        Glide.with(getContext()).load(link).centerCrop().error(R.drawable.default_car_background).thumbnail(0.1f).into(imageViewMap);

    }


}
