/*
 * Opens ReservationsActivity over bookings made through Bookings.book and reads, for a chosen
 * ViewPager tab, the booking id and status of every card its adapter holds. tab() polls until
 * enough cards appear, because the statuses arrive from the server after the list opens. The
 * second test sets up one past, one server-cancelled and one upcoming booking and expects each of
 * them in its own tab.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.db.Bookings;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ReservationListFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ReservationsFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.ReservationDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My reservations, three tabs over the stored bookings, each refreshed from getLookUp.
 */
public class ReservationsTest extends AppTest {

    /**
     * It starts from a plain intent, so what it shows comes only from the stored bookings.
     */
    public static ReservationsActivity open() {
        return launch(ReservationsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReservationsActivity.class));
    }

    /** Shows the tab and returns the "booking id status" of its cards once the tab has as many. */
    public static List<String> tab(ReservationsActivity activity, int position, int cards) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        // The list is rebuilt on every poll, so cards that arrive in stages are never counted
        // twice.
        final List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag(ReservationsFragment.class.getSimpleName())
                    .getChildFragmentManager().getFragments()) {
                // Only the fragment whose user-visible hint is set counts, because the pager keeps
                // neighbouring tabs' fragments alive with views of their own.
                if (f instanceof ReservationListFragment && f.getView() != null && f.getUserVisibleHint()) {
                    // The adapter's results field is read directly, so the order is the adapter's
                    // and not what is drawn on screen.
                    for (CarLookUpResults r : ((ReservationDetailsAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter()).results) {
                        shown.add(r.getBookingId() + " " + r.getBookingStatus());
                    }
                }
            }
            // At least, not exactly: a tab with extra cards still returns them all, and the
            // callers' list equality catches the extras.
            return shown.size() >= cards;
        });
        return shown;
    }

    @Test
    public void showsStoredBookingWithItsServerStatus() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 1, 2).bookingId;
        // Offsets 1 and 2 make an upcoming booking, which is expected as PENDING on the first tab.
        assertEquals(List.of(id + " PENDING"), tab(open(), 0, 1));
    }

    @Test
    public void pastBookingsAreCompletedAndServerCancelledOnesMove() throws Exception {
        final String past = Bookings.book(server.baseUrl(), -3, -2).bookingId;
        final String cancelled = Bookings.book(server.baseUrl(), 2, 3).bookingId;
        final String upcoming = Bookings.book(server.baseUrl(), 4, 5).bookingId;
        // It is cancelled only on the server, so the app has to learn it from the lookup in order
        // to move it.
        Bookings.cancelOnServer(server.baseUrl(), cancelled);
        final ReservationsActivity activity = open();
        // Tabs 0, 1 and 2 hold upcoming, completed and cancelled bookings, in that order.
        assertEquals(List.of(upcoming + " PENDING"), tab(activity, 0, 1));
        assertEquals(List.of(past + " COMPLETED"), tab(activity, 1, 1));
        assertEquals(List.of(cancelled + " CANCELLED"), tab(activity, 2, 1));
    }
}
