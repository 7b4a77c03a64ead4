/*
 * Handles the shared actions of car booking detail screens, while subclasses supply the booking,
 * contract and price data for each list position. Each position-based click handler first stores
 * the clicked row in currentActivePosition. Results that come back through onActivityResult, and
 * the dialog helpers, then act on that same row. Cancelling takes two round trips: a yes/no dialog
 * returns code 0, then CancelCarDialog returns code 1, and its response updates the local database
 * and the shown status. The share flows get a deep link back from a dialog and turn it into a text
 * share intent.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Breakdown;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.CarCancelResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.CarGetCancelResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.dao.CarBookingDataSource;
import hotels.car.rentals.flights.ukasoft.ui.activity.ImageViewerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.PaymentActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.TaxesDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car.CancelCarDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnAfterBookingActionClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnBookingConfirmActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarBookingDetailsActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnChatButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnShareAppButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnShareCarButtonClickListener;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCarDetailsFragment extends CarBaseFragment implements
        OnAfterBookingActionClickListener, OnBookingConfirmActionListener,
        OnCarBookingDetailsActionListener, OnChatButtonClickListener, OnShareAppButtonClickListener,
        OnShareCarButtonClickListener {

    /**
     * Request codes that route onActivityResult. The six values 0 to 5 are distinct, and any other
     * code goes to the superclass. Code 5 is the result of PaymentActivity, started through
     * startPaymentActivity.
     */
    public static final int REQUEST_CODE_PAYMENT = 5;
    /**
     * Target code that showCancelDialog sets on CancelCarDialog.
     */
    public static final int REQUEST_CODE_GET_CANCEL = 1;
    /**
     * Target code for the booking share deep link, which shareBooking passes to DeepLinkUtil.
     */
    public static final int REQUEST_CODE_GENERATE_SHARE_BOOKING_DATA = 2;

    /**
     * Target code that onShareCarButtonClick sets on BranchShareDialogFragment.
     */
    public static final int REQUEST_CODE_GENERATE_SHARE_CAR_DATA = 3;
    /**
     * Target code for the vote share, which also goes through shareBooking but builds a rate-car
     * message from the result.
     */
    public static final int REQUEST_CODE_GENERATE_VOTE_DATA = 4;
    /**
     * Target code of the yes/no MessageDialogFragment. Only RESULT_OK is acted on; any other
     * answer ends the cancel flow.
     */
    public static final int REQUEST_CODE_CONFIRM_CANCEL_BOOKING = 0;

    /**
     * Row that the pending dialog or activity result applies to. It starts at 0 and is never
     * reset, so a result always targets the row clicked last.
     */
    private int currentActivePosition;

    /**
     * Booking for a row. Callers null-check it, and a null booking makes the cancel and share
     * flows do nothing.
     */
    public abstract BookingSummary getBookingInfo(int position);

    /**
     * Contract details for a row. Most handlers skip their action when this returns null.
     */
    public abstract ContractResult getContractResult(int position);

    /**
     * Price data that PaymentActivity receives as its contract details extra.
     */
    public abstract PriceSummary getCarItem(int position);

    /**
     * Redraws from the current data. It is called after a successful cancel changes the booking
     * status in memory, and before reloadInfo.
     */
    public abstract void updateViews();

    /**
     * Refreshes a row after a payment or a cancel completes. requestCode tells which of the two
     * flows triggered the refresh.
     */
    public abstract void reloadInfo(int position, int requestCode);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the request code given at launch. RESULT_CANCELED and any result code not
        // listed in a branch are ignored.
        switch (requestCode) {
            case REQUEST_CODE_PAYMENT: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // The contract is read before reloadInfo, so the toast shows the due-now
                        // amount as it was when payment started.
                        ContractResult result = getContractResult(currentActivePosition);

                        Toast.makeText(getContext(), getString(R.string.payment_success_text,
                                PriceUtil.formatPrice(result.getDueNow(),
                                        result.getCurrency(), result.getCurrencySign())),
                                Toast.LENGTH_LONG).show();
                        // Reloads the row so the views reflect the completed payment.
                        reloadInfo(currentActivePosition, REQUEST_CODE_PAYMENT);
                        break;
                    }

                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                }

                break;
            }


            // Second step of cancelling: the confirmation (code 0) opens
            // CancelCarDialog, which returns a CallResult under KEY_API_RESULT.
            case REQUEST_CODE_GET_CANCEL: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // A null intent is treated as an unknown outcome, and the user is asked to
                        // check the booking status.
                        if (data != null) {
                            CallResult baseResponse = (CallResult) data
                                    .getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT);
                            // Only a CarGetCancelResponse body is handled. A body of another type
                            // with no error shows no message at all.
                            if (baseResponse != null && baseResponse.getBody() != null &&
                                    (baseResponse.getBody() instanceof CarGetCancelResponse)) {

                                CarGetCancelResponse response = (CarGetCancelResponse) baseResponse
                                        .getBody();

                                if (response.getData() != null) {
                                    CarCancelResults cancelResults = response.getData();

                                    // A null result, null status or missing booking leads to the
                                    // check-status message. A status other than CANCELLED
                                    // (compared ignoring case) leaves everything unchanged and
                                    // shows no message.
                                    if (cancelResults != null && cancelResults.getCancelStatus() != null &&
                                            getBookingInfo(currentActivePosition) != null) {
                                        if ("CANCELLED".equalsIgnoreCase(cancelResults.getCancelStatus())) {
                                            // The new state is stored under the booking id before
                                            // the in-memory summary changes, so the stored and
                                            // shown status agree.
                                            CarBookingDataSource dataSource = new CarBookingDataSource(
                                                    getContext().getApplicationContext());
                                            dataSource.changeBookingState(getBookingInfo(currentActivePosition).getBookingId(),
                                                    2, cancelResults.getCancelStatus());

                                            Toast.makeText(getContext().getApplicationContext(),
                                                    R.string.booking_cancel_success_text, Toast.LENGTH_SHORT).show();

                                            // Mirrors the stored change in the shown summary, so
                                            // updateViews draws the cancelled status without
                                            // waiting for reloadInfo.
                                            getBookingInfo(currentActivePosition).setBookingStatus("CANCELLED");

                                            updateViews();
                                            reloadInfo(currentActivePosition, REQUEST_CODE_GET_CANCEL);
                                        }
                                    } else {
                                        showMessage(getString(R.string.booking_cancel_check_text));
                                    }
                                } else if (response.getApiError() != null) {
                                    // The API's own error text is preferred. The generic app error
                                    // is shown only when the response has neither data nor an
                                    // error.
                                    showMessage(response.getApiError().getErrorText());
                                } else {
                                    showMessage(getString(R.string.app_error_text));
                                }
                            } else if (baseResponse != null && baseResponse.error != null) {
                                // Shown for a transport-level failure, when the CallResult carries
                                // an error instead of a usable body.
                                showMessage(baseResponse.error.getMessage());
                            }
                        } else {
                            showMessage(getString(R.string.booking_cancel_check_text));
                        }
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                }
                break;
            }
            case REQUEST_CODE_CONFIRM_CANCEL_BOOKING: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // The user confirmed, so the second step starts and calls the cancel API
                        // for the same row.
                        showCancelDialog();
                        break;
                    }
                }
                break;
            }
            case REQUEST_CODE_GENERATE_SHARE_BOOKING_DATA: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (data != null) {
                            // The deep link URL is filled in by BranchShareDialogFragment. A null
                            // value is passed on to the format string as it is.
                            String branchUrl = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            Uri imageUri = data.getParcelableExtra(BranchShareDialogFragment.EXTRA_KEY_IMAGE_URI);

                            // The video link is appended only when it is a valid URL, otherwise an
                            // empty string. branchUrl is passed as the dialog returned it;
                            // the share sheet carries text only.
                            startActivity(ShareIntentFactory.createShareIntent(
                                    getString(R.string.action_share_booking_text,
                                            branchUrl, getContractResult(currentActivePosition) != null &&
                                                    getContractResult(currentActivePosition).getCarInfo() != null ?
                                                    URLUtil.isValidUrl(getContractResult(currentActivePosition).getCarInfo().getVideoLink()) ?
                                                            getContractResult(currentActivePosition).getCarInfo().getVideoLink() : "" : ""),
                                    getString(R.string.action_share_booking)));
                        }
                        break;
                    }
                    // deep link could not be created
                    case 100: {
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                    }
                }

                break;
            }
            case REQUEST_CODE_GENERATE_SHARE_CAR_DATA: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {

                        if (data != null) {
                            String branchUrl = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            Uri imageUri = data.getParcelableExtra(BranchShareDialogFragment.EXTRA_KEY_IMAGE_URI);
                            // The car name joins the year, type name and car example with a space.
                            // A year of 0 becomes an empty string instead of printing "0". The
                            // order differs from the title built in onShareCarButtonClick, which
                            // puts the example before the type name.
                            String carName = RentalAppUtils.makeTextWithSeparator(" ",
                                    getContractResult(currentActivePosition).getYear() != 0 ?
                                            String.valueOf(getContractResult(currentActivePosition).getYear()) : "",
                                    getContractResult(currentActivePosition).getCarTypeName(),
                                    getContractResult(currentActivePosition).getCarExample(getContext()));

                            // The video URL here comes from the contract's getVideoUrl, unlike the
                            // booking share, which reads the car info's video link. A URL that
                            // fails URLUtil.isValidUrl is replaced by an empty string.
                            startActivity(ShareIntentFactory.createShareIntent(
                                    getString(R.string.action_share_car_text, carName, branchUrl, getContractResult(currentActivePosition) != null &&
                                            URLUtil.isValidUrl(


                                                    getContractResult(currentActivePosition).getVideoUrl()) ?
                                            getContractResult(currentActivePosition).getVideoUrl() : ""),
                                    getString(R.string.action_share_car_title, carName)));
                        }
                        break;
                    }
                    // deep link could not be created
                    case 100: {
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                    }
                }

                break;
            }
            case BaseCarDetailsFragment.REQUEST_CODE_GENERATE_VOTE_DATA: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {

                        if (data != null) {
                            String branchUrl = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            Uri imageUri = data.getParcelableExtra(BranchShareDialogFragment.EXTRA_KEY_IMAGE_URI);

                            // No share happens when the row has no contract.
                            if (getContractResult(currentActivePosition) != null) {
                                // rateCarName wraps the year, make and car example, joined with
                                // spaces, in a string resource looked up by its numeric id. The
                                // same text is both a message argument and the share sheet title.
                                String rateCarName = getString(2131231664,
                                        RentalAppUtils.makeTextWithSeparator(" ",
                                        getContractResult(currentActivePosition).getYear() != 0 ?
                                                String.valueOf(getContractResult(currentActivePosition).getYear()) : "",
                                        getContractResult(currentActivePosition).getMake(),
                                        getContractResult(currentActivePosition).getCarExample(getContext())));


                                startActivity(ShareIntentFactory.createShareIntent(
                                        getString(R.string.action_rate_car_text,
                                                rateCarName, branchUrl,
                                        URLUtil.isValidUrl(getContractResult(currentActivePosition).getVideoUrl()) ?
                                                getContractResult(currentActivePosition).getVideoUrl() : ""),
                                        rateCarName));
                            }

                        }
                        break;
                    }
                    // deep link could not be created
                    case 100: {
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                    }
                }

                break;
            }

            default: {
                // Request codes that this class does not own are handed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }

    }

    /**
     * Status taps have no effect here.
     */
    @Override
    public void onBookingStatusClick() {
    }

    @Override
    public void onPayNowButtonClick(int position) {
        // The row is remembered so the payment result can show that contract's due-now amount and
        // reload the same row.
        currentActivePosition = position;
        startPaymentActivity(getCarItem(position), getBookingInfo(position), REQUEST_CODE_PAYMENT);
    }

    @Override
    public void onVoteButtonClick(int position) {
        // The vote reuses the booking share under a separate deep link action. Its result comes
        // back with code 4 and builds a rate-car message instead of a booking message.
        currentActivePosition = position;
        shareBooking(REQUEST_CODE_GENERATE_VOTE_DATA, "share_booking_for_vote");
    }

    @Override
    public void onShareBookingActionClick(int position) {
        // Same flow as the vote, but with code 2 and the plain booking share text.
        currentActivePosition = position;
        shareBooking(REQUEST_CODE_GENERATE_SHARE_BOOKING_DATA, "share_booking");
    }

    @Override
    public void onShareCarButtonClick(int position) {
        currentActivePosition = position;

        // Nothing is shown when the row has no contract.
        if (getContractResult(currentActivePosition) != null) {
            // The title joins the year, car example and type name with a space. A year of 0
            // becomes an empty string.
            String carSubTitle = RentalAppUtils.makeTextWithSeparator(" ",
                    getContractResult(currentActivePosition).getYear() != 0 ?
                            String.valueOf(getContractResult(currentActivePosition).getYear()) : "",
                    getContractResult(currentActivePosition).getCarExample(getContext()),
                    getContractResult(currentActivePosition).getCarTypeName());

            // A null car id becomes an empty string. It serves as both the canonical identifier
            // and the car_id link parameter.
            String carId = getContractResult(currentActivePosition).getCarId() != null ?
                    getContractResult(currentActivePosition).getCarId() : "";

            // The dialog gets the universal object, the link control parameters and the car image
            // URL. The deep link it produces is read back in onActivityResult under code 3.
            BranchShareDialogFragment branchShareDialogFragment = BranchShareDialogFragment.newInstance(
                    new BranchUniversalObject()
                            .setCanonicalIdentifier(carId)
                            .setTitle(carSubTitle)
                            .setContentDescription(carSubTitle)
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC),
                    new LinkProperties()
                            .addControlParameter("action", "share_car")
                            .addControlParameter("car_id", carId)
                            .addControlParameter("system", "our"),
                    getContractResult(currentActivePosition).getImageUrl());

            // The target and request code let onActivityResult tell this result apart from the
            // booking and vote shares.
            branchShareDialogFragment.setTargetFragment(this, BaseCarDetailsFragment.REQUEST_CODE_GENERATE_SHARE_CAR_DATA);
            branchShareDialogFragment.show(getFragmentManager(), BranchShareDialogFragment.class.getSimpleName());
        }

    }

    @Override
    public void onShareAppButtonClick() {
        // Sharing the app needs no row, so currentActivePosition is left untouched.
        RentalAppUtils.runShareAppIntent(getContext());
    }


    @Override
    public void onCarVideoButtonClick(int position) {
        currentActivePosition = position;
        if (getContractResult(currentActivePosition) != null &&
                getContractResult(currentActivePosition).getCarInfo() != null) {
            // The link comes from the car info, the same source the booking share uses for its
            // video text.
            String urlToYouTubeVideo = getContractResult(currentActivePosition).getCarInfo().getVideoLink();

            Intent playVideoIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlToYouTubeVideo));
            // resolveActivity returns null when no installed app handles the URI. In that case the
            // click does nothing instead of starting an intent nothing can receive.
            if (playVideoIntent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                startActivity(playVideoIntent);
            }
        }
    }

    @Override
    public void onCarPhotoButtonClick(int startPosition, ArrayList<Uri> imagesUris) {
        // The viewer takes the image list and start index straight from the caller.
        // currentActivePosition is not changed.
        Intent imageViewerIntent = new Intent(getContext().getApplicationContext(), ImageViewerActivity.class);
        imageViewerIntent.putExtra(ImageViewerActivity.imagesUrisKey, imagesUris);
        imageViewerIntent.putExtra(ImageViewerActivity.startPositionKey, startPosition);
        startActivity(imageViewerIntent);
    }

    @Override
    public void onShowTermsAndCondition(int position) {
        currentActivePosition = position;
        if (getContractResult(currentActivePosition) != null) {
            // Opens a screen with the contract's important-info list and car policy list, pushed
            // through the host activity's navigation.
            ImportantInformationFragment importantInformationFragment =
                    ImportantInformationFragment.newInstance(getContractResult(currentActivePosition).getImportantInfoList(),
                            getContractResult(currentActivePosition).getCarPolicyList());
            getHostActivity().navigateTo(importantInformationFragment, true);
        }
    }

    @Override
    public void onShowTaxesAndFees(int position) {
        currentActivePosition = position;
        // No dialog appears when the contract or its pricing is missing. When only the taxes data
        // is missing, the dialog opens with an empty list.
        if (getContractResult(currentActivePosition) != null &&
                getContractResult(currentActivePosition).getPricing() != null) {
            ArrayList<Breakdown> breakdownList = new ArrayList<>();

            if (getContractResult(currentActivePosition) != null &&
                    getContractResult(currentActivePosition).getPricing() != null &&
                    getContractResult(currentActivePosition).getPricing().getTaxesAndFees() != null &&
                    getContractResult(currentActivePosition).getPricing().getTaxesAndFees().getBreakdownData() != null) {
                // The list is copied so the filtering below never touches the contract's own list.
                List<Breakdown> breakdownDataList = new ArrayList<>(
                        getContractResult(currentActivePosition).getPricing().getTaxesAndFees().getBreakdownData());
                DecimalFormat decimalFormat = PriceUtil.getDefaultPriceDecimalFormatForParsing();
                // The value stays -1 when the total cannot be parsed. Then only an item priced
                // exactly -1 would be dropped.
                float totalPrice = -1;
                try {
                    totalPrice = decimalFormat.parse(
                            getContractResult(currentActivePosition).getPricing().getTaxesAndFees().getTotal())
                            .floatValue();
                } catch (ParseException parsException) {
                    parsException.printStackTrace();
                }

                // the "rez" system lists the total among the breakdown items, so it is left out
                if ("rez".equalsIgnoreCase(getContractResult(currentActivePosition).getSystem())) {
                    float breakdownPriceFloat;
                    // Example: a total of "45.00" with items "10.00", "35.00" and "45.00" keeps
                    // the first two. The comparison is exact float equality of the parsed values.
                    // Items with a null or unparseable price are also dropped here.
                    for (Breakdown breakdown : breakdownDataList) {
                        if (breakdown != null && breakdown.getPrice() != null) {
                            try {
                                breakdownPriceFloat = decimalFormat.parse(breakdown.getPrice()).floatValue();
                                if (breakdownPriceFloat != totalPrice) {
                                    breakdownList.add(breakdown);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Other systems keep every item as given, including null entries.
                    breakdownList.addAll(breakdownDataList);
                }
            }

            // The money sign comes from the row's contract. The filtered list is handed over as it
            // is, even when empty.
            TaxesDialogFragment dialogFragment = TaxesDialogFragment.newInstance(breakdownList,
                    RentalGuiUtils.getMoneySign(getContractResult(currentActivePosition)));
            dialogFragment.show(getFragmentManager(), TaxesDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPickUpMapButtonClick(int position) {
        currentActivePosition = position;
        if (getContractResult(currentActivePosition) != null) {
            // The pickup coordinates and address are passed unchanged to the map helper.
            RentalAppUtils.showMap(getContext(),
                    getContractResult(currentActivePosition).getPickupLatitude(),
                    getContractResult(currentActivePosition).getPickupLongitude(),
                    getContractResult(currentActivePosition).getPickupAddress());
        }
    }

    @Override
    public void onChatButtonClick(int position) {
        currentActivePosition = position;
        if (getContractResult(currentActivePosition) != null) {
            // The chat participant is this contract's rental partner: its code, name, logo and
            // system.
            startActivity(ChatActivity.createIntentWithParticipant(getContext(),
                    getContractResult(currentActivePosition).getPartnerCode(),
                    getContractResult(currentActivePosition).getPartnerName(),
                    getContractResult(currentActivePosition).getPartnerLogo(),
                    getContractResult(currentActivePosition).getSystem()));
        }
    }

    @Override
    public void onCancelReservationButtonClick(int position) {
        currentActivePosition = position;
        // First of the two cancel dialogs. Its answer comes back under
        // REQUEST_CODE_CONFIRM_CANCEL_BOOKING.
        showCancelBookingDialog();
    }

    @Override
    public void onCallPhoneButtonClick(int position) {
        currentActivePosition = position;
        if (getContractResult(currentActivePosition) != null) {
            RentalAppUtils.sendCallNumberAction(getContext(),
                    getContractResult(currentActivePosition).getPartnerPhone());
        }
    }

    /**
     * The caller chooses the request code, but onActivityResult here handles only
     * REQUEST_CODE_PAYMENT; other codes reach the superclass.
     */
    public void startPaymentActivity(PriceSummary carItem, BookingSummary bookingInfo,
                                     int requestCode) {
        Intent paymentActivityIntent = new Intent(getContext(), PaymentActivity.class);
        paymentActivityIntent.putExtra(PaymentActivity.contractDetailsKey, carItem);
        paymentActivityIntent.putExtra(PaymentActivity.bookingInfoKey, bookingInfo);
        startActivityForResult(paymentActivityIntent,
                requestCode);
    }

    private void showCancelBookingDialog() {
        MessageDialogFragment positiveNegativeDialogFragment =
                MessageDialogFragment.newInstance(getString(R.string.cancel_booking_title), getString(R.string.cancel_booking_text),
                        getString(R.string.cancel_booking_yes), getString(R.string.cancel_booking_no), false);

        // The target is set before the visibility check, but it only matters if the dialog is
        // shown.
        positiveNegativeDialogFragment.setTargetFragment(this, REQUEST_CODE_CONFIRM_CANCEL_BOOKING);
        // When the fragment is not visible, the dialog is never shown and the cancel flow ends
        // with no feedback.
        if (isVisible()) {
            positiveNegativeDialogFragment.show(getActivity().getSupportFragmentManager(),
                    MessageDialogFragment.class.getSimpleName());
        }
    }

    private void showCancelDialog() {
        // Without a booking there is no id to cancel, so the flow stops here silently.
        if (getBookingInfo(currentActivePosition) != null) {
            CancelCarDialog dialogFragment =
                    CancelCarDialog.newInstance(getString(R.string.cancel_title_text),
                            getString(R.string.cancel_status_text),
                            getBookingInfo(currentActivePosition).getBookingId(),
                            getBookingInfo(currentActivePosition).getEmail(),
                            getBookingInfo(currentActivePosition).getSystem());

            dialogFragment.setTargetFragment(this, REQUEST_CODE_GET_CANCEL);
            // setCancelable(false) keeps back presses and outside taps from dismissing the dialog,
            // so it closes only through its own result.
            dialogFragment.setCancelable(false);
            // Same visibility rule as the confirmation dialog: when hidden, no cancel request is
            // made.
            if (isVisible()) {
                dialogFragment.show(getActivity().getSupportFragmentManager(),
                        CancelCarDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Shared by the booking share and the vote. Both need a contract and a booking, and they pass
     * the booking id, email and system for the link. The car image is null when the car info is
     * missing. The link returns to onActivityResult under requestCode.
     */
    private void shareBooking(int requestCode, String deepLinkAction) {
        if (getContractResult(currentActivePosition) != null &&
                getBookingInfo(currentActivePosition) != null) {
            DeepLinkUtil.shareBooking(getContext(),
                    this,
                    requestCode,
                    deepLinkAction,
                    getBookingInfo(currentActivePosition).getBookingId(),
                    getBookingInfo(currentActivePosition).getEmail(),
                    getBookingInfo(currentActivePosition).getSystem(),
                    getContractResult(currentActivePosition).getCarInfo() != null ?
                            getContractResult(currentActivePosition).getCarInfo().getImage() : null);
        }
    }
}
