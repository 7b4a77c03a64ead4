/*
 * Runs a single dealer login call behind a progress dialog and reports the outcome to the caller.
 * newInstance puts the title, message and DealerAuth into the fragment arguments, and onCreate
 * reads the DealerAuth back. onActivityCreated starts the loader, onCreateLoader builds a
 * DealerLoginRequest from that DealerAuth, and onLoadFinished closes the dialog and routes the
 * response. On success, the dealer id returned by the server is written into the same DealerAuth
 * object and stored through SharedPreferencesHelper before the login data is returned with
 * RESULT_OK.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public class DealerLoginApiDialogFragment extends BaseApiDialogFragment
    implements LoaderManager.LoaderCallbacks<CallResult>
{
    private static final String KEY_DEALER = DealerLoginApiDialogFragment.class.getSimpleName() + ".KEY_DEALER";

    /**
     * Null when no arguments were set. Otherwise onLoadFinished changes it in place, adding the
     * server's dealer id before it is persisted.
     */
    private DealerAuth dealerAuth;

    public static DealerLoginApiDialogFragment newInstance(String dialogTitle, String dialogMessage, DealerAuth dealerAuth)
    {
        DealerLoginApiDialogFragment fragment = new DealerLoginApiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_TITLE, dialogTitle);
        bundle.putString(KEY_DIALOG_MESSAGE, dialogMessage);
        bundle.putParcelable(KEY_DEALER, dealerAuth);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            dealerAuth = bundle.getParcelable(KEY_DEALER);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // restartLoader drops any loader already held under this id. Each creation of the activity
        // therefore sends a new login request rather than redelivering an earlier result.
        getLoaderManager().restartLoader(R.id.dealer_login_loader_id, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        // Stays null for any id other than the login loader id. That is the only id this fragment
        // starts.
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_login_loader_id:
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new DealerLoginRequest(dealerAuth));
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_login_loader_id:
                // The dialog is dismissed before any branch runs, so every outcome of this loader
                // ends with it closed.
                dismissDialog();

                // A null response, a missing body and a body of another type are all returned
                // through returnBaseResponse with code 100.
                if (response == null || response.getBody() == null ||
                    !(response.getBody() instanceof DealerLoginResponse))
                {
                    returnBaseResponse(response, 100);
                }
                else
                {
                    DealerLoginResponse dealerLoginResponse = (DealerLoginResponse) response.getBody();
                    // Non-null data counts as success even without a dealer id. In that case the
                    // stored DealerAuth is left as it was, but the data is still returned with
                    // RESULT_OK.
                    if (dealerLoginResponse.getData() != null) // success
                    {
                        String dealerId = dealerLoginResponse.getData().getDealerId();
                        if (dealerId != null)
                        {
                            dealerAuth.setDealerId(dealerId);
                            SharedPreferencesHelper.setDealerAuth(dealerAuth);
                        }
                        returnData(dealerLoginResponse.getData(), Activity.RESULT_OK);
                    }
                    else // error
                    {
                        if (dealerLoginResponse.getApiError() != null)
                        {
                            returnApiError(dealerLoginResponse.getApiError());
                        }
                        else
                        {
                            // With neither data nor an API error, an exception built from the
                            // no-connection string is put on the response. The response is then
                            // returned with code 100, the same code used for a malformed response.
                            response.error = new Exception(getContext().getString(R.string.error_no_server_connection));
                            returnBaseResponse(response, 100);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader)
    {
    }
}
