/*
 * Makes the dealer logout call by passing the Context and ApiName.DEALER_GET_LOGOUT to
 * BaseDealerRequest, and adds nothing else.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class GetLogoutRequest extends BaseDealerRequest {

//get dealer logout
    public GetLogoutRequest(Context context) {
        super(context, ApiName.DEALER_GET_LOGOUT);
    }
}
