/*
 * Sends the dealer logout request through a loader and reports the outcome through the base
 * class's result methods. onActivityCreated restarts the loader, so a new request goes out rather
 * than an earlier result being reused, and onCreateLoader wraps a LogoutRequest in an ApiLoader.
 * onLoadFinished first asks shouldRetry and schedules dismissal and returns a result only when it
 * declines. restartLoader lets a retry rerun the loader under the id it is given.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetLogoutResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.LogoutRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class LogoutFragment extends RetryLoaderFragment implements LoaderCallbacks {

    public static LogoutFragment newInstance(String title, String message) {
        LogoutFragment fragment = new LogoutFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader drops any loader already under this id, so each activity creation sends
        // the request again.
        getLoaderManager().restartLoader(R.id.loader_id_dealer_get_logout, null, this);
    }

    // Creates the loader for the given id.
    @Override
    public final Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Any other id gets null.
        switch (id) {
            case R.id.loader_id_dealer_get_logout:
                return new ApiLoader(getContext().getApplicationContext(), new LogoutRequest(
                        getContext().getApplicationContext()));
        }
        return null;
    }

    // Called when a loader has finished loading.
    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        CallResult data = (CallResult) result;
        switch (loader.getId())
        {
            case R.id.loader_id_dealer_get_logout: {
                // When shouldRetry returns true, nothing else happens here: there is no dismissal
                // and no result.
                if(!shouldRetry(data, loader.getId())) {
                    scheduleDismiss();

                    if(data != null && data.getBody() != null) {
                        GetLogoutResponse response = (GetLogoutResponse) data.getBody();
                        // The status is compared ignoring case. Success returns only code -1
                        // without the response, and any other status returns the CallResult with
                        // code 100.
                        if("success".equalsIgnoreCase(response.getResultStatus())) {
                            returnResultCode(-1);
                        } else {
                            returnApiResult(data, 100);
                        }
                    } else {
                        // A null result or body also returns code 100, passing the result on as it
                        // is.
                        returnApiResult(data, 100);
                    }
                }
            }
            break;
        }
    }

    // Called when a loader is reset.
    @Override
    public final void onLoaderReset(Loader loader) {

    }

    @Override
    public final void restartLoader(int loaderId) {
        getLoaderManager().restartLoader(loaderId, null, this);
    }
}
