/*
 * Defines the SQLite schema for chat messages as column-name constants, plus the integer codes
 * stored in the delivery, direction, unread and type columns. onCreate runs the create statement
 * built from those constants. onUpgrade drops the table and calls onCreate, so any version change
 * discards every stored message instead of migrating it.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MessagesTable {
    public static final String TABLE_NAME = "messages";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MSG = "msg";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_DIRECTION = "direction";
    public static final String COLUMN_PACKET_ID = "packet_id";
    public static final String COLUMN_STATUS_UNREAD = "is_unread";
    public static final String COLUMN_DELIVERY = "delivery";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TYPE = "type";
    //delivery statuses
    public static final int DS_NEW = 0;
    public static final int DS_SENT = 1;
    public static final int DS_ACKED = 2;
    public static final int DS_READ = 3;
    /**
     * DS_ERROR is negative and has no case of its own in ChatAdapter's status switch, so error
     * rows fall into its default branch and show the waiting icon.
     */
    public static final int DS_ERROR = -1;
    // Direction statuses
    public static final int INCOMING = 1;
    /**
     * ChatAdapter shows the delivery icons only for rows whose direction equals OUTGOING (0).
     */
    public static final int OUTGOING = 0;
    // Read statuses
    public static final int READ = 0;
    /**
     * UNREAD is 1 and READ is 0, so summing is_unread over a set of rows gives its unread count,
     * as ChatsListProjectionBuilder does.
     */
    public static final int UNREAD = 1;
    // Type statuses
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    /**
     * packet_id is UNIQUE, so SQLite rejects a second row with the same non-null packet id. type
     * defaults to 0 (TYPE_TEXT) when an insert omits it.
     */
    private static final String DATABASE_CREATE =
            "create table " + TABLE_NAME + "("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_MSG + " text not null, "
                    + COLUMN_CREATED + " integer, "
                    + COLUMN_DIRECTION + " integer, "
                    + COLUMN_STATUS_UNREAD + " integer, "
                    + COLUMN_DELIVERY + " integer, "
                    + COLUMN_PACKET_ID + " text" + " UNIQUE,"
                    + COLUMN_CHAT_ID + " text,"
                    + COLUMN_USER_ID + " text,"
                    + COLUMN_TYPE + " integer default 0);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(MessagesTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
