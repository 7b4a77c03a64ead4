/*
 * Maps a booking status string to a localized label and a matching text color on a given TextView.
 */
package hotels.car.rentals.flights.ukasoft.ui;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class UiUtil
{
    /**
     * Every branch sets both text and color, so a reused TextView never keeps the color of a
     * previous status.
     */
    public static void outputBookingStatus(Context context, TextView textView, String status)
    {
        // A switch on a String compares with equals, so matching is exact and case-sensitive, and
        // a null status throws NullPointerException.
        switch (status)
        {
            case "CONFIRMED":
                textView.setText(R.string.booking_status_confirmed);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_confirm));
                break;
            case "COMPLETED":
                textView.setText(R.string.booking_status_completed);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_complete));
                break;
            case "CANCELLED":
                textView.setText(R.string.booking_status_cancelled);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_cancel));
                break;
            case "PAID":
                textView.setText(R.string.booking_status_paid);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_paid));
                break;
            case "PENDING":
                textView.setText(R.string.booking_status_pending);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_pending));
                break;
            case "EXPIRED":
                textView.setText(R.string.booking_status_expired);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_expired));
                break;
            // Any other value, such as "confirmed" in lowercase or an unknown status, lands here
            // and shows the in-progress label and color.
            default:
                textView.setText(R.string.booking_status_in_progress);
                textView.setTextColor(ContextCompat.getColor(context, R.color.booking_in_progress));
                break;
        }
    }
}
