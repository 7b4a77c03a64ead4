/*
 * Inherits BaseFragment's analytics tracking, status views and snackbar helpers without adding
 * anything.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public class StandardFragment extends BaseFragment {


}
