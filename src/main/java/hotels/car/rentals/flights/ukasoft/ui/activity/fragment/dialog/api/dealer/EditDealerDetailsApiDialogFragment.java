/*
 * Sends one edit of a dealer's details behind a progress dialog and reports only a result code,
 * not the response. DealerDetails goes from newInstance through the arguments into onCreate, and
 * onCreateLoader wraps it in an EditDealerDetailsRequest. After the access check, onLoadFinished
 * returns RESULT_OK for a "success" status and RESULT_CANCELED for everything else.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerDetailsRequest;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

public class EditDealerDetailsApiDialogFragment extends BaseApiDialogFragment
        implements LoaderManager.LoaderCallbacks<CallResult>
{
    private static final String KEY_DEALER_DETAILS = EditDealerDetailsApiDialogFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    /**
     * Null when no arguments were set or null was passed. In that case onCreateLoader builds no
     * request and returns null.
     */
    private DealerDetails dealerDetails;

    public static EditDealerDetailsApiDialogFragment newInstance(String dialogTitle, String dialogMessage, DealerDetails dealerDetails)
    {
        EditDealerDetailsApiDialogFragment fragment = new EditDealerDetailsApiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_TITLE, dialogTitle);
        bundle.putString(KEY_DIALOG_MESSAGE, dialogMessage);
        bundle.putParcelable(KEY_DEALER_DETAILS, dealerDetails);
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
            dealerDetails = bundle.getParcelable(KEY_DEALER_DETAILS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any existing loader with this id, so the edit is sent again on
        // each activity creation.
        getLoaderManager().restartLoader(R.id.dealer_edit_details_loader_id, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_edit_details_loader_id:
                // Only a non-null DealerDetails produces a loader. For every other case the method
                // falls through to return null.
                if (dealerDetails != null)
                {
                    loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new EditDealerDetailsRequest(getContext().getApplicationContext(), dealerDetails));
                }
                break;
        }

        return loader;
    }

    @Override
    public void reloadApi(int loaderId)
    {
        // The loaderId argument is not used; the one edit loader is always restarted.
        getLoaderManager().restartLoader(R.id.dealer_edit_details_loader_id, null, this);
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_edit_details_loader_id:
                if (!reloadApiIfAccessDenied(response, loader.getId()))
                {
                    // The dialog closes before the response is inspected, so it closes whichever
                    // result is returned.
                    dismissDialog();
                    // Every case except a well-typed body whose status matches "success" in any
                    // letter case falls through to RESULT_CANCELED. That includes a null response,
                    // a missing body, a wrong body type, and any other status, including null.
                    if (response != null && response.getBody() != null &&
                            response.getBody() instanceof EditDealerDetailsResponse)
                    {
                        EditDealerDetailsResponse dealerDetailsResponse = (EditDealerDetailsResponse) response.getBody();
                        if ("success".equalsIgnoreCase(dealerDetailsResponse.getResultStatus()))
                        {
                            returnBaseResponse(Activity.RESULT_OK);
                            // The early return stops the RESULT_CANCELED line below from also
                            // running after a success.
                            return;
                        }
                    }
                    returnBaseResponse(Activity.RESULT_CANCELED);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader)
    {
    }
}
