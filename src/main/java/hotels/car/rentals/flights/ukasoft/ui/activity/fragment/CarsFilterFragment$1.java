/*
 * Declares an empty package-private class with no fields or methods.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

class CarsFilterFragment$1 {}
