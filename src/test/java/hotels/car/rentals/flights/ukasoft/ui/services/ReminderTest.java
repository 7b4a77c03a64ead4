/*
 * Pick-up reminders. Bookings are stored through CarBookingDao with only their times set, and a
 * boot broadcast must start FeedbackReminderService. dailyCheck runs that service's check once and
 * returns the notifications then shown. The second test asks CarBookingDataSource directly which
 * pick-ups count as tomorrow's.
 */
package hotels.car.rentals.flights.ukasoft.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.dao.CarBookingDataSource;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * After boot, the daily check reminds of tomorrow's pick-ups.
 */
public class ReminderTest extends AppTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    public static List<Notification> shown() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs the service's daily check once, as its scheduler would at 00:01. */
    public static List<Notification> dailyCheck() throws InterruptedException {
        final ServiceController<FeedbackReminderService> service = Robolectric.buildService(FeedbackReminderService.class).create();
        service.get().run();
        // The condition is always true, so this call is there only for what waitFor does before it
        // checks.
        waitFor(() -> true);
        service.destroy();
        return shown();
    }

    private static void store(long pickUp) {
        final CarSearchProperties times = new CarSearchProperties();
        times.setPickUpTimeInMillisecond(pickUp);
        times.setDropOffTimeInMillisecond(pickUp + DAY);
        // Only the times are set; the other three arguments are null, and the drop-off is one day
        // after the pick-up.
        new CarBookingDao(RuntimeEnvironment.getApplication()).insertBooking(null, null, null, times);
    }

    @Test
    public void bootStartsTheReminderOfTomorrowsPickUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // For any current time, now + DAY falls on the next UTC day, because the start of today is
        // at most now, and now is less than the start of today plus DAY.
        store(System.currentTimeMillis() + DAY);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> true);
        assertEquals(FeedbackReminderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Notification reminder = dailyCheck().get(0);
        assertEquals("Car pick-up tomorrow", shadowOf(reminder).getContentTitle());
        assertEquals("Open booking", reminder.actions[0].title);
        final Intent open = shadowOf(reminder.actions[0].actionIntent).getSavedIntent();
        // Opening the reservations screen with the action's saved intent must clear the reminder.
        launch(ReservationsActivity.class, open);
        assertTrue(shown().isEmpty());

        // The booking is still tomorrow's, so a second check shows the reminder again.
        reminder = dailyCheck().get(0);
        assertEquals("Dismiss", reminder.actions[1].title);
        // Sending the dismiss action's pending intent must clear the reminder as well.
        reminder.actions[1].actionIntent.send();
        waitFor(() -> true);
        assertTrue(shown().isEmpty());
    }

    /** Tomorrow is the next calendar day in UTC, whatever the device's time zone. */
    @Test
    public void remindsOfPickUpsOnTheNextUtcDayOnly() {
        // Epoch milliseconds count in UTC and integer division rounds down, so this is the start
        // of the current UTC day; for example, 1.5 days after the epoch gives 86,400,000.
        final long today = System.currentTimeMillis() / DAY * DAY;
        // Two pick-ups fall on the first and last millisecond of tomorrow; the other two lie one
        // millisecond outside each end.
        for (long pickUp : new long[]{today + DAY - 1, today + DAY, today + 2 * DAY - 1, today + 2 * DAY}) {
            store(pickUp);
        }
        final List<Long> reminded = new ArrayList<>();
        for (CarBooking b : new CarBookingDataSource(RuntimeEnvironment.getApplication()).getBookingUpcomingListBeforeDay()) {
            reminded.add(b.pickUpTimeInMillis);
        }
        // Only the two pick-ups inside tomorrow are expected, the earlier one first.
        assertEquals(List.of(today + DAY, today + 2 * DAY - 1), reminded);
    }
}
