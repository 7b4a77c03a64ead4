/*
 * Dealer password reset request. A non-empty email replaces the fixed value the dealer base put
 * under the same key, while an empty one leaves that value in place.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class ResetPasswordRequest extends BaseDealerRequest {

    public ResetPasswordRequest(@Nullable Context context, String email) {
        super(context, ApiName.DEALER_RESET_PASSWORD);
        if (getQueryMap() != null && !TextUtils.isEmpty(email)) {
            getQueryMap().put(BaseDealerRequest.PARAMETER_NAME_EMAIL, email);
        }
    }
}
