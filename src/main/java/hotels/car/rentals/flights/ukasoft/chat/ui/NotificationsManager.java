/*
 * Posts a system notification for an incoming chat message. Tapping it opens the chat screen for
 * the sender, with its parent activities placed beneath it on the back stack. The sender name is
 * the title and the message body is the text. The notification closes itself when tapped.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.JabberUtils;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;

public class NotificationsManager {

    /**
     * Every notification is posted under this one ID, so a new message replaces the previous
     * notification instead of adding another.
     */
    private static final int ID = 3216521;

    public static void makeNotif(Context context, Bitmap bitmap, Chat chat, Message message, String name){
        // Only the node part of the sender's address is passed to the chat intent.
        Intent startIntent = ChatActivity.createChatListIntent(context, JabberUtils.getNode(message.getFrom()));
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        // addParentStack adds the parent activities declared for ChatActivity, so Back from the
        // opened chat goes up through them.
        builder.addParentStack(ChatActivity.class);
        builder.addNextIntent(startIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces its
        // extras with the newest sender's.
        PendingIntent pIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        // The LED blinks green, 3000 ms on and 100 ms off, and the default notification sound
        // plays.
        nBuilder
                .setContentText(message.getBody())
                .setAutoCancel(true)
                .setLights(Color.GREEN, 3000, 100)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pIntent)
                .setContentTitle(name)
                .setSmallIcon(R.drawable.ic_account_circle_black_24dp);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID, nBuilder.build());
    }
}
