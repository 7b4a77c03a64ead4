/*
 * Declares a car booking fragment that adds nothing to BaseFragment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;

public class CarBookingFragment extends BaseFragment {

}
