/*
 * Declares an empty final class with no members or behavior.
 */
package hotels.car.rentals.flights.ukasoft;

public final class ReservedPlaceholder {
}
