/*
 * Fills one car reservation row in a list. updateViews is the main bind: it attaches the shared
 * click listener to the share and pay buttons, decides whether the payment block appears, and
 * fills the status, booking number, insurance block and special-offer block from the booking
 * summary. showReservationHeader is a separate call that shows the numbered header and the pick-up
 * date. The holder owns at most one countdown timer. That timer is cancelled before a new one is
 * made and whenever the special block is hidden, so an earlier countdown is not left writing into
 * this row after it is rebound.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.TimeToLeftCountDownTimer;
import hotels.car.rentals.flights.ukasoft.ui.BookingStatusStyler;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;

import java.text.SimpleDateFormat;

public class ReservationDetailsViewHolder extends BaseViewHolder {

    private TextView textViewBookingStatus;
    private TextView textViewReservationNumber;
    private TextView textViewReservationStatus;
    private View layoutReservationHeader;
    private TextView textViewReservationIndexNumber;
    private TextView textViewReservationDate;

    private TextView textViewTimeLeft;

    private View layoutSpecialDeepLink;
    private TextView textViewSpecialTitle;
    private TextView textViewSpecialOfferText;
    private TextView textViewSpecialButtonTitle;

    private View layoutInsuranceDetails;
    private TextView textViewInsuranceStatus;
    private TextView textViewInsuranceOfferText;

    private View layoutPayment;
    private View buttonPayNow;

    private View buttonVote;

    private View imageButtonShareCarBooking;

    /**
     * The single countdown for this row. It stays null until a special with a time limit is bound,
     * and it is replaced or cancelled on each later bind.
     */
    private TimeToLeftCountDownTimer timeToLeftCountDownTimer;

    public ReservationDetailsViewHolder(View view) {
        super(view);
        textViewBookingStatus = (TextView) view.findViewById(R.id.textViewBookingStatus);
        textViewReservationNumber = (TextView) view.findViewById(R.id.textViewReservationNumber);
        textViewReservationStatus = (TextView) view.findViewById(R.id.textViewReservationStatus);
        textViewTimeLeft = (TextView) view.findViewById(R.id.textViewTimeLeft);


        textViewSpecialTitle = (TextView) view.findViewById(R.id.textViewSpecialTitle);
        textViewSpecialOfferText = (TextView) view.findViewById(R.id.textViewSpecialOfferText);
        textViewSpecialButtonTitle = (TextView) view.findViewById(R.id.textViewSpecialButtonTitle);

        textViewReservationIndexNumber = (TextView) view.findViewById(R.id.textViewReservationIndexNumber);
        textViewReservationDate = (TextView) view.findViewById(R.id.textViewReservationDate);
        layoutPayment = view.findViewById(R.id.layoutPayment);
        imageButtonShareCarBooking = view.findViewById(R.id.imageButtonShareCarBooking);
        buttonPayNow = view.findViewById(R.id.buttonPayNow);
        layoutSpecialDeepLink = view.findViewById(R.id.layoutSpecialDeepLink);
        buttonVote = view.findViewById(R.id.buttonVote);
        layoutReservationHeader = view.findViewById(R.id.layoutReservationHeader);
        layoutInsuranceDetails = view.findViewById(R.id.insuranceDetailsLayout);
        textViewInsuranceStatus = (TextView) view.findViewById(R.id.textViewInsuranceStatus);
        textViewInsuranceOfferText = (TextView)view.findViewById(R.id.textViewInsuranceOfferText);
    }

    /**
     * special_offer_enabled gates both the payment block and the special block. A null
     * fullBookSummary hides only the insurance block. The booking number, status and special views
     * then keep whatever they showed before.
     */
    public void updateViews(final Context context, final ContractResult contractResult, final BookingSummary fullBookSummary,
                            boolean special_offer_enabled, View.OnClickListener onClickListener) {

        imageButtonShareCarBooking.setOnClickListener(onClickListener);
        buttonPayNow.setOnClickListener(onClickListener);


        // "PAID" is matched ignoring case, so "paid" also counts. A null summary counts as not
        // paid.
        boolean paid = fullBookSummary != null && "PAID".equalsIgnoreCase(fullBookSummary.getBookingStatus());
        // The payment block shows only when all five conditions hold. Offers are enabled, a
        // summary exists, its status is not exactly "CANCELLED", a contract exists and requires a
        // credit card, and the booking is not paid. For example, a status of "CONFIRMED" with a
        // card required gives VISIBLE, and "Paid" gives GONE.
        layoutPayment.setVisibility(special_offer_enabled &&
                fullBookSummary != null &&
                !"CANCELLED".equals(fullBookSummary.getBookingStatus()) &&
                contractResult != null &&
                contractResult.isCreditCardRequired() &&
                !paid ? View.VISIBLE : View.GONE);

        if (fullBookSummary != null) {
            textViewBookingStatus.setVisibility(fullBookSummary.isShowSuccessMessage() ? View.VISIBLE : View.GONE);

            initInsuranceBlock(context, fullBookSummary);
            BookingStatusStyler.styleStatusText(context, textViewReservationStatus, fullBookSummary.getBookingStatus());
            textViewReservationNumber.setText(fullBookSummary.getBookingId());

            // A cancelled booking shows no offer and stops any running countdown. Any other status
            // hands the summary's special to intSpecialBlock, which handles a null special itself.
            if (special_offer_enabled) {
                if (!"CANCELLED".equals(fullBookSummary.getBookingStatus())) {
                    intSpecialBlock(context, fullBookSummary.getSpecial(), onClickListener);
                } else {
                    if (layoutSpecialDeepLink != null) {
                        layoutSpecialDeepLink.setVisibility(View.GONE);
                    }

                    if (timeToLeftCountDownTimer != null) {
                        timeToLeftCountDownTimer.cancel();
                    }
                }
            } else {
                if (layoutSpecialDeepLink != null) {
                    layoutSpecialDeepLink.setVisibility(View.GONE);
                }
            }
        } else {
            layoutInsuranceDetails.setVisibility(View.GONE);
        }
    }

    /**
     * position is zero-based and shown one higher, so the first row reads as reservation 1. The
     * date is set only when the contract has a pick-up time; otherwise the date view keeps its
     * earlier text.
     */
    public void showReservationHeader(int position, final Context context, final ContractResult contractResult) {
        layoutReservationHeader.setVisibility(View.VISIBLE);
        textViewReservationIndexNumber.setText(context.getString(R.string.text_title_reservation_num, position + 1));

        if (contractResult != null && contractResult.getPickupTimeText() != null) {
            SimpleDateFormat sdfTimeFrom = DateFormats.getMonthDayTimeFormat(context);
            textViewReservationDate.setText(sdfTimeFrom.format(contractResult.getPickupTimeText()));
        }
    }

    /**
     * With a special, this shows the block, wires the vote button to the shared listener, fills
     * the texts and restarts the countdown. Without one, it hides the block and cancels the timer,
     * the same as the cancelled-booking branch in updateViews.
     */
    private void intSpecialBlock(Context context, Special special, View.OnClickListener onClickListener) {
        if (special != null) {
            if (layoutSpecialDeepLink != null) {
                layoutSpecialDeepLink.setVisibility(View.VISIBLE);
            }

            buttonVote.setOnClickListener(onClickListener);
            textViewSpecialTitle.setText(special.getTitle());
            // When the special has a time limit, the first "time_limit" placeholder in the offer
            // text is replaced by that limit, formatted as a date and time. Without a limit, the
            // offer text is shown unchanged.
            textViewSpecialOfferText.setText(special.getTimeLimit() != null
                    ? special.getOfferText().replaceFirst("time_limit", DateFormats.getDateTimeFormat(context).format(special.getTimeLimit()))
                    : special.getOfferText());
            textViewSpecialButtonTitle.setText(special.getButtonText());

            startTimeLeftCountDownTimer(context, special);
        } else {
            if (layoutSpecialDeepLink != null) {
                layoutSpecialDeepLink.setVisibility(View.GONE);
            }

            if (timeToLeftCountDownTimer != null) {
                timeToLeftCountDownTimer.cancel();
            }
        }
    }

    /**
     * A CDW entry shows the insurance block with its status text and colour. Without one, the
     * block is hidden and the offer text is cleared, so a recycled row shows none of the previous
     * booking's insurance.
     */
    private void initInsuranceBlock(Context context, BookingSummary fullBookSummary) {
        if (fullBookSummary.getCdw() != null) {
            layoutInsuranceDetails.setVisibility(View.VISIBLE);
            String status = fullBookSummary.getCdw().getStatus();
            textViewInsuranceStatus.setText(status);

            // Colours are chosen by exact, case-sensitive status: DECLINED is red, CHARGED uses
            // the confirmed colour, SUCCESS is blue, and any other text is gray. A null status
            // leaves the colour from the previous bind.
            if (status != null) {
                switch (status) {
                    case "DECLINED":
                        textViewInsuranceStatus.setTextColor(context.getResources().getColor(R.color.red));
                        break;
                    case "CHARGED":
                        textViewInsuranceStatus.setTextColor(context.getResources().getColor(R.color.booking_status_confirmed));
                        break;
                    case "SUCCESS":
                        textViewInsuranceStatus.setTextColor(context.getResources().getColor(R.color.text_color_primary_blue));
                        break;
                    default:
                        textViewInsuranceStatus.setTextColor(Color.GRAY);
                }
            }

            // An empty or null offer text clears and hides the view rather than leaving an empty
            // gap.
            if (!TextUtils.isEmpty(fullBookSummary.getCdw().getInsuranceOfferText())) {
                textViewInsuranceOfferText.setVisibility(View.VISIBLE);
                textViewInsuranceOfferText.setText(fullBookSummary.getCdw().getInsuranceOfferText());
            }
            else {
                textViewInsuranceOfferText.setText(null);
                textViewInsuranceOfferText.setVisibility(View.GONE);
            }
        }
        else {
            textViewInsuranceOfferText.setText(null);
            textViewInsuranceOfferText.setVisibility(View.GONE);
            layoutInsuranceDetails.setVisibility(View.GONE);
        }
    }

    /**
     * The expiration is the time limit in epoch milliseconds, or 0 when there is none. Any old
     * timer is cancelled first, so only a limit above 0 starts a new one. The duration is the time
     * remaining from now, with a tick every 1000 ms. For example, a limit 90,000 ms ahead gives a
     * 90,000 ms countdown of 90 ticks.
     */
    private void startTimeLeftCountDownTimer(final Context context, Special special) {
        final long timeExpiration = special.getTimeLimit() != null ? special.getTimeLimit().getTime() : 0;

        if (timeToLeftCountDownTimer != null) {
            timeToLeftCountDownTimer.cancel();
        }


        if (timeExpiration > 0) {
            timeToLeftCountDownTimer = new TimeToLeftCountDownTimer(timeExpiration - System.currentTimeMillis(),
                    1000, context, textViewTimeLeft);
            timeToLeftCountDownTimer.start();
        }
    }
}
