package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer;

import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;

public abstract class RetryLoaderFragment extends ApiRequestDialog {

	/** Number of times this request has been retried */
	private int retryCount;
	
	/**
	 * Returns true only after it has restarted the loader itself, and callers must then skip
	 * handling this result.
	 */
	public final boolean shouldRetry(final CallResult result, final int loaderId) {
		// No retry past the limit, without a result, on HTTP 403 or for a reply with a body
		if (retryCount > 3 || result == null || result.getCode() == 403 || result.getBody() != null) {
			return false;
		}
		retryCount++;
		
		// The count is raised before the restart, so the next result is checked against the new
		// count.
		restartLoader(loaderId);
		return true;
	}

	public abstract void restartLoader(final int loaderId);
		
}
