/*
 * Offers a list of actions for one chat message and passes the chosen action back to whoever
 * opened the dialog. newInstance stores the message text, its time and a support flag in the
 * arguments, and onCreate reads them back. onCreateDialog uses the flag to choose one of two item
 * arrays. On a tap it sends a result code that depends on the tapped position, together with an
 * Intent holding the message and time.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.BaseDialogFragment;

public class ChatContextMenuDialogFragment extends BaseDialogFragment {

    /**
     * Public because the receiver reads the returned Intent extras with these keys. The input keys
     * below stay private to the factory and onCreate.
     */
    public static final String KEY_OUT_MESSAGE = ChatContextMenuDialogFragment.class.getSimpleName() + ".KEY_OUT_MESSAGE";
    public static final String KEY_OUT_MESSAGE_TIME = ChatContextMenuDialogFragment.class.getSimpleName() + ".KEY_OUT_MESSAGE_TIME";

    private static final String KEY_IN_MESSAGE = ChatContextMenuDialogFragment.class.getSimpleName() + ".KEY_IN_MESSAGE";
    private static final String KEY_IN_MESSAGE_TIME = ChatContextMenuDialogFragment.class.getSimpleName() + ".KEY_IN_MESSAGE_TIME";
    private static final String KEY_IS_SUPPORT = ChatContextMenuDialogFragment.class.getSimpleName() + ".KEY_IS_SUPPORT";

    /**
     * One code per action, matching list positions 0, 1 and 2 in order.
     */
    public static final int RESULTS_CODE_COPY_MESSAGE = 100;
    public static final int RESULTS_CODE_QUOTE_MESSAGE = 101;
    public static final int RESULTS_CODE_ADD_TO_VOCABULARY = 102;


    /**
     * Package-visible so the anonymous click listener can read them. If there are no arguments
     * they keep their defaults: null and 0.
     */
    String message;
    long messageTime;
    private boolean isSupport;

    public static ChatContextMenuDialogFragment newInstance(String message, long messageTime, boolean isSupport) {
        ChatContextMenuDialogFragment fragment = new ChatContextMenuDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_IN_MESSAGE, message);
        bundle.putLong(KEY_IN_MESSAGE_TIME, messageTime);
        bundle.putBoolean(KEY_IS_SUPPORT, isSupport);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(KEY_IN_MESSAGE);
            messageTime = bundle.getLong(KEY_IN_MESSAGE_TIME);
            // Defaults to false when the key is absent, which selects the regular menu.
            isSupport = bundle.getBoolean(KEY_IS_SUPPORT, false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choice_action)
                .setItems(isSupport ? R.array.chat_context_menu_for_support : R.array.chat_context_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new Intent is built on every tap, and it carries both the message and
                        // its time whatever action was chosen.
                        Intent intent = new Intent();
                        intent.putExtra(KEY_OUT_MESSAGE, message);
                        intent.putExtra(KEY_OUT_MESSAGE_TIME, messageTime);
                        switch (which) {
                            case 0:
                                sendResult(RESULTS_CODE_COPY_MESSAGE, intent);
                                break;
                            case 1:
                                sendResult(RESULTS_CODE_QUOTE_MESSAGE, intent);
                                break;
                            case 2:
                                sendResult(RESULTS_CODE_ADD_TO_VOCABULARY, intent);
                                break;
                            default:
                                break;

                        }
                    }
                });
        return builder.create();
    }
}
