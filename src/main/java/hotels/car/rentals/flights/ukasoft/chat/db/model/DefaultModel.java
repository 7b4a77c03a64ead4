/*
 * Concrete, empty subclass of BaseModel with no fields or behavior.
 */
package hotels.car.rentals.flights.ukasoft.chat.db.model;

public final class DefaultModel extends BaseModel {}
