/*
 * Signs a dealer in through the shared helper, opens the personal centre and taps its logout row.
 * It then checks that sign-out keeps only the login in the stored DealerAuth, no longer has the
 * dealer as the local user and ends the session on the server.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;

public class DealerSignOutTest extends DealerAppTest {

    @Test
    public void signOutEndsTheSessionClearsTheDealerAndClosesItsScreens() throws Exception {
        signIn(EMAIL, PASSWORD);
        final String cookie = AppPreferences.getDealerCookie();
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, null);
        waitFor(() -> shows(centre, "My cars"));

        click(centre, R.id.layout_logout);

        waitFor(centre::isFinishing);
        final DealerAuth auth = AppPreferences.getDealerAuth();
        assertEquals(EMAIL, auth.getLogin());
        assertNull(auth.getDealerId());
        assertNull(auth.getPassword());
        assertNotEquals("d1001", AppPreferences.getLocalUserId());
        // The cookie is read before logout so the server can be asked with it afterwards; a 403
        // shows the session ended on the server, not only on the phone.
        assertEquals(403, dealerDetails(cookie).code());
    }
}
