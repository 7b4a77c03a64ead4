/*
 * Sends a password-reset request for one dealer email through a loader and reports success or
 * failure to the caller. onCreate reads the email from the arguments, onActivityCreated restarts
 * the loader so a fresh request goes out, and onCreateLoader builds the request with that email.
 * onLoadFinished schedules dismissal in every branch. It then returns the result with code -1 on a
 * success status or with code 100 otherwise, and there is no retry step.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.ResetPasswordResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.ResetPasswordRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class ResetPasswordFragment extends ApiRequestDialog implements LoaderCallbacks {

    public static ResetPasswordFragment newInstance(String title, String message, String dealerEmail) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        args.putString(dealerEmailKey, dealerEmail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public key for the email argument, prefixed with this class's simple name, giving
     * "ResetPasswordFragment.KEY_DEALER_EMAIL".
     */
    public static final String dealerEmailKey = ResetPasswordFragment.class.getSimpleName() + ".KEY_DEALER_EMAIL";

    /**
     * Stays null when there are no arguments, and the request is then built with null.
     */
    private String dealerEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dealerEmail = arguments.getString(dealerEmailKey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().restartLoader(R.id.loader_id_dealer_reset_password, null, this);
    }

    // Creates the loader for the given id.
    @Override
    public final Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Any id other than the reset-password loader gets null.
        switch (id) {
            case R.id.loader_id_dealer_reset_password:
                return new ApiLoader(getContext().getApplicationContext(),
                        new ResetPasswordRequest(getContext().getApplicationContext(), dealerEmail));
        }
        return null;
    }

    // Called when a loader has finished loading.
    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        CallResult data = (CallResult) result;
        switch (loader.getId()) {
            case R.id.loader_id_dealer_reset_password:
                scheduleDismiss();
                if (data != null && data.getBody() != null) {
                    ResetPasswordResponse response = (ResetPasswordResponse) data.getBody();

                    // The status is compared ignoring case. On success the whole CallResult is
                    // returned with code -1, unlike logout, which returns only the code.
                    if("success".equalsIgnoreCase(response.getResultStatus()))
                    {
                        returnApiResult(data, -1);
                    }
                    else
                    {
                        // The server's message goes back as the error to show.
                        data.error = new Exception(response.getErrorMessage());
                        returnApiResult(data, 100);
                    }
                } else {
                    // A missing result or an empty body returns code 100 with the result
                    // unchanged.
                    returnApiResult(data, 100);
                }
                break;
        }
    }

    // Called when a loader is reset.
    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
