package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.db.Bookings;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarResultsAdapter;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A Branch link opened on the splash screen leads, through the manifest's links, to the
 * shared booking (with the vote form for a friend) or to the shared car; a tapped link of the
 * stand-in opens the splash screen, whose Branch session brings that link's data.
 */
@Config(qualifiers = "h1600dp")
public class IncomingLinkTest extends AppTest {

    /** The splash screen's answer to Branch's referring parameters, started as the manifest routes it. */
    private static Activity follow(String params) throws Exception {
        final SplashScreen splash = launch(SplashScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        splash.onInitFinished(new JSONObject(params), null);
        return open(nextStartedActivity());
    }

    /** Starts the screen the manifest routes the intent to, as the system does. */
    private static Activity open(Intent intent) throws Exception {
        final String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return launch(Class.forName(target).asSubclass(Activity.class), intent);
    }

    private static String vote(String bookingId, String name) throws Exception {
        final Activity activity = follow("{\"+clicked_branch_link\":true,\"action\":\"share_booking_for_vote\",\"booking_id\":\""
                + bookingId + "\",\"email\":\"" + Bookings.EMAIL + "\",\"system\":\"our\"}");
        assertTrue(activity instanceof ReservationsActivity);
        waitFor(() -> activity.findViewById(R.id.editTextName) != null);
        ((TextView) activity.findViewById(R.id.editTextName)).setText(name);
        ((TextView) activity.findViewById(R.id.editTextEmail)).setText("bob@mail.example");
        activity.findViewById(R.id.buttonVoteLayout).performClick();
        final TextView status = activity.findViewById(R.id.textViewVoteStatus);
        waitFor(() -> status.isShown());
        return status.getText().toString();
    }

    @Test
    public void friendVotesOnASharedBooking() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 1, 2).bookingId;
        assertEquals("Thank you, Bob! This booking now has 1 vote.", vote(id, "Bob"));
        assertTrue(server.votes().stream().anyMatch(v -> v.contains("\"booking_id\":\"" + id + "\"")));
    }

    @Test
    public void secondVoteIsRefusedWithTheServersReason() throws Exception {
        final String id = Bookings.book(server.baseUrl(), 3, 4).bookingId;
        vote(id, "Bob");
        assertEquals("You have already voted for this booking", vote(id, "Bob"));
    }

    @Test
    public void sharedCarOpensItsResults() throws Exception {
        // The link's screen searches from tomorrow to the day after.
        final String carId = Bookings.offer(server.baseUrl(), 1, 2).get("id").getAsString();
        assertShowsCar(follow("{\"+clicked_branch_link\":true,\"action\":\"share_car\",\"car_id\":\"" + carId + "\",\"system\":\"our\"}"), carId);
    }

    @Test
    public void tappedCarLinkOpensItsResults() throws Exception {
        final String carId = Bookings.offer(server.baseUrl(), 1, 2).get("id").getAsString();
        // The link as the sharer's app had Branch's service make it.
        final String url = Bookings.call("https://api.branch.io/v1/url", JsonParser.parseString(
                "{\"data\":{\"action\":\"share_car\",\"car_id\":\"" + carId + "\",\"system\":\"our\"}}").getAsJsonObject()).get("url").getAsString();

        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)) instanceof SplashScreen);
        passInstallReferrerWait();
        final Intent[] link = new Intent[1];
        waitFor(() -> (link[0] = nextStartedActivity()) != null);
        assertShowsCar(open(link[0]), carId);
    }

    private static void assertShowsCar(Activity activity, String carId) throws Exception {
        assertTrue(activity instanceof SearchResultsActivity);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && ((CarResultsAdapter) list.getAdapter()).getItem(0) != null);
        assertEquals(carId, ((CarResultsAdapter) list.getAdapter()).getItem(0).getId());
    }
}
