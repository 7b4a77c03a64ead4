/*
 * Holds the schema for the local contact list table and its single migration step. onCreate uses
 * CREATE TABLE IF NOT EXISTS, so calling it on a database that already has the table leaves the
 * table and its rows untouched.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database Table for the user's contact list
 *
 */
public class ContactsTable {

    public static final String TABLE_NAME = "contacts";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_JID = "uid";

    /**
     * Phone is UNIQUE like the jid column. SQLite lets several rows hold NULL in a unique column,
     * but two rows with the same phone conflict.
     */
    public static final String COLUMN_PHONE = "phone";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_NAME_LOWERCASE = "name_lower";

    public static final String COLUMN_PRESENCE = "presence";

    public static final String COLUMN_AVATAR_URL = "avatar_url";

    public static final String COLUMN_ORDER_PRIORITY = "order_priority";

    private static final String DATABASE_CREATE =
            "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +
                    "(" +
                    COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", " +
                    COLUMN_NAME +" TEXT" + ", " +
                    COLUMN_JID +" TEXT UNIQUE" + ", " +
                    COLUMN_NAME_LOWERCASE +" TEXT" + ", " +
                    COLUMN_PHONE +" TEXT UNIQUE" + ", " +
                    COLUMN_PRESENCE +" TEXT" + "," +
                    COLUMN_AVATAR_URL +" TEXT" + "," +
                    COLUMN_ORDER_PRIORITY +" INTEGER DEFAULT 1" +
                    ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Only a move from version 4 to exactly 5 does anything. It adds order_priority with the same
     * default of 1 that onCreate declares, so existing rows read as 1. Every other pair, including
     * 0 to 0, leaves the table unchanged.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 4:{
                switch (newVersion) {
                    case 5:
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                                + COLUMN_ORDER_PRIORITY + " INTEGER DEFAULT 1;");
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

}
