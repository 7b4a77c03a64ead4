/*
 * Books on the test server, opens the booking's card and clicks its share button. A fragment
 * lifecycle callback captures the BranchShareDialog when it is attached, so its arguments can be
 * checked for the link's control params. The chooser that follows must wrap an ACTION_SEND intent
 * whose text matches the link pattern.
 */
package hotels.car.rentals.flights.ukasoft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.db.Bookings;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsTest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;

import io.branch.referral.util.LinkProperties;

import java.util.Map;

import org.junit.Test;

/**
 * Sharing a booking from its card asks Branch for a link to it (the stand-in makes one) and
 * shares that link.
 */
public class ShareBookingTest extends AppTest {
    @Test
    public void sharesABranchLinkToTheBooking() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 1, 2).bookingId;
        final ReservationsActivity activity = ReservationsTest.open();
        ReservationsTest.tab(activity, 0, 1);
        final BranchShareDialog[] dialog = new BranchShareDialog[1];
        // The true flag also reports fragments nested in other fragments, so the dialog is caught
        // wherever it is added.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (f instanceof BranchShareDialog) {
                    dialog[0] = (BranchShareDialog) f;
                }
            }
        }, true);
        activity.findViewById(R.id.imageButtonShareCarBooking).performClick();
        passInstallReferrerWait();
        waitFor(() -> dialog[0] != null);
        // The argument key is built from BranchShareDialogFragment's simple name plus
        // ".KEY_LINK_PROPERTIES".
        final LinkProperties link = dialog[0].getArguments().getParcelable(BranchShareDialogFragment.class.getSimpleName() + ".KEY_LINK_PROPERTIES");
        // Map equality: the control params must hold exactly these four entries, including the id
        // of the booking just made.
        assertEquals(Map.of("action", "share_booking", "booking_id", id, "email", Bookings.EMAIL, "system", "our"), link.getControlParams());

        final Intent[] chooser = new Intent[1];
        // Polls the started activities until one wraps another in EXTRA_INTENT, as a chooser does.
        waitFor(() -> (chooser[0] = nextStartedActivity()) != null && chooser[0].hasExtra(Intent.EXTRA_INTENT));
        final Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The match covers the whole text: the fixed lead, a link on links.carhire.example with
        // one path segment of word characters, and a trailing space.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).matches("Here is my car booking: https://links\\.carhire\\.example/\\w+ "));
    }
}
