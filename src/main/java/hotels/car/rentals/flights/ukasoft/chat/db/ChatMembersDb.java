/*
 * Finds the chat whose member set exactly matches a given list of user ids, or creates a new
 * non-group chat with its member rows when none matches. Membership is read through the content
 * provider's chat-members URI. A new chat and its members are written through the chats and
 * chat-members URIs.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class ChatMembersDb {

    /**
     * Gets or creates a chat with specified members
     *
     * @param context the context
     * @param members the members
     * @return the chat id
     * */
    public static long getOrCreateChatId(final Context context, final String[] members) {
        if (context == null) {
            return -1;
        }

        // Rows arrive sorted by chat_id, so each chat's members are contiguous; a set is built for
        // each chat and compared when the chat id changes.
        final HashMap<Long, Set<String>> chatsMap = new HashMap<>();
        final Cursor cursor = context.getContentResolver().query(ChatContentProvider.chatsMembersUri, new String[]{
                "chat_id", "jid"}, null, null, "chat_id DESC");
        // Comparison is by set, so the order of members and any duplicate entries are ignored.
        final Set<String> receivedParticipants = new HashSet<>(Arrays.asList(members));
        boolean isChatFound = false;
        Long chatId = null, oldChatId = null;

        Set<String> participants = null;
        while (cursor.moveToNext()) {
            chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
            // Example: members {a,b} with rows (7,a),(7,b),(5,a). At row (5,a) the finished set
            // for chat 7 is {a,b}, so 7 is returned without reading further.
            if (oldChatId != null && !oldChatId.equals(chatId) &&
                    receivedParticipants.equals(participants)) {
                isChatFound = true;
                chatId = oldChatId;
                break;
            } else {
                final String jid = cursor.getString(cursor.getColumnIndex("jid"));
                if ((participants = chatsMap.get(chatId)) == null) {
                    participants = new HashSet<>();
                }
                participants.add(jid);
                chatsMap.put(chatId, participants);
                oldChatId = chatId;
            }
        }

        cursor.close();

        // The last chat in the cursor is never followed by an id change, so its set is checked
        // here.
        if (!isChatFound && participants != null) {
            if (receivedParticipants.equals(participants)) {
                isChatFound = true;
                chatId = oldChatId;
            }
        }

        if (!isChatFound) {
            ContentValues chatValues = new ContentValues();

            // A random UUID serves as the new chat's jid.
            chatValues.put("jid", UUID.randomUUID().toString());
            chatValues.put("is_group", 0);
            chatValues.put("created", System.currentTimeMillis());

            // The URI returned by the provider ends with the new row id, which becomes the chat
            // id.
            String chatIdString = context.getContentResolver().insert(ChatContentProvider.chatsUri, chatValues).getLastPathSegment();
            chatId = Long.parseLong(chatIdString);

            if (chatId != null) {
                // Every entry of members is written as its own row, duplicates included.
                final ContentValues[] values = new ContentValues[members.length];
                for (int i = 0, j = 0; i < members.length; i++) {
                    final String userId = members[i];
                    final ContentValues icValues = new ContentValues();
                    icValues.put("chat_id", chatId);
                    icValues.put("jid", userId);
                    values[j++] = icValues;
                }
                context.getContentResolver().bulkInsert(ChatContentProvider.chatsMembersUri, values);
            }
        }
        return chatId;
    }
}
