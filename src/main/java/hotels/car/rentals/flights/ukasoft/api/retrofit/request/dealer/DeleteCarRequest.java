/*
 * Dealer request that deletes one car. The car id goes into the query map only when non-empty;
 * otherwise the query holds only the dealer base parameters.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class DeleteCarRequest extends BaseDealerRequest {

    public DeleteCarRequest(@Nullable Context context, String carId) {
        super(context, ApiName.DEALER_DELETE_CAR);
        if (getQueryMap() != null && !TextUtils.isEmpty(carId)) {
            getQueryMap().put("carId", carId);
        }
    }
}
