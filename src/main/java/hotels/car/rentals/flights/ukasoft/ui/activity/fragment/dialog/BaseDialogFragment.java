/*
 * Gives dialogs a way to deliver a result code, with or without an Intent, to the target
 * fragment's onActivityResult under the target request code. Nothing happens when no target is
 * set.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment{

    public void sendResult(int resultCode){
        if (getTargetFragment() != null){
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }

    public void sendResult(int resultCode, Intent data){
        if (getTargetFragment() != null){
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }
}
