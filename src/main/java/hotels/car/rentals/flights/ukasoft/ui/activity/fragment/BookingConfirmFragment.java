/*
 * Shows the outcome of a car booking. On first display it runs a loader that sends the booking
 * request, built from the card, search result and contract passed in as arguments. It then stores
 * the returned booking in the local database and renders it through a BookingAdapter, which calls
 * back into this fragment for its data and actions. The booking result and two flags are kept in
 * saved state, and setRetainInstance keeps the fields across configuration changes. Leaving
 * through the reservations button can chain a feedback, payment or app-review dialog, whose
 * answers come back to onActivityResult under request codes 101 to 103.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PostMakeBookingResponse;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CreateBookingRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackIntentService;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.BookingFeedbackDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ReservationActionListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.BookingAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

import java.util.ArrayList;

/**
 * Acts as its own click, loader, booking and reservation listener, so every callback reads and
 * writes the same fields declared below.
 */
public class BookingConfirmFragment extends CarDetailFragment
        implements View.OnClickListener
        , androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult>
        , BookingActionListener
        , ReservationActionListener {

    /**
     * Each key is prefixed with the class's simple name, which keeps it apart from the other keys
     * in the same saved-state Bundle.
     */
    private static final String saveStateMakeBookingResultsKey = BookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_MAKE_BOOKING_RESULTS";
    private static final String saveStateBookingRequestReceivedKey = BookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_IS_BOOKING_REQUEST_RECEIVED";
    private static final String saveStateFeedbackDialogKey = BookingConfirmFragment.class.getSimpleName() + ".KEY_SAVE_STATE_IS_SHOW_BOOKING_EXPERIENCE_FEEDBACK_DIALOG";

    /**
     * Set to true as soon as the booking loader delivers anything, including a failed result, and
     * written to saved state with the other flags.
     */
    public boolean isBookingRequestReceived;

    private CarSearchProperties searchProperties;
    private CarSearchResultItem searchResultItem;
    private ContractResult contractResult;
    /**
     * Stays null until the request returns data; onActivityCreated checks it to decide between
     * starting the request and rendering straight away.
     */
    private MakeBookingResults bookingResults;
    private CreditCardInfo creditCardInfo;
    private ArrayList<Object> selectedSpecialItems;

    /**
     * Starts as true and is overwritten from the contract in onCreate; paying or cancelling clears
     * it, so leaving the screen no longer asks for payment.
     */
    private boolean creditCardRequired = true;
    /**
     * Read from preferences when the fragment is constructed, but a restored saved state overrides
     * it; onClick clears it after the first showing, so the next tap goes on to the payment check.
     */
    private boolean showExperienceFeedbackDialog = AppPreferences.getBooleanPref("is_booking_experience_feedback_dialog_enable");

    private BookingAdapter bookingAdapter;

    /**
     * All five values go into the arguments Bundle, so they are available again when the system
     * recreates the fragment; the special items list is cast to a raw ArrayList because
     * putParcelableArrayList expects Parcelable elements.
     */
    public static BookingConfirmFragment newInstance(CarSearchProperties searchProperties, CarSearchResultItem result, ContractResult contractResult, CreditCardInfo creditCardInfo, ArrayList<Object> selectedSpecialItems) {
        BookingConfirmFragment fragment = new BookingConfirmFragment();

        Bundle args = new Bundle();
        args.putParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), searchProperties);
        args.putParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), result);
        args.putParcelable(IntentExtraKey.CONTRACT_RESULT.name(), contractResult);
        args.putParcelable(IntentExtraKey.CREDIT_CARD_INFO.name(), creditCardInfo);
        args.putParcelableArrayList(IntentExtraKey.SELECTED_SPECIAL_ITEMS.name(), (ArrayList) selectedSpecialItems);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields through configuration changes, so a result from the
        // running booking loader reaches the same object that started it.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            searchProperties = args.getParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            searchResultItem = args.getParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name());
            contractResult = args.getParcelable(IntentExtraKey.CONTRACT_RESULT.name());
            creditCardInfo = args.getParcelable(IntentExtraKey.CREDIT_CARD_INFO.name());
            selectedSpecialItems = (ArrayList) args.getParcelableArrayList(IntentExtraKey.SELECTED_SPECIAL_ITEMS.name());

            // Without a contract, creditCardRequired keeps its default of true.
            if (contractResult != null) {
                creditCardRequired = contractResult.isCreditCardRequired();
            }
        }

        // Restored values are applied after the arguments, so the saved feedback flag replaces the
        // preference value read at construction.
        if (savedInstanceState != null) {
            bookingResults = savedInstanceState.getParcelable(saveStateMakeBookingResultsKey);
            isBookingRequestReceived = savedInstanceState.getBoolean(saveStateBookingRequestReceivedKey);
            showExperienceFeedbackDialog = savedInstanceState.getBoolean(saveStateFeedbackDialogKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.booking_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.buttonMyReservations).setOnClickListener(this);

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bookingAdapter = new BookingAdapter(getContext());
        // Every adapter callback points at this fragment, so the adapter's buttons end up in the
        // onXxxClick and onBookingUpdated methods below.
        bookingAdapter.reservationActionListener = this;
        bookingAdapter.bookingActionListener = this;
        bookingAdapter.chatClickListener = this;
        bookingAdapter.itemClickListener = this;
        bookingAdapter.shareListener = this;
        bookingAdapter.itemRemoveListener = this;
        recyclerView.setAdapter(bookingAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no result yet, initLoader either reattaches to a loader already holding this id,
        // delivering its last result, or creates one through onCreateLoader; a retained or
        // recreated screen therefore does not always send a second booking.
        if (bookingResults == null) {
            getActionBar().setTitle((CharSequence) null);
            getLoaderManager().initLoader(R.id.loader_id_get_make_booking, null, this);
        } else {
            // With a result already in hand, for example restored from saved state, the screen is
            // drawn at once without a network call.
            getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.booking_confirm_action_bar_title, "Roboto_Bold_Condensed.ttf"));
            refreshBooking();
            showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any soft keyboard still on screen when the fragment comes back to the foreground.
        UiUtils.hideKeyboard(getContext(), getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The result is saved only once it exists; on restore the key is then absent, the field
        // stays null and the running request is joined again, or started if it is gone.
        if (bookingResults != null) {
            outState.putParcelable(saveStateMakeBookingResultsKey, bookingResults);
        }

        outState.putBoolean(saveStateBookingRequestReceivedKey, isBookingRequestReceived);
        outState.putBoolean(saveStateFeedbackDialogKey, showExperienceFeedbackDialog);
    }

    @Override
    public void onClick(View view) {
        // The order of checks matters: the feedback dialog takes priority, then the payment
        // prompt, and only then the direct exit. For example, with the feedback preference on and
        // a card required, the first tap shows feedback and the second shows the payment prompt.
        switch (view.getId()) {
            case R.id.buttonMyReservations:
                if (showExperienceFeedbackDialog) {

                    BookingFeedbackDialog dialog = new BookingFeedbackDialog();
                    // Request code 102 sends this dialog's answer to the matching case in
                    // onActivityResult.
                    dialog.setTargetFragment(this, 102);
                    dialog.show(getFragmentManager(), BookingFeedbackDialog.class.getSimpleName());

                    showExperienceFeedbackDialog = false;
                    return;
                }

                if (creditCardRequired) {
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                            getString(R.string.dialog_title_need_payment)
                            , getString(R.string.text_view_title_payment_hint)
                            , getString(R.string.dialog_button_title_pay_now)
                            , getString(R.string.dialog_button_title_later)
                            , false);
                    // Request code 101 makes a positive answer launch payment and a cancel open
                    // the reservations list.
                    dialog.setTargetFragment(this, 101);
                    dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
                } else {
                    openReservations();
                    // Finishing the host activity after opening reservations keeps the back button
                    // from returning to this confirmation.
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        launchPayment(contractResult, bookingResults);
                        break;

                    case Activity.RESULT_CANCELED:
                        openReservations();
                        getActivity().finish();
                        break;
                }
                break;
            case 102:
                switch (resultCode) {
                    // Result 100 submits feedback only when customer info has been saved; the
                    // object is built from the fixed id string, a zero rating, the driver's names
                    // and the "GOOD" label.
                    case 100:
                        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
                        if (customerInfo != null) {
                            CustomerFeedback customerFeedback = new CustomerFeedback(
                                    "059d18c5-6a29-404c-82e7-27390e0a26bf",
                                    0.0F,
                                    customerInfo.getDriverFirstName(),
                                    customerInfo.getDriverLastName(),
                                    "GOOD"
                            );
                            CustomerFeedbackIntentService.submitFeedback(getContext(), customerFeedback);
                        }

                        // The prompt appears only while this preference is set; declining it in
                        // case 103 clears the preference, so it is not asked again.
                        if (AppPreferences.getBooleanPref("is_review_app_dialog_enable")) {
                            // ask for an app review
                            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                                    getString(R.string.dialog_title_please_review)
                                    , getString(R.string.dialog_message_please_review)
                                    , getString(R.string.dialog_button_title_submit_review)
                                    , getString(R.string.dialog_button_title_don_t_ask)
                                    , true);
                            dialog.setTargetFragment(this, 103);
                            dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
                        }
                        break;
                    // Result 101 shows the feedback dialog again under the same request code, so
                    // its next answer comes back to this case.
                    case 101:
                        BookingFeedbackDialog fragment = new BookingFeedbackDialog();
                        fragment.setTargetFragment(this, 102);
                        fragment.show(getFragmentManager(), BookingFeedbackDialog.class.getSimpleName());
                        break;
                }
                break;
            case 103:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        RentalAppUtils.runRateAppIntent(getContext());
                        break;
                    case Activity.RESULT_CANCELED:
                        AppPreferences.clearFlag("is_review_app_dialog_enable");
                        break;
                }
                break;
            default:
                // Any other request code is passed on to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    @Override
    public androidx.loader.content.Loader<CallResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_get_make_booking:
                // The loader and the request are given the application context rather than the
                // activity; this is the only loader id handled, and any other id returns null.
                return new ApiLoader(getContext().getApplicationContext(), new CreateBookingRequest(getContext().getApplicationContext(), creditCardInfo, searchResultItem, contractResult));
        }
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, CallResult result) {
        if (loader == null)
            return;

        switch (loader.getId()) {
            case R.id.loader_id_get_make_booking:
                // The flag is set before the body is checked, so failed responses count as
                // received too.
                isBookingRequestReceived = true;
                if (result != null && result.getBody() != null && result.getBody() instanceof PostMakeBookingResponse) {
                    PostMakeBookingResponse responce = (PostMakeBookingResponse) result.getBody();
                    // When the response has no data, bookingResults keeps its previous value,
                    // which is null on a first run and sends the code into the error branch.
                    if (responce.getData() != null) {
                        bookingResults = responce.getData();
                    }

                    if (bookingResults != null) {
                        CarBookingDao dao = new CarBookingDao(getContext().getApplicationContext());
                        // The row id returned by the insert is stored on the result as its local
                        // booking id.
                        bookingResults.setLocalBookingId(dao.insertBooking(contractResult, searchResultItem, bookingResults, searchProperties));

                        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.booking_confirm_action_bar_title, "Roboto_Bold_Condensed.ttf"));
                        refreshBooking();
                        showContent();
                    } else {
                        // Error path: the progress view is hidden; an error text becomes a status
                        // message with a Home button, while an error without text falls back to
                        // the generic report. With no API error at all, nothing is shown beyond
                        // hiding the progress view.
                        if (progressLayout != null)
                            progressLayout.setVisibility(View.GONE);

                        if (responce.getApiError() != null) {
                            if (responce.getApiError().getErrorText() != null) {
                                showStatus(responce.getApiError().getErrorText(), R.drawable.ic_warning, getString(R.string.button_title_home), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(getContext().getApplicationContext(), SelectLocationAndTimeActivity.class));
                                    }
                                });
                            } else {
                                showErrorWithReport(getString(R.string.dialog_message_unknown_error));
                                showApiError(result);
                            }
                        }
                    }
                } else {
                    // Reached when the result or body is missing or the body is not a booking
                    // response; a message is shown only if the call carried an exception.
                    if (progressLayout != null)
                        progressLayout.setVisibility(View.GONE);

                    if (result != null && result.error != null) {
                        showErrorWithReport(result.error.getMessage());
                        showApiError(result);
                    }
                }
        }
    }

    /**
     * Nothing to release, because the loaded data has already been copied into fields.
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    @Override
    public void onPayNowClick(int adapterPosition) {
        // Both payment entry points pass the same contract and booking; the adapter's "pay now"
        // button skips the dialog.
        launchPayment(contractResult, bookingResults);
    }

    @Override
    public void onChatClick(int adapterPosition) {
        // Opens a chat with the rental partner named in the contract; contractResult and
        // searchResultItem must both be non-null at this point.
        startActivity(ChatActivity.createIntentWithParticipant(
                getContext(),
                contractResult.getPartnerCode(),
                contractResult.getPartnerName(),
                contractResult.getPartnerLogo(),
                searchResultItem.getSystem()));
    }

    /**
     * The index is ignored: this screen shows a single booking, so every position gets the same
     * contract.
     */
    @Override
    public ContractResult getContractResult(int index) {
        return contractResult;
    }

    @Override
    public BookingSummary getBooking(int index) {
        return bookingResults;
    }

    @Override
    public PriceSummary getPaymentParams(int index) {
        return contractResult;
    }

    @Override
    public void onBookingUpdated(int adapterPosition, int newStatus) {
        // Status 5 marks the booking as paid. The local row is updated by booking id, the amount
        // due now and the pricing total become a formatted zero, and the adapter is refreshed.
        // bookingResults must be non-null.
        switch (newStatus) {
            case 5:
                creditCardRequired = false;
                CarBookingDao dao = new CarBookingDao(getContext().getApplicationContext());
                ContentValues updatedValues = new ContentValues();
                updatedValues.put("bookingStatus", "PAID");
                updatedValues.put("isOrderPaid", true);
                dao.updateBooking(bookingResults.getBookingId(), updatedValues);

                contractResult.setDueNow(PriceFormatter.formatAmount(0.0));
                bookingResults.setBookingStatus("PAID");

                if (contractResult.getPricing() != null) {
                    contractResult.getPricing().setTotal(PriceFormatter.formatAmount(0.0));
                }

                refreshBooking();
                break;
            // Status 1 marks the booking as cancelled and hides its details; the adapter is
            // notified directly instead of being given fresh results through refreshBooking.
            case 1:
                creditCardRequired = false;
                bookingResults.setBookingStatus("CANCELLED");
                bookingAdapter.showDetails = false;
                bookingAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void refreshBooking() {
        // The partner phone from the booking response is copied into the contract before both go
        // to the adapter, so the contract view can show it.
        if (contractResult != null && bookingResults != null) {
            contractResult.setPartnerPhone(bookingResults.getPartnerPhone());
        }

        bookingAdapter.setResults(contractResult, bookingResults);
    }

    private void openReservations() {
        Intent intent = new Intent(getContext().getApplicationContext(), ReservationsActivity.class);
        // Needs a non-null bookingResults for the id extra; CLEAR_TOP brings an existing
        // reservations activity in the task to the front and removes the activities above it.
        intent.putExtra(ReservationsActivity.KEY_CAR_BOOKING_ID, bookingResults.getBookingId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "booking";
    }

    @Override
    public void onShareClick(int adapterPosition) {
        // Sharing works only once a booking exists; searchResultItem supplies the image URL, so it
        // must also be non-null.
        if (bookingResults != null) {
            DeepLinkUtils.shareDeepLink(getContext(), this, 2, "share_booking"
                    , bookingResults.getBookingId(), bookingResults.getEmail()
                    , bookingResults.getSystem(), searchResultItem.getImageUrl());
        }
    }

}
