/*
 * Collects a chat user's name and email, checks them, and passes them to the host activity through
 * OnChatUserInfoPreparedListener. onAttach picks up the listener, onCreate builds the name filter
 * and may ask for GET_ACCOUNTS, and onViewCreated wires both fields and fills the email from the
 * customer record stored under "car_customer_info". When the permission is granted, the device's
 * primary email is written into that record and shown. Pressing continue runs validation, and the
 * listener is called only when both fields pass.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.filters.PersonNameInputFilter;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.EmailTextWatcher;

public class ChatLoginFragment extends BaseFragment implements View.OnClickListener, PersonNameInputFilter.OnWrongCharInputListener {
    private FloatingEditText editTextLogin;
    private FloatingEditText editTextEmail;

    private PersonNameInputFilter personNameInputFilter;

    /**
     * Stays null when the host context does not implement the interface; onClick then validates
     * but sends nothing.
     */
    private OnChatUserInfoPreparedListener onChatUserInfoPreparedListener;

    /**
     * Any other request code in onRequestPermissionsResult goes to the superclass.
     */
    private static final int REQUEST_CODE_REQUEST_GET_ACCOUNTS = 0x65;

    interface OnChatUserInfoPreparedListener {
        void onChatUserInfoPrepared(String name, String email);
    }

    public static ChatLoginFragment newInstance() {
        return new ChatLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from the context, so a host that does not implement the
        // interface gets no callback and no error.
        if (context instanceof OnChatUserInfoPreparedListener) {
            onChatUserInfoPreparedListener = (OnChatUserInfoPreparedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personNameInputFilter = new PersonNameInputFilter(getContext());
        personNameInputFilter.setOnWrongCharInputListener(this);

        // When a rationale should be shown, no request is made, so the email field keeps only what
        // is already stored.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (!shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                // No explanation needed; request the permission
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_CODE_REQUEST_GET_ACCOUNTS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_login_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(view.findViewById(R.id.btn_continue) != null) {
            view.findViewById(R.id.btn_continue).setOnClickListener(this);
        }

        editTextLogin = (FloatingEditText) view.findViewById(R.id.fet_login);
        // setFilters replaces the whole filter array with this one filter, so it must already
        // exist. onCreate builds it before the view is made. Rejected characters come back through
        // onWrongCharInput.
        editTextLogin.setFilters(new InputFilter[]{personNameInputFilter});

        editTextEmail = (FloatingEditText) view.findViewById(R.id.fet_email);
        editTextEmail.addTextChangedListener(new EmailTextWatcher(editTextEmail, getContext()));

        // Runs after editTextEmail is assigned, because updateEmailInfo writes into it.
        updateEmailInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_REQUEST_GET_ACCOUNTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndUpdateEmailInfo();
                } else {
                    Toast.makeText(getContext(), R.string.info_grant_permission_for_contact, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // isAllInfoValid runs first, so its error dialogs still appear when no listener is
                // attached.
                if (isAllInfoValid() && onChatUserInfoPreparedListener != null) {
                    onChatUserInfoPreparedListener.onChatUserInfoPrepared(editTextLogin.getText().toString(), editTextEmail.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWrongCharInput(char symbol) {
        MessageDialog infoDialogFragment = MessageDialog.newInstance(getString(R.string.info_restriction_input_symbol_title),
                getString(R.string.info_restriction_input_symbol_message_t, symbol));
        infoDialogFragment.show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    private void saveAndUpdateEmailInfo() {
        // A missing record is replaced by a new CustomerInfo, so the email can still be saved.
        CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");
        if(customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
        customerInfo.setCustomerEmail(RentalAppUtils.getPrimaryUserEmail(getContext()));

        SharedPreferencesHelper.saveCustomerInfoToPreferences(customerInfo, "car_customer_info");

        updateEmailInfo();
    }

    private void updateEmailInfo() {
        CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");

        if(customerInfo != null) {
            // Overwrites whatever the user has typed. After the permission grant this shows the
            // freshly saved email.
            editTextEmail.setText(customerInfo.getCustomerEmail());
        }
    }

    private boolean isAllInfoValid() {
        boolean result = false;

        // The && stops at the first empty field. With both fields empty, only the login's
        // "required" error is shown and focused; the email is checked on the next press.
        if (!checkEditTextIsEmpty(editTextLogin)
                && !checkEditTextIsEmpty(editTextEmail)) {
            // The format check runs only once both fields are non-empty. For example, "a@b" fails
            // here, gets the invalid-email error, and returns false.
            if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
                editTextEmail.setValidateResult(false, getString(R.string.error_email_invalid));
                showErrorDialog(getString(R.string.error_email_invalid));
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns true when the field is empty. In that case it also shows the required-field message
     * built from the field's hint, marks the field invalid and moves focus to it. Callers treat
     * false as "has text".
     */
    private boolean checkEditTextIsEmpty(FloatingEditText editText) {
        boolean result = false;
        if (TextUtils.isEmpty(editText.getText())) {
            String message = getString(R.string.error_field_required_t, editText.getHint());
            showErrorDialog(message);
            editText.setValidateResult(false, message);
            editText.requestFocus();
            result = true;
        }

        return result;
    }
}
