/*
 * Tests the forgotten-password flow of the dealer personal centre. resetPassword types an e-mail
 * into the login field, opens the reset step and sends the request. Each test then waits for the
 * server's answer on screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertTrue;

import hotels.car.rentals.flights.ukasoft.R;

import org.junit.Test;

public class DealerResetPasswordTest extends DealerAppTest {

    private static DealerPersonalCenterActivity resetPassword(String email) throws InterruptedException {
        // Launched with no intent, the screen shows the login field, which the e-mail goes into;
        // the reset button is awaited before it is clicked.
        final DealerPersonalCenterActivity activity = launch(DealerPersonalCenterActivity.class, null);
        type(activity, R.id.editTexLogin, email);
        click(activity, R.id.text_clickable_forgot_password);
        waitFor(() -> activity.findViewById(R.id.buttonDealerResetPassword) != null);
        click(activity, R.id.buttonDealerResetPassword);
        return activity;
    }

    @Test
    public void aNewPasswordIsMailedToTheDealer() throws Exception {
        final DealerPersonalCenterActivity activity = resetPassword(EMAIL);

        waitFor(() -> shows(activity, "A new password was sent to " + EMAIL));
        // The mail is found in the server's outbox by its To header line, so it must have been
        // addressed to exactly this e-mail.
        assertTrue(server.outbox().stream().anyMatch(mail -> mail.startsWith("To: " + EMAIL + "\n")));
    }

    @Test
    public void anUnknownEmailGetsTheServersAnswer() throws Exception {
        final DealerPersonalCenterActivity activity = resetPassword("nobody@dealers.example");

        waitFor(() -> shows(activity, "No dealer is registered with this e-mail"));
    }
}
