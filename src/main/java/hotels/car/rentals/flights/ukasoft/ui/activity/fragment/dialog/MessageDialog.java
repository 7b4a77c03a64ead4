/*
 * Shows an information alert with one button. The factories write the title, message, button text
 * and flags into arguments, and onCreate copies them into fields before onCreateDialog reads them.
 * A button press notifies, in order, the target fragment with RESULT_OK, then the public
 * RefreshListener, and then the back stack when popBackStack is set. newInstance and
 * newMessageDialog make a non-cancelable dialog, while newInstanceWithButton makes a cancelable
 * one.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.RefreshListener;

public class MessageDialog extends DialogFragment {

    private static final String KEY_DIALOG_TITLE = MessageDialog.class.getName() + ".KEY_DIALOG_TITLE";
    private static final String KEY_DIALOG_MESSAGE = MessageDialog.class.getName() + ".KEY_DIALOG_MESSAGE";
    private static final String KEY_BUTTON_TITLE = MessageDialog.class.getName() + ".KEY_BUTTON_TITLE";
    private static final String KEY_IS_POP_BACK_STACK = MessageDialog.class.getName() + ".KEY_IS_POP_BACK_STACK";
    private static final String KEY_IS_CANCELABLE = MessageDialog.class.getName() + ".KEY_IS_CANCELABLE";

    private String title;
    private String message;
    private String buttonTitle;
    private boolean popBackStack;
    /**
     * The caller sets this directly after creating the dialog. It is not kept in the arguments, so
     * a dialog recreated by the framework has a null listener until it is set again.
     */
    public RefreshListener listener;

    /**
     * newInstance and newMessageDialog build exactly the same dialog.
     */
    public static MessageDialog newInstance(String title, String message) {
        return createInstance(title, message, null, false);
    }

    public static MessageDialog newMessageDialog(String title, String message) {
        return createInstance(title, message, null, false);
    }

    public static MessageDialog newInstanceWithButton(String title, String message, String buttonTitle) {
        return createInstance(title, message, buttonTitle, true);
    }

    /**
     * Apart from the strings, only cancelability varies; createInstance always stores the
     * pop-back-stack flag as false.
     */
    private static MessageDialog createInstance(String title, String message, String buttonTitle, boolean cancelable) {
        final MessageDialog messageDialog = new MessageDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        // A null button title is stored as it is; onCreate then swaps in the OK text.
        args.putString(KEY_BUTTON_TITLE, buttonTitle);
        args.putBoolean(KEY_IS_POP_BACK_STACK, false);
        args.putBoolean(KEY_IS_CANCELABLE, cancelable);
        messageDialog.setArguments(args);

        return messageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments the fields stay null and false and cancelability is left unchanged, so
        // the title falls back to the info title.
        if (args != null) {
            title = args.getString(KEY_DIALOG_TITLE);
            message = args.getString(KEY_DIALOG_MESSAGE);
            // Bundle.getString with a default returns the default when the stored value is null.
            // Example: newInstance passes null, so the button reads dialog_button_title_ok.
            buttonTitle = args.getString(KEY_BUTTON_TITLE, getString(R.string.dialog_button_title_ok));
            popBackStack = args.getBoolean(KEY_IS_POP_BACK_STACK, false);
            setCancelable(args.getBoolean(KEY_IS_CANCELABLE, false));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle(R.string.dialog_title_info);
        }

        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The target fragment gets the request code set along with it, RESULT_OK and no
                // data intent.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                }

                if (listener != null) {
                    listener.onRefresh();
                }

                // The back stack is popped last, so the target fragment and listener run before
                // the screen changes.
                if (popBackStack) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        return builder.create();
    }
}
