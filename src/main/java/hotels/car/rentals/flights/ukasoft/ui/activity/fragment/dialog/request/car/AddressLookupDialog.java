/*
 * Runs one autocomplete request for the locality, country and region of an address handed in at
 * creation, inside a loader owned by the dialog, and passes the outcome back through the base
 * dialog's returnApiResult.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

/**
 * Looks up the places matching the locality of a picked address (getAutoComplete) and returns
 * the call result to the target fragment: RESULT_OK with an autocomplete reply, 100 otherwise,
 * both under KEY_API_RESULT.
 */
public class AddressLookupDialog extends ApiRequestDialog implements LoaderManager.LoaderCallbacks<CallResult> {
    private static final String KEY_ADDRESS = AddressLookupDialog.class.getSimpleName() + ".KEY_ADDRESS";

    /**
     * The address is kept in the arguments so that a recreated dialog can still build its request;
     * it must not be null, or onCreateLoader throws on address.getLocality().
     */
    public static AddressLookupDialog newInstance(String title, String message, Address address) {
        final AddressLookupDialog dialog = new AddressLookupDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        args.putParcelable(KEY_ADDRESS, address);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader already registered under this id, so after recreation the
        // dialog gets the pending or finished result instead of a second request.
        getLoaderManager().initLoader(R.id.loader_id_get_auto_complete, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        final Address address = getArguments().getParcelable(KEY_ADDRESS);
        // The loader gets the application context because it can outlive the dialog and its
        // activity.
        return new ApiLoader(getContext().getApplicationContext(), new CarAutoCompleteRequest(getContext().getApplicationContext(),
                address.getLocality(), address.getCountryName(), address.getAdminArea()));
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult result) {
        scheduleDismiss();
        // A null result or a body of any other type, such as an error reply, gives code 100; the
        // result itself is still returned, so the target can read what came back.
        final boolean found = result != null && result.getBody() instanceof GetAutoCompleteResponse;
        returnApiResult(result, found ? Activity.RESULT_OK : 100);
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {
    }
}
