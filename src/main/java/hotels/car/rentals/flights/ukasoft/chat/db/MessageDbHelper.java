/*
 * Writes chat messages through the content provider's messages URI. It supports single inserts,
 * batch inserts built from MessageRecord values, and delivery status updates keyed by packet id.
 * Each insert maps the same nine message fields onto columns of the messages table.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public final class MessageDbHelper {
    /**
     * Rows whose delivery already equals 3 are left unchanged; the count of rows updated is only
     * logged, not returned.
     */
    public static void updateDeliveryStatus(Context context, String packetId, int status) {
        ContentValues values = new ContentValues();
        values.put("delivery", status);
        int res = context.getContentResolver().update(ChatContentProvider.messagesUri, values, "packet_id = ? AND delivery<>3", new String[]{packetId});

        Log.w("MessageDbHelper", "updateMessageInfo for " + packetId + " status " + status + " res=" + res);

    }

    /**
     * The uploaded time is stored in the created column and the to id in user_id.
     */
    public static Uri insertMessage(Context context, int direction, long chatId, int messageType, String body, int deliveryStatus, long uploaded, String packetId, int isUnread, String to) {
        ContentValues values = new ContentValues();
        values.put("created", uploaded);
        values.put("msg", body);
        values.put("chat_id", chatId);
        values.put("is_unread", isUnread);
        values.put("delivery", deliveryStatus);
        values.put("direction", direction);
        values.put("packet_id", packetId);
        values.put("type", messageType);
        values.put("user_id", to);
        return context.getContentResolver().insert(ChatContentProvider.messagesUri, values);
    }

    /**
     * Returns the count reported by bulkInsert; each record's position in the list decides its
     * slot in the array passed to it.
     */
    public static int bulkInsertMessages(Context context, final List<MessageRecord> messages) {
        final ContentValues[] values = new ContentValues[messages.size()];
        for (MessageRecord message : messages) {
            final ContentValues messageValues = new ContentValues();
            messageValues.put("created", message.created);
            messageValues.put("msg", message.msg);
            messageValues.put("chat_id", message.chatId);
            messageValues.put("is_unread", message.isUnread);
            messageValues.put("delivery", message.delivery);
            messageValues.put("direction", message.direction);
            messageValues.put("packet_id", message.packetId);
            messageValues.put("type", message.type);
            messageValues.put("user_id", message.userId);
            values[messages.indexOf(message)] = messageValues;
        }
        return context.getContentResolver().bulkInsert(ChatContentProvider.messagesUri, values);
    }

    /**
     * Holds one message for bulkInsertMessages. The constructor fixes the type as text, the
     * delivery as sent and the message as read, so only direction, chat, body, time, packet id and
     * user vary.
     */
    public static final class MessageRecord {
        final long chatId;
        final String msg;
        final int direction;
        final int type;
        final int delivery;
        final long created;
        final String packetId;
        final int isUnread;
        final String userId;

        public MessageRecord(int direction,long chatId,String msg,long created, String packetId, String userId) {
            this.direction = direction;
            this.chatId = chatId;
            this.type = MessagesTable.TYPE_TEXT;
            this.msg = msg;
            this.delivery = MessagesTable.DS_SENT;
            this.created = created;
            this.packetId = packetId;
            this.isUnread = MessagesTable.READ;
            this.userId = userId;
        }
    }

}
