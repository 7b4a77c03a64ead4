package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Resolves a picked or captured media uri to the file path behind it.
 */
public final class UriUtils {

    /**
     * A file uri gives its path; a content uri the media store's data column, or null when the
     * provider has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return CursorPaths.getDataPath(cursor);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
