/*
 * Abstract base that adds nothing to DealerDetailsFragment; subclasses inherit its behaviour
 * unchanged.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerDetailsFragment;

public abstract class AbstractDealerFragment extends DealerDetailsFragment {
}
