/*
 * Sends one edit of a dealer's car details behind a progress dialog and returns success or
 * failure. The DealerCarDetails given to newInstance travels in the arguments, is read in
 * onCreate, and is wrapped in an EditDealerCarDetailsRequest when the loader is created.
 * onLoadFinished first offers the response to reloadApiIfAccessDenied. If that does not claim it,
 * onLoadFinished dismisses the dialog and returns RESULT_OK only when the result status is
 * "success" in any letter case, otherwise the response with code 100.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerCarDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerCarDetailsRequest;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

public class EditDealerCarDetailsApiDialogFragment extends BaseApiDialogFragment
        implements LoaderManager.LoaderCallbacks<CallResult>
{
    private static final String KEY_DEALER_CAR_DETAILS = EditDealerCarDetailsApiDialogFragment.class.getSimpleName() + ".KEY_DEALER_CAR_DETAILS";

    /**
     * Null when no arguments were set or null was passed. onCreateLoader then replaces it with an
     * empty DealerCarDetails, so a request is built in every case.
     */
    private DealerCarDetails dealerCarDetails;

    public static EditDealerCarDetailsApiDialogFragment newInstance(String dialogTitle, String dialogMessage, DealerCarDetails dealerCarDetails)
    {
        EditDealerCarDetailsApiDialogFragment fragment = new EditDealerCarDetailsApiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_TITLE, dialogTitle);
        bundle.putString(KEY_DIALOG_MESSAGE, dialogMessage);
        bundle.putParcelable(KEY_DEALER_CAR_DETAILS, dealerCarDetails);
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
            dealerCarDetails = bundle.getParcelable(KEY_DEALER_CAR_DETAILS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards a loader already held under this id, so each activity creation
        // sends the edit again.
        getLoaderManager().restartLoader(R.id.dealer_edit_car_details_loader_id, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_edit_car_details_loader_id:
                if (dealerCarDetails == null)
                {
                    dealerCarDetails = new DealerCarDetails();
                }

                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new EditDealerCarDetailsRequest(getContext().getApplicationContext(), dealerCarDetails));
                break;
        }

        return loader;
    }

    @Override
    public void reloadApi(int loaderId)
    {
        // The loaderId argument is not used, because this fragment only ever restarts its single
        // edit loader.
        getLoaderManager().restartLoader(R.id.dealer_edit_car_details_loader_id, null, this);
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_edit_car_details_loader_id:
                if (!reloadApiIfAccessDenied(response, loader.getId()))
                {
                    // Dismissed before the response is inspected, so the dialog closes whichever
                    // result follows.
                    dismissDialog();
                    if (response == null || response.getBody() == null ||
                            !(response.getBody() instanceof EditDealerCarDetailsResponse))
                    {
                        // Code 100 covers both a malformed response and a well-formed one whose
                        // status is not success.
                        returnBaseResponse(response, 100);
                    }
                    else
                    {
                        EditDealerCarDetailsResponse dealerCarDetailsResponse = (EditDealerCarDetailsResponse) response.getBody();
                        // The constant is on the left, so a null status counts as failure rather
                        // than throwing. For example, "SUCCESS" passes, while "ok" or null goes to
                        // code 100.
                        if ("success".equalsIgnoreCase(dealerCarDetailsResponse.getResultStatus()))
                        {
                            returnBaseResponse(Activity.RESULT_OK);
                        }
                        else // error
                        {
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
