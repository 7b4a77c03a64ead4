/*
 * Changes the status of one booking on the server and reports the result, with a path for sending
 * the request again. newInstance stores the booking id and new status, onCreate copies them into
 * fields, and onCreateLoader builds the request from those fields, so the arguments must be read
 * before any loader is created. reloadApi restarts the same loader, which sends the request again.
 * onLoadFinished first lets reloadApiIfAccessDenied handle the result, and only when that declines
 * does it close the dialog and return the result.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.SetBookingStatusRequest;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

public class SetBookingStatusApiDialogFragment extends BaseApiDialogFragment implements LoaderManager.LoaderCallbacks<CallResult> {

    private static final String KEY_BOOKING_ID = SetBookingStatusApiDialogFragment.class.getSimpleName() + ".KEY_BOOKING_ID";
    private static final String KEY_STATUS = SetBookingStatusApiDialogFragment.class.getSimpleName() + ".KEY_STATUS";
    private String bookingId;
    private String status;

    public static SetBookingStatusApiDialogFragment newInstance(String title, String content, String bookingId, String status) {
        SetBookingStatusApiDialogFragment fragment = new SetBookingStatusApiDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, content);
        args.putString(KEY_BOOKING_ID, bookingId);
        args.putString(KEY_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.bookingId = bundle.getString(KEY_BOOKING_ID);
            this.status = bundle.getString(KEY_STATUS);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike restartLoader, initLoader keeps an earlier loader with this id. The request is
        // therefore sent once, and a recreated activity, e.g. after a configuration change, gets
        // its result.
        getLoaderManager().initLoader(R.id.loader_dealer_set_booking_status, null, this);
    }

    @Override
    public void reloadApi(int reloadLoaderId) {
        // The id argument is ignored. restartLoader drops the earlier loader, so a new request is
        // built with the same booking id and status.
        getLoaderManager().restartLoader(R.id.loader_dealer_set_booking_status, null, this);
    }

    @NonNull
    @Override
    public Loader<CallResult> onCreateLoader(int id, @Nullable Bundle args) {
        // No id check is made, so every id gets this same request.
        return new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new SetBookingStatusRequest(getContext().getApplicationContext(), bookingId, status));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<CallResult> loader, @Nullable CallResult data) {
        switch (loader.getId()) {
            case R.id.loader_dealer_set_booking_status:
                // When this returns true, nothing more happens here and the dialog stays open.
                if (!reloadApiIfAccessDenied(data, loader.getId())) {
                    dismissDialog();
                    // Any non-null result counts as RESULT_OK, even if its body reports a failure,
                    // so the caller must inspect it; only a null result gives code 100, and that
                    // is sent without data.
                    if (data != null) {
                        returnBaseResponse(data, Activity.RESULT_OK);
                    } else {
                        returnBaseResponse(100);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<CallResult> loader) {

    }


}
