/*
 * Requests the rental contract for one search result, copying its car reference id and system into
 * the query when they are non-empty.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class CarGetContractRequest extends CarBaseRequest {
    public static final String PARAMETER_NAME_CAR_REFERENCE_ID = "car_reference_id";

    public CarGetContractRequest(Context context, CarSearchResultItem carSearchResultItem) {
        super(context, ApiName.GET_CAR_CONTRACT);
        // A null result item yields a request that carries only the base parameters, because both
        // fields are read from it.
        if (getQueryMap() != null && carSearchResultItem != null) {
            if (!TextUtils.isEmpty(carSearchResultItem.getCarReferenceId())) {
                getQueryMap().put(PARAMETER_NAME_CAR_REFERENCE_ID, carSearchResultItem.getCarReferenceId());
            }
            if (!TextUtils.isEmpty(carSearchResultItem.getSystem())) {
                getQueryMap().put(PARAMETER_NAME_SYSTEM, carSearchResultItem.getSystem());
            }
        }
    }
}
