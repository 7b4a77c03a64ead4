package hotels.car.rentals.flights.ukasoft.ui.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * O1: a new push token is registered with the server under the local user id.
 */
public class PushTokenTest extends AppTest {
    @Test
    public void sendsANewTokenAndKeepsTheSentFlag() throws Exception {
        // The push service hands a new token to the app's listener.
        Robolectric.buildService(PushTokenListenerService.class).create().get().onNewToken("push-token-1");
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendTokenToOurServerIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SendTokenToOurServerIntentService.class, started).create().startCommand(0, 1);
        waitFor(SharedPreferencesHelper::isGcmTokenWasSentToOurServer);
        assertEquals("push-token-1", server.pushTokens().get(SharedPreferencesHelper.getLocalUserId()));
    }
}
