/*
 * Registers a new dealer, then chains two more calls through one progress dialog: add-new, then
 * login, then fetch details by id. Each success branch in onLoadFinished writes the dealer id into
 * the shared DealerAuth and saves it through SharedPreferencesHelper before starting the next
 * loader, so the next request is built from the updated object. The chain ends either with the
 * dealer details cached and the response returned, or at a failing step with the dialog dismissed
 * and an error sent or returned. When the fragment is recreated, onActivityCreated resumes the
 * furthest step the LoaderManager still holds.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddNewDealerDataModel;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddNewDealerRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public class DealerRegisterApiDialogFragment extends BaseApiDialogFragment
    implements LoaderManager.LoaderCallbacks<CallResult>
{
    private static final String KEY_DEALER = DealerRegisterApiDialogFragment.class.getSimpleName() + ".KEY_DEALER";

    /**
     * All three requests share this object. Add-new sets the dealer id to the partner code and
     * login may overwrite it, so the details request reads whichever id the last successful step
     * stored.
     */
    private DealerAuth dealerAuth;

    public static DealerRegisterApiDialogFragment newInstance(String dialogTitle, String dialogMessage, DealerAuth dealerAuth)
    {
        DealerRegisterApiDialogFragment fragment = new DealerRegisterApiDialogFragment();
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
        // Only the add-new step starts here. The login and details loaders are started from
        // onLoadFinished. On recreation the latest existing step is reattached instead.
        if (savedInstanceState == null)
        {
            getLoaderManager().restartLoader(R.id.dealer_add_new_loader_id, null, this);
        }
        else if (getLoaderManager().getLoader(R.id.dealer_get_details_by_id_loader_id) != null)
        {
            // initLoader with an id the LoaderManager already holds reuses that loader, so no new
            // request is sent. Details is checked first because it is the last step, then login,
            // so a recreated fragment picks up the latest step.
            getLoaderManager().initLoader(R.id.dealer_get_details_by_id_loader_id, null, this);
        }
        else if (getLoaderManager().getLoader(R.id.dealer_login_loader_id) != null)
        {
            getLoaderManager().initLoader(R.id.dealer_login_loader_id, null, this);
        }
        else
        {
            // Reached on recreation only when neither later loader exists, which means add-new is
            // still the current step.
            getLoaderManager().initLoader(R.id.dealer_add_new_loader_id, null, this);
        }
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_add_new_loader_id:
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new AddNewDealerRequest(dealerAuth));
                break;
            case R.id.dealer_login_loader_id:
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new DealerLoginRequest(dealerAuth));
                break;
            case R.id.dealer_get_details_by_id_loader_id:
                // If dealerAuth is null, a null dealer id is passed and the request is still
                // built.
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(),
                        new GetDealerDetailsByIdRequest(getContext().getApplicationContext(), dealerAuth != null ? dealerAuth.getDealerId() : null));
                break;
        }

        return loader;
    }

    @Override
    public void reloadApi(int loaderId)
    {
        // The given id is restarted as it stands, so any of the three steps can be rerun. The
        // single-call fragments, by contrast, always restart their one fixed id.
        getLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_login_loader_id:
                // A missing or mistyped login body ends the chain. The transport exception's
                // message is sent when there is one, otherwise the no-connection string.
                if (response == null || response.getBody() == null ||
                        !(response.getBody() instanceof DealerLoginResponse))
                {
                    dismissDialog();

                    if (response == null || response.error == null)
                    {
                        sendError(R.string.error_no_server_connection);
                    }
                    else
                    {
                        sendError(response.error.getMessage());
                    }
                }
                else
                {
                    DealerLoginResponse loginResponse = (DealerLoginResponse) response.getBody();
                    // The chain continues only when the login returns both data and a dealer id.
                    // The id is stored first because onCreateLoader reads it from dealerAuth when
                    // the details request is built.
                    if (loginResponse.getData() != null && loginResponse.getData().getDealerId() != null)
                    {
                        dealerAuth.setDealerId(loginResponse.getData().getDealerId());
                        SharedPreferencesHelper.setDealerAuth(dealerAuth);

                        getLoaderManager().restartLoader(R.id.dealer_get_details_by_id_loader_id, null, this);
                    }
                    else
                    {
                        // Any other login answer ends the chain. It sends the server's error text
                        // if present, otherwise the dealer-details error string.
                        dismissDialog();

                        if (loginResponse.getApiError() != null)
                        {
                            sendError(loginResponse.getApiError().getErrorText());
                        }
                        else
                        {
                            sendError(R.string.error_dealer_details);
                        }
                    }
                }
                break;
            case R.id.dealer_get_details_by_id_loader_id:
                // When reloadApiIfAccessDenied returns true, this branch neither dismisses the
                // dialog nor returns a result.
                if (!reloadApiIfAccessDenied(response, loader.getId()))
                {
                    dismissDialog();
                    if (response == null || response.getBody() == null ||
                            !(response.getBody() instanceof DealerDetailsResponse))
                    {
                        dismissDialog();
                        if (response == null || response.error == null)
                        {
                            sendError(R.string.error_no_server_connection);
                        }
                        else
                        {
                            sendError(response.error.getMessage());
                        }
                    }
                    else
                    {
                        // The dealer details are saved through SharedPreferencesHelper before the
                        // whole response is returned, which completes the registration chain.
                        DealerDetails dealerDetails = ((DealerDetailsResponse) response.getBody()).getDealerDetails();
                        SharedPreferencesHelper.setDealerDetails(dealerDetails);
                        returnBaseResponse(response);
                    }
                }
                break;
            case R.id.dealer_add_new_loader_id:
                // The add-new step reports failures through returnBaseResponse codes instead of
                // sendError. It uses 100 for a malformed response or one with neither data nor
                // error, and 101 when the server sent an API error.
                if (response == null || response.getBody() == null ||
                    !(response.getBody() instanceof AddNewDealerResponse))
                {
                    returnBaseResponse(response, 100);
                    dismissDialog();
                }
                else
                {
                    AddNewDealerResponse dealerResponse = (AddNewDealerResponse) response.getBody();
                    if (dealerResponse.getData() != null) // success
                    {
                        AddNewDealerDataModel newDealerDataModel = dealerResponse.getData();
                        // The partner code from the new-dealer data becomes the dealer id that the
                        // following login request is built with.
                        dealerAuth.setDealerId(newDealerDataModel.getPartnerCode());
                        SharedPreferencesHelper.setDealerAuth(dealerAuth);

                        // restartLoader discards any login loader left from an earlier run, so a
                        // new login is sent with the updated id.
                        getLoaderManager().restartLoader(R.id.dealer_login_loader_id, null, this);
                    }
                    else // error
                    {
                        if (dealerResponse.getApiError() != null)
                        {
                            returnBaseResponse(response, 101);
                            dismissDialog();
                        }
                        else
                        {
                            // Without data or an API error, the response gets an exception built
                            // from the no-connection string, then returns with code 100 like a
                            // malformed response.
                            response.error = new Exception(getContext().getString(R.string.error_no_server_connection));
                            returnBaseResponse(response, 100);
                            dismissDialog();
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
