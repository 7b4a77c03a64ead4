/*
 * Dealer API request that targets the dealer-details-by-id endpoint, passing the Context through
 * to the base request.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.model;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.BaseDealerRequest;

public class GetSupportIdRequest extends BaseDealerRequest
{
	public GetSupportIdRequest(Context context)
	{
		super(context, ApiName.GET_DEALER_DETAILS_BY_ID);
	}
}
