/*
 * Signs a dealer in, expires every session on the server, and checks that the old cookie gets 403,
 * then that a new cookie appears by itself and works.
 */
package hotels.car.rentals.flights.ukasoft.api.auth;

import static org.junit.Assert.assertEquals;

import hotels.car.rentals.flights.ukasoft.ui.activity.DealerAppTest;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;

public class AuthInterceptorTest extends DealerAppTest {

    @Test
    public void anExpiredSessionIsRenewedInTheBackground() throws Exception {
        signIn(EMAIL, PASSWORD);
        final String expired = AppPreferences.getDealerCookie();
        server.expireSessions();

        assertEquals(403, dealerDetails(expired).code());

        // The 403 returns before renewal finishes, so the test polls for a different stored
        // cookie.
        waitFor(() -> !expired.equals(AppPreferences.getDealerCookie()));
        assertEquals(200, dealerDetails(AppPreferences.getDealerCookie()).code());
        assertEquals("d1001", AppPreferences.getDealerAuth().getDealerId());
    }
}
