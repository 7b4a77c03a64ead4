/*
 * Asks the user for feedback on the booking experience. The good and suggest-idea buttons send a
 * result code to the target fragment through BaseDialogFragment. Don't-ask-again only stores a
 * false preference flag and sends nothing.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public class BookingExperienceFeedbackDialog extends BaseDialogFragment{

    /**
     * These travel as the resultCode argument of onActivityResult, with null data, so the receiver
     * tells the two buttons apart by code alone.
     */
    public static final int RESULTS_CODE_GOOD = 100;
    public static final int RESULTS_CODE_SUGGEST_IDEA = 101;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.give_us_your_thoughts);
        builder.setMessage(R.string.what_do_you_think_about_booking_experience);
        builder.setNegativeButton(R.string.dont_ask_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes false under this preference key. No result reaches the target fragment
                // for this button.
                SharedPreferencesHelper.setBoolean("is_booking_experience_feedback_dialog_enable",
                        false);
            }
        });
        builder.setPositiveButton(R.string.suggest_idea, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BookingExperienceFeedbackDialog.this.sendResult(RESULTS_CODE_SUGGEST_IDEA);
            }
        });
        builder.setNeutralButton(R.string.dialog_button_title_good, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BookingExperienceFeedbackDialog.this.sendResult(RESULTS_CODE_GOOD);
            }
        });
        return builder.create();
    }

}
