/*
 * Runs the dealer sign-up screen: it reads a login email, a password and an activation code, and
 * checks them in a fixed order. When they pass, it hands a DealerAuth to a non-cancelable
 * DealerRegisterApiDialogFragment, which reports back through onActivityResult. A good result
 * broadcasts a dealer-login action, closes the host activity and opens either the personal center
 * or the company setup screen, depending on the returned pickup code. It then stores chat
 * credentials, clears the local chat database, sets the local user id and starts the token upload
 * service. Other result codes show an error in a snackbar. A separate email button offers a dialog
 * whose OK opens an email chooser.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.db.DbHelper;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCompanyActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer.DealerRegisterApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.services.SendTokenToOurServerIntentService;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.util.regex.Pattern;

public class DealerRegisterFragment extends DealerBaseFragment implements View.OnClickListener {
    /**
     * These request codes let onActivityResult tell the registration dialog's result apart from
     * the email dialog's.
     */
    private static final int REQUEST_CODE_REGISTRATION = 100;
    private static final int REQUEST_CODE_SHOW_EMAIL_US_DIALOG = 101;

    private EditText editTextLogin;
    private EditText editTextPasswordFirst;
    private EditText editTextActivationCode;

    public static DealerRegisterFragment newInstance() {
        DealerRegisterFragment fragment = new DealerRegisterFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_registration, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three inputs are kept as fields because both isAllInformationValid and the
        // registration result read them.
        editTextLogin = (EditText) view.findViewById(R.id.edit_text_login);
        editTextPasswordFirst = (EditText) view.findViewById(R.id.edit_text_password_first);
        editTextActivationCode = (EditText) view.findViewById(R.id.edit_text_activation_code);
        ((ImageView) view.findViewById(R.id.img_btn_email_us)).setOnClickListener(this);
        // LinkMovementMethod makes the links in this text clickable.
        TextView textLinkToPrivacyPolicy = ((TextView) view.findViewById(R.id.text_link_to_privacy_policy));
        textLinkToPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // The register button is looked up and wired only if the layout contains one.
        if (view.findViewById(R.id.button_register) != null) {
            view.findViewById(R.id.button_register).setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // The title is built as a spannable that uses the named font file, and it is applied
        // through the activity's action bar.
        actionBar.setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.registration_action_bar_title, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_email_us:
                // A two-button dialog; its RESULT_OK arrives under
                // REQUEST_CODE_SHOW_EMAIL_US_DIALOG and opens the email composer.
                MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(getString(R.string.email_us),
                        getString(R.string.email_us_for_activation_code_hint, getString(R.string.mobile_app_email)),
                        getString(2131231589), getString(R.string.close), false);
                twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_SHOW_EMAIL_US_DIALOG);
                twoWayDialogFragment.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
                break;
            case R.id.button_register:
                if (isAllInformationValid()) {
                    // Built only after validation passes, from the raw text of the login and
                    // password fields; the activation code is set separately.
                    DealerAuth dealerAuth = new DealerAuth(editTextLogin.getText().toString(),
                            editTextPasswordFirst.getText().toString());
                    dealerAuth.setActivationCode(editTextActivationCode.getText().toString());
                    DealerRegisterApiDialogFragment dealerRegisterApiDialogFragment =
                            DealerRegisterApiDialogFragment.newInstance(getString(R.string.registration_info),
                                    getString(R.string.please_wait), dealerAuth);
                    // Not cancelable, and aimed at this fragment so that the request's outcome
                    // comes back with request code 100.
                    dealerRegisterApiDialogFragment.setCancelable(false);
                    dealerRegisterApiDialogFragment.setTargetFragment(this, REQUEST_CODE_REGISTRATION);
                    dealerRegisterApiDialogFragment.show(getActivity().getSupportFragmentManager(),
                            DealerRegisterApiDialogFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public boolean isAllInformationValid() {
        // Checks run in the order login, email format, activation code, password, and the method
        // returns false at the first one that fails.
        if (!validateField(editTextLogin)) {
            return false;
        }
        if (!validateEmail(editTextLogin.getText().toString())) {
            String errorMessage = getString(R.string.invalid_email_address);
            showErrorDialog(errorMessage);
            ((FloatingEditText) editTextLogin).setValidateResult(false, errorMessage);
            editTextLogin.requestFocus();
            return false;
        }
        // TextUtils.isEmpty is true only for null or zero length, so a code made only of spaces
        // passes this check.
        if (TextUtils.isEmpty(editTextActivationCode.getText())) {
            String errorMessage = getString(R.string.invalid_activation_code);
            // The dialog appends a second string formatted with the app's contact email, while the
            // field shows only the short message.
            showErrorDialog(errorMessage + " " + getString(2131231675,
                    getString(R.string.mobile_app_email)));
            ((FloatingEditText) editTextActivationCode).setValidateResult(false, errorMessage);
            editTextActivationCode.requestFocus();
            return false;
        }
        if (!validateField(editTextPasswordFirst)) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REGISTRATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The login broadcast goes out for every RESULT_OK, even when data is
                        // null.
                        getActivity()
                                .sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOGIN"));
                        if (data != null) {
                            // finish() only schedules the close, so the startActivity calls below
                            // still run from this fragment.
                            getActivity().finish();
                            if (data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                                // The dialog returns a serialized CallResult, and its body is cast
                                // to DealerDetailsResponse.
                                DealerDetailsResponse apiResponse = (DealerDetailsResponse) ((CallResult) data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT))
                                        .getBody();
                                DealerDetails dealerDetails = apiResponse.getDealerDetails();
                                if (dealerDetails != null) {
                                    // A non-null pickup code sends the dealer to the personal
                                    // center; without one, the company activity opens instead.
                                    if (dealerDetails.getPickupCode() != null) {
                                        startActivity(
                                                new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                                    } else {
                                        startActivity(
                                                new Intent(getContext().getApplicationContext(), DealerCompanyActivity.class));
                                    }
                                    // Stores the password as typed, together with the returned
                                    // email and partner name, for the chat feature.
                                    SharedPreferencesHelper.setUserChatData(editTextPasswordFirst.getText().toString(),
                                            dealerDetails.getEmail(), dealerDetails.getPartnerName());
                                }
                                // Runs even when dealerDetails is null: it clears the chat
                                // database, then takes the dealer id from the DealerAuth held in
                                // SharedPreferencesHelper before starting the token service.
                                new DbHelper(getContext()).clearDb();
                                SharedPreferencesHelper.setLocalUserId(SharedPreferencesHelper.getDealerAuth().getDealerId());
                                getContext().startService(new Intent(getContext(), SendTokenToOurServerIntentService.class));
                            } else {
                                // A result without the API payload still counts as success and
                                // opens the personal center.
                                startActivity(
                                        new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                            }
                        } else {
                            // snackbar is a field from the base class, and showSnackbar displays
                            // it.
                            snackbar = Snackbar.make(getView(), R.string.something_went_wrong, Snackbar.LENGTH_SHORT);
                            showSnackbar();
                        }
                        break;
                    // Result code 100 from the dialog is passed to showIntentError together with
                    // its data.
                    case 100:
                        showIntentError(data);
                        break;
                    case 101:
                        // Result code 101 carries an AddNewDealerResponse; its error text is shown
                        // when present, and a generic message otherwise.
                        if (data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                            AddNewDealerResponse apiResponse = (AddNewDealerResponse) ((CallResult) data
                                    .getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT)).getBody();
                            BaseApiError apiError = apiResponse.getApiError();
                            String apiErrorMessage;
                            if (apiError != null) {
                                apiErrorMessage = apiError.getErrorText();
                            } else {
                                apiErrorMessage = getString(R.string.something_went_wrong);
                            }
                            snackbar = Snackbar.make(getView(), apiErrorMessage, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.dismiss, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            showSnackbar();
                        } else {
                            snackbar = Snackbar.make(getView(), R.string.something_went_wrong, Snackbar.LENGTH_SHORT);
                            showSnackbar();
                        }
                        break;
                }
                break;
            case REQUEST_CODE_SHOW_EMAIL_US_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        intent.setType("message/rfc822");
                        // EXTRA_EMAIL expects an array of addresses; here it holds one entry.
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mobile_app_email)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.car_rental_details_request));
                        // Checking for a handler first avoids ActivityNotFoundException; when
                        // there is none, a toast is shown instead.
                        if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_mail_send_application), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "DealerRegister";
    }

    /**
     * Function to validate e-mail
     */
    private static boolean validateEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }
}
