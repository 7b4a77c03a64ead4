/*
 * Shrinks a photo file so it fits within 1080 by 810 pixels and writes it to the shared temp
 * directory. It reads only the bounds first, chooses a subsampling factor, and decodes at that
 * reduced size. It then scales the result exactly onto the target size and rotates it according to
 * the EXIF orientation. The output is saved as a JPEG at quality 80. compressImage returns the new
 * path, or the source path if any step throws. The class also checks file extensions and empties
 * the temp directory.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public final class ImageUtils {

    /**
     * Holds exact lower-case strings. isSupportedImage lower-cases its input, but a value such as
     * "jpeg" or ".png" still does not match.
     */
    private static final ArrayList<String> supportedExtensions;

    static 
    {
        supportedExtensions = new ArrayList<>();
        supportedExtensions.add("jpg");
        supportedExtensions.add("gif");
        supportedExtensions.add("png");
        supportedExtensions.add("bmp");
        supportedExtensions.add("webp");
    }

    public static String compressImage(String sourcePath) 
    {
        String file = null;
        try 
        {
            var options = new BitmapFactory.Options();
            // In bounds-only mode, decodeFile fills outWidth and outHeight without allocating
            // pixels, so even a very large photo costs nothing here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            var imgHeight = options.outHeight;
            var imgWidth = options.outWidth;
            var imgRatio = (float) imgWidth / imgHeight;
            var maxHeight = 810.0f;
            var maxWidth = 1080.0f;
            // Large images are scaled to fit within 1080x810 px, keeping the aspect ratio
            if (imgHeight > maxHeight || imgWidth > maxWidth) 
            {
                // For 4000x3000 the ratio 1.333 equals 1080/810, so the else branch gives
                // 1080x810. For 3000x4000 the ratio is 0.75, so the width becomes 810/4000*3000,
                // truncated to 607, and the height 810. For 4000x1000 the ratio is 4, so the
                // height becomes 270 and the width 1080.
                if (imgRatio < maxWidth / maxHeight) 
                {
                    imgWidth = (int) ((maxHeight / (float) imgHeight) * (float) imgWidth);
                    imgHeight = (int) maxHeight;
                } else if (imgRatio > maxWidth / maxHeight) 
                {
                    imgHeight = (int) ((maxWidth / (float) imgWidth) * (float) imgHeight);
                    imgWidth = (int) maxWidth;
                } else 
                {
                    imgHeight = (int) maxHeight;
                    imgWidth = (int) maxWidth;
                }
            }
            // At this point options still holds the original bounds, so the sample size compares
            // the full image with the target computed above.
            options.inSampleSize = calculateInSampleSize(options, imgWidth, imgHeight);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[16 * 1024];
            // After this decode, outWidth and outHeight hold the subsampled size. A 4000x3000
            // image with sample size 4 decodes to 1000x750.
            var bmp = BitmapFactory.decodeFile(sourcePath, options);
            var scaledBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            // These ratios stretch the subsampled bitmap onto the exact target. For example,
            // 1080/1000 = 1.08 and 810/750 = 1.08.
            var ratioX = imgWidth / (float) options.outWidth;
            var ratioY = imgHeight / (float) options.outHeight;
            var middleX = imgWidth / 2.0f;
            var middleY = imgHeight / 2.0f;
            var scaleMatrix = new Matrix();
            // The bitmap is drawn centred on the middle point, and the scale is applied around
            // that same point, so after scaling it fills the target bitmap from edge to edge.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            var canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            var matrix = new Matrix();
            var exif = new ExifInterface(sourcePath);
            // The default 0 and any orientation other than the three rotations leave the matrix as
            // the identity, so the image is not rotated.
            var orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) 
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // With a rotating matrix the new bitmap's size follows the rotation: a 90 or 270
            // degree turn turns 1080x810 into 810x1080.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
            String outputPath = null;
            if (sourcePath != null) 
            {
                var tempDir = MediaFileUtils.getTempDir();
                if (!tempDir.exists()) 
                {
                    tempDir.mkdir();
                }
                // The output keeps the source file's name. Compressing two files with the same
                // name overwrites the first result, and the data is JPEG whatever the name's
                // extension says.
                var outputFile = new File(tempDir.getPath() + File.separator + new File(sourcePath).getName());
                outputPath = outputFile.getPath();
            }
            var out = new FileOutputStream(outputPath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            file = outputPath;
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
        // Callers can always use the returned value as a path: the compressed file on success,
        // otherwise the path they passed in.
        return file != null ? file : sourcePath;
    }

    public static boolean isSupportedImage(String fileExtension) 
    {
        // A null extension gives false. "PNG" matches after lower-casing, but "tiff" does not.
        return fileExtension != null && supportedExtensions.contains(fileExtension.toLowerCase());
    }

    public static void clearTempDirectory() 
    {
        try 
        {
            var tempDir = MediaFileUtils.getTempDir();
            if (tempDir.exists()) 
            {
                // cleanDirectory deletes the directory's contents and keeps the directory itself.
                // Any IOException is only printed.
                FileUtils.cleanDirectory(tempDir);
            }
        } catch (IOException e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Worked case for 4000x3000 against 1080x810: both ratios round to 4. The pixel check gives
     * 12,000,000/16 = 750,000, which is below the cap of 1,749,600, so the result is 4. An image
     * no larger than the target keeps 1 unless the pixel loop raises it.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
    {
        var height = options.outHeight;
        var width = options.outWidth;
        var inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) 
        {
            final var heightRatio = Math.round((float) height / (float) reqHeight);
            final var widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // Keep the decoded pixel count within twice the requested size
        final float totalPixels = width * height;
        final float totalReqPixelsCap = (reqWidth * reqHeight) * 2;
        // Raises the factor one step at a time until the subsampled pixel count is at most twice
        // the requested area.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) 
        {
            inSampleSize++;
        }
        return inSampleSize;
    }
}
