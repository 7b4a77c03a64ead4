/*
 * Fetches one dealer's details by id, saves them to AppPreferences and reports the result. The
 * DealerAuth arrives in the arguments and supplies the dealer id. onActivityCreated restarts the
 * details loader, and onLoadFinished first asks shouldRetry, which restarts this same loader
 * through the override below. Only when no retry happens is the dialog scheduled to close and the
 * outcome reported.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public final class DealerDetailsFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {
	
	/**
	 * This key is built from DealerLoginFragment's simple name, so it is the same string as that
	 * class's dealerKey; newInstance and onCreate both use this constant, so they always agree.
	 */
	private static final String dealerAuthKey = DealerLoginFragment.class.getSimpleName() + ".KEY_DEALER";
	
	private DealerAuth dealerAuth;
	
	public static DealerDetailsFragment newInstance(final String title, final String message, final DealerAuth dealerAuth) {
		final DealerDetailsFragment dealerDetailsFragment = new DealerDetailsFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(dealerAuthKey, dealerAuth);
		
		dealerDetailsFragment.setArguments(args);
		return dealerDetailsFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			dealerAuth = bundle.getParcelable(dealerAuthKey);
		}
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// restartLoader is used here rather than initLoader, so a recreated activity sends the
		// request again instead of reusing an earlier result.
		getLoaderManager().restartLoader(R.id.loader_id_get_get_dealer_details_by_id, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_get_get_dealer_details_by_id:
					return new ApiLoader(getContext().getApplicationContext(),
							new GetDealerDetailsByIdRequest(getContext().getApplicationContext(), dealerAuth != null ? dealerAuth.getDealerId() : null));
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_get_get_dealer_details_by_id:
				
				// A retry happens only for a non-null, bodiless, non-403 result. The count starts
				// at zero and stops once it exceeds 3, which allows four retries.
				if (shouldRetry(result, R.id.loader_id_get_get_dealer_details_by_id)) {
					 return;
				}
				scheduleDismiss();
				
				// Save the received dealer details
				if (result != null && result.getBody() != null && result.getBody() instanceof DealerDetailsResponse) {
					DealerDetailsResponse  dealerDetailsResponse = (DealerDetailsResponse)result.getBody();
			    	
			    	// The details are saved before the result is reported with -1; a reply of any
			    	// other shape reports code 100 and saves nothing.
			    	AppPreferences.saveDealerDetails(dealerDetailsResponse.getDealerDetails());
			    	returnApiResult(result, -1);					
				} else {
					returnApiResult(result, 100);
				}
				
				break;

		}				
	}

	@Override
	public final void restartLoader(final int loaderId) {
		getLoaderManager().restartLoader(R.id.loader_id_get_get_dealer_details_by_id, null, this);
	}


	@Override
	public final void onLoaderReset(androidx.loader.content.Loader<CallResult> loader) {		
	}			
	
}
