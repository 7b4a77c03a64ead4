/*
 * Deletes one dealer car by id through a DeleteCarRequest and reports whether the server answered
 * with a success status. The car id travels as a plain string argument. onActivityCreated starts
 * the loader with initLoader, and onLoadFinished lets shouldRetry restart it before closing the
 * dialog and reporting.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDeleteCarResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DeleteCarRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class DeleteDealerCarFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {

	private static final String carIdKey = DeleteDealerCarFragment.class.getSimpleName() + ".KEY_CAR_ID";
	
	private String carId;
	
	public static DeleteDealerCarFragment newInstance(final String title, final String message, final String carId) {
		final DeleteDealerCarFragment deleteDealerCarFragment = new DeleteDealerCarFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putString(carIdKey, carId);
		deleteDealerCarFragment.setArguments(args);
		return deleteDealerCarFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			carId = bundle.getString(carIdKey);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// initLoader reuses a loader already registered under this id, so recreating the activity
		// does not send a second delete.
		getLoaderManager().initLoader(R.id.loader_id_dealer_delete_car, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_dealer_delete_car:
					// A null carId is passed into the request as it stands.
					return new ApiLoader(getContext().getApplicationContext(),
							new DeleteCarRequest(getContext().getApplicationContext(), carId));
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_dealer_delete_car:
				
				if (shouldRetry(result, loader.getId())) {
					 return;
				}
				
				scheduleDismiss();
				
				// A null result or a missing body reports code 100 without reading a status.
				if (result == null || result.getBody() == null) {
					returnApiResult(result, 100);
					return;
				}
				
				final String resultStatus = ((DealerDeleteCarResponse) result.getBody()).getResultStatus();
				
				// The comparison ignores case, so "SUCCESS" and "Success" both report -1 with the
				// result; any other status, including null, reports 100.
				if ("success".equalsIgnoreCase(resultStatus)) {
					returnApiResult(result, -1);
				} else {
					returnApiResult(result, 100);
				}								
				break;

		}
	}

	@Override
	public final void restartLoader(final int loaderId) {
		// The given id is used as it stands; shouldRetry is called only with this fragment's
		// delete loader id.
		getLoaderManager().restartLoader(loaderId, null, this);
	}


	@Override
	public final void onLoaderReset(final androidx.loader.content.Loader<CallResult> loader) {		
	}



}
