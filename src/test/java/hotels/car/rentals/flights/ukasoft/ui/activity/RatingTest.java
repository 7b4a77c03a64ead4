/*
 * Checks the feedback path from a stored booking through the daily check's notification,
 * FeedbackActivity and CustomerFeedbackIntentService to the test server. A shadow of the platform
 * JobSchedulerImpl records the intent of each JobWorkItem, so a test can hand that intent to
 * onHandleWork itself. The static work list is shared by all tests and is cleared before each
 * scenario, either by rate() or directly. Assertions scan server.feedback() for substrings of the
 * sent JSON rather than parsing it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackIntentService;
import hotels.car.rentals.flights.ukasoft.db.Bookings;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.ui.services.ReminderTest;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

/**
 * A day after the drop-off the daily check asks to rate the rental; the rating goes to
 * addFeedback for the booked car. A good booking experience goes to addFeedback under the app's id.
 */
@Config(shadows = RatingTest.RecordingJobScheduler.class)
public class RatingTest extends AppTest {

    /** Keeps the work the app hands to JobScheduler, which Robolectric does not run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so tests can read it without holding the shadow instance; only the tests clear
         * it, never the shadow.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded first, then the parent shadow handles the job as usual and
            // its result code is returned.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** The rating screen the daily check's notification opens. */
    private FeedbackActivity rate() throws Exception {
        // Cleared here so that work.get(0) in the caller is the work this rating sends.
        RecordingJobScheduler.work.clear();
        // Only shown.get(0) is checked, so the rating notification must come first when several
        // are shown.
        final List<Notification> shown = ReminderTest.dailyCheck();
        assertEquals("Rate your rental", shadowOf(shown.get(0)).getContentTitle());
        // getSavedIntent returns the intent inside the notification's PendingIntent, and it is
        // launched here as a tap on the notification would launch it.
        return launch(FeedbackActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent());
    }

    @Test
    public void ratingOfTheRentalGoesToTheServer() throws Exception {
        // Negative offsets, as with the past booking in ReservationsTest, place this rental before
        // today.
        final CarBooking booking = Bookings.book(server.baseUrl(), -3, -2);
        // The driver, as the booking form stored it.
        final CustomerInfo driver = new CustomerInfo();
        driver.setDriverFirstName("Ann");
        driver.setDriverLastName("Lee");
        // The JSON check below expects driverFirstName Ann, so the feedback must take the driver
        // from what is saved here.
        AppPreferences.saveCustomerInfo(driver, "car_customer_info");
        final FeedbackActivity activity = rate();
        ((RatingBar) activity.findViewById(R.id.ratingBarIndicator)).setRating(4);
        ((TextView) activity.findViewById(R.id.editTextFeedbackMessage)).setText("Clean car, quick pick-up");
        activity.findViewById(R.id.buttonSend).performClick();
        // Finishing shows the form was accepted; the upload itself waits in the recorded work
        // until the next line runs it.
        assertTrue(activity.isFinishing());
        // A service built by Robolectric runs the recorded work on this thread, so the server
        // holds the feedback once this call returns.
        Robolectric.buildService(CustomerFeedbackIntentService.class).create().get().onHandleWork(RecordingJobScheduler.work.get(0));
        // carId has to match the booked car, and stars is sent as the float 4.0.
        assertTrue(server.feedback().stream().anyMatch(f -> f.contains("\"carId\":\"" + booking.carId + "\"")
                && f.contains("\"stars\":4.0") && f.contains("\"driverFirstName\":\"Ann\"") && f.contains("Clean car, quick pick-up")));
    }

    @Test
    public void goodBookingExperienceGoesToTheServer() throws Exception {
        RecordingJobScheduler.work.clear();
        final BookingConfirmActivity activity = BookingTest.book(null);
        // "How was your booking experience?": Good
        activity.findViewById(R.id.buttonMyReservations).performClick();
        // The neutral button is the answer that is expected to reach the server as feedbackText
        // GOOD.
        BookingTest.answer(AlertDialog.BUTTON_NEUTRAL);
        Robolectric.buildService(CustomerFeedbackIntentService.class).create().get().onHandleWork(RecordingJobScheduler.work.get(0));
        // The car id checked here is a fixed value rather than one read back from a booking.
        assertTrue(server.feedback().stream().anyMatch(f -> f.contains("\"carId\":\"059d18c5-6a29-404c-82e7-27390e0a26bf\"")
                && f.contains("\"feedbackText\":\"GOOD\"") && f.contains("\"driverFirstName\":\"Ann\"")));
    }

    @Test
    public void emptyRatingIsNotSent() throws Exception {
        Bookings.book(server.baseUrl(), -5, -4);
        final FeedbackActivity activity = rate();
        // Send is tapped with neither a rating nor any text.
        activity.findViewById(R.id.buttonSend).performClick();
        assertEquals("Please write a few words about your rental.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // An empty work list proves that nothing was handed to the service.
        assertTrue(RecordingJobScheduler.work.isEmpty());
    }
}
