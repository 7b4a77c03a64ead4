/*
 * Empty abstract base type that DefaultModel extends.
 */
package hotels.car.rentals.flights.ukasoft.chat.db.model;

public abstract class BaseModel {}
