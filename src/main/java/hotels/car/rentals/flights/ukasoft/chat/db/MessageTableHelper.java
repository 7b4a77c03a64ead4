/*
 * Creates the messages table, where packet_id is unique and msg is required, and can drop and
 * rebuild it.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MessageTableHelper {
    public static void createMessagesTable(SQLiteDatabase db) {
        db.execSQL("create table messages(_id integer primary key autoincrement, msg text not null, created integer, direction integer, is_unread integer, delivery integer, packet_id text UNIQUE,chat_id text,user_id text,type integer default 0);");
    }

    /**
     * Dropping first lets the plain CREATE TABLE succeed; every stored message is lost.
     */
    public static void recreateMessagesTable(SQLiteDatabase db) {
        Log.w(MessageTableHelper.class.getName(), "Upgrading database from version " + 0 + " to " + 0 + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS messages");
        createMessagesTable(db);
    }
}
