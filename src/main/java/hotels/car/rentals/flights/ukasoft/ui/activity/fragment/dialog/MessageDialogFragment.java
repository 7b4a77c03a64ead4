/*
 * One private factory stores the title, message, button labels and an optional dealer id in the
 * arguments bundle, and onCreateDialog reads them back, so they are still there when the dialog is
 * recreated. Missing button labels fall back to the OK and cancel string resources. Each button
 * delivers its result by calling onActivityResult on the target fragment with the target request
 * code. Without a target fragment, a click only closes the dialog.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;

/**
 * Question dialog: the positive button reports RESULT_OK and the negative one RESULT_CANCELED to
 * the target fragment. A dialog made with a dealer id returns it under DEALER_ID with RESULT_OK.
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * Prefixing each key with the class name keeps it apart from any other entries in the bundle.
     */
    private static final String KEY_TITLE = MessageDialogFragment.class.getName() + ".KEY_TITLE";
    private static final String KEY_MESSAGE = MessageDialogFragment.class.getName() + ".KEY_MESSAGE";
    private static final String KEY_POSITIVE = MessageDialogFragment.class.getName() + ".KEY_POSITIVE";
    private static final String KEY_NEGATIVE = MessageDialogFragment.class.getName() + ".KEY_NEGATIVE";
    private static final String DEALER_ID = MessageDialogFragment.class.getName() + ".DEALER_ID";

    /**
     * Every public factory ends up here; a null label or dealer id is stored as null and later
     * counts as absent.
     */
    private static MessageDialogFragment create(String title, String message, String positive, String negative,
                                                boolean cancelable, String dealerId) {
        final MessageDialogFragment dialog = new MessageDialogFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positive);
        args.putString(KEY_NEGATIVE, negative);
        args.putString(DEALER_ID, dealerId);
        dialog.setArguments(args);
        // When cancelable is true, Back or an outside tap can close the dialog, and such a close
        // goes through neither button, so the target fragment gets no result.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static MessageDialogFragment newInstance(String title, String message, String positiveButton,
                                                    String negativeButton, boolean cancelable) {
        return create(title, message, positiveButton, negativeButton, cancelable, null);
    }

    /**
     * OK and Cancel.
     */
    public static MessageDialogFragment newInstance(String title, String message) {
        return create(title, message, null, null, true, null);
    }

    /**
     * Without button titles: OK and Cancel, as its callers ask a question.
     */
    public static MessageDialogFragment newInstanceWithoutButtons(String title, String message) {
        return newInstance(title, message);
    }

    public static MessageDialogFragment newInstanceWithDealerId(String title, String message, String dealerId) {
        return create(title, message, null, null, true, dealerId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Bundle.getString with a default also returns the default when the stored value is null,
        // which is how the null labels from create become OK and cancel.
        final String positive = args.getString(KEY_POSITIVE, getString(R.string.dialog_button_title_ok));
        final String negative = args.getString(KEY_NEGATIVE, getString(R.string.cancel));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent data = new Intent();
                        // The dealer id is added only when one was given, so other dialogs return
                        // an Intent that is empty but not null.
                        if (args.getString(DEALER_ID) != null) {
                            data.putExtra(DEALER_ID, args.getString(DEALER_ID));
                        }
                        returnResult(Activity.RESULT_OK, data);
                    }
                });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel sends null data, unlike the positive button, so the receiver must check
                // data before reading it.
                returnResult(Activity.RESULT_CANCELED, null);
            }
        });
        return builder.create();
    }

    private void returnResult(int resultCode, Intent data) {
        // A dialog shown without setTargetFragment delivers nothing.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }
}
