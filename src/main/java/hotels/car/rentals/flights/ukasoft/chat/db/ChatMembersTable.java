/*
 * Defines and creates the SQLite table linking chats to member jids, one row per member per chat,
 * where chat_id holds the id of a row in the chats table.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table for the members (jids) belonging to a chat.
 */
public class ChatMembersTable {

    /**
     * There is no primary key or unique constraint, so nothing stops the same jid being stored
     * twice for one chat.
     */
    public static final String TABLE_NAME = "chats_members";

    public static final String COLUMN_CHAT_ID = "chat_id";

    public static final String COLUMN_JID = "jid";

    public static final String COLUMN_CREATED = "created";

    // Database creation SQL statement
 private static final String DATABASE_CREATE = "create table "
         + TABLE_NAME + "(" + COLUMN_CHAT_ID
         + " integer, " + COLUMN_JID
         + " text, " + COLUMN_CREATED
         + " integer );";
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Both version numbers are ignored: the table is always dropped and recreated empty, which is
     * how DbHelper.clearDb wipes memberships.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ChatsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
