/*
 * Shows the inflated CVV help layout in an alert whose only button closes it, with no result sent
 * anywhere.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;

public class CvvHelpDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view is inflated with a null parent because the AlertDialog gives it its container.
        builder.setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_cvv_help, null));
        builder.setPositiveButton(R.string.dialog_button_title_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return builder.create();
    }
}
