/*
 * Asks the server to reset a dealer's password for one email and reports the outcome while the
 * dialog is shown. newInstance stores the title, message and email in the arguments, onCreate
 * reads the email back, and onActivityCreated starts a loader whose request carries that email.
 * onLoadFinished closes the dialog, then passes the call result on with RESULT_OK only when the
 * response status reads success, and otherwise with code 100.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.ResetPasswordResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.ResetPasswordRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

public class ResetPasswordApiDialogFragment extends BaseApiDialogFragment implements LoaderManager.LoaderCallbacks<CallResult> {

    /**
     * The class-name prefix keeps this key apart from other keys in the same Bundle.
     */
    public static final String KEY_DEALER_EMAIL = ResetPasswordApiDialogFragment.class.getSimpleName() + ".KEY_DEALER_EMAIL";

    private String email;


    public static ResetPasswordApiDialogFragment newInstance(String title, String content, String userEmail) {
        ResetPasswordApiDialogFragment resetPasswordApiDialogFragment = new ResetPasswordApiDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, content);
        args.putString(KEY_DEALER_EMAIL, userEmail);
        resetPasswordApiDialogFragment.setArguments(args);
        return resetPasswordApiDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The email stays null when no arguments were set, and the request is then built with
            // a null email.
            email = bundle.getString(KEY_DEALER_EMAIL);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a running or finished loader with this id, so a recreated activity
        // receives that result rather than sending a second reset.
        getLoaderManager().initLoader(R.id.loader_dealer_get_reset_password, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        Loader<CallResult> loader = null;
        switch (id) {
            case R.id.loader_dealer_get_reset_password:
                // The application context keeps the background loader from holding the activity;
                // any other id returns null.
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new ResetPasswordRequest(getContext().getApplicationContext(), email));
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        switch (loader.getId()) {
            case R.id.loader_dealer_get_reset_password:
                dismissDialog();
                if (data != null && data.getBody() != null) {
                    // The body is cast without a type check, so this request must be answered with
                    // a ResetPasswordResponse.
                    ResetPasswordResponse resetPasswordResponse = (ResetPasswordResponse) data.getBody();
                    // Comparing from the literal sends a null status to code 100, while "SUCCESS"
                    // or "Success" both give RESULT_OK.
                    if ("success".equalsIgnoreCase(resetPasswordResponse.getResultStatus())) {
                        returnBaseResponse(data, Activity.RESULT_OK);
                    } else {
                        returnBaseResponse(data, 100);
                    }
                } else {
                    // data may be null here and is passed on unchanged.
                    returnBaseResponse(data, 100);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

}
