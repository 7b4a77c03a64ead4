/*
 * Signs in the Sunrise dealer, clicks the share menu item and waits for a started intent that
 * wraps another, as a chooser does. The wrapped text must name the dealer and hold a link on
 * links.carhire.example.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;

import org.junit.Test;

public class ShareDealerCarsTest extends DealerAppTest {

    /**
     * The share button asks Branch for a link to the dealer's cars (the stand-in makes one), which
     * goes out through the share sheet.
     */
    @Test
    public void sharingTheCarsSendsTheDealersLink() throws Exception {
        signIn(SUNRISE, "sunrise123");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        shadowOf(centre).clickMenuItem(R.id.menuShare);
        passInstallReferrerWait();
        final Intent[] share = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the intent
        // out; each poll takes the next started activity.
        waitFor(() -> (share[0] = nextStartedActivity()) != null && share[0].hasExtra(Intent.EXTRA_INTENT));
        final String text = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sunrise Car Hire") && text.contains("https://links.carhire.example/"));
    }
}
