/*
 * Cancels a posted notification when the receiver gets an intent with the cancel action and an
 * integer id extra under KEY_NOTIFICATION_ID; any other intent is ignored.
 */
package hotels.car.rentals.flights.ukasoft.ui.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ресивер, закрывающий уведомление по его идентификатору.
 */
public class CancelNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Senders must use this constant; its value is the simple class name followed by
     * ".KEY_NOTIFICATION_ID".
     */
    public static final String KEY_NOTIFICATION_ID = CancelNotificationBroadcastReceiver.class.getSimpleName() + ".KEY_NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && "hotels.car.rentals.flights.ukasoft.ACTION_CANCEL_NOTIFICATION".equals(intent.getAction())
                && intent.hasExtra(KEY_NOTIFICATION_ID)) {
            // hasExtra above guarantees the key exists; -1 is returned only if the extra is not
            // stored as an int.
            int notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);

            final NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Закрыть уведомление
            notificationManager.cancel(notificationId);
        }
    }
}
