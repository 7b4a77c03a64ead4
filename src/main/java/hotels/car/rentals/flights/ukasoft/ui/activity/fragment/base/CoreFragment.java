package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

/**
 * Core fragment from which other fragments extend.
 */
public abstract class CoreFragment extends BaseFragment {



}
