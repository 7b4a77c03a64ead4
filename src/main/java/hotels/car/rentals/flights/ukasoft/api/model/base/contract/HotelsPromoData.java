/*
 * Serializable type with no fields; instances carry no data.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import java.io.Serializable;

public class HotelsPromoData implements Serializable {

	private static final long serialVersionUID = 6171378574678494822L;

}
