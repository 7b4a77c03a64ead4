/*
 * Fetches a dealer's details by dealer id behind a progress dialog, caches them through
 * SharedPreferencesHelper and returns the response. The DealerAuth passed to newInstance supplies
 * the id; when it is missing, a null id is passed to the request. Any response that
 * reloadApiIfAccessDenied does not claim dismisses the dialog, and only a DealerDetailsResponse
 * body is stored and returned.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public class GetDealerDetailsApiDialogFragment extends BaseApiDialogFragment
        implements LoaderManager.LoaderCallbacks<CallResult>
{
    /**
     * The key is built from DealerLoginApiDialogFragment's simple name, so it is the same string
     * as that class's KEY_DEALER. Here it is only written and read within this fragment's own
     * arguments Bundle.
     */
    private static final String KEY_DEALER = DealerLoginApiDialogFragment.class.getSimpleName() + ".KEY_DEALER";

    /**
     * Only its dealer id is read, and only when the loader is created.
     */
    private DealerAuth dealerAuth;

    public static GetDealerDetailsApiDialogFragment newInstance(String dialogTitle, String dialogMessage, DealerAuth dealerAuth)
    {
        GetDealerDetailsApiDialogFragment fragment = new GetDealerDetailsApiDialogFragment();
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
        // restartLoader discards a loader already held under this id, so the details are fetched
        // again on each activity creation.
        getLoaderManager().restartLoader(R.id.dealer_get_details_by_id_loader_id, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_get_details_by_id_loader_id:
                // If dealerAuth is null, the request is still built, with a null id.
                GetDealerDetailsByIdRequest request = new GetDealerDetailsByIdRequest(getContext().getApplicationContext(), dealerAuth != null ? dealerAuth.getDealerId() : null);
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), request);
                break;
        }

        return loader;
    }

    @Override
    public void reloadApi(int loaderId)
    {
        // The loaderId argument is not used; only the details loader is restarted.
        getLoaderManager().restartLoader(R.id.dealer_get_details_by_id_loader_id, null, this);
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_get_details_by_id_loader_id:
                if (!reloadApiIfAccessDenied(response, loader.getId()))
                {
                    dismissDialog();
                    // Only a non-null DealerDetailsResponse body is cached and returned. For any
                    // other response, this branch stops after dismissing the dialog.
                    if (response != null && response.getBody() != null &&
                            response.getBody() instanceof DealerDetailsResponse)
                    {
                        DealerDetails dealerDetails = ((DealerDetailsResponse) response.getBody()).getDealerDetails();
                        // The extracted details are stored before the full response is passed on.
                        SharedPreferencesHelper.setDealerDetails(dealerDetails);
                        returnBaseResponse(response);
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
