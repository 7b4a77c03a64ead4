/*
 * Carries a dealer's car details as the body of the add-car call. The dealer base supplies the
 * email query parameter and the cookie lookup.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class AddCarRequest extends BaseDealerRequest {

    public DealerCarDetails carDetails;

    public AddCarRequest(@Nullable Context context, DealerCarDetails carDetails) {
        super(context, ApiName.ADD_DEALER_CAR);
        this.carDetails = carDetails;
    }
}
