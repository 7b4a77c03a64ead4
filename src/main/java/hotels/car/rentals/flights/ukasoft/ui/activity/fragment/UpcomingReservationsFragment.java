package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

/**
 * Tab listing bookings stored with isCanceled = 0.
 */
public final class UpcomingReservationsFragment extends ReservationListFragment {
    public UpcomingReservationsFragment() {
        super();
    }

    public static UpcomingReservationsFragment newInstance() {
        UpcomingReservationsFragment fragment = new UpcomingReservationsFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-view text is set per tab. The base class only toggles its visibility.
        if (getView() != null) {
            TextView emptyView = (TextView) getView().findViewById(R.id.emptyView);
            emptyView.setText(R.string.empty_view_upcoming);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The upcoming list id selects the isCanceled = 0 query in ReservationListFragment.
        getLoaderManager().restartLoader(R.id.loader_id_load_upcoming_reservations, null, this);
    }

    @Override
    public boolean isUpcomingList() {
        return true;
    }

}
