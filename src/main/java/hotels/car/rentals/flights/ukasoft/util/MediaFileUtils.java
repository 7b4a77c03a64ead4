/*
 * Builds file locations inside an app-named folder in the shared public Pictures directory, which
 * has a Temp subfolder used by image compression. It hands out timestamp-named JPEG files for
 * camera capture and reads a file path from a MediaStore cursor.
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

public final class MediaFileUtils {

    public static File createImageFile() throws IOException 
    {
        // The name has one-second resolution, so two calls within the same second return the same
        // File. Only the directory is created; the image file itself is not.
        var imageFileName = "" + buildTimestamp() + ".jpg";
        var storageDir = getAppPictureDir();
        var success = true;
        if (!storageDir.exists()) 
        {
            success = storageDir.mkdirs();
        }
        // Throws only when the directory was missing and mkdirs reported failure.
        if (!success) 
        {
            throw new IOException("Can not create temp file!");
        }
        return new File(storageDir, imageFileName);
    }

    private static File getAppPictureDir() 
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "CarRentalsMarket");
    }

    public static File getTempDir() 
    {
        return new File(getAppPictureDir().getPath() + File.separator + "Temp");
    }

    public static String getDataPath(Cursor cursor) 
    {
        String filePath = null;
        // moveToFirst moves the caller's cursor to its first row. The method returns null for a
        // null or empty cursor, or when there is no DATA column.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0 && Arrays.asList(cursor.getColumnNames()).contains(MediaStore.Images.Media.DATA)) 
        {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        return filePath;
    }

    private static String buildTimestamp() 
    {
        // The pattern produces year_month_day__hour_minute_second in the default time zone.
        return new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss").format(new Date(System.currentTimeMillis()));
    }
}
