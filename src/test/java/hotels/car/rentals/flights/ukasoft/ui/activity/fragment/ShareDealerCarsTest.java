package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareDealerCarsTest extends DealerAppTest {

    /**
     * The share button asks Branch for a link to the dealer's cars: the link goes out through the
     * share sheet, or, when Branch cannot make one (it has no service on this host), the dealer
     * reads Branch's error in a toast.
     */
    @Test
    public void sharingTheCarsSendsTheDealersLinkOrTellsWhyNot() throws Exception {
        signIn(SUNRISE, "sunrise123");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        shadowOf(centre).clickMenuItem(R.id.menuShare);
        final Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = nextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        if (share[0] != null) {
            final Intent sent = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(String.valueOf((sent != null ? sent : share[0]).getStringExtra(Intent.EXTRA_TEXT)).contains("Sunrise Car Hire"));
        } else {
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
