package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import androidx.fragment.app.ListFragment;

/**
 * Base of the list screens that bring their own layout: the layout holds the list as
 * {@code @android:id/list}.
 */
public class CommonFragment extends ListFragment {
}
