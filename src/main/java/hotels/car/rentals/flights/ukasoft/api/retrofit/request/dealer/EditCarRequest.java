/*
 * Dealer request carrying updated car details as a final public field for the edit call. The
 * dealer base adds its email parameter to the query.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer;

import android.content.Context;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class EditCarRequest extends BaseDealerRequest {

    public final DealerCarDetails carDetails;

    public EditCarRequest(@Nullable Context context, DealerCarDetails carDetails) {
        super(context, ApiName.EDIT_CAR);
        this.carDetails = carDetails;
    }
}
