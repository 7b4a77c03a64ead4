/*
 * Declares two getters: a lookup tag name and a back stack name.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public interface RentalFragmentInfo {

    String getLookupTagName();

    String getBackStackName();

}
