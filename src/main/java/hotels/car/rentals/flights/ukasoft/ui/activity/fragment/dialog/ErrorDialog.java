/*
 * Shows a non-cancelable error alert. The title and message come from the argument bundle, and the
 * title falls back to a default. The OK button also calls the activity's onBackPressed when the
 * back-pressed flag in the arguments is true. newInstance stores that flag as false, so a dialog
 * made there only closes on OK.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;

public class ErrorDialog extends DialogFragment {

    public static final String TAG = "j";

    /**
     * The keys are prefixed with the package name to keep them distinct inside the argument
     * bundle.
     */
    private static final String KEY_ERROR_TITLE = ErrorDialog.class.getPackage().getName() + ".ERROR_TITLE";
    private static final String KEY_ERROR_MESSAGE = ErrorDialog.class.getPackage().getName() + ".ERROR_MESSAGE";
    private static final String KEY_IS_ON_BACK_PRESSED = ErrorDialog.class.getPackage().getName() + ".IS_ON_BACK_PRESSED";

    private ErrorDialogListener listener;

    /**
     * Either string may be null: a null title keeps the default error title, and a null message
     * leaves the body empty.
     */
    public static ErrorDialog newInstance(String title, String message) {
        ErrorDialog errorDialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(KEY_ERROR_TITLE, title);
        args.putString(KEY_ERROR_MESSAGE, message);
        args.putBoolean(KEY_IS_ON_BACK_PRESSED, false);
        errorDialog.setArguments(args);

        return errorDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cancelable off, the back key and outside taps do not close the dialog, so the user
        // leaves it only through OK.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The default title is set first and replaced just below when the arguments hold a
        // non-null title.
        builder.setTitle(R.string.dialog_title_error);

        // getArguments() is used without a null check, so the dialog must be created with
        // arguments, as newInstance does.
        if (getArguments().containsKey(KEY_ERROR_TITLE) && getArguments().getString(KEY_ERROR_TITLE) != null) {
            builder.setTitle(getArguments().getString(KEY_ERROR_TITLE));
        }
        if (getArguments().containsKey(KEY_ERROR_MESSAGE) && getArguments().getString(KEY_ERROR_MESSAGE) != null) {
            builder.setMessage(getArguments().getString(KEY_ERROR_MESSAGE));
        }

        builder.setPositiveButton(R.string.dialog_button_title_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener interface declares no callbacks
                }

                // Example: with arguments from newInstance the flag is false and OK only closes
                // the dialog; with true, the activity also gets a back press.
                if (getArguments().containsKey(KEY_IS_ON_BACK_PRESSED) && getArguments().getBoolean(KEY_IS_ON_BACK_PRESSED)) {
                    getActivity().onBackPressed();
                }
            }
        });

        return builder.create();
    }

    public interface ErrorDialogListener {

    }
}
