package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * C18: the weekly look at the store page; the page is out of reach here, so the check is recorded
 * and no update notice is posted.
 */
public class NewVersionNoticeTest extends AppTest {

    @Test
    public void unreachableStorePageLeavesNoNotice() throws Exception {
        launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
        waitFor(() -> AppPreferences.getLongPref("last_new_version_check_date") > 0);
        final NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
