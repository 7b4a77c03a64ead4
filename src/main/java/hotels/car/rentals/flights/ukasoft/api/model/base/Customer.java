package hotels.car.rentals.flights.ukasoft.api.model.base;

import java.io.Serializable;

/**
 * The booking's customer as carried by a look-up result; no member of it is read yet.
 */
public class Customer implements Serializable {

    private static final long serialVersionUID = 1L;
}
