/*
 * Drives the dealer sign-in form of DealerPersonalCenterActivity with the shared EMAIL and either
 * PASSWORD or a wrong one. It then checks what sign-in leaves in AppPreferences and what it
 * starts. On success the same activity class is started again and must show the dealer's sections.
 * On failure the error text is shown and no DealerAuth is stored.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;

public class DealerSignInTest extends DealerAppTest {

    /**
     * Launched with no intent, the centre shows the login fields typed into here; callers read the
     * outcome afterwards from started intents, preferences or the shown text.
     */
    private static DealerPersonalCenterActivity signInWith(String password) {
        final DealerPersonalCenterActivity activity = launch(DealerPersonalCenterActivity.class, null);
        type(activity, R.id.editTexLogin, EMAIL);
        type(activity, R.id.editTextPassword, password);
        click(activity, R.id.buttonConfirm);
        return activity;
    }

    @Test
    public void signInOpensThePersonalCentreAsTheDealer() throws Exception {
        final DealerPersonalCenterActivity login = signInWith(PASSWORD);

        final Intent next = startedActivity();
        assertEquals(DealerPersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        // The form's own activity finishing shows it is replaced by the newly started centre
        // rather than kept beneath it.
        assertTrue(login.isFinishing());
        assertEquals("d1001", AppPreferences.getDealerAuth().getDealerId());
        assertEquals("d1001", AppPreferences.getLocalUserId());
        assertNotNull(AppPreferences.getDealerCookie());
        assertEquals("Sunrise Car Hire", AppPreferences.getDealerDetails().getPartnerName());
        // Intent does not override equals, so the chat reset is matched by comparing the URI forms
        // of the two intents.
        final String chatReset = ChatService.newResetIntent(login, true).toUri(0);
        startedService(intent -> intent.toUri(0).equals(chatReset));

        // Opening the started intent checks that the signed-in centre shows its sections instead
        // of the login form.
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, next);
        waitFor(() -> shows(centre, "Orders") && shows(centre, "My cars"));
    }

    @Test
    public void wrongPasswordIsShownAndKeepsTheDealerSignedOut() throws Exception {
        final DealerPersonalCenterActivity login = signInWith("not-the-password");

        waitFor(() -> shows(login, "Wrong e-mail or password"));
        assertNull(AppPreferences.getDealerAuth());
        assertNull(nextStartedActivity());
    }
}
