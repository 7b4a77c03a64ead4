/*
 * Downloads an image URL into a fixed file in the external cache directory and delivers a file Uri
 * for it, for use when sharing. Each load reuses the same file name, so a new download replaces
 * the previous image. A null URL, an IOException or a cancelled load all give null.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.net.Uri;
import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class ShareImageDownloaderAsyncTaskLoader extends AsyncTaskLoader<Uri> {
    /**
     * Public so other code can locate or clean up the same cached file.
     */
    public static final String TEMP_IMAGE_FILE_NAME = "share_image_temp_file.jpg";
    private String imageUrl;

    public ShareImageDownloaderAsyncTaskLoader(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public Uri loadInBackground() {
        Uri uri = null;
        if (imageUrl != null) {
            File file = new File(getContext().getExternalCacheDir(), TEMP_IMAGE_FILE_NAME);
            try {
                // The old file is removed first so a failed copy cannot leave the previous image
                // behind under this name.
                FileUtils.deleteQuietly(file);
                FileUtils.copyURLToFile(new URL(imageUrl), file);
                // A load cancelled during the download still leaves the file on disk but delivers
                // no Uri.
                if (!isLoadInBackgroundCanceled()) {
                    uri = Uri.fromFile(file);
                }
            } catch (IOException e) {
                // A malformed URL raises MalformedURLException, an IOException, so it also ends
                // here with a null Uri.
                e.printStackTrace();
            }
        }
        return uri;
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

}
