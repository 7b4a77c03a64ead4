/*
 * Shows a three-button alert about the booking experience. The "suggest idea" and "good" buttons
 * report to the target fragment through the inherited sendResult. The "don't ask" button instead
 * clears a stored preference flag and sends nothing back.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

/**
 * Simple dialog which asks about the booking experience and gives options to leave feedback for the App
 */
public class BookingFeedbackDialog extends ResultSenderFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_title_booking_feedback);
        builder.setMessage(R.string.dialog_message_booking_feedback);

        builder.setNegativeButton(R.string.dialog_button_title_don_t_ask, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button touches preferences, and it sends no result, so the target
                // fragment learns nothing on this path; the alert still closes as usual after any
                // button press.
                AppPreferences.clearFlag("is_booking_experience_feedback_dialog_enable");
            }
        });
        builder.setPositiveButton(R.string.dialog_button_title_suggest_idea, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The target fragment tells the answers apart only by result code: 101 here for
                // "suggest idea", 100 below for "good". sendResult returns without doing anything
                // when no target fragment is set.
                sendResult(101);
            }
        });
        builder.setNeutralButton(R.string.dialog_button_title_good, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendResult(100);
            }
        });

        return builder.create();
    }
}
