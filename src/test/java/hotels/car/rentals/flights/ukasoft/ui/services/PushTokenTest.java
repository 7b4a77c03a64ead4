package hotels.car.rentals.flights.ukasoft.ui.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * O1: the stored push token is registered with the server under the local user id.
 */
public class PushTokenTest extends AppTest {
    @Test
    public void sendsTheStoredTokenAndKeepsTheSentFlag() throws Exception {
        // Nothing in the app obtains a token; one is stored as a token source would store it.
        SharedPreferencesHelper.saveGcmToken("push-token-1");
        Robolectric.buildService(SendTokenToOurServerIntentService.class,
                new Intent(RuntimeEnvironment.getApplication(), SendTokenToOurServerIntentService.class)
                        .putExtra(SendTokenToOurServerIntentService.KEY_USER_EMAIL, "ann@mail.example"))
                .create().startCommand(0, 1);
        waitFor(SharedPreferencesHelper::isGcmTokenWasSentToOurServer);
        assertEquals("push-token-1", server.pushTokens().get(SharedPreferencesHelper.getLocalUserId()));
    }
}
