/*
 * Handles the user actions on car booking items, such as video, terms, taxes, map, chat, phone,
 * cancel, pay, share and vote, and routes the follow-up dialog and activity results back through
 * onActivityResult. Subclasses supply the data for each adapter position through the abstract
 * getters, and they are told about changes through refreshBooking and onBookingUpdated. Each
 * position-based handler first stores the clicked position in currentPosition, because later
 * results arrive without a position and are resolved against that stored value. Request codes tie
 * the steps together: 0 for the cancel confirmation, 1 for the cancel request dialog, 2 and 4 for
 * booking share and vote links, 3 for the car share link and 5 for payment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.ui.activity.PaymentActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.TaxesDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car.CancelCarDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.CarItemClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ChatClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ItemRemoveListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ReservationActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ShareListener;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stays abstract so that a subclass decides where the per-position data comes from, while this
 * class only turns clicks and results into dialogs, intents and callbacks.
 */
public abstract class CarDetailFragment extends SimpleFragment implements BookingActionListener,
        ReservationActionListener, CarItemClickListener, ChatClickListener, ShareListener,
        ItemRemoveListener {
    /**
     * Position of the item last acted on. onActivityResult and sendShare read it, so a new click
     * made before a pending result returns makes that result apply to the newer item.
     */
    private int currentPosition;

    @Override
    public final void onVideoClick(int position) {
        currentPosition = position;
        // Both the contract result and its car info must be present. The link is then parsed as it
        // is, and the view intent starts only if some installed app can handle it, so a missing
        // handler is silently ignored.
        if (getContractResult(currentPosition) != null && getContractResult(currentPosition).getCarInfo() != null) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContractResult(currentPosition).getCarInfo().getVideoLink()));
            if (videoIntent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                startActivity(videoIntent);
            }
        }
    }

    @Override
    public final void onTermsClick(int position) {
        currentPosition = position;
        if (getContractResult(currentPosition) != null) {
            // Opens the important info and car policy lists as a new fragment through the host
            // activity. Nothing happens when the position has no contract.
            ImportantInfoFragment fragment = ImportantInfoFragment.newInstance(getContractResult(currentPosition).getImportantInfoList(), getContractResult(currentPosition).getCarPolicyList());
            getHostActivity().showFragment(fragment, true, false);
        }
    }

    @Override
    public final void onTaxesDetailsClick(int position) {
        currentPosition = position;
        {
            // Stays empty unless the whole pricing chain down to the breakdown data is non-null,
            // so the dialog still opens, with an empty list, when taxes are missing.
            final List<Breakdown> breakdowns = new ArrayList<>();
            if (getContractResult(currentPosition) != null && getContractResult(currentPosition).getPricing() != null && getContractResult(currentPosition).getPricing().getTaxesAndFees() != null && getContractResult(currentPosition).getPricing().getTaxesAndFees().getBreakdownData() != null) {
                final List<Breakdown> data = new ArrayList<>(getContractResult(currentPosition).getPricing().getTaxesAndFees().getBreakdownData());
                DecimalFormat decimalFormat = PriceFormatter.createDecimalFormat();
                // -1 marks an unparsed total. If parsing fails, the filter below drops only
                // entries priced exactly -1.
                float taxesTotal = -1;
                try {
                    taxesTotal = decimalFormat.parse(getContractResult(currentPosition).getPricing().getTaxesAndFees().getTotal()).floatValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // For the rez system, entries with a null or unparsable price are dropped as well.
                // For example, a total of 12.50 with entries 10.00, 2.50 and 12.50 keeps the first
                // two. Other systems keep the copied list unchanged.
                if ("rez".equalsIgnoreCase(getContractResult(currentPosition).getSystem())) {
                    // skip entries whose price equals the taxes total
                    for (Breakdown item : data) {
                        if (item != null && item.getPrice() != null) {
                            try {
                                float current = decimalFormat.parse(item.getPrice()).floatValue();
                                if (current != taxesTotal) {
                                    breakdowns.add(item);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    breakdowns.addAll(data);
                }
            }
            // Only USD gets a symbol. Any other or missing currency passes an empty symbol to the
            // dialog.
            String symbol = "";
            ContractResult test = getContractResult(currentPosition);
            if (test != null && test.getPricing() != null && test.getPricing().getCurrency() != null && "USD".equals(test.getPricing().getCurrency())) {
                symbol = "$";
            }
            TaxesDialogFragment.newInstance(breakdowns, symbol).show(getFragmentManager(), TaxesDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public final void onPickUpClick(int position) {
        currentPosition = position;
        Context context = getContext();
        double lat = getContractResult(currentPosition).getPickupLatitude();
        double lng = getContractResult(currentPosition).getPickupLongitude();
        // The URI below takes the form geo:lat,lng?z=15&q=lat,lng(label). For example, 40.7, -74.0
        // and Main St give geo:40.7,-74.0?z=15&q=40.7,-74.0(Main%20St), and a null address leaves
        // out the label in parentheses.
        String locationName = getContractResult(currentPosition).getPickupAddress();
        // Create Uri from coordinates and optional label to be displayed in the map
        Uri mapUri = Uri.parse("geo:" + lat + "," + lng + "?z=" +
                "15" +
                "&q=" + lat + "," + lng + (locationName != null ? "(" + Uri.encode(locationName) + ")" : ""));
        // Launch maps activity with known location
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        // Pinning the package limits the intent to Google Maps, so when that app is absent the
        // toast is shown, even if another map app could handle geo URIs.
        mapIntent.setPackage("com.google.android.apps.maps");
        // Check if Google Maps is installed
        PackageManager packageManager = context.getPackageManager();
        if (mapIntent.resolveActivity(packageManager) != null) {
            context.startActivity(mapIntent);
        } else {
            Toast.makeText(context, R.string.toast_message_not_exist_google_map_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onChatClick(int position) {
        currentPosition = position;
        if (getContractResult(currentPosition) != null) {
            // Passes the partner code, name, logo and system so that the chat activity is created
            // for that partner.
            startActivity(ChatActivity.createIntentWithParticipant(getContext(), getContractResult(currentPosition).getPartnerCode(), getContractResult(currentPosition).getPartnerName(), getContractResult(currentPosition).getPartnerLogo(), getContractResult(currentPosition).getSystem()));
        }
    }

    @Override
    public final void onCancelBooking(int position) {
        currentPosition = position;
        // The dialog only asks for confirmation. The cancellation itself starts in
        // onActivityResult under request code 0 when the dialog reports RESULT_OK.
        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.dialog_title_cancel), getString(R.string.dialog_message_cancel), getString(R.string.dialog_button_title_yes), getString(R.string.dialog_button_title_no), true);
        dialog.setTargetFragment(this, 0);
        // The dialog is shown only while the fragment is visible, so a click that arrives while it
        // is hidden is dropped.
        if (isVisible()) {
            dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public final void onRentalPhoneClick(int position) {
        currentPosition = position;
        if (getContractResult(currentPosition) != null) {
            Context context = getContext();
            String phone = getContractResult(currentPosition).getPartnerPhone();
            // A null or empty partner phone falls back to the partner number string resource, so
            // the dialer still gets a number.
            if (phone == null || phone.length() == 0) {
                phone = context.getString(R.string.partner_number);
            }
            // ACTION_DIAL only fills in the dialer and does not place the call. fromParts builds
            // the tel URI from the raw number.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            if (dialIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                context.startActivity(dialIntent);
            }
        }

    }

    @Override
    public void onPayNowClick(int position) {
        currentPosition = position;
        // Fetches both the payment parameters and the booking summary for the position and hands
        // them to the payment screen. The result comes back as request code 5.
        launchPayment(getPaymentParams(position), getBooking(position));
    }

    @Override
    public final void onVoteClick(int position) {
        currentPosition = position;
        // Request code 4 here and code 2 below select which share text onActivityResult builds
        // once the deep link is ready.
        sendShare(4, "share_booking_for_vote");
    }

    @Override
    public void onShareClick(int position) {
        currentPosition = position;
        sendShare(2, "share_booking");
    }

    @Override
    public final void onItemRemoved(int position) {
        currentPosition = position;
        if (getContractResult(currentPosition) != null) {
            // Builds a car share link. The title joins the year (an empty string when it is 0),
            // the example car and the type name, separated by spaces. The car id, or an empty
            // string when it is absent, serves as both the canonical identifier and the car_id
            // parameter.
            final String title = RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                    getContractResult(currentPosition).getYear() != 0 ? String.valueOf(getContractResult(currentPosition).getYear()) : "",
                    getContractResult(currentPosition).getCarExample(getContext()),
                    getContractResult(currentPosition).getCarTypeName()});
            final String carId = getContractResult(currentPosition).getCarId() != null ? getContractResult(currentPosition).getCarId() : "";
            final BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier(carId)
                    .setTitle(title)
                    .setContentDescription(title)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            final LinkProperties linkProperties = new LinkProperties()
                    .addControlParameter("action", "share_car")
                    .addControlParameter("car_id", carId)
                    .addControlParameter("system", "our");
            BranchShareDialog dialog = BranchShareDialog.newInstance(branchUniversalObject, linkProperties, getContractResult(currentPosition).getImageUrl());
            // Request code 3 sends the generated URL back to onActivityResult, which writes the
            // car share message.
            dialog.setTargetFragment(this, 3);
            dialog.show(getFragmentManager(), BranchShareDialog.class.getSimpleName());
        }
    }

    @Override
    public final void onShareRequested() {
        final Context context = getContext();
        // Shares the app itself rather than a booking, so it neither reads nor sets
        // currentPosition.
        RentalAppUtils.runShareAppIntent(context);
    }

    public final void launchPayment(PriceSummary priceSummary, BookingSummary bookingSummary) {
        final Intent paymentIntent = new Intent(getContext(), PaymentActivity.class);
        paymentIntent.putExtra(PaymentActivity.contractDetailsKey, priceSummary);
        paymentIntent.putExtra(PaymentActivity.bookingInfoKey, bookingSummary);
        // With request code 5, onActivityResult shows the amount due and notifies the subclass
        // when payment returns RESULT_OK.
        startActivityForResult(paymentIntent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled code reads its item through currentPosition, which must still point at the
        // item whose action started the request.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK
                        && getBooking(currentPosition) != null) {
                    // On confirmation, opens a request dialog built from the booking id, email and
                    // system, which answers under request code 1. Making it non-cancelable keeps
                    // the user from dismissing it while it runs.
                    final CancelCarDialog dialog = CancelCarDialog.newInstance(getString(R.string.dialog_title_cancel_booking), getString(R.string.dialog_title_prepare_cancel_booking), getBooking(currentPosition).getBookingId(), getBooking(currentPosition).getEmail(), getBooking(currentPosition).getSystem());
                    dialog.setTargetFragment(this, 1);
                    dialog.setCancelable(false);
                    if (isVisible()) {
                        dialog.show(getFragmentManager(), CancelCarDialog.class.getSimpleName());
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The dialog returns its outcome as a serialized CallResult. A body of
                        // another type falls through to the error check, and when there is no
                        // error either, nothing is shown.
                        final CallResult callResult = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                        if (callResult != null && callResult.getBody() != null && callResult.getBody() instanceof CarGetCancelResponse) {
                            CarGetCancelResponse response = (CarGetCancelResponse) callResult.getBody();
                            if (response.getData() != null) {
                                final CarCancelResults cancelResults = response.getData();
                                if (cancelResults != null && cancelResults.getCancelStatus() != null && getBooking(currentPosition) != null) {
                                    // Only a CANCELLED status changes anything. The local database
                                    // row is updated first, then the in-memory booking, and then
                                    // the subclass refreshes and is told with message 1. Any other
                                    // non-null status is ignored without a message.
                                    if ("CANCELLED".equalsIgnoreCase(cancelResults.getCancelStatus())) {
                                        final CarBookingDao dao = new CarBookingDao(getContext().getApplicationContext());
                                        dao.updateCancellation(getBooking(currentPosition).getBookingId(), 2, cancelResults.getCancelStatus());
                                        Toast.makeText(getContext().getApplicationContext(), R.string.dialog_message_cancel_confirm, Toast.LENGTH_SHORT).show();
                                        getBooking(currentPosition).setBookingStatus("CANCELLED");
                                        // update booking status
                                        refreshBooking();
                                        onBookingUpdated(currentPosition, 1);
                                    }
                                } else {
                                    // A missing status or booking counts as an unknown error.
                                    showMessage(getString(R.string.dialog_message_unknown_error));
                                }
                            } else {
                                // When the response has no data, its API error text is shown, or a
                                // generic message if that error is absent too.
                                if (response.getApiError() != null) {
                                    showMessage(response.getApiError().getErrorText());
                                } else {
                                    showMessage(getString(R.string.api_error_unknown));
                                }
                            }
                        } else if (callResult != null && callResult.error != null) {
                            showMessage(callResult.error.getMessage());
                        }
                    } else {
                        showMessage(getString(R.string.dialog_message_unknown_error));
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final String url = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                        final Uri imageUri = data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);
                        // The video link goes into the booking share text only when URLUtil
                        // accepts it as a URL. Otherwise the placeholder gets an empty string.
                        String description = "";
                        if (getContractResult(currentPosition) != null && getContractResult(currentPosition).getCarInfo() != null) {
                            if (URLUtil.isValidUrl(getContractResult(currentPosition).getCarInfo().getVideoLink())) {
                                description = getContractResult(currentPosition).getCarInfo().getVideoLink();
                            }
                        }

                        Intent sharingIntent = ShareIntentFactory.createShareIntent(getString(R.string.extra_message_share_booking, url, description), getString(R.string.extra_subject_share_booking));
                        startActivity(sharingIntent);
                    }
                } else if (resultCode == BranchShareDialogFragment.RESULT_BRANCH_ERROR) {
                    // On a Branch link failure, the returned intent is handed to DeepLinkUtils to
                    // show a toast.
                    DeepLinkUtils.showIntentToast(getContext(), data);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final String url = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                        final Uri imageUri = data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);
                        // Here the car name order is year, type name, then example car, which
                        // differs from the title order used in onItemRemoved.
                        final String carName = RentalAppUtils.makeTextWithSeparator(" ", new String[]{getContractResult(currentPosition).getYear() != 0 ?
                                String.valueOf(getContractResult(currentPosition).getYear()) : "",
                                getContractResult(currentPosition).getCarTypeName(),
                                getContractResult(currentPosition).getCarExample(getContext())});
                        String videoLink = "";
                        if (getContractResult(currentPosition) != null) {
                            // Uses the contract result's getVideoUrl, whereas the booking share
                            // uses the car info's video link.
                            if (URLUtil.isValidUrl(getContractResult(currentPosition).getVideoUrl())) {
                                videoLink = getContractResult(currentPosition).getVideoUrl();
                            }
                        }
                        final String message = getString(R.string.deeplink_message_check_out_this_car, carName, url, videoLink);
                        final String subject = getString(R.string.deeplink_subject_check_out_this_car, carName);
                        Intent sharingIntent = ShareIntentFactory.createShareIntent(message, subject);
                        startActivity(sharingIntent);
                    }
                } else if (resultCode == BranchShareDialogFragment.RESULT_BRANCH_ERROR) {
                    DeepLinkUtils.showIntentToast(getContext(), data);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final String url = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                        final Uri imageUri = data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);
                        if (getContractResult(currentPosition) != null) {
                            // The vote text uses year, make and example car. The need-your-vote
                            // line serves as the subject and is also placed inside the message.
                            final String carName = RentalAppUtils.makeTextWithSeparator(" ", new String[]{getContractResult(currentPosition).getYear() != 0 ?
                                    String.valueOf(getContractResult(currentPosition).getYear()) : "",
                                    getContractResult(currentPosition).getMake(),
                                    getContractResult(currentPosition).getCarExample(getContext())});
                            String videoLink = "";
                            if (URLUtil.isValidUrl(getContractResult(currentPosition).getVideoUrl())) {
                                videoLink = getContractResult(currentPosition).getVideoUrl();
                            }
                            final String message = getString(R.string.text_title_vote_message, getString(R.string.extra_subject_need_your_vote, carName), url, videoLink);
                            Intent sharingIntent = ShareIntentFactory.createShareIntent(message, getString(R.string.extra_subject_need_your_vote, carName));
                            startActivity(sharingIntent);
                        }
                    }
                } else if (resultCode == BranchShareDialogFragment.RESULT_BRANCH_ERROR) {
                    DeepLinkUtils.showIntentToast(getContext(), data);
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    final ContractResult contractResult = getContractResult(currentPosition);
                    // Shows the due-now amount formatted with the currency code and sign, then
                    // notifies the subclass with message 5.
                    String text = getString(R.string.text_view_title_payment_status, PriceFormatter.formatPriceStringWithSymbol(contractResult.getDueNow(), contractResult.getCurrency(), contractResult.getCurrencySign()));
                    Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                    onBookingUpdated(currentPosition, 5);
                }
                break;
            default:
                // Unknown request codes go to the base fragment so that its own requests still get
                // their results.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void sendShare(int requestCode, String analyticsAction) {
        // Sharing needs both the contract and the booking. The link is built from the booking id,
        // email and system, plus the car image when car info exists, and the result returns to
        // this fragment under the given request code.
        if (getContractResult(currentPosition) != null && getBooking(currentPosition) != null) {
            String carPhoto = getContractResult(currentPosition).getCarInfo() != null ? getContractResult(currentPosition).getCarInfo().getImage() : null;
            DeepLinkUtils.shareDeepLink(getContext(), this, requestCode, analyticsAction, getBooking(currentPosition).getBookingId(), getBooking(currentPosition).getEmail(), getBooking(currentPosition).getSystem(), carPhoto);
        }
    }

    /**
     * Called after a cancellation with message 1, or after a successful payment with message 5,
     * for the item at the position.
     */
    public abstract void onBookingUpdated(int position, int message);

    /**
     * Called after a successful cancellation, once both the stored status and the in-memory status
     * have been set.
     */
    public abstract void refreshBooking();

    /**
     * May return null, and most handlers check for that before use.
     */
    public abstract ContractResult getContractResult(int position);

    /**
     * Supplies the booking id, email and system for cancellation and sharing, and receives the
     * CANCELLED status after a successful cancel.
     */
    public abstract BookingSummary getBooking(int position);

    /**
     * Supplies the price data passed to the payment screen together with getBooking for the same
     * position.
     */
    public abstract PriceSummary getPaymentParams(int position);
}
