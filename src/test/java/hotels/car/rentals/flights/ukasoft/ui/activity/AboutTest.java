/*
 * Launches the About screen and checks the version text it shows. It then clicks the chat entry
 * and checks that the next activity started is the chat screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * About shows the version and opens the chat.
 */
public class AboutTest extends AppTest {

    @Test
    public void showsVersionAndOpensChat() {
        final AboutActivity activity = launch(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertEquals("Version 3.4.0.11", ((TextView) activity.findViewById(R.id.textViewAppVersion)).getText().toString());
        activity.findViewById(R.id.chatWithUs).performClick();
        // Only the class of the started intent's component is compared, so the test does not
        // depend on what the chat screen does once it is open.
        assertEquals(ChatActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
