package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

/**
 * @see StandardFragment
 */
public class SimpleFragment extends BaseFragment  {


}
