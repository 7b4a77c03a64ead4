/*
 * Reads the "_data" column of a cursor's first row as a path, giving null otherwise.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.database.Cursor;

import java.util.Arrays;

public final class CursorPaths {
    public static String getDataPath(Cursor cursor) {
        String path = null;
        // An empty cursor, null cursor or missing "_data" column yields null; the cursor stays
        // open, positioned on its first row.
        if (null != cursor && cursor.moveToFirst() && cursor.getCount() > 0 && Arrays.asList(cursor.getColumnNames()).contains("_data")) {
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
        return path;
    }
}
