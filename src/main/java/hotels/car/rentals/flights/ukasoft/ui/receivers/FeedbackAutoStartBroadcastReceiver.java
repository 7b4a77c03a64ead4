/*
 * Starts FeedbackReminderService whenever any broadcast delivered to this receiver arrives. The
 * intent's action and extras are ignored.
 */
package hotels.car.rentals.flights.ukasoft.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.ui.services.FeedbackReminderService;

public class FeedbackAutoStartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, FeedbackReminderService.class));
    }
}
