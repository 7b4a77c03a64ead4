/*
 * Fills a reservation row whose booking came back with an error. It shows the row number, the
 * booking id and pick-up date from the stored car booking model, and the API error text. Each text
 * is set to null when its source is missing, so a recycled row never keeps another booking's
 * values.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.ReservationDetails;
import hotels.car.rentals.flights.ukasoft.ui.BookingStatusStyler;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;

import java.text.DateFormat;

public class ReservationDetailsWithErrorViewHolder extends BaseViewHolder {

    private TextView textViewErrorText;

    private TextView textViewReservationIndexNumber;
    private TextView textViewReservationDate;
    private TextView textViewReservationNumber;
    private TextView textViewReservationStatus;


    public ReservationDetailsWithErrorViewHolder(View view) {
        super(view);
        textViewErrorText = (TextView) view.findViewById(R.id.textViewErrorText);

        textViewReservationNumber = (TextView) view.findViewById(R.id.textViewReservationNumber);
        textViewReservationStatus = (TextView) view.findViewById(R.id.textViewReservationStatus);
        textViewReservationIndexNumber = (TextView) view.findViewById(R.id.textViewReservationIndexNumber);
        textViewReservationDate = (TextView) view.findViewById(R.id.textViewReservationDate);
    }


    /**
     * position is zero-based and displayed one higher. The date format is fetched before the null
     * checks even though only the model branch uses it.
     */
    public void updateViews(int position, Context context, ReservationDetails reservationDetails) {
        DateFormat sdfMonthDayUs = DateFormats.getMonthDayTimeFormat(context);
        textViewReservationIndexNumber.setText(context.getString(R.string.text_title_reservation_num, position + 1));

        if (reservationDetails != null) {
            // The status view is styled with an empty string, not a status from the reservation,
            // because this row has no booking summary to take one from.
            BookingStatusStyler.styleStatusText(context, textViewReservationStatus, "");

            if (reservationDetails.getCarBookingDaoModel() != null) {
                textViewReservationNumber.setText(reservationDetails.getCarBookingDaoModel().getBookingId());
                // The pick-up time is boxed to a Long. DateFormat.format accepts a Number as epoch
                // milliseconds.
                textViewReservationDate.setText(sdfMonthDayUs.format(Long.valueOf(reservationDetails.getCarBookingDaoModel().pickUpTimeInMillis)));
            } else {
                // Without the booking model, both the id and the date are cleared together.
                textViewReservationNumber.setText(null);
                textViewReservationDate.setText(null);
            }

            if (reservationDetails.getBaseApiError() != null) {
                textViewErrorText.setText(reservationDetails.getBaseApiError().getErrorText());
            } else {
                textViewErrorText.setText(null);
            }

        } else {
            textViewReservationNumber.setText(null);
            textViewReservationDate.setText(null);
            textViewErrorText.setText(null);
        }
    }
}
