/*
 * Walks the sign-up form reached from the personal centre's sign-up link and checks both outcomes.
 * A new e-mail is signed in at once and sent to DealerCompanyActivity with no pickup code yet. An
 * e-mail already used by the shared EMAIL dealer is refused and leaves no DealerAuth.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;

public class DealerSignUpTest extends DealerAppTest {

    /**
     * The register button exists only after the sign-up link swaps the form, hence the wait before
     * typing; password and activation code are fixed, so only the e-mail decides the outcome.
     */
    private static DealerPersonalCenterActivity signUp(String email) throws InterruptedException {
        final DealerPersonalCenterActivity activity = launch(DealerPersonalCenterActivity.class, null);
        click(activity, R.id.text_clickable_sign_up);
        waitFor(() -> activity.findViewById(R.id.button_register) != null);
        type(activity, R.id.edit_text_login, email);
        type(activity, R.id.edit_text_password_first, "secret-pass");
        type(activity, R.id.edit_text_activation_code, "ACT-1001");
        click(activity, R.id.button_register);
        return activity;
    }

    @Test
    public void signUpSignsTheNewDealerInAndOpensTheCompanySetup() throws Exception {
        signUp("new.dealer@dealers.example");

        final Intent next = startedActivity();
        assertEquals(DealerCompanyActivity.class.getName(), next.getComponent().getClassName());
        // The id is whatever the server assigns, so it is only compared with the local user id
        // rather than with a fixed value.
        final String dealerId = AppPreferences.getDealerAuth().getDealerId();
        assertEquals(dealerId, AppPreferences.getLocalUserId());
        assertEquals("new.dealer@dealers.example", AppPreferences.getDealerDetails().getEmail());
        assertNull(AppPreferences.getDealerDetails().getPickupCode());
        assertNotNull(AppPreferences.getDealerCookie());
    }

    @Test
    public void anEmailAlreadySignedUpIsRefused() throws Exception {
        final DealerPersonalCenterActivity activity = signUp(EMAIL);

        waitFor(() -> shows(activity, "A dealer with this e-mail already exists"));
        assertNull(AppPreferences.getDealerAuth());
    }
}
