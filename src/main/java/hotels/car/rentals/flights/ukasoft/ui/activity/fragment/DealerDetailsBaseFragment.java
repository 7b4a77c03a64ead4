/*
 * Abstract subclass of DealerBaseCompanyFragment that adds no members; concrete subclasses must
 * extend it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseCompanyFragment;

public abstract class DealerDetailsBaseFragment extends DealerBaseCompanyFragment {

}
