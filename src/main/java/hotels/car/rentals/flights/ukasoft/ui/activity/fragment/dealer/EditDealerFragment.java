/*
 * Sends edited dealer details through an EditDealerDetailsRequest and reports the outcome only as
 * a result code: -1 for a success status, Activity.RESULT_CANCELED otherwise. The details come
 * from the arguments, and onActivityCreated restarts the loader each time the activity is created.
 * onLoadFinished first lets shouldRetry restart the loader, then closes the dialog and reads the
 * status. Unlike the car fragments, a failure here returns no result object.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.app.Activity;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerDetailsRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class EditDealerFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {

	/**
	 * Arguments key for the parcelled DealerDetails, which onCreate reads back.
	 */
	private static final String detailsKey = EditDealerFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";
	
	private DealerDetails dealerDetails;
	
	public static EditDealerFragment newInstance(final String title, final String message, final DealerDetails dealerDetails) {
		final EditDealerFragment editDealerFragment = new EditDealerFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(detailsKey, dealerDetails);
		
		editDealerFragment.setArguments(args);
		return editDealerFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			dealerDetails = bundle.getParcelable(detailsKey);
		}
	}
		

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// A new request is sent each time the activity is created, replacing any earlier loader
		// with this id.
		getLoaderManager().restartLoader(R.id.loader_id_edit_dealer_details, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_edit_dealer_details:
					// Without details no loader is built, so no edit request is sent.
					if (dealerDetails == null) {
						return null;
					}
					return new ApiLoader(getContext().getApplicationContext(),
							new EditDealerDetailsRequest(getContext().getApplicationContext(), dealerDetails));
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_edit_dealer_details:
				
				// A retry needs a non-null result with no body and a code other than 403, and
				// stops after four tries; a reply that has a body is never retried.
				if (shouldRetry(result, loader.getId())) {
					 return;
				}
				
				scheduleDismiss();
				
				// A null or unrecognised result reports a cancelled result code to the caller.
				if (result == null || result.getBody() == null || !(result.getBody() instanceof EditDealerDetailsResponse)) {
					returnResultCode(Activity.RESULT_CANCELED);
					return;
				}
				
				// The cast is reached only after the instanceof check above has passed.
				final String resultStatus = ((EditDealerDetailsResponse) result.getBody()).getResultStatus();
				
				// Only a status equal to "success", ignoring case, reports -1. Any other status
				// reports a cancelled result code.
				if ("success".equalsIgnoreCase(resultStatus)) {
					returnResultCode(-1);
				} else {
					returnResultCode(Activity.RESULT_CANCELED);
				}
				break;

		}
		
		

	}

	@Override
	public final void restartLoader(final int loaderId) {
		// The loader id argument is ignored; the edit-details loader is the only one restarted.
		getLoaderManager().restartLoader(R.id.loader_id_edit_dealer_details, null, this);		
	}

	
	@Override
	public final void onLoaderReset(androidx.loader.content.Loader<CallResult> loader) {
		
	}

}
