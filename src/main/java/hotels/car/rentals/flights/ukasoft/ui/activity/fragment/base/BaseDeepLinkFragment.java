/*
 * An empty subclass that adds nothing to BaseFragment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public class BaseDeepLinkFragment extends BaseFragment
{
}
