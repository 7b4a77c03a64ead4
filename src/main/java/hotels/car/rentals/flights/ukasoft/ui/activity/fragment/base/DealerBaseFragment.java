/*
 * Adds one abstract check, isAllInformationValid, that every concrete subclass must implement.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public abstract class DealerBaseFragment extends BaseFragment {

    public abstract boolean isAllInformationValid();
}
