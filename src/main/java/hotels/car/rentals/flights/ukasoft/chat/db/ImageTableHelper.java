/*
 * Creates the images table, which records each image's URL, file paths, size, dimensions and sent
 * flag, and can drop and rebuild it.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ImageTableHelper {
    public static void createImagesTable(SQLiteDatabase db) {
        db.execSQL("create table images(_id integer primary key autoincrement, url text, created integer, width integer, height integer, server integer, filename text,thumb_path text,is_sent integer default 0, size integer, path text);");
    }

    /**
     * Dropping first lets createImagesTable, which has no IF NOT EXISTS, run without failing; all
     * image rows are lost.
     */
    public static void recreateImagesTable(SQLiteDatabase db) {
        Log.w(ImageTableHelper.class.getName(), "Upgrading database from version " + 0 + " to " + 0 + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS images");
        createImagesTable(db);
    }
}
