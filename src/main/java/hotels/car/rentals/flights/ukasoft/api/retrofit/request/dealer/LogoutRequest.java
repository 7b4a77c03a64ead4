/*
 * Dealer logout request that carries nothing beyond what the dealer base adds: the fixed email
 * parameter and the stored cookie.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class LogoutRequest extends BaseDealerRequest {

    public LogoutRequest(@Nullable Context context) {
        super(context, ApiName.DEALER_GET_LOGOUT);
    }
}
