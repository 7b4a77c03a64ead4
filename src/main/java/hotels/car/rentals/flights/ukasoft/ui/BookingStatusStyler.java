/*
 * Turns a booking status string into a localized label and a matching text colour on a TextView.
 * The one static method compares the string with six known statuses and falls back to a not-set
 * label and colour for anything else. Colours are resolved through ContextCompat with the caller's
 * Context.
 */
package hotels.car.rentals.flights.ukasoft.ui;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hotels.car.rentals.flights.ukasoft.R;

public final class BookingStatusStyler {
    public static void styleStatusText(Context context, TextView textView, String status) {
        // Matching is exact and case-sensitive, so "paid" or " PAID" falls through to the default
        // branch. A null status makes the String switch throw NullPointerException, so callers
        // must pass a non-null value.
        switch (status) {
            case "PENDING":
                textView.setText(R.string.text_view_title_status_pending);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_pending));
                break;
            case "CONFIRMED":
                textView.setText(R.string.text_view_title_status_confirmed);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_confirmed));
                break;
            case "PAID":
                textView.setText(R.string.text_view_title_status_paid);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_paid));
                break;
            case "COMPLETED":
                textView.setText(R.string.text_view_title_status_completed);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_completed));
                break;
            case "CANCELLED":
                textView.setText(R.string.text_view_title_status_cancelled);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_cancelled));
                break;
            case "EXPIRED":
                textView.setText(R.string.text_view_title_status_expired);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_expired));
                break;
            // Any unknown value, including an empty string, gets the not-set label and colour.
            // Every branch sets both text and colour, so a reused TextView never keeps the
            // previous status's colour.
            default:
                textView.setText(R.string.text_view_title_status_not_set);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_status_not_set));
        }
    }
}
