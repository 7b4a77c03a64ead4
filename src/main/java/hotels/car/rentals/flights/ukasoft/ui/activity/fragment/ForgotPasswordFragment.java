/*
 * Collects a dealer's email for a password reset. newInstance puts a login into the arguments,
 * onCreate reads it back, and the text field is prefilled only on a fresh start. Tapping reset
 * checks the field, then shows a non-cancelable ResetPasswordFragment dialog with request code 0.
 * onActivityResult reacts to success with a snackbar and a listener call, or shows the API error
 * for result 100. onDestroyView writes the field's text into the stored DealerAuth as its login.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CoreFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.ResetPasswordFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.StringValueListener;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.watcher.EmailWatcher;

public class ForgotPasswordFragment extends CoreFragment implements View.OnClickListener {
    /**
     * Keys the login argument by class name, giving "ForgotPasswordFragment.KEY_LOGIN", so it
     * cannot clash with other arguments.
     */
    private static final String loginKey = ForgotPasswordFragment.class.getSimpleName() + ".KEY_LOGIN";

    private FloatingEditText emailField;

    private String login;

    /**
     * Set only when the host context implements StringValueListener. When it is null, the success
     * notification is skipped.
     */
    private StringValueListener listener;

    public static ForgotPasswordFragment newInstance(String login) {

        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putString(loginKey, login);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StringValueListener) {
            listener = (StringValueListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            login = args.getString(loginKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = (FloatingEditText) view.findViewById(R.id.editTextDealerEmail);
        emailField.addTextChangedListener(new EmailWatcher(emailField, getContext()));
        view.findViewById(R.id.buttonDealerResetPassword).setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null state means a first start, so the passed login is filled in. On recreation, the
        // text view's own restored content is kept instead of being overwritten.
        if (savedInstanceState == null) {
            emailField.setText(login);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Spannable spannableTitle = FontUtils
                .createFontSpannable(getContext().getApplicationContext(), R.string.action_bar_title_dealer_forgot_pass,
                        "Roboto_Bold_Condensed.ttf");
        getActionBar().setTitle(spannableTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // emailField is null if no view was created, and then nothing is saved. Otherwise a
        // missing DealerAuth is created so the login can be stored.
        if (emailField != null) {
            DealerAuth DealerAuth = AppPreferences.getDealerAuth();
            if (DealerAuth == null) {
                DealerAuth = new DealerAuth();
            }
            // Updating login here as well keeps the field and the stored value the same when the
            // view is built again.
            login = emailField.getText().toString();
            DealerAuth.setLogin(login);
            AppPreferences.saveDealerAuth(DealerAuth);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The message includes the email that was submitted. Its Back action pops this
                    // fragment off the back stack.
                    snackbar = Snackbar.make(getView(),
                            getString(R.string.snackbar_title_password_was_reset, emailField.getText().toString()), Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.button_title_back, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().popBackStack();
                        }
                    });
                    showSnackbar();
                    // The host receives the email that was reset.
                    if (listener != null) {
                        listener.onValueSelected(emailField.getText().toString());
                    }
                } else if (resultCode == 100
                        && data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                    // the request dialog reports a failed API call
                    showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDealerResetPassword:
                // The base class's check runs first. The email pattern is tested only if it
                // passes.
                boolean validData = validateField(emailField);

                if (validData) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                        emailField.setValidateResult(false, getString(R.string.wrorg_email));
                        showErrorDialog(getString(R.string.wrorg_email));
                        validData = false;
                    }
                }

                if (validData) {
                    ResetPasswordFragment resetPasswordFragment =
                            ResetPasswordFragment.newInstance(getString(R.string.dialog_title_dealer_reset_password),
                                    getString(R.string.dialog_message_dealer_reset_password),
                                    emailField.getText().toString());
                    resetPasswordFragment.setCancelable(false);
                    // Request code 0 is the one that onActivityResult matches.
                    resetPasswordFragment.setTargetFragment(this, 0);
                    resetPasswordFragment.show(getFragmentManager(), ResetPasswordFragment.class.getSimpleName());
                }

                break;
        }

    }
}
