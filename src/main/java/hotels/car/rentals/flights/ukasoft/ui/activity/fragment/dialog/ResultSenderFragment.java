package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

/**
 * Class to be inherited by dialogs which need to send results to target fragment
 */
public class ResultSenderFragment extends DialogFragment {

    /**
     * Both overloads are final and do nothing without a target fragment. This one delivers a null
     * intent, so the target sees only the code.
     */
    public final void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    public final void sendResult(int resultCode, Intent intent) {
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
