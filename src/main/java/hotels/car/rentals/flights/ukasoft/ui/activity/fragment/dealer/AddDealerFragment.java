/*
 * Registers a new dealer through three API calls on one loader manager: add dealer, log in, then
 * fetch dealer details. Each step's branch in onLoadFinished starts the next loader with
 * restartLoader. The steps share state only through the dealerAuth field, which is updated and
 * saved to AppPreferences after the add and login steps. A failure ends the chain with
 * scheduleDismiss and a report through returnApiResult, returnErrorMessage or returnErrorResource;
 * only a details reply of the expected type reports -1.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddNewDealerDataModel;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddDealerRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class AddDealerFragment extends RetryLoaderFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult>  {

	private static final String dealerKey = AddDealerFragment.class.getSimpleName() + ".KEY_DEALER";
	
	private DealerAuth dealerAuth;
	
	public static AddDealerFragment newInstance(final String title, final String message, final DealerAuth dealerAuth) {
		final AddDealerFragment addDealerCarFragment = new AddDealerFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(dealerKey, dealerAuth);
		
		addDealerCarFragment.setArguments(args);
		return addDealerCarFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			dealerAuth = bundle.getParcelable(dealerKey);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the add-dealer loader is started here; the login and details loaders are started
		// from onLoadFinished once the step before them succeeds.
		getLoaderManager().initLoader(R.id.loader_id_add_dealer, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_add_dealer:
					// All three requests read the same dealerAuth, so the id stored by an earlier
					// step is the one the next request sees.
					return new ApiLoader(getContext().getApplicationContext(), new AddDealerRequest(dealerAuth));
					
			case R.id.loader_id_dealer_login:
					return new ApiLoader(getContext().getApplicationContext(), new DealerLoginRequest(dealerAuth));		
					
			case R.id.loader_id_get_get_dealer_details_by_id:
					return new ApiLoader(getContext().getApplicationContext(),
							new GetDealerDetailsByIdRequest(getContext().getApplicationContext(), dealerAuth != null ? dealerAuth.getDealerId() : null));		
					
			default:
				// Do Nothing
		}		
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {

		switch (loader.getId()) {
			case R.id.loader_id_add_dealer:
				// A null result, a missing body or a body of another type reports code 100 and
				// ends the chain before any cast.
				if (result == null || result.getBody() == null || !(result.getBody() instanceof AddNewDealerResponse)) {
					returnApiResult(result, 100);					
					scheduleDismiss();
					return;
				}
			
				AddNewDealerResponse  dealerResponse = (AddNewDealerResponse) result.getBody();
				
				// The checks run in this order: data goes on to login, an API error reports code
				// 101, and a reply with neither gets the unknown-error text in result.error and
				// reports code 100.
				if (dealerResponse.getData() != null) {					
					
					AddNewDealerDataModel dataModel = dealerResponse.getData();
					// Save this partner code to App so that we will use it for other requests
					dealerAuth.setDealerId(dataModel.getPartnerCode());
					// The updated dealerAuth is saved before login starts, so the stored
					// credentials already carry the partner code.
					AppPreferences.saveDealerAuth(dealerAuth);
					
					// Perform login with the new dealer id
					getLoaderManager().restartLoader(R.id.loader_id_dealer_login, null, this);
				} else if (dealerResponse.getApiError() != null ) {
					returnApiResult(result, 101);					
					scheduleDismiss();
				} else {
					result.error = new Exception(getContext().getString(R.string.api_error_unknown));
					returnApiResult(result, 100);					
					scheduleDismiss();
				}
					
				break;
					
			case R.id.loader_id_dealer_login:
				// On successful login verify that we have a dealer Id
				if (result != null && result.getBody() != null && result.getBody() instanceof DealerLoginResponse) {
					DealerLoginResponse loginResponse = (DealerLoginResponse)result.getBody();
					
					// Login counts as successful only when its data carries a dealer id; that id
					// replaces the partner code stored after the add step and is saved again
					// before the details request.
					if ((loginResponse.getData() != null) && (loginResponse.getData().getDealerId() != null)) {
						dealerAuth.setDealerId(loginResponse.getData().getDealerId());
						AppPreferences.saveDealerAuth(dealerAuth);
						getLoaderManager().restartLoader(R.id.loader_id_get_get_dealer_details_by_id, null, this);
					} else {
						scheduleDismiss();
						// The API error text from the login reply takes precedence over the
						// generic dealer-id-missing message.
						if (loginResponse.getApiError() != null) {
					    	returnErrorMessage(loginResponse.getApiError().getErrorText());
					    }else {
					    	returnErrorResource(R.string.api_error_login_dealer_id_is_null);			    	
					    }
					}
										
				} else {
					scheduleDismiss();
					// Without a usable login reply, the message from result.error is reported if
					// there is one; otherwise the unknown-error text is reported.
					if (result != null && result.error != null) {	
						returnErrorMessage(result.error.getMessage());
				    }else {
				    	returnErrorResource(R.string.api_error_unknown);			    	
				    }
				}
				break;
				
			case R.id.loader_id_get_get_dealer_details_by_id:
				
				// Once shouldRetry declines, the dialog is scheduled to close and the reply is
				// handled below; shouldRetry declines at once for any reply that has a body.
				if (shouldRetry(result, R.id.loader_id_get_get_dealer_details_by_id)) {
					 return;
				}
				scheduleDismiss();
				
				// Save the received dealer details
				if (result != null && result.getBody() != null && result.getBody() instanceof DealerDetailsResponse) {
					DealerDetailsResponse  dealerDetailsResponse = (DealerDetailsResponse)result.getBody();
			    	
			    	// The details are written to AppPreferences before returnApiResult reports -1,
			    	// the value of Activity.RESULT_OK.
			    	AppPreferences.saveDealerDetails(dealerDetailsResponse.getDealerDetails());
			    	returnApiResult(result, -1);					
				} else {
					scheduleDismiss();
					if (result != null && result.error != null) {	
						returnErrorMessage(result.error.getMessage());
				    }else {
				    	returnErrorResource(R.string.api_error_unknown);			    	
				    }
				}
				
				break;
		}

	}

	@Override
	public final void restartLoader(final int loaderId) {
	}

	@Override
	public final void onLoaderReset(final androidx.loader.content.Loader<CallResult> loader) {	
	}
	
}
