/*
 * Sends one cancellation for a booking id, email and system given at creation, from a loader owned
 * by the dialog. The outcome goes back to the target through the base dialog.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarCancelRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

/**
 * Cancels one booking (getCancel) and returns the call result, whatever it holds, to the target
 * fragment with RESULT_OK under KEY_API_RESULT.
 */
public class CancelCarDialog extends ApiRequestDialog implements LoaderCallbacks<CallResult> {
    /**
     * Keys carry the class name as a prefix, so they cannot collide with the base dialog's title
     * and message keys in the same Bundle.
     */
    private static final String bookingIdKey = CancelCarDialog.class.getSimpleName() + ".KEY_BOOKING_ID";
    private static final String emailKey = CancelCarDialog.class.getSimpleName() + ".KEY_EMAIL";
    private static final String systemKey = CancelCarDialog.class.getSimpleName() + ".KEY_SYSTEM";

    /**
     * The three strings reach CarCancelRequest unchanged; a value that was never put in comes back
     * from getString as null.
     */
    public static CancelCarDialog newInstance(String title, String message, String bookingId, String email, String system) {
        final CancelCarDialog dialog = new CancelCarDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        args.putString(bookingIdKey, bookingId);
        args.putString(emailKey, email);
        args.putString(systemKey, system);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader: a recreated dialog gets the same result instead of cancelling again.
        getLoaderManager().initLoader(R.id.loader_id_get_cancel, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        final Bundle arguments = getArguments();
        // The application context keeps the long-lived loader from holding the dialog's activity.
        return new ApiLoader(getContext().getApplicationContext(), new CarCancelRequest(getContext().getApplicationContext(),
                arguments.getString(bookingIdKey), arguments.getString(emailKey), arguments.getString(systemKey)));
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult result) {
        scheduleDismiss();
        // The code is RESULT_OK even for a null or failed result, so the target must inspect the
        // result itself to learn whether the booking was cancelled.
        returnApiResult(result, Activity.RESULT_OK);
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {
    }
}
