/*
 * Three kinds of search item: pick-up, drop-off and dealers.
 */
package hotels.car.rentals.flights.ukasoft.model;

public enum SearchItemType {
    PICK_UP,
    DROP_OFF,
    DEALERS
}
