/*
 * Names the app's picture folders under the shared Pictures directory and builds timestamped JPEG
 * file names inside them. It also reads a file path out of a media query cursor. getStorageDir is
 * the base that getTempStorageDir and createImageFile build on, and ImageCompressionUtil writes
 * its output into the temporary subfolder.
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
import java.util.List;

public class ImageLocationUtil {

    public static final String FILE_TYPE_JPG = ".jpg";

    public static final String PATTERN_YYYY_MM_DD__HH_MM_SS = "yyyy_MM_dd__HH_mm_ss";

    public static final String APP_IMAGE_DIRECTORY_NAME = "CarRentalsMarket";
    public static final String TEMP_DIRECTORY = "Temp";

    /**
     * Only the folder is created here, and the returned File is not yet on disk. Two calls within
     * the same second produce the same name.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = getTimeStamp();

        String fileName = timeStamp + FILE_TYPE_JPG;

        File storageDir = getStorageDir();

        boolean success = true;
        if (!storageDir.exists()) {
            success = storageDir.mkdirs();
        }

        if (success) {
            File imageFile = new File(storageDir, fileName);
            return imageFile;
        } else {
            throw new IOException("Can not create temp file!");
        }
    }

    public static File getStorageDir() {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + APP_IMAGE_DIRECTORY_NAME);

        return storageDir;


    }

    public static File getTempStorageDir() {
        File tempDir = new File(getStorageDir().getPath() + File.separator + TEMP_DIRECTORY);
        return tempDir;
    }

    /**
     * Reads the DATA column of the first row. It returns null for a null or empty cursor, or when
     * that column is absent. The cursor is left open and moved to its first row.
     */
    public static String getImagesLocalPath(Cursor cursor) {
        String uriSting = null;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            List<String> columnNames = Arrays.asList(cursor.getColumnNames());
            if (columnNames.contains(MediaStore.Images.ImageColumns.DATA)) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                uriSting = cursor.getString(columnIndex);
            }
        }
        return uriSting;
    }

    private static String getTimeStamp() {
        SimpleDateFormat timeStamp = new SimpleDateFormat(PATTERN_YYYY_MM_DD__HH_MM_SS);
        String string = timeStamp.format(new Date(System.currentTimeMillis()));
        return string;
    }

}
