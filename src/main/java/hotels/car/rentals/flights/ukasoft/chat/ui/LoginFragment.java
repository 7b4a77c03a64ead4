/*
 * Collects a chat display name and an email address and hands them to the host activity when the
 * user taps the login button. A character filter on the name field reports rejected characters
 * back through onInvalidChar as an error dialog. The email field is prefilled from stored customer
 * info. onClick runs the checks in order: both fields non-empty, then email format, and it calls
 * the listener only if every check passes.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;
import hotels.car.rentals.flights.ukasoft.util.watcher.EmailWatcher;

public final class LoginFragment extends BaseFragment implements View.OnClickListener,
        AlphaFilterDialog.CharRejectListener {

    /**
     * Set only when the host implements OnLoginListener; otherwise a valid form is accepted but
     * goes nowhere.
     */
    private LoginFragment.OnLoginListener listener;

    private FloatingEditText loginField;
    private FloatingEditText emailField;
    private AlphaFilterDialog nameFilter;

    interface OnLoginListener{
        public void onSettingsSaved(final String name,final String email);
    }

    public static LoginFragment newInstance(){
        return new LoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnLoginListener){
            listener = (LoginFragment.OnLoginListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so that onViewCreated can install it as the name field's
        // input filter.
        nameFilter = new AlphaFilterDialog(getContext());
        nameFilter.listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(view.findViewById(R.id.buttonLogin) != null){
            view.findViewById(R.id.buttonLogin).setOnClickListener(this);
        }

        loginField = (FloatingEditText) view.findViewById(R.id.editTexLogin);
        loginField.setFilters(new InputFilter[]{nameFilter});
        emailField = (FloatingEditText) view.findViewById(R.id.editTextEmail);
        emailField.addTextChangedListener(new EmailWatcher(emailField, getContext()));

        // Only the email is prefilled from the stored customer info; the name field starts empty.
        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");

        if(customerInfo != null){
            emailField.setText(customerInfo.getCustomerEmail());
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.buttonLogin){

            boolean isFormValid = true;

            // Because || short-circuits, an empty name stops the check before the email is
            // examined, so only one error dialog appears.
            if(isFieldEmpty(loginField) || isFieldEmpty(emailField)){
                isFormValid = false;
            }

            if(isFormValid){
                 // The format check runs only on a non-empty email, and it marks the field invalid
                 // as well as showing a dialog.
                 if(!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()){
                     emailField.setValidateResult(false, getString(R.string.wrorg_email));
                     showErrorDialog(getString(R.string.wrorg_email));
                     isFormValid = false;
                 }
            }

            if(isFormValid){

                if(listener != null){
                    listener.onSettingsSaved(loginField.getText().toString(), emailField.getText().toString());
                }
            }
        }
    }

    @Override
    public void onInvalidChar(char rejectChar) {
        // Shows the rejected character in an error dialog, leaving the field's text as the filter
        // left it.
        MessageDialog.newInstance(getString(R.string.title_error_syntax),getString(R.string.error_message_wrong_symbol_for_name, rejectChar))
                .show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * Returns true for an empty field after showing a dialog that names the field by its hint,
     * marking the field invalid and moving focus to it.
     */
    private boolean isFieldEmpty(FloatingEditText editText){
        if(TextUtils.isEmpty(editText.getText())){
            final String hint = editText.getHint() + "";
            final String message = getString(R.string.toast_message_field_should_not_be_empty, hint);
            showErrorDialog(message);
            editText.setValidateResult(false, message);
            editText.requestFocus();
            return true;
        }else {
            return false;
        }
    }
}
