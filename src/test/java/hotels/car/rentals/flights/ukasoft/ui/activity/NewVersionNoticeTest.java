package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The weekly look at the store page; the stand-in's page publishes a newer version, so the
 * search screen posts the update notice, which opens the store's market:// page.
 */
public class NewVersionNoticeTest extends AppTest {

    @Test
    public void newerStoreVersionPostsTheNotice() throws Exception {
        launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
        final NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is waited for before counting, and exactly one is expected, so a repeated
        // post would fail.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        final List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("A new version is available", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // shadowOf on the PendingIntent gives back the Intent it wraps, so its target is checked
        // without sending it.
        final Intent store = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=hotels.car.rentals.flights.ukasoft", store.getDataString());
    }
}
