/*
 * Parcelable contract for a tax line with a title and a boxed Double price, so implementations may
 * return null.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcelable;

public interface ITaxesItem extends Parcelable {

	String getTaxesTitle();
	
	Double getTaxesPrice();
}
