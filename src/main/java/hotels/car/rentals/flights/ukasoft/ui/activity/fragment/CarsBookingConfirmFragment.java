/*
 * Shows the result of a car booking and the follow-up actions on it. On first creation it posts
 * the booking through a loader, saves a successful result to the local booking store, and passes
 * the contract and booking result to a recycler view adapter. The adapter calls back into this
 * fragment for every action it offers. Instance retention and saved state keep the booking result
 * across recreation, so the request is not sent again once a result exists. Leaving through the
 * reservations button runs a chain of dialogs whose answers return through onActivityResult, keyed
 * by each dialog's target request code.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PostMakeBookingResponse;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.request.SelectedSpecialRequestItem;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarPostMakeBookingRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackIntentService;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.dao.CarBookingDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.BookingExperienceFeedbackDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.BookingFeedbackDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnAfterBookingActionClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnBookingConfirmActionListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarBookingConfirmRecyclerViewAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.util.ArrayList;

public class CarsBookingConfirmFragment extends BaseCarDetailsFragment implements LoaderManager.LoaderCallbacks<CallResult>
        , View.OnClickListener, OnAfterBookingActionClickListener, OnBookingConfirmActionListener {

    /**
     * Each dialog is given one of these as its target request code so onActivityResult can tell
     * which dialog answered; any other code is passed to the superclass.
     */
    private static final int REQUEST_CODE_DIALOG_ORDER_MUST_PAY = 101;
    private static final int REQUEST_CODE_DIALOG_BOOKING_EXPERIENCE = 102;
    private static final int REQUEST_CODE_DIALOG_APP_REVIEW = 103;

    /**
     * Keys are prefixed with the class's simple name so they do not collide with entries the
     * superclass or other fragments put in the same Bundle.
     */
    private static final String KEY_SAVE_STATE_MAKE_BOOKING_RESULTS = CarsBookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_MAKE_BOOKING_RESULTS";
    private static final String KEY_SAVE_STATE_IS_BOOKING_REQUEST_RECEIVED = CarsBookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_IS_BOOKING_REQUEST_RECEIVED";
    private static final String KEY_SAVE_STATE_IS_SHOW_BOOKING_EXPERIENCE_FEEDBACK_DIALOG = CarsBookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_IS_SHOW_BOOKING_EXPERIENCE_FEEDBACK_DIALOG";

    private CarSearchProperties carSearchProperties;
    private CarSearchResultItem carSearchResultItem;
    private ContractResult contractResult;
    private CreditCardInfo creditCardInfo;
    private ArrayList<SelectedSpecialRequestItem> selectedSpecialRequestItems;

    /**
     * Stays null until the booking request returns data. onActivityCreated treats null as "no
     * booking yet" and starts the request, so this field also acts as the already-booked flag.
     */
    private MakeBookingResults makeBookingResults;

    private CarBookingConfirmRecyclerViewAdapter carBookingConfirmRecyclerViewAdapter;

    /**
     * Set to true as soon as the loader delivers, whether or not the booking succeeded; callers
     * read it through isBookingRequestReceived.
     */
    private boolean isBookingRequestReceived;
    /**
     * Defaults to true, but onCreate replaces it with the contract's credit-card-required flag.
     * reloadInfo clears it once the booking expires or is paid, so the reservations button then
     * skips the payment reminder.
     */
    private boolean isShowPaidReminderDialog = true;
    /**
     * Read from preferences when the fragment is constructed, defaulting to true if the key is
     * missing. Saved state overwrites it on recreation, and onClick clears it after one display,
     * so the feedback dialog appears at most once per fragment state.
     */
    private boolean isShowBookingExperienceFeedbackDialog = SharedPreferencesHelper.getBoolean("is_booking_experience_feedback_dialog_enable", true);

    /**
     * Packs every booking input into the arguments bundle so they survive fragment recreation;
     * onCreate reads them back under the same BundleKeys names.
     */
    public static CarsBookingConfirmFragment newInstance(CarSearchProperties carSearchProperties, CarSearchResultItem carSearchResultItem,
                                                         ContractResult contractResult, CreditCardInfo creditCardInfo,
                                                         ArrayList<SelectedSpecialRequestItem> selectedSpecialRequestItems, boolean isAnimate) {
        CarsBookingConfirmFragment carsBookingConfirmFragment = new CarsBookingConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name(), carSearchProperties);
        bundle.putParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), carSearchResultItem);
        bundle.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        bundle.putParcelable(BundleKeys.CREDIT_CARD_INFO.name(), creditCardInfo);
        bundle.putParcelableArrayList(BundleKeys.SELECTED_SPECIAL_ITEMS.name(), selectedSpecialRequestItems);
        carsBookingConfirmFragment.setArguments(bundle);
        return carsBookingConfirmFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields and the loader wiring on the same object across
        // configuration changes, so a rotation does not lose the booking result.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            carSearchProperties = bundle.getParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name());
            carSearchResultItem = bundle.getParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name());
            contractResult = bundle.getParcelable(BundleKeys.CONTRACT_RESULT.name());
            creditCardInfo = bundle.getParcelable(BundleKeys.CREDIT_CARD_INFO.name());
            selectedSpecialRequestItems = bundle.getParcelableArrayList(BundleKeys.SELECTED_SPECIAL_ITEMS.name());

            // Without a contract the reminder flag keeps its default of true.
            if (contractResult != null) {
                isShowPaidReminderDialog = contractResult.isCreditCardRequired();
            }
        }

        // Restoring the booking result here matters because onActivityCreated would otherwise see
        // null and post the booking a second time.
        if (savedInstanceState != null) {
            makeBookingResults = savedInstanceState.getParcelable(KEY_SAVE_STATE_MAKE_BOOKING_RESULTS);
            isBookingRequestReceived = savedInstanceState.getBoolean(KEY_SAVE_STATE_IS_BOOKING_REQUEST_RECEIVED);
            isShowBookingExperienceFeedbackDialog = savedInstanceState.getBoolean(KEY_SAVE_STATE_IS_SHOW_BOOKING_EXPERIENCE_FEEDBACK_DIALOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_booking_confirm_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first launch there is no result yet: the title is cleared and the booking loader
        // starts. After recreation with a kept result, the screen renders immediately. initLoader
        // reuses an existing loader with the same id instead of starting a new request.
        if (makeBookingResults == null) {
            getActionBar().setTitle(null);
            getLoaderManager().initLoader(R.id.carPostMakeBooking, null, this);
        } else {
            getActionBar().setTitle(FontUtils.createFontSpannable(
                    getContext().getApplicationContext(), R.string.booking_fragment_title, "Roboto_Bold_Condensed.ttf"));
            updateViews();
            showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so connectivity is checked again whenever the user comes back to
        // this screen.
        RentalGuiUtils.checkInternetConnection(this.getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The result is written only when present, so a restore before any booking reads back null
        // and the request runs.
        if (this.makeBookingResults != null) {
            outState.putParcelable(KEY_SAVE_STATE_MAKE_BOOKING_RESULTS, this.makeBookingResults);
        }
        outState.putBoolean(KEY_SAVE_STATE_IS_BOOKING_REQUEST_RECEIVED, isBookingRequestReceived);
        outState.putBoolean(KEY_SAVE_STATE_IS_SHOW_BOOKING_EXPERIENCE_FEEDBACK_DIALOG, isShowBookingExperienceFeedbackDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_all_reservations_button:
                // Checks run in order: feedback dialog, then payment reminder, then navigation.
                // Because the first branch clears its flag, a later tap moves on to the reminder,
                // or to the reservations screen if no card is required.
                if (isShowBookingExperienceFeedbackDialog) {
                    BookingExperienceFeedbackDialog dialog = new BookingExperienceFeedbackDialog();
                    dialog.setTargetFragment(this, REQUEST_CODE_DIALOG_BOOKING_EXPERIENCE);
                    dialog.show(getFragmentManager(), BookingExperienceFeedbackDialog.class.getSimpleName());
                    isShowBookingExperienceFeedbackDialog = false; //Dialog already shown
                } else if (isShowPaidReminderDialog) {
                    // This dialog's RESULT_OK and RESULT_CANCELED come back under
                    // REQUEST_CODE_DIALOG_ORDER_MUST_PAY and are handled in onActivityResult.
                    MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(getString(R.string.order_must_be_paid)
                            , getString(R.string.pay_now), getString(R.string.send_via_email), getString(R.string.cancel), false);
                    twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_DIALOG_ORDER_MUST_PAY);
                    twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                } else {
                    showReservationActivity();
                    // Finishing the host activity after starting the reservations screen means
                    // Back does not return to this confirmation.
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DIALOG_ORDER_MUST_PAY: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // OK opens payment for this contract and booking. CANCELED goes to
                        // reservations and closes this screen. Any other result code leaves the
                        // screen as it is.
                        startPaymentActivity(contractResult, makeBookingResults, 5);
                        break;
                    case Activity.RESULT_CANCELED:
                        showReservationActivity();
                        getActivity().finish();
                        break;
                }
            }
            break;
            case REQUEST_CODE_DIALOG_BOOKING_EXPERIENCE: {
                switch (resultCode) {
                    // Result 100 submits a feedback record only when customer info is stored in
                    // preferences. It then offers the app review prompt unless that prompt was
                    // turned off earlier.
                    case 100:
                        CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");
                        if (customerInfo != null) {
                            CustomerFeedback customerFeedback = new CustomerFeedback("YOUR_REFERRAL_CLIENT_ID", 0.0f, customerInfo.getDriverFirstName(), customerInfo.getDriverLastName(), "GOOD");
                            CustomerFeedbackIntentService.submitFeedback(getContext(), customerFeedback);
                        }

                        if (SharedPreferencesHelper.getBoolean("is_review_app_dialog_enable", true)) {
                            MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(getString(R.string.do_you_like_our_service)
                                    , getString(R.string.like_our_service), getString(R.string.definitely), getString(R.string.not_really), true);
                            twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_DIALOG_APP_REVIEW);
                            twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                        }
                        break;
                    // Result 101 opens a second feedback dialog under the same request code, so
                    // that dialog's answer also comes back through this case.
                    case 101:
                        BookingFeedbackDialog dialog = new BookingFeedbackDialog();
                        dialog.setTargetFragment(this, REQUEST_CODE_DIALOG_BOOKING_EXPERIENCE);
                        dialog.show(getActivity().getSupportFragmentManager(), BookingFeedbackDialog.class.getSimpleName());
                        break;

                }
            }
            break;
            case REQUEST_CODE_DIALOG_APP_REVIEW: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        RentalAppUtils.runRateAppIntent(getContext());
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining writes the preference, so the review prompt is skipped on
                        // every later booking.
                        SharedPreferencesHelper.setBoolean("is_review_app_dialog_enable", false);
                        break;
                }
            }
            break;
            default:
                // Request codes not listed here belong to the superclass and are forwarded to it.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Only the carPostMakeBooking id builds a loader; any other id returns null.
        ApiServiceAsyncTaskLoader apiServiceAsyncTaskLoader = null;

        switch (id) {
            case R.id.carPostMakeBooking:
                // The application context is passed instead of the fragment's context so the
                // loader does not hold on to the activity.
                apiServiceAsyncTaskLoader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext()
                        , new CarPostMakeBookingRequest(getContext().getApplicationContext(), creditCardInfo, carSearchResultItem, contractResult));
                break;
        }
        return apiServiceAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        if (loader != null) {
            switch (loader.getId()) {
                case R.id.carPostMakeBooking:
                    // The flag is set before the response is checked, so a failed booking also
                    // counts as received.
                    isBookingRequestReceived = true;
                    // The success path needs a body that is a PostMakeBookingResponse. A null
                    // result, a null body or another body type goes to the generic error branch
                    // below.
                    if (data != null && data.getBody() != null && data.getBody() instanceof PostMakeBookingResponse) {
                        PostMakeBookingResponse postMakeBookingResponse = (PostMakeBookingResponse) data.getBody();
                        // If the response has no data, makeBookingResults keeps its previous
                        // value; on a first booking that is null, so the error branch runs.
                        if (postMakeBookingResponse.getData() != null) {
                            makeBookingResults = postMakeBookingResponse.getData();
                        }

                        if (makeBookingResults != null) {
                            CarBookingDataSource carBookingDataSource = new CarBookingDataSource(getContext().getApplicationContext());
                            // The id returned by addRecord is stored on the result as its local
                            // booking id, which ties the stored row to this result.
                            makeBookingResults.setLocalBookingId(carBookingDataSource.addRecord(contractResult, carSearchResultItem, makeBookingResults, carSearchProperties));
                            getActionBar().setTitle(FontUtils.createFontSpannable(
                                    getContext().getApplicationContext(), R.string.booking_fragment_title, "Roboto_Bold_Condensed.ttf"));
                            updateViews();
                            showContent();
                        } else {
                            // The progress view from the base class is hidden first so the status
                            // or error view is not covered by it.
                            if (progressLayout != null) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            // An API error with text shows that text with a button that reopens
                            // location and time selection. An API error without text shows a
                            // generic description with a report option. With no API error at all,
                            // only the progress view is hidden.
                            if (postMakeBookingResponse.getApiError() != null) {
                                if (postMakeBookingResponse.getApiError().getErrorText() != null) {
                                    showStatus(postMakeBookingResponse.getApiError().getErrorText(), R.drawable.ic_warning
                                            , getString(R.string.update_locations_and_dates), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(new Intent(getContext().getApplicationContext(), SelectLocationAndTimeActivity.class));
                                                }
                                            });
                                } else {
                                    showErrorWithReport(getString(R.string.make_booking_status_description));
                                    showApiError(data);
                                }

                            }
                        }
                    } else {
                        if (progressLayout != null) {
                            progressLayout.setVisibility(View.GONE);
                        }

                        // A failure at the call level shows the error's message; if data itself is
                        // null, nothing beyond hiding progress happens.
                        if (data != null && data.error != null) {
                            showErrorWithReport(data.error.getMessage());
                            showApiError(data);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    @Override
    public void onShareBookingActionClick(int postActionId) {
        // postActionId is not used: every share goes through the same action id and label.
        shareBooking(2, "share_booking");
    }

    @Override
    public void onBookingStatusClick() {
        // Shows fixed explanatory text and does not depend on the booking state.
        MessageDialog.newInstance(getString(R.string.booking_status), getString(R.string.car_list_info_description)).show(getActivity().getSupportFragmentManager(), MessageDialog.class.getSimpleName());
    }

    @Override
    public void onPayNowButtonClick(int viewId) {
        startPaymentActivity(contractResult, makeBookingResults, 5);
    }

    @Override
    public void onChatButtonClick(int viewId) {
        // Needs a non-null contract and search item, because the chat participant is built from
        // the contract's partner fields and the item's system.
        startActivity(ChatActivity.createIntentWithParticipant(getContext(), contractResult.getPartnerCode(),
                contractResult.getPartnerName(), contractResult.getPartnerLogo(), carSearchResultItem.getSystem()));
    }

    @Override
    public ContractResult getContractResult(int viewId) {
        return contractResult;
    }

    @Override
    public BookingSummary getBookingInfo(int viewId) {
        // MakeBookingResults is returned as a BookingSummary, so the adapter sees the booking
        // through that type; this is null until the booking succeeds.
        return makeBookingResults;
    }

    @Override
    public PriceSummary getCarItem(int viewId) {
        // The same contract object serves as both the contract and the price summary, so changes
        // made in reloadInfo appear in both views.
        return contractResult;
    }

    @Override
    public void reloadInfo(int viewId, int onReloadActionType) {
        // Only action types 1 and 5 are handled; any other type does nothing.
        switch (onReloadActionType) {
            case 1: // booking expired
                isShowPaidReminderDialog = false;
                // An expired booking changes only the in-memory status and disables the adapter's
                // change-booking options. Nothing is written to the local store, and
                // makeBookingResults must not be null here.
                makeBookingResults.setBookingStatus("CANCELLED");
                carBookingConfirmRecyclerViewAdapter.setChangeBookingOptionsEnable(false);
                carBookingConfirmRecyclerViewAdapter.notifyDataSetChanged();
                break;
            case 5: // booking paid
                isShowPaidReminderDialog = false;
                // A paid booking is marked paid in the local store by booking id. The due-now
                // amount and the pricing total are then set to a formatted zero, so the summary
                // shows nothing owing after updateViews.
                CarBookingDataSource carBookingDataSource = new CarBookingDataSource(getContext().getApplicationContext());
                carBookingDataSource.setBookingStatusPaid(makeBookingResults.getBookingId());
                contractResult.setDueNow(PriceUtil.formatPrice(0.0));
                makeBookingResults.setBookingStatus("PAID");
                if (contractResult.getPricing() != null) {
                    contractResult.getPricing().setTotal(PriceUtil.formatPrice(0.0));
                }
                updateViews();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "booking";
    }

    @Override
    public void updateViews() {
        // The partner phone is copied from the booking result onto the contract before both go to
        // the adapter, so views that read only the contract still show the phone.
        if (contractResult != null && makeBookingResults != null) {
            contractResult.setPartnerPhone(makeBookingResults.getPartnerPhone());
        }
        // Relies on initViews having created the adapter; onViewCreated runs before
        // onActivityCreated and onLoadFinished, which both call this.
        carBookingConfirmRecyclerViewAdapter.updateData(contractResult, makeBookingResults);
    }

    /**
     * Lets the host check whether the booking call has completed, even if it failed.
     */
    public boolean isBookingRequestReceived() {
        return isBookingRequestReceived;
    }

    private void shareBooking(int actionId, String actionLabel) {
        // Does nothing before a booking result exists, since the share needs the booking id, email
        // and system.
        if (makeBookingResults != null) {
            DeepLinkUtil.shareBooking(getContext(),
                    this,
                    actionId,
                    actionLabel,
                    makeBookingResults.getBookingId(),
                    makeBookingResults.getEmail(),
                    makeBookingResults.getSystem(),
                    carSearchResultItem.getImageUrl());
        }
    }

    private void initViews(View v) {
        View btSeeAllReservation = v.findViewById(R.id.see_all_reservations_button);
        // The reservations button is the only view this fragment's onClick handles.
        btSeeAllReservation.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        carBookingConfirmRecyclerViewAdapter = new CarBookingConfirmRecyclerViewAdapter(getContext());
        // This fragment is registered for every listener the adapter exposes, so all adapter
        // actions come back to the methods above.
        carBookingConfirmRecyclerViewAdapter.setOnBookingConfirmActionListener(this);
        carBookingConfirmRecyclerViewAdapter.setOnCarBookingDetailsActionListener(this);
        carBookingConfirmRecyclerViewAdapter.setOnAfterBookingActionClickListener(this);
        carBookingConfirmRecyclerViewAdapter.setOnChatButtonClickListener(this);
        carBookingConfirmRecyclerViewAdapter.setOnShareCarButtonClickListener(this);
        carBookingConfirmRecyclerViewAdapter.setOnShareAppButtonClickListener(this);

        recyclerView.setAdapter(carBookingConfirmRecyclerViewAdapter);
    }

    private void showReservationActivity() {
        Intent intent = new Intent(getContext().getApplicationContext(), ReservationsActivity.class);
        // Needs a non-null booking result for the booking id. FLAG_ACTIVITY_CLEAR_TOP removes any
        // activities above an existing reservations screen in the task instead of adding another
        // copy.
        intent.putExtra(ReservationsActivity.KEY_CAR_BOOKING_ID, makeBookingResults.getBookingId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
