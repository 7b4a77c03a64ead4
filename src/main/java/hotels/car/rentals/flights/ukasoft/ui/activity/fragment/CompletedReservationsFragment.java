/*
 * Completed tab of the reservations pager. It reuses the shared list fragment, replaces the
 * empty-state text, and starts the completed-reservations database loader, so the parent's
 * onCreateLoader selects rows with isCanceled = 1. isUpcomingList returns false, and the parent
 * passes this flag to the adapter.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public final class CompletedReservationsFragment extends ReservationListFragment {

    public CompletedReservationsFragment() {
        super();
    }

    public static CompletedReservationsFragment newInstance() {
        CompletedReservationsFragment fragment = new CompletedReservationsFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            TextView emptyView = (TextView) getView().findViewById(R.id.emptyView);
            emptyView.setText(R.string.empty_view_completed);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any loader already held under this id, so the query runs again
        // each time the activity is created.
        getLoaderManager().restartLoader(R.id.loader_id_load_completed_reservations, null, this);
    }

    @Override
    public boolean isUpcomingList() {
        return false;
    }
}
