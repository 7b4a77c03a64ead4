/*
 * Shows the upcoming reservations list. It enables the change booking options, sets the empty
 * placeholder text once the view exists, and restarts the car booking loader, with this fragment
 * as callbacks, when the activity is created.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class ReservationsUpcomingFragment extends ReservationBaseFragment
{

	public static ReservationsUpcomingFragment newInstance()
	{
		ReservationsUpcomingFragment fragment = new ReservationsUpcomingFragment();
		return fragment;
	}

	@Override
	public boolean isChangeBookingOptionsEnable()
	{
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (getView() != null)
		{
			((TextView) getView().findViewById(R.id.text_view_empty_holder)).setText(R.string.message_empty_reservations_upcoming_holder);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// restartLoader discards any earlier loader under this id, so the bookings are queried
		// again each time.
		getLoaderManager().restartLoader(R.id.loader_car_booking_for_reservation_as_list, null, this);
	}
}
