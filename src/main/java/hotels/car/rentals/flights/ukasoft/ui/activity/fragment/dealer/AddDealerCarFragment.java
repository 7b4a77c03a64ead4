/*
 * Runs one add-car API request for a dealer and passes the outcome to handleApiResponse.
 * newInstance packs the dialog title, message and car details into the arguments, and onCreate
 * reads the car back. onActivityCreated then starts the loader, and onCreateLoader wraps an
 * AddCarRequest in an ApiLoader. When a reply arrives, shouldRetry may restart the same loader up
 * to four times before the result is handled.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddCarRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class AddDealerCarFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult>  {

	/**
	 * Arguments key for the parcelled car, prefixed with the class name; newInstance writes it and
	 * onCreate reads it.
	 */
	private static final String carInfoKey = AddDealerCarFragment.class.getSimpleName() + ".KEY_CAR_INFORMATION";
	
	private DealerCarDetails carDetails;
	
	public static AddDealerCarFragment newInstance(final String title, final String message, final DealerCarDetails carDetails) {
		final AddDealerCarFragment addDealerCarFragment = new AddDealerCarFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(carInfoKey, carDetails);
		
		addDealerCarFragment.setArguments(args);  
		
		return addDealerCarFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			carDetails = bundle.getParcelable(carInfoKey);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader keeps an existing loader with this id, so after a configuration change the
		// earlier request is reused rather than sent again.
		getLoaderManager().initLoader(R.id.loader_id_add_dealer_car, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_add_dealer_car:
					// With no car in the arguments, no loader is built and no request is sent.
					if (carDetails == null) {
						return null;
					}
					
					return new ApiLoader(getContext().getApplicationContext(),
							new AddCarRequest(getContext().getApplicationContext(), carDetails));
					
			default:
				// Do Nothing
		}		
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {

		switch (loader.getId()) {
		
			case R.id.loader_id_add_dealer_car:

				// shouldRetry restarts the loader and returns true only for a non-null result with
				// no body and a code other than 403, while its count is 3 or less; otherwise the
				// result goes to handleApiResponse.
				if (!shouldRetry(result, loader.getId())) {
					handleApiResponse(result);
				}
				break;
				
			default:
			// Do Nothing
		}

	}

	@Override
	public final void restartLoader(final int loaderId) {
		// The loaderId argument is ignored, because only the add-car loader is restarted here.
		getLoaderManager().restartLoader(R.id.loader_id_add_dealer_car, null, this);
	}

	@Override
	public final void onLoaderReset(androidx.loader.content.Loader<CallResult> loader) {		
	}
	
	
}
