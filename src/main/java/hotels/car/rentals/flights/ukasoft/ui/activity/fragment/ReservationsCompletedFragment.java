/*
 * Shows completed bookings in the shared reservation list, with its own empty text and without
 * booking-change options, by starting the base fragment's cursor query for completed bookings.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class ReservationsCompletedFragment extends ReservationBaseFragment {

    public static ReservationsCompletedFragment newInstance() {
        return new ReservationsCompletedFragment();
    }

    @Override
    public boolean isChangeBookingOptionsEnable() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
        TextView textView = (TextView) getView().findViewById(R.id.tvSearchResultsEmpty);
        // The base onViewCreated has already set up the shared layout, so only the empty text is
        // replaced.
        textView.setText(R.string.reservations_completed_empty);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restartLoader runs the completed query again on each activity creation instead of
        // reusing a finished result; the base fragment receives the callbacks.
        getLoaderManager().restartLoader(R.id.completed_car_search_results, null, this);
    }
}
