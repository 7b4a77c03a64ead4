/*
 * Builds the file path for a newly recorded video in a CarRentalsMarket folder under the public
 * Movies directory, and reads a file path back from a media cursor. The file name is the current
 * time in the pattern year_month_day__hour_minute_second with FILE_TYPE_JPG appended.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class VideoLocationUtil {

    public static final String PATTERN_YYYY_MM_DD__HH_MM_SS = "yyyy_MM_dd__HH_mm_ss";
    public static final String FILE_TYPE_JPG = ".3gp";
    public static final String APP_VIDEO_DIRECTORY_NAME = "CarRentalsMarket";

    /**
     * Only the directory is created; the returned File names a path that does not exist yet. Two
     * calls within the same second produce the same name.
     */
    public static File createVideoTempFile() throws IOException {
        String imageFileName = getTimeStamp() + FILE_TYPE_JPG;
        File storageDir = getStorageDir();
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Can not create temp file!");
        }

        return new File(storageDir, imageFileName);

    }

    public static String getVideoLocalPath(Cursor cursor) {
        String result = null;
        // Only the first row is read. The call returns null for a null or empty cursor, or when
        // the data column is absent.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            String[] columnsName = cursor.getColumnNames();
            String columnNameData = MediaStore.Images.Media.DATA;
            if (Arrays.asList(columnsName).contains(columnNameData)) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(columnNameData));
            }
        }

        return result;
    }

    private static File getStorageDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + APP_VIDEO_DIRECTORY_NAME);
    }

    private static String getTimeStamp() {
        // The pattern uses the device's default locale and time zone.
        return new SimpleDateFormat(PATTERN_YYYY_MM_DD__HH_MM_SS).format(new Date(System.currentTimeMillis()));
    }

}
