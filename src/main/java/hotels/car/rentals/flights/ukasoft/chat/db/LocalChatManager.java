/*
 * Maps sets of member uids, or a chat jid, to local chat ids through the ContentResolver and
 * ChatContentProvider URIs. It inserts chat and member rows when nothing matches, and reads a
 * chat's member jids back. A new chat takes its id from the last path segment of the URI returned
 * by insert. All methods are static and share no state.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalChatManager {

    private LocalChatManager() {
    }

    /**
     * Returns the id of the chat whose members are exactly the given uids,
     * creating the chat and its members if none exists.
     *
     * @param keyPairs String[] An array of uid strings
     * @return long chat id, or -1 if the context is null
     */
    public static long getChatIdForUser(Context ctx, String[] keyPairs) {
        long chatId = -1;
        // Holds the chat id of the previous cursor row, used to notice where one chat's rows end.
        Long chatIdOutIn = null;
        boolean searchMatch = false;
        if (ctx != null) {
            Map<Long, Set<String>> chats = new HashMap<Long, Set<String>>();
            Set<String> jids = null;
            // The comparison uses sets, so order and repeats in keyPairs don't matter: [b, a, a]
            // matches a chat whose members are exactly a and b.
            Set<String> keypairsSet = new HashSet<String>(Arrays.asList(keyPairs));
            ContentResolver cr = ctx.getContentResolver();
            // Sorting by chat id keeps each chat's rows together. Descending order makes the chat
            // with the highest id win when several chats have the same members.
            Cursor chatsMembersCur = cr.query(ChatContentProvider.chatsMembersUri, new String[]{ChatMembersTable.COLUMN_CHAT_ID, ChatMembersTable.COLUMN_JID}, null, null, ChatMembersTable.COLUMN_CHAT_ID + " DESC");
            while (chatsMembersCur.moveToNext()) {
                long currentChatId = chatsMembersCur.getLong(chatsMembersCur.getColumnIndex(ChatMembersTable.COLUMN_CHAT_ID));
                // Rows are grouped by chat id, so a change of id means the previous chat's members are complete
                if (chatIdOutIn != null && !chatIdOutIn.equals(currentChatId) && keypairsSet.equals(jids)) {
                    searchMatch = true;
                    break;
                }
                jids = chats.get(currentChatId);
                if (jids == null) {
                    jids = new HashSet<String>();
                }
                jids.add(chatsMembersCur.getString(chatsMembersCur.getColumnIndex(ChatMembersTable.COLUMN_JID)));
                chats.put(currentChatId, jids);
                chatIdOutIn = currentChatId;
            }
            chatsMembersCur.close();
            // The last chat read has no following row to trigger the check inside the loop, so it
            // is compared here. Example: rows (7,a),(7,b),(5,a) with keys {a,b} break at (5,a) and
            // return 7, while keys {a} finish the loop and return 5.
            if (searchMatch || (jids != null && keypairsSet.equals(jids))) {
                chatId = chatIdOutIn;
            }

            if (chatId == -1) {
                ContentValues cv = new ContentValues();
                String jid = UUID.randomUUID().toString();
                cv.put(ChatsTable.COLUMN_JID, jid);
                // A single uid marks a one-to-one chat; any other count, including zero, marks a
                // group.
                cv.put(ChatsTable.COLUMN_IS_GROUP, keyPairs.length == 1 ? 0 : 1);
                cv.put(ChatsTable.COLUMN_CREATED, System.currentTimeMillis());
                Uri chat = cr.insert(ChatContentProvider.chatsUri, cv);
                chatId = Long.parseLong(chat.getLastPathSegment());
                if (chatId != -1) {
                    int i = 0;
                    ContentValues[] cvArr = new ContentValues[keyPairs.length];
                    for (String keyPair : keyPairs) {
                        ContentValues cvChatMetaData = new ContentValues();
                        cvChatMetaData.put(ChatMembersTable.COLUMN_CHAT_ID, chatId);
                        cvChatMetaData.put(ChatMembersTable.COLUMN_JID, keyPair);
                        cvArr[i] = cvChatMetaData;
                        i++;
                    }
                    cr.bulkInsert(ChatContentProvider.chatsMembersUri, cvArr);
                }
            }
        }

        return chatId;
    }

    /**
     * Returns the id of the first chat row with this jid. If none exists, it inserts a group chat
     * with that jid and returns the new id.
     */
    public static long getChatIdByChatJID(Context ctx, String chatJID) {
        ContentResolver cr = ctx.getContentResolver();
        long chatId = -1;
        String[] definedChats = {ChatsTable.COLUMN_ID};
        Cursor cursor = cr.query(ChatContentProvider.chatsUri, definedChats,ChatsTable.COLUMN_JID+"=?", new String[]{chatJID}, null);
        if(cursor.moveToFirst()){
            chatId = cursor.getLong(cursor.getColumnIndex(ChatsTable.COLUMN_ID));
        }
        cursor.close();

        if (chatId == -1) {
            ContentValues cv = new ContentValues();
            cv.put(ChatsTable.COLUMN_JID, chatJID);
            cv.put(ChatsTable.COLUMN_IS_GROUP, 1);
            cv.put(ChatsTable.COLUMN_CREATED, System.currentTimeMillis());
            Uri chat = cr.insert(ChatContentProvider.chatsUri, cv);
            chatId = Long.parseLong(chat.getLastPathSegment());
        }

        return chatId;
    }

    public static String[] getUserIdsByChatId(Context ctx, long chatId) {
        ContentResolver cr = ctx.getContentResolver();
        String[] definedChats = {ChatsTable.TABLE_NAME+"."+ChatsTable.COLUMN_JID+" as CHAT_JID", ChatMembersTable.TABLE_NAME+"."+ChatMembersTable.COLUMN_JID+" as MEMBER_JID"};
        // The array has one slot per row, filled by cursor position with the member jid, and is
        // empty when no row matches.
        Cursor chatJIDCur = cr.query(ChatContentProvider.chatsWithMembersUri, definedChats, ChatsTable.TABLE_NAME+"."+ChatsTable.COLUMN_ID+"=?", new String[]{String.valueOf(chatId)}, null);
        String[] jids = new String[chatJIDCur.getCount()];
        boolean chatJIDSet = true;
        while(chatJIDCur.moveToNext()){
            if(chatJIDSet){
                chatJIDSet = false;
            }
            jids[chatJIDCur.getPosition()] = chatJIDCur.getString(chatJIDCur.getColumnIndex("MEMBER_JID"));
        }
        chatJIDCur.close();
        return jids;
    }

    /**
     * Returns the text before the first '@', so alice@host gives alice. A jid without '@' makes
     * indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public static String getUsername(String jid) {
        return jid.substring(0, (jid.indexOf("@")));
    }


    public interface ChatStatusListener {

    }

}
