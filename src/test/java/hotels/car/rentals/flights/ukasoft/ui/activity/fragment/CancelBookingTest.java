/*
 * Tests cancelling a booking from its reservation card: a booking is made on the test server, the
 * reservations screen opens, the card's cancel button is tapped and the question is answered yes.
 * The test then checks the server's status, the toast and the tabs. In the refusal case the
 * booking is first cancelled on the server, so the app's own request fails: the error text must be
 * visible on screen, no toast may appear and the card keeps its PENDING state.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.db.Bookings;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cancelling a booking from its card (question, then getCancel).
 */
@Config(qualifiers = "h1600dp")
public class CancelBookingTest extends AppTest {

    /** Taps the card's cancel button and answers yes. */
    private static void cancel(ReservationsActivity activity) throws InterruptedException {
        activity.findViewById(R.id.relativeLayoutBookingCancel).performClick();
        // The question dialog is not shown at once; without this wait the cast below could run on
        // a null dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelledBookingMovesToTheCancelledTab() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 1, 2).bookingId;
        final ReservationsActivity activity = ReservationsTest.open();
        ReservationsTest.tab(activity, 0, 1);
        cancel(activity);
        // The toast is the sign that the cancel request finished, so the server status is read
        // only after it.
        waitFor(() -> "Your booking is cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CANCELLED", server.bookingStatus(id));
        // The card has left the first tab and is listed, with its new status, in the third.
        assertEquals(List.of(), ReservationsTest.tab(activity, 0, 0));
        assertEquals(List.of(id + " CANCELLED"), ReservationsTest.tab(activity, 2, 1));
    }

    @Test
    public void serverRefusalIsShownAndTheCardStays() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 1, 2).bookingId;
        final ReservationsActivity activity = ReservationsTest.open();
        ReservationsTest.tab(activity, 0, 1);
        // The server now holds the booking as CANCELLED while the app still shows it as PENDING,
        // so the app's request below is refused.
        Bookings.cancelOnServer(server.baseUrl(), id);
        cancel(activity);
        // The refusal is looked for as visible text anywhere in the window, not as a toast.
        waitFor(() -> shows(activity.getWindow().getDecorView(), "A CANCELLED booking cannot be cancelled"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The app did not refresh after the refusal, so the card still reads PENDING.
        assertEquals(List.of(id + " PENDING"), ReservationsTest.tab(activity, 0, 1));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text; contentEquals compares
     * the characters, so styled text still matches. A match that is not shown gives false for that
     * view only, and its siblings are still searched, so one visible copy is enough.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
