/*
 * Collects a dealer's login and password and signs in through two dialogs in sequence, each
 * reporting back through onActivityResult. On confirm, after both fields pass validation, a
 * non-cancelable login dialog runs with request code 0. When it succeeds, a dealer-login broadcast
 * goes out and a dealer-details dialog is posted with request code 1. When details come back, the
 * host activity is finished and the next screen is chosen by whether the dealer has a pickup code.
 * When details exist, local chat storage and the chat service are also reset for this dealer.
 * Result code 100 shows the serialized API error, and 101 shows the parsed error text in a
 * snackbar.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatDatabaseHelper;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCompanyActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CoreFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DealerDetailsFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class DealerLoginFragment extends CoreFragment implements View.OnClickListener {

    public static DealerLoginFragment newInstance() {
        return new DealerLoginFragment();
    }

    /**
     * Filled from the saved DealerAuth on view-state restore, and read when the login dialog is
     * built and when the forgot-password screen is prefilled.
     */
    public EditText loginField;
    private EditText passwordField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginField = view.findViewById(R.id.editTexLogin);
        passwordField = view.findViewById(R.id.editTextPassword);

        // LinkMovementMethod makes link spans in this text clickable; without it the terms link
        // would render but not respond to taps.
        TextView tncLinkTxt = view.findViewById(R.id.termsConditionsLink);
        tncLinkTxt.setMovementMethod(LinkMovementMethod.getInstance());

        // The confirm and forgot-password views are null-checked so layouts without them still
        // work; the sign-up view has no check, so every layout must contain it.
        if (view.findViewById(R.id.buttonConfirm) != null) {
            view.findViewById(R.id.buttonConfirm).setOnClickListener(this);
        }
        if (view.findViewById(R.id.text_clickable_forgot_password) != null) {
            view.findViewById(R.id.text_clickable_forgot_password).setOnClickListener(this);
        }
        view.findViewById(R.id.text_clickable_sign_up).setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // super restores the EditText state first, so the saved login set below replaces whatever
        // text the field restored itself; the password field is not touched.
        super.onViewStateRestored(savedInstanceState);

        DealerAuth dealerAuth = AppPreferences.getDealerAuth();
        if (dealerAuth != null) {
            if (loginField != null) {
                loginField.setText(dealerAuth.getLogin());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.action_bar_title_login, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the setTargetFragment calls in this class: 0 is the login dialog
        // started from onClick, and 1 is the details dialog posted from case 0.
        switch (requestCode) {
            // dealer details dialog
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The host activity is finished before the next screen starts, so Back from
                    // that screen does not return to this login screen.
                    getActivity().finish();
                    if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                        // The extra holds a serialized CallResult whose body is expected to be a
                        // DealerDetailsResponse.
                        DealerDetailsResponse dealerDetailsResponse = (DealerDetailsResponse) ((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT)).getBody();
                        DealerDetails dealerDetails = dealerDetailsResponse.getDealerDetails();

                        // A non-null pickup code opens the personal center. Null details, or
                        // details without a pickup code, open the company screen instead.
                        if (dealerDetails != null && dealerDetails.getPickupCode() != null) {
                            startActivity(new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                        } else {
                            startActivity(new Intent(getContext().getApplicationContext(), DealerCompanyActivity.class));
                        }

                        if (dealerDetails != null) {
                            // Chat tables are rebuilt before the user id, sync date and
                            // credentials are saved, so the ChatService reset below starts from
                            // empty tables and the new identity.
                            ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(getContext());
                            dbHelper.rebuildTables();

                            DealerAuth dealerAuth = AppPreferences.getDealerAuth();
                            if (dealerAuth != null) {
                                AppPreferences.saveLocalUserId(dealerAuth.getDealerId());

                                // The password comes from the field as typed, while the email and
                                // partner name come from the details response.
                                String dealerPassword = passwordField.getText().toString();
                                // A last-sync date of 0 makes the next chat sync treat all data as
                                // new.
                                AppPreferences.saveLastSyncDate(0L);
                                AppPreferences.saveCredentials(dealerPassword, dealerDetails.getEmail(),
                                        dealerDetails.getPartnerName());
                                getContext().startService(ChatService.newResetIntent(getContext(), true));
                            }
                        }
                    } else {
                        // A success with no result extra still opens the personal center, but
                        // skips the chat reset.
                        startActivity(new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                    }
                } else if (resultCode == 100 && data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                    showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                }
                break;
            // login dialog
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // Broadcast with an app-specific action so other components can react to the
                    // dealer signing in.
                    getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOGIN"));

                    // Posting defers the details dialog to a later main-thread message, so it is
                    // shown after this callback has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DealerDetailsFragment dealerDetailsDialog = DealerDetailsFragment.newInstance(
                                    getString(R.string.dialog_title_get_dealer_details),
                                    getString(R.string.dialog_message_get_dealer_details),
                                    AppPreferences.getDealerAuth());
                            // Request code 1 routes this dialog's result to case 1 above.
                            dealerDetailsDialog.setTargetFragment(DealerLoginFragment.this, 1);
                            dealerDetailsDialog.show(getFragmentManager(),
                                    DealerDetailsFragment.class.getSimpleName());
                        }
                    });
                } else {
                    switch (resultCode) {
                        case 100:
                            if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                                showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                            }
                            break;
                        case 101:
                            // Code 101 carries an error that ApiRequestDialog.getApiError
                            // extracts; nothing is shown when it returns null.
                            BaseApiError baseApiError = ApiRequestDialog.getApiError(data);
                            if (baseApiError != null) {
                                snackbar = Snackbar.make(getView(), baseApiError.getErrorText(), Snackbar.LENGTH_LONG);
                                showSnackbar();
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonConfirm:
                boolean checkLoginFields = true;
                // The || short-circuits, so the password is only validated when the login passes.
                if (!validateField(loginField) || !validateField(passwordField)) {
                    checkLoginFields = false;
                }

                if (checkLoginFields) {
                    // This is the dialog class of the same simple name from the dealer package, so
                    // it is fully qualified.
                    hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DealerLoginFragment dealerLoginDialog =
                            hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DealerLoginFragment.newInstance(
                            getString(R.string.dialog_title_login),
                            getString(R.string.dialog_message_login),
                            new DealerAuth(loginField.getText().toString(), passwordField.getText().toString()));
                    // The dialog cannot be dismissed by the user, so it ends only by returning a
                    // result to this fragment.
                    dealerLoginDialog.setCancelable(false);
                    dealerLoginDialog.setTargetFragment(this, 0);
                    dealerLoginDialog.show(getFragmentManager(),
                            "DealerLoginDialog");
                }
                break;
            case R.id.text_clickable_forgot_password:
                // The forgot-password screen is prefilled with whatever login is currently typed,
                // including an empty string.
                ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance(loginField.getText().toString());
                ((BaseActivity) getActivity()).showFragment(forgotPasswordFragment, true, true);
                break;
            case R.id.text_clickable_sign_up:
                ((BaseActivity) getActivity()).showFragment(new DealerRegisterFragment(), true, false);
                break;
        }
    }

    @Override
    public final String getScreenName() {
        return "DealerLogin";
    }
}
