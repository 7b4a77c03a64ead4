/*
 * Runs a daily booking check and turns its results into notifications. onCreate schedules run() on
 * a single scheduler thread, and run() does the pick-up reminder check and then the
 * finished-rental check. Each check reads and updates bookings through CarBookingDataSource and
 * packs its result into a Message. The Messenger hands that Message to IncomingHandler, which
 * calls the matching send method to build and post the notification. Notification ids and
 * PendingIntent request codes are booking row ids, so a later notification with the same row id
 * replaces the earlier one.
 */
package hotels.car.rentals.flights.ukasoft.ui.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.dao.CarBookingDataSource;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.ui.activity.FeedbackActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.receivers.CancelNotificationBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Started service that checks the bookings once a day: a reminder notification for pick-ups due
 * tomorrow, and a rating notification for each rental that ended over a day ago. The check runs
 * on a scheduler thread, and notifications are built on the main thread through the handler.
 */
public class FeedbackReminderService extends Service implements Runnable {

    static final String TAG = FeedbackReminderService.class.getSimpleName();

    /**
     * These are the codes IncomingHandler switches on; sendNotification and the three-argument
     * sendReminderNotification put one of them in Message.what.
     */
    private static final int MSG_SEND_FEEDBACK_NOTIFICATION = 1;
    private static final int MSG_SEND_REMINDER_NOTIFICATION = 2;
    /**
     * Gives the full month name and a two-digit day, e.g. "March 05" in an English locale; it is
     * used for the date in feedback messages.
     */
    public static final String DATE_PATTERN_MMMM_DD = "MMMM dd";
    /**
     * prepareWhereMessage matches this case-insensitively and anywhere inside the pick-up
     * location.
     */
    private static final String PATTERN_IS_AIRPORT = "(a|A)irport";

    /**
     * Built in a field initializer, so IncomingHandler binds to the looper of the thread that
     * constructs the service. Every message sent here is handled on that thread rather than on the
     * scheduler thread.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler(this));
    private NotificationManager notificationManager;
    /**
     * Used only under sendFeedbackNotification, which in this file runs only from IncomingHandler,
     * so the scheduler thread never touches this SimpleDateFormat, which is not thread-safe.
     */
    private DateFormat simpleDateFormatDate;
    /**
     * Set in onCreate and shut down in onDestroy; it holds the one repeating check.
     */
    private ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed service
     * alive; once the service is collected, handleMessage drops every message.
     */
    static class IncomingHandler extends Handler {

        private WeakReference<FeedbackReminderService> feedbackServiceWeakReference;

        IncomingHandler(FeedbackReminderService feedbackReminderService) {
            feedbackServiceWeakReference = new WeakReference<>(feedbackReminderService);
        }

        @Override
        public void handleMessage(Message msg) {
            final FeedbackReminderService feedbackReminderService = feedbackServiceWeakReference.get();
            if (feedbackReminderService != null) {
                switch (msg.what) {
                    case MSG_SEND_FEEDBACK_NOTIFICATION:
                        // msg.obj must be a CarBooking, or this cast throws.
                        feedbackReminderService.sendFeedbackNotification((CarBooking) msg.obj);
                        break;
                    case MSG_SEND_REMINDER_NOTIFICATION:
                        // arg1 is the number of matching bookings and arg2 is the first booking's
                        // row id, as packed by the three-argument overload.
                        feedbackReminderService.sendReminderNotification(msg.arg1, msg.arg2);
                    default:
                        break;
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        simpleDateFormatDate = new SimpleDateFormat(DATE_PATTERN_MMMM_DD, Locale.getDefault());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // First run at 00:01 of the next day
        final Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 1);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.add(Calendar.DAY_OF_YEAR, 1);
        // If the service is created at 15:30, the first run is at 00:01 tomorrow, about 8 h 31 min
        // away. If it is created at 00:00:30, it still waits for 00:01 of the following day, about
        // 24 h. Milliseconds are not reset, so the target keeps the current millisecond.
        long initDelay = calendarStart.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        scheduleTaskExecutor = Executors.newSingleThreadScheduledExecutor();
        // TimeUnit.DAYS is a fixed 24-hour period, so after a daylight-saving change the runs fall
        // an hour off on the local clock.
        scheduleTaskExecutor.scheduleAtFixedRate(this, initDelay, 1, TimeUnit.DAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown cancels the pending daily repetitions; a check already running is allowed to
        // finish.
        scheduleTaskExecutor.shutdown();
    }

    @Override
    public void run() {
        // Both checks query the database on the scheduler thread. If either one throws,
        // scheduleAtFixedRate suppresses every later run until onCreate schedules again.
        checkBookingBeforeDay();
        checkBookingAfterDay();
    }

    private void checkBookingBeforeDay() {
        final List<CarBooking> bookingUpcomingListBeforeDay = new CarBookingDataSource(this).getBookingUpcomingListBeforeDay();
        if(bookingUpcomingListBeforeDay != null && !bookingUpcomingListBeforeDay.isEmpty()) {
            // One reminder covers all matching bookings. The list size only picks singular or
            // plural text, and the first booking's row id becomes the notification id and request
            // code. A null or empty list sends nothing.
            sendReminderNotification(bookingUpcomingListBeforeDay.size(), bookingUpcomingListBeforeDay.get(0).rowId, MSG_SEND_REMINDER_NOTIFICATION);
        }
    }

    private void checkBookingAfterDay() {
        CarBookingDataSource carBookingDataSource = new CarBookingDataSource(this);

        // Each returned booking is flagged as feedback-sent before its notification is queued. The
        // flag is therefore set even if no notification is ever posted, for example when the
        // handler's service reference is gone.
        final List<CarBooking> bookings = carBookingDataSource.getBookingCompleteListAfterDay();

        CarBooking carBookingDaoModel;
        for (int i = 0, bookingsSize = bookings.size(); i < bookingsSize; i++){
            carBookingDaoModel = bookings.get(i);
            // Null entries are skipped: they are neither flagged nor notified.
            if (carBookingDaoModel != null) {
                carBookingDataSource.changeIsFeedbackSendState(carBookingDaoModel.getBookingId(), true);
                sendNotification(carBookingDaoModel, MSG_SEND_FEEDBACK_NOTIFICATION);
            }
        }
    }

    private void sendNotification(CarBooking carBookingDaoModel, int msgId) {
        try {
            // Message.obtain takes a pooled Message, and the handler's looper recycles it after
            // handleMessage returns.
            final Message message = Message.obtain();
            message.what = msgId;
            message.obj = carBookingDaoModel;
            messenger.send(message);
        } catch (RemoteException e) {
            // Messenger.send declares RemoteException, so it has to be caught here.
            e.printStackTrace();
        }
    }

    /**
     * This overload runs on the scheduler thread and only packs the count and row id; the
     * two-argument overload builds the actual notification.
     */
    private void sendReminderNotification(int allDayBeforeBookingCount, int firstBookingId, int msgId) {
        try {
            final Message message = Message.obtain();
            message.what = msgId;
            message.arg1 = allDayBeforeBookingCount;
            message.arg2 = firstBookingId;
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    final void sendFeedbackNotification(CarBooking carBookingDaoModel) {
        if (carBookingDaoModel != null) {
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            final String message = prepareFeedbackNotificationMessage(carBookingDaoModel);

            final Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // clears any existing task for FeedbackActivity first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The cast needs CarBooking to be Parcelable; otherwise it throws ClassCastException
            // here, on the handler thread.
            intent.putExtra(FeedbackActivity.carBookingKey, (Parcelable) carBookingDaoModel);
            intent.putExtra(FeedbackActivity.bookingDetailsKey, message);

            // Using the row id as request code keeps one PendingIntent per booking, and
            // FLAG_UPDATE_CURRENT refreshes its extras if the same booking is notified again.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), carBookingDaoModel.rowId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationBuilder.setSmallIcon(R.drawable.logo_simply);
            notificationBuilder.setContentTitle(getString(R.string.txt_rate_title_notification));
            notificationBuilder.setTicker(getString(R.string.txt_rate_title_notification));
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);

            final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(message);
            notificationBuilder.setStyle(bigStyle);

            if (notificationManager != null) {
                notificationManager.notify(carBookingDaoModel.rowId, notificationBuilder.build());
            }
        }
    }


    final void sendReminderNotification(int allDayBeforeBookingCount, int firstBookingId) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // The count only chooses the plural suffix: 1 gives "" and 3 gives "s". The count itself
        // is not passed into the text.
        final String message = getString(R.string.txt_reminder_notification, allDayBeforeBookingCount > 1 ? "s" : "");

        notificationBuilder.setSmallIcon(R.drawable.logo_simply);
        notificationBuilder.setContentTitle(getString(R.string.txt_reminder_title_notification));
        notificationBuilder.setTicker(getString(R.string.txt_reminder_title_notification));
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);

        final Intent openBookingListIntent = new Intent(getApplicationContext(), ReservationsActivity.class);
        openBookingListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The row id travels with the intent under KEY_NOTIFICATION_ID and matches the
        // notification id used in notify below.
        openBookingListIntent.putExtra(ReservationsActivity.KEY_NOTIFICATION_ID, firstBookingId);

        // Both actions use the row id as request code. They stay separate PendingIntents because
        // one targets an activity and the other a broadcast.
        final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), firstBookingId, openBookingListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(0, getString(R.string.txt_reminder_open_booking), pendingIntent);

        final Intent cancelNotification = new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CANCEL_NOTIFICATION")
                .setClass(getApplicationContext(), CancelNotificationBroadcastReceiver.class);
        cancelNotification.putExtra(CancelNotificationBroadcastReceiver.KEY_NOTIFICATION_ID, firstBookingId);
        // FLAG_CANCEL_CURRENT drops any earlier dismiss intent for this row id and creates a new
        // one carrying the current extras.
        final PendingIntent cancelIntent = PendingIntent.getBroadcast(getBaseContext(), firstBookingId, cancelNotification, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.addAction(0, getString(R.string.txt_reminder_dismiss), cancelIntent);

        final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        notificationBuilder.setStyle(bigStyle);

        if (notificationManager != null) {
            notificationManager.notify(firstBookingId, notificationBuilder.build());
        }
    }


    private String prepareFeedbackNotificationMessage(CarBooking carBookingDaoModel) {
        String where = "";
        String when = "";
        // With a null booking, both format arguments stay empty strings.
        if (carBookingDaoModel != null) {
            where = prepareWhereMessage(carBookingDaoModel);
            // Formats the pick-up time in milliseconds as "MMMM dd", e.g. "March 05".
            when = simpleDateFormatDate.format(new Date(carBookingDaoModel.pickUpTimeInMillis));
        }
        return getString(R.string.txt_rate_notification, where, when);
    }

    private String prepareWhereMessage(CarBooking carBookingDaoModel) {
        final Pattern pattern = Pattern.compile(PATTERN_IS_AIRPORT, Pattern.CASE_INSENSITIVE);
        // find() matches anywhere in the text, so "Heathrow Airport T5" and "AIRPORT road" both
        // get the airport text, while "Downtown" gets the city text.
        final Matcher matcher = pattern.matcher(carBookingDaoModel.pickUpLocation);

        return matcher.find() ? getString(R.string.txt_rate_collect_airport, carBookingDaoModel.pickUpLocation) :
                getString(R.string.txt_rate_collect_city, carBookingDaoModel.pickUpLocation);
    }
}
