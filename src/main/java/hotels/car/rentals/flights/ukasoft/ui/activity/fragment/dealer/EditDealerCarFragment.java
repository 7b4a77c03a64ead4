/*
 * Sends edited car details through an EditCarRequest and reports success as a bare result code.
 * The car comes from the arguments, and onActivityCreated restarts the edit loader so each
 * creation sends a new request. onLoadFinished lets shouldRetry restart the loader up to four
 * times before closing the dialog. A success status returns code -1 alone, while each failure
 * returns the whole result with code 100.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerCarDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditCarRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class EditDealerCarFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {

	private static final String carDetailsKey = EditDealerCarFragment.class.getSimpleName() + ".KEY_DEALER_CAR_DETAILS";
	
	private DealerCarDetails carDetails;
	
	public static EditDealerCarFragment newInstance(final String title, final String message, final DealerCarDetails carDetails) {
		final EditDealerCarFragment editDealerFragment = new EditDealerCarFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(carDetailsKey, carDetails);
		
		editDealerFragment.setArguments(args);
		return editDealerFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			carDetails = bundle.getParcelable(carDetailsKey);
		}
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		getLoaderManager().restartLoader(R.id.loader_id_edit_dealer_car_details, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_edit_dealer_car_details:
					if (carDetails == null) {
						// When no car was passed, an empty DealerCarDetails is created and sent,
						// and it stays in the field for any later retry.
						carDetails = new DealerCarDetails();
					}
					return new ApiLoader(getContext().getApplicationContext(),
							new EditCarRequest(getContext().getApplicationContext(), carDetails));
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_edit_dealer_car_details:
				
				if (shouldRetry(result, loader.getId())) {
					 return;
				}
				
				scheduleDismiss();
				
				// This check keeps the cast below from failing on a reply of another type; such a
				// reply reports code 100.
				if (result == null || result.getBody() == null || !(result.getBody() instanceof EditDealerCarDetailsResponse)) {
					returnApiResult(result, 100);
					return;
				}
				
				final String resultStatus = ((EditDealerCarDetailsResponse) result.getBody()).getResultStatus();
				
				// Case is ignored, so "Success" also counts. returnResultCode passes only -1
				// without the result, while any other status returns the result with 100.
				if ("success".equalsIgnoreCase(resultStatus)) {
					returnResultCode(-1);
				} else {
					returnApiResult(result, 100);
				}								
				break;

		}
		
	}

	@Override
	public final void restartLoader(final int loaderId) {
		// Restarts the edit loader whatever id is given.
		getLoaderManager().restartLoader(R.id.loader_id_edit_dealer_car_details, null, this);		
	}
	
	@Override
	public final void onLoaderReset(androidx.loader.content.Loader<CallResult> loader) {		
	}


}
