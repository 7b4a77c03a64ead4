/*
 * Empty BaseFragment subclass that adds no members of its own.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;

public class BasePaymentFragment extends BaseFragment {

}
