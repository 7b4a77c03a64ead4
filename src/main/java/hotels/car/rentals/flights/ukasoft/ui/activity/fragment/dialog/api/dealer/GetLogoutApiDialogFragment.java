/*
 * Sends a logout request behind a progress dialog. It returns RESULT_OK when the server reports a
 * "success" status, and the response with code 100 otherwise. Apart from the dialog title and
 * message it takes no arguments, because the request is built from the application context alone.
 * It starts its loader with initLoader, unlike the edit fragments, while reloadApi restarts
 * whichever id it is given.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetLogoutResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetLogoutRequest;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

public class GetLogoutApiDialogFragment extends BaseApiDialogFragment
        implements LoaderManager.LoaderCallbacks<CallResult>
{
    public static GetLogoutApiDialogFragment newInstance(String dialogTitle, String dialogMessage)
    {
        GetLogoutApiDialogFragment fragment = new GetLogoutApiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_TITLE, dialogTitle);
        bundle.putString(KEY_DIALOG_MESSAGE, dialogMessage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, so after recreation the earlier
        // logout result is delivered again instead of a second logout being sent.
        getLoaderManager().initLoader(R.id.dealer_get_logout_loader_id, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        ApiServiceAsyncTaskLoader loader = null;
        switch (id)
        {
            case R.id.dealer_get_logout_loader_id:
                // The only loader this fragment creates; any other id yields null.
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new GetLogoutRequest(getContext().getApplicationContext()));
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response)
    {
        switch (loader.getId())
        {
            case R.id.dealer_get_logout_loader_id:
                if (!reloadApiIfAccessDenied(response, loader.getId()))
                {
                    // The dialog is closed before the result is checked, so it closes for both
                    // success and failure.
                    dismissDialog();
                    if (response == null || response.getBody() == null)
                    {
                        returnBaseResponse(response, 100);
                    }
                    else
                    {
                        GetLogoutResponse logoutResponse = (GetLogoutResponse) response.getBody();
                        // The comparison ignores case and puts the constant first, so a null
                        // status counts as failure and goes to code 100.
                        if ("success".equalsIgnoreCase(logoutResponse.getResultStatus()))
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

    @Override
    public void reloadApi(int loaderId)
    {
        // Unlike the other single-call fragments here, the passed id is restarted as given, which
        // sends a fresh logout request.
        getLoaderManager().restartLoader(loaderId, null, this);
    }
}
