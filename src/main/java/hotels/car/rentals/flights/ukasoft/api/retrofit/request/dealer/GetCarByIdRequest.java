/*
 * Dealer request fetching one car. A non-empty car id is added under carId, while an empty or null
 * id leaves the query with only the base email.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class GetCarByIdRequest extends BaseDealerRequest {

    public GetCarByIdRequest(@Nullable Context context, String carId) {
        super(context, ApiName.GET_CAR_BY_ID);
        if (getQueryMap() != null && !TextUtils.isEmpty(carId)) {
            getQueryMap().put("carId", carId);
        }
    }
}
