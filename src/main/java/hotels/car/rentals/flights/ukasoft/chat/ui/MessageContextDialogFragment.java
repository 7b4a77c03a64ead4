/*
 * Shows a titled list of actions for one chat message and reports the tapped action back through
 * ResultSenderFragment.sendResult. newInstance packs the message text, its time and a support flag
 * into the arguments, and onCreate reads them back. onCreateDialog picks one of two item arrays by
 * that flag. A tap sends an intent carrying the message and time under the public KEY_OUT_ keys,
 * with a result code chosen by the item's position.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ResultSenderFragment;

/**
 * MessageContextDialogFragment implementation.
 */
public class MessageContextDialogFragment extends ResultSenderFragment {
    /**
     * Public so the receiver of sendResult can read the message and time back out of the result
     * intent.
     */
    public static final String KEY_OUT_MESSAGE = MessageContextDialogFragment.class.getSimpleName() + ".KEY_OUT_MESSAGE";
    public static final String KEY_OUT_MESSAGE_TIME = MessageContextDialogFragment.class.getSimpleName() + ".KEY_OUT_MESSAGE_TIME";
    private static final String KEY_IN_MESSAGE = MessageContextDialogFragment.class.getSimpleName() + ".KEY_IN_MESSAGE";
    private static final String KEY_IN_MESSAGE_TIME = MessageContextDialogFragment.class.getSimpleName() + ".KEY_IN_MESSAGE_TIME";
    private static final String KEY_IS_SUPPORT = MessageContextDialogFragment.class.getSimpleName() + ".KEY_IS_SUPPORT";

    /**
     * Returns new instance.
     *
     * @param message message of context menu
     * @return instance of MessageContextDialogFragment
     */
    public static MessageContextDialogFragment newInstance(String message, long messageTime, boolean isSupport) {
        // Example: newInstance("hi", 5000L, true) lets the dialog show the support item array and
        // return "hi" and 5000 with whichever code the tap selects.
        MessageContextDialogFragment f = new MessageContextDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IN_MESSAGE, message);
        args.putLong(KEY_IN_MESSAGE_TIME, messageTime);
        args.putBoolean(KEY_IS_SUPPORT, isSupport);
        f.setArguments(args);
        return f;
    }

    private String inMessage;
    private long inMessageTime;
    private boolean isSupport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: null text, time 0 and support false.
        if (args != null) {
            inMessage = args.getString(KEY_IN_MESSAGE);
            inMessageTime = args.getLong(KEY_IN_MESSAGE_TIME);
            isSupport = args.getBoolean(KEY_IS_SUPPORT, false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle(R.string.dialog_title_chat_context_actions)
                .setItems(
                        isSupport ? R.array.chat_context_menu_items_with_support : R.array.chat_context_menu_items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra(KEY_OUT_MESSAGE, inMessage);
                                intent.putExtra(KEY_OUT_MESSAGE_TIME, inMessageTime);
                                // which is the tapped item's index: 0 sends code 100, 1 sends 101,
                                // 2 sends 102, and any other index sends nothing. AlertDialog
                                // closes the dialog on an item tap either way.
                                switch (which) {
                                    case 0:
                                        sendResult(100, intent);
                                        break;
                                    case 1:
                                        sendResult(101, intent);
                                        break;
                                    case 2:
                                        sendResult(102, intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
        return d.create();
    }
}
