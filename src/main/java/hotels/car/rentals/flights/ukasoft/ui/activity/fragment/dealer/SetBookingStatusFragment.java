/*
 * Sends a request that sets one booking's status and reports the outcome, with a retry step from
 * the base class. onCreate reads the booking id and status from the arguments. onActivityCreated
 * calls initLoader, which reuses a loader that already exists under this id instead of starting a
 * new one, and onCreateLoader builds the request from those two fields. onLoadFinished returns a
 * result only when shouldRetry declines, and restartLoader always reruns the booking-status
 * loader.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.SetBookingStatusRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class SetBookingStatusFragment extends RetryLoaderFragment implements LoaderCallbacks {

    public static SetBookingStatusFragment newInstance(String title, String message, String bookingId, String status) {
        SetBookingStatusFragment fragment = new SetBookingStatusFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        args.putString(bookingIdKey, bookingId);
        args.putString(statusKey, status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both keys are prefixed with this class's simple name. newInstance and onCreate must keep
     * using these same constants.
     */
    private static final String bookingIdKey = SetBookingStatusFragment.class.getSimpleName() + ".KEY_BOOKING_ID";
    private static final String statusKey = SetBookingStatusFragment.class.getSimpleName() + ".KEY_STATUS";

    /**
     * Both stay null if the fragment has no arguments.
     */
    private String bookingId;
    private String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookingId = arguments.getString(bookingIdKey);
            status = arguments.getString(statusKey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(R.id.loader_id_set_booking_status, null, this);
    }

    // Creates the loader; only one loader is used here.
    @Override
    public final Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // The id is not checked, so every id gets a booking-status loader.
        return new ApiLoader(getContext().getApplicationContext(),
                new SetBookingStatusRequest(getContext().getApplicationContext(), bookingId, status));
    }

    // Called when a loader has finished loading.
    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        CallResult data = (CallResult) result;
        switch (loader.getId()) {
            case R.id.loader_id_set_booking_status: {
                if (!shouldRetry(data, loader.getId())) {
                    scheduleDismiss();

                    // Any non-null result counts as code -1 and is passed on whatever its body
                    // holds. A null result returns code 100 alone.
                    if (data != null) {
                        returnApiResult(data, -1);
                    } else {
                        returnResultCode(100);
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
        // The given id is ignored. restartLoader drops the old loader, so a new request is sent.
        getLoaderManager().restartLoader(R.id.loader_id_set_booking_status, null, this);
    }
}
