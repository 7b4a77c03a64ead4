/*
 * Shrinks a picture file to fit within 1080 pixels wide and 810 high, turns it upright from its
 * EXIF orientation and saves it as a JPEG copy in the app's temporary picture folder.
 * compressImage first reads only the image bounds and works out the target size. It picks a decode
 * sample size with calculateInSampleSize, draws the decoded bitmap scaled onto a canvas of the
 * target size, rotates it, and writes it through saveScaledImageToSdCard and generateFilePath. The
 * folder comes from ImageLocationUtil, and clearTempDirectory empties it.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCompressionUtil {

    /**
     * Entries are lowercase and have no leading dot. isSupportedImageFormat compares against them.
     */
    private static final ArrayList<String> SUPPORTED_IMAGE_FORMATS = new ArrayList<>();

    static {
        SUPPORTED_IMAGE_FORMATS.add("jpg");
        SUPPORTED_IMAGE_FORMATS.add("gif");
        SUPPORTED_IMAGE_FORMATS.add("png");
        SUPPORTED_IMAGE_FORMATS.add("bmp");
        SUPPORTED_IMAGE_FORMATS.add("webp");
    }

    /**
     * Returns the path of the new JPEG. Any exception, including an undecodable file, is caught
     * and sourcePath is returned unchanged, so callers always get a usable path.
     */
    public static String compressImage(String sourcePath) {
        float maxHeight = 810.0f;
        float maxWidth = 1080.0f;
        Bitmap srcBitmap;
        String filename = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float imgRatio = (float) actualWidth / actualHeight;
            // The image keeps its aspect ratio and is never enlarged. For a 3000 wide by 4000 high
            // photo, the ratio 0.75 is below 1080/810, so the height becomes 810 and the width
            // 0.2025 × 3000 = 607. For 6000 by 2000, the ratio 3 is above it, so the width becomes
            // 1080 and the height 360.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxWidth / maxHeight) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxWidth / maxHeight) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[16 * 1024];

            srcBitmap = BitmapFactory.decodeFile(sourcePath, options);
            Bitmap scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

            // After the full decode, options.outWidth and outHeight hold the subsampled bitmap's
            // size. These ratios therefore stretch the decoded bitmap exactly onto the target
            // size.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred, and the matrix scales it about the centre, so it fills
            // the target canvas from edge to edge.
            canvas.drawBitmap(srcBitmap, middleX - srcBitmap.getWidth() / 2, middleY - srcBitmap.getHeight() / 2,
                    new Paint(Paint.FILTER_BITMAP_FLAG));

            Matrix matrix = getOrientationMatrixForCompressImage(sourcePath);
            // For 90 and 270 degree rotations this swaps the width and height of the result.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    matrix, true);

            filename = saveScaledImageToSdCard(sourcePath, scaledBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename != null ? filename : sourcePath;
    }

    public static boolean isSupportedImageFormat(String extensionFormat) {
        // The check takes a bare extension and ignores case: "JPG" passes, while ".jpg" and "jpeg"
        // fail.
        return extensionFormat != null && SUPPORTED_IMAGE_FORMATS.contains(extensionFormat.toLowerCase());
    }

    //removes the compressed images kept in the temporary directory
    public static void clearTempDirectory() {
        try {
            File tempStorageDir = ImageLocationUtil.getTempStorageDir();
            if (tempStorageDir.exists()) {
                // This removes the folder's contents but keeps the folder. A missing folder is
                // skipped.
                FileUtils.cleanDirectory(tempStorageDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String saveScaledImageToSdCard(String sourcePath, Bitmap scaledBitmap) throws IOException {
        String filename = generateFilePath(sourcePath);

        //write the bytes in file
        FileOutputStream out = new FileOutputStream(filename);
        // Output is always JPEG at quality 80, even when the source is PNG or another format. The
        // file keeps the source's name and extension.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();

        return filename;
    }

    private static Matrix getOrientationMatrixForCompressImage(String sourcePath) throws IOException {
        Matrix matrix = new Matrix();
        ExifInterface exif = new ExifInterface(sourcePath);
        // A missing tag reads as 0. Every value other than the three plain rotations, mirrored
        // ones included, leaves the matrix as the identity.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
        }
        return matrix;
    }

    /**
     * The size starts at the smaller of the rounded height and width ratios. For the 3000 by 4000
     * source with a 607 by 810 target, both ratios round to 5. Then 12,000,000 / 25 = 480,000
     * pixels, which is under the cap of 607 × 810 × 2 = 983,340, so 5 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int actualWidth, int actualHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > actualHeight || width > actualWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) actualHeight);
            final int widthRatio = Math.round((float) width
                    / (float) actualWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

        final float totalReqPixelsCap = actualWidth * actualHeight * 2;

        // This raises the size until the decoded pixel count is at most twice the target's, which
        // bounds memory use for extreme aspect ratios.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }


        return inSampleSize;
    }

    private static String generateFilePath(String sourcePath) {
        String uriSting = null;
        if (sourcePath != null) {
            File tempDir = ImageLocationUtil.getTempStorageDir();
            // mkdir creates only the Temp level, so the parent picture folder must already exist.
            // A null sourcePath yields null.
            if (tempDir.exists() == false) {
                tempDir.mkdir();
            }
            File sourceFile = new File(sourcePath);
            uriSting = new File(tempDir.getPath() + File.separator + sourceFile.getName()).getPath();
        }
        return uriSting;
    }

}
