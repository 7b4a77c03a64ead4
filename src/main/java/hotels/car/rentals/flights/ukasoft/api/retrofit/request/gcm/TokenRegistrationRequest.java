/*
 * Request that registers a push token: it always uses ApiName.GCM_SAVE_ID and holds the
 * TokenRegistration passed in, fixed once constructed, along with the Context kept by
 * BaseGcmRequest.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.gcm;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.gsm.TokenRegistration;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class TokenRegistrationRequest extends BaseGcmRequest {
    private final TokenRegistration tokenRegistration;

    public TokenRegistrationRequest(Context context, TokenRegistration tokenRegistration) {
        super(context, ApiName.GCM_SAVE_ID);
        this.tokenRegistration = tokenRegistration;
    }

    public TokenRegistration getTokenRegistration() {
        return tokenRegistration;
    }
}
