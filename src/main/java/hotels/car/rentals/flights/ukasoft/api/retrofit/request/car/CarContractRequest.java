/*
 * Builds the query that fetches the contract for one search result, taking the car reference id
 * and the booking system from that item.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class CarContractRequest extends BaseCarRequest {

    public CarContractRequest(@Nullable Context context, CarSearchResultItem carSearchResultItem) {
        super(context, ApiName.GET_CAR_CONTRACT);
        // A null item leaves the query map without either key. An empty reference id or system on
        // the item is left out in the same way.
        if (getQueryMap() != null && carSearchResultItem != null) {
            if (!TextUtils.isEmpty(carSearchResultItem.getCarReferenceId())) {
                getQueryMap().put("car_reference_id", carSearchResultItem.getCarReferenceId());
            }
            if (!TextUtils.isEmpty(carSearchResultItem.getSystem())) {
                getQueryMap().put("system", carSearchResultItem.getSystem());
            }
        }
    }
}
