/*
 * Fetches the add-car configuration in one API request and passes whatever comes back, success or
 * failure, to returnApiResult with code -1, then calls scheduleDismiss. It extends
 * ApiRequestDialog directly, so it has no retry step.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetAddCarConfigurationRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class DealerConfigFragment extends ApiRequestDialog implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {
	
	public static DealerConfigFragment newInstance(final String title, final String message) {
		final DealerConfigFragment addDealerCarFragment = new DealerConfigFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		
		addDealerCarFragment.setArguments(args);
		return addDealerCarFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// restartLoader drops any earlier loader with this id, so a fresh configuration request is
		// sent each time the activity is created.
		getLoaderManager().restartLoader(R.id.loader_id_get_add_car_configuration, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_get_add_car_configuration:
					// Any other id gets no loader.
					return new ApiLoader(getContext().getApplicationContext(), new GetAddCarConfigurationRequest());
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_get_add_car_configuration:							
					// The result is passed on unchecked, even when it is null or carries an error.
					returnApiResult(result, -1);
				break;

		}				
		// This call sits after the switch, so the dialog is scheduled to close for any loader id.
		scheduleDismiss();
	}

	@Override
	public final void onLoaderReset(final androidx.loader.content.Loader<CallResult> loader) {
		// Do Nothing
	}

}
