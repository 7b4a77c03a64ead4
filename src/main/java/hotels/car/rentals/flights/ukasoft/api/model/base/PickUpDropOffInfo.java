/*
 * Parcelable contract for a pick-up or drop-off place, with a city flag, a code, a display name, a
 * country and a state code.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcelable;

public interface PickUpDropOffInfo extends Parcelable {

	boolean isCity();

	String getCode();

	String getDisplayName();

	String getCountry();

	String getStateCode();
}
