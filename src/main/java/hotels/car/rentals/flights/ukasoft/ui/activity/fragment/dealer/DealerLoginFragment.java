/*
 * Logs a dealer in with the DealerAuth from the arguments and returns the login data to the
 * caller. A single loader sends a DealerLoginRequest. On reply, the dialog is scheduled to close
 * first; then a dealer id in the data is written into dealerAuth and saved to AppPreferences. A
 * failure is reported either as the API error from the reply or as code 100, and there is no retry
 * step.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class DealerLoginFragment extends ApiRequestDialog implements androidx.loader.app.LoaderManager.LoaderCallbacks<CallResult> {

	private static final String dealerKey = DealerLoginFragment.class.getSimpleName() + ".KEY_DEALER";
	
	private DealerAuth dealerAuth;
	
	public static DealerLoginFragment newInstance(final String title, final String message, final DealerAuth dealerAuth) {
		final DealerLoginFragment dealerLoginFragment = new DealerLoginFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_DIALOG_TITLE, title);
		args.putString(KEY_DIALOG_MESSAGE, message);
		args.putParcelable(dealerKey, dealerAuth);
		
		dealerLoginFragment.setArguments(args);
		return dealerLoginFragment;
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
		// restartLoader sends a new login request each time the activity is created.
		getLoaderManager().restartLoader(R.id.loader_id_dealer_login, null, this);
	}

	@Override
	public final androidx.loader.content.Loader<CallResult> onCreateLoader(final int id, final Bundle args) {
		switch (id) {
			case R.id.loader_id_dealer_login:
					return new ApiLoader(getContext().getApplicationContext(), new DealerLoginRequest(dealerAuth));
	
		}
		return null;
	}

	@Override
	public final void onLoadFinished(final androidx.loader.content.Loader<CallResult> loader, final CallResult result) {
		switch (loader.getId()) {
			case R.id.loader_id_dealer_login:
				
				// This call comes before the reply is checked, so every outcome closes the dialog.
				scheduleDismiss();
				
				if (result != null && result.getBody() != null && result.getBody() instanceof DealerLoginResponse) {
					DealerLoginResponse loginResponse = (DealerLoginResponse)result.getBody();
					if (loginResponse.getData() != null) {

						// On successful login verify that we have a dealer Id
						final String dealerId = loginResponse.getData().getDealerId();
						// A null dealer id leaves the stored credentials untouched, but the login
						// data is still returned to the caller.
						if (dealerId != null) {
							dealerAuth.setDealerId(dealerId);
							AppPreferences.saveDealerAuth(dealerAuth);
						}
						returnParcelable(loginResponse.getData());
					} else {
						if (loginResponse.getApiError() != null) {
							// With no data, the reply's own API error is preferred; failing that,
							// result.error is replaced with the unknown-error text and code 100 is
							// reported.
							returnApiError(loginResponse.getApiError());
						} else {
							result.error = new Exception(getContext().getString(R.string.api_error_unknown));
							returnApiResult(result, 100);
						}
					}
				} else {
					// A null result, a missing body or a reply that is not a login reply is
					// reported with code 100 as it stands.
					returnApiResult(result, 100);
				}
				break;

		}				
	}

	@Override
	public final void onLoaderReset(final androidx.loader.content.Loader<CallResult> loader) {
		// Do Nothing
	}

	
}
