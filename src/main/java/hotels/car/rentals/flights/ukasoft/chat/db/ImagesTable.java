/*
 * Defines the SQLite table for image records, together with the constants for its send-state flag.
 * Each row holds a remote url, dimensions, server, file name, local and thumbnail paths, size and
 * that flag.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ImagesTable {
    /**
     * These are the values stored in COLUMN_SENT_FLAG. Because the column defaults to 0, a row
     * inserted without it reads as STATE_IMAGE_SENDING.
     */
    public static final int STATE_IMAGE_SENDING = 0;
    public static final int STATE_IMAGE_SENT = 1;
    public static final int STATE_IMAGE_FAILURE = -1;

    public static final String TABLE_NAME = "images";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_URL = "url";

    public static final String COLUMN_CREATED = "created";

    public static final String COLUMN_WIDTH = "width";

    public static final String COLUMN_HEIGHT = "height";

    public static final String COLUMN_SERVER = "server";

    public static final String COLUMN_FILENAME = "filename";

    public static final String COLUMN_THUMB_PATH = "thumb_path";

    /**
     * The column holds one of three states, not a boolean. -1 is nonzero, so compare it against
     * the constants rather than testing for nonzero.
     */
    public static final String COLUMN_SENT_FLAG = "is_sent";

    public static final String COLUMN_SIZE = "size";

    public static final String COLUMN_PATH = "path";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_URL
            + " text, " + COLUMN_CREATED
            + " integer, " + COLUMN_WIDTH
            + " integer, " + COLUMN_HEIGHT
            + " integer, " + COLUMN_SERVER
            + " integer, " + COLUMN_FILENAME
            + " text," + COLUMN_THUMB_PATH
            + " text," + COLUMN_SENT_FLAG
            + " integer default 0, " + COLUMN_SIZE
            + " integer, " + COLUMN_PATH
            + " text);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Version numbers are ignored: the table is always dropped and recreated, so every image row
     * is lost. DbHelper.clearDb relies on this.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ImagesTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
