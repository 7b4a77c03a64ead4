/*
 * Extends BaseFragment without adding or overriding anything.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public class CarBaseFragment extends BaseFragment {

}
