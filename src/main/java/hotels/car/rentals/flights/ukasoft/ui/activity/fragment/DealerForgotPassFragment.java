/*
 * Lets a dealer request a password reset. The screen has one email field, prefilled with the login
 * passed in, and a button that validates the field. A valid address opens a non-cancelable reset
 * dialog that reports back through onActivityResult, with this fragment as its target. On success
 * it shows a snackbar and notifies the host activity if it listens; on result code 100 it shows
 * the API error carried in the result intent. Whatever the field holds when the view is destroyed
 * is kept in login and written into the stored dealer auth.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer.ResetPasswordApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnDealerPasswordResetListener;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.EmailTextWatcher;

// Fragment for dealer to reset her or his password
public class DealerForgotPassFragment extends DealerBaseFragment implements View.OnClickListener {

    /**
     * The argument key is prefixed with the class simple name so it stays distinct from other
     * fragments' argument keys.
     */
    private static final String KEY_LOGIN = DealerForgotPassFragment.class.getSimpleName() + ".KEY_LOGIN";
    /**
     * Passed to setTargetFragment and matched again in onActivityResult to recognise the reset
     * dialog's reply.
     */
    private static final int REQUEST_CODE_DEALER_RESET_PASSWORD = 0;

    /**
     * Starts as the argument value and is overwritten with the field text in onDestroyView, so a
     * later view created without saved state is prefilled with the last typed value.
     */
    private String login;
    private FloatingEditText editTextDealerEmail;

    /**
     * Stays null unless the host activity implements the interface, so every use is null-checked.
     */
    private OnDealerPasswordResetListener onDealerPasswordResetListener;

    //region Constructor
    public static DealerForgotPassFragment newInstance(String login) {
        // The login goes into the arguments Bundle, which the framework keeps when it recreates
        // the fragment, rather than into a field that would be lost.
        DealerForgotPassFragment fragment = new DealerForgotPassFragment();

        Bundle args = new Bundle();
        args.putString(KEY_LOGIN, login);
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    //region Fragment Life Cycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnDealerPasswordResetListener) {
            onDealerPasswordResetListener = (OnDealerPasswordResetListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments, for example when built without newInstance, login stays null.
        if (args != null) {
            login = args.getString(KEY_LOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editTextDealerEmail = (FloatingEditText) view.findViewById(R.id.fet_forgot_pass_email);
        editTextDealerEmail.addTextChangedListener(new EmailTextWatcher(editTextDealerEmail, getContext()));

        view.findViewById(R.id.button_forgot_pass).setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Prefill only when there is no saved state, so text restored by the framework after
        // recreation is not replaced by the stored login.
        if (savedInstanceState == null) {
            editTextDealerEmail.setText(login);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.reset_password, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Read the text before the view is gone, so both the next prefill and saveLogin get what
        // the user last typed.
        login = editTextDealerEmail.getText().toString();
        saveLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_DEALER_RESET_PASSWORD:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The entered email is formatted into the success message; the snackbar's
                        // action closes this screen.
                        Snackbar snackbar = Snackbar.make(getView(), getString(R.string.responce_reset_password, editTextDealerEmail.getText().toString()), Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Popping the back stack returns to the previous screen once the
                                // user acknowledges the message.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });

                        // Stored in the inherited field because showSnackbar displays whatever
                        // that field holds.
                        this.snackbar = snackbar;
                        showSnackbar();

                        if (onDealerPasswordResetListener != null) {
                            onDealerPasswordResetListener.onDealerPasswordReset(editTextDealerEmail.getText().toString());
                        }
                        break;
                    // This result code is expected to carry a CallResult under KEY_API_RESULT; if
                    // the intent or the extra is missing, nothing is shown.
                    case 100:
                        if (data != null && data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT));
                        }
                        break;
                }
                break;
        }
    }
    //endregion

    //region DealerBaseFragment implementation
    // Checks all fields
    @Override
    public boolean isAllInformationValid() {
        // validateField is checked first. If it fails, false is returned with no email-specific
        // message from here. If it passes but the text does not match Android's EMAIL_ADDRESS
        // pattern, the field is marked invalid and an error dialog is shown.
        boolean result = false;

        if (validateField(editTextDealerEmail)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(editTextDealerEmail.getText()).matches()) {
                editTextDealerEmail.setValidateResult(false, getString(R.string.error_email));
                showErrorDialog(getString(R.string.error_email));
            } else {
                result = true;
            }
        }

        return result;
    }
    //endregion

    //region View.onClickListener Implementation
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_forgot_pass:
                if (isAllInformationValid()) {
                    showDealerResetPassword();
                }
                break;
        }
    }
    //endregion

    //region Helper Method
    // Starts ResetPasswordApiDialogFragment, request to reset password
    private void showDealerResetPassword() {
        ResetPasswordApiDialogFragment dealerApiDialogFragment = ResetPasswordApiDialogFragment.newInstance(getString(R.string.forgot_password),
                getString(R.string.description_forgot_password), editTextDealerEmail.getText().toString());
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog.
        dealerApiDialogFragment.setCancelable(false);
        // Setting this fragment as target with the request code routes the dialog's result to
        // onActivityResult above.
        dealerApiDialogFragment.setTargetFragment(this, REQUEST_CODE_DEALER_RESET_PASSWORD);
        dealerApiDialogFragment.show(getActivity().getSupportFragmentManager(), ResetPasswordApiDialogFragment.class.getSimpleName());
    }
    //endregion

    //region Helper Method
    // Saves the entered login
    private void saveLogin() {
        // Guards against onDestroyView running when onViewCreated never assigned the field.
        if (editTextDealerEmail != null) {
            // Reuses the stored auth so only the login changes and its other values are kept; a
            // new DealerAuth is created when none is stored.
            DealerAuth dealerAuth = SharedPreferencesHelper.getDealerAuth();

            if (dealerAuth == null) {
                dealerAuth = new DealerAuth();
            }

            dealerAuth.setLogin(editTextDealerEmail.getText().toString());
            SharedPreferencesHelper.setDealerAuth(dealerAuth);
        }
    }
    //endregion
}
