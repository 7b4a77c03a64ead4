package hotels.car.rentals.flights.ukasoft.api.model.base;

import java.io.Serializable;

/**
 * The booking's driver as carried by a look-up result; no member of it is read yet.
 */
public class Driver implements Serializable {

    private static final long serialVersionUID = 1L;
}
