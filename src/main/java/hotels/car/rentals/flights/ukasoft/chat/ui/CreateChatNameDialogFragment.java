/*
 * Shows a dialog, which cannot be cancelled from outside, that asks for a chat name and email
 * before a chat starts, with the email prefilled from the stored customer info. The name is
 * filtered while it is typed, and the email is checked only when OK is pressed. The outcome goes
 * back to the target fragment through onActivityResult. OK with a valid email saves both values to
 * preferences and sends RESULT_OK. Cancel sends RESULT_CANCELED, and so does closing the
 * wrong-email alert. The caller must set a target fragment: without one, OK saves nothing and no
 * result is sent.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.util.regex.Pattern;

public class CreateChatNameDialogFragment extends DialogFragment {

    /**
     * Both fields are assigned in onCreateDialog and read later by the OK listener.
     */
    EditText twName, twEmail;
    /**
     * The pattern is anchored to the whole string and allows only ASCII letters, space and hyphen,
     * so "Mary-Ann Lee" matches but a name with accented letters or digits does not.
     */
    public static final String HUMAN_NAME_PATTERN = "^[a-zA-Z -]+$";
    private static final String TAG = CreateChatNameDialogFragment.class.getSimpleName();
    /**
     * This is captured in onCreate and used as the builder context for both alert dialogs.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with builder.setCancelable(false), this keeps back presses and outside taps
        // from closing the form without a result being sent.
        setCancelable(false);
        context = getContext();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Start chat");
        // With no stored customer info the email is null, and setText(null) leaves the email field
        // empty.
        CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");
        String customerEmail = customerInfo != null ? customerInfo.getCustomerEmail() : null;

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_create_chat, null);
        twName = (EditText) linearLayout.findViewById(R.id.twName);
        // The watcher is attached before any text is set, so it only ever sees what the user
        // types.
        checkName(twName);
        twEmail = (EditText) linearLayout.findViewById(R.id.twEmail);
        twEmail.setText(customerEmail);
        builder.setView(linearLayout);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only a target fragment gets a result, and the request code it gave is passed
                // back so it can tell this dialog apart.
                if (getTargetFragment() != null) {
                    final Intent data = new Intent();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
                }
            }
        });

        // AlertDialog closes itself after any button click, so a wrong email still closes this
        // form. The wrong-email alert then takes over and reports the cancel.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String chatUserName = twName.getText().toString();
                String chatEmail = twEmail.getText().toString();
                if (getTargetFragment() != null) {
                    // The name needs no check here because the watcher has already kept it to
                    // allowed characters. An empty name is still accepted.
                    if (isEmailCorrect(chatEmail)) {
                        SharedPreferencesHelper.setUserChatName(chatUserName);
                        SharedPreferencesHelper.setUserChatEmail(chatEmail);
                        final Intent data = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        dismiss();
                    } else {
                        alertWrongEmail(chatEmail);
                    }
                }
            }
        });
        return builder.create();
    }

    private void checkName(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {

                    // On a mismatch the first disallowed character is taken as the bad one and
                    // removed. For example, typing "Ann5" leaves "Ann". Calling setText re-enters this
                    // listener, so trimming repeats until the text matches or is empty, and each
                    // pass shows another alert.
                    if (!Pattern.compile(HUMAN_NAME_PATTERN).matcher(s).matches()) {

                        // This grows a prefix one character at a time until it stops matching, so
                        // bad ends at the index of the first disallowed character. For "Jo_e" the
                        // prefixes "J" and "Jo" match and "Jo_" fails, so bad is 2 and the text
                        // becomes "Joe". The loop ends because the whole string already failed to
                        // match.
                        int bad = 0;
                        while (Pattern.compile(HUMAN_NAME_PATTERN).matcher(s.subSequence(0, bad + 1)).matches()) {
                            bad++;
                        }
                        showWrongChar(s, bad);
                        String mString = s.toString().substring(0, bad) + s.toString().substring(bad + 1);
                        editText.setText(mString);
                        // setText resets the cursor, so it is moved back to where the character
                        // was removed for further typing.
                        editText.setSelection(Math.min(bad, editText.getText().length()));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This uses Android's built-in email address pattern, which an empty string does not match.
     */
    final boolean isEmailCorrect(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * position is the index of the rejected character, and that character is formatted into the
     * message resource.
     */
    final void showWrongChar(CharSequence s, int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.wrong_entered_data))
                .setMessage(getResources().getString(R.string.character_not_catch, s.charAt(position)))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.alert_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

        builder.create().show();
    }

    /**
     * Closing this alert clears any saved chat email and reports RESULT_CANCELED, so the caller
     * treats a bad email like Cancel. A chat name saved earlier is left as it was.
     */
    final void alertWrongEmail(String email){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.wrong_entered_data))
                .setMessage(getResources().getString(R.string.wrong_email, email))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.alert_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                SharedPreferencesHelper.setUserChatEmail(null);
                                dialog.cancel();
                                final Intent data = new Intent();
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
                            }
                        });

        builder.create().show();
    }
}
