/*
 * Downloads an image from a URL into one fixed file in the app's external cache and returns a file
 * Uri to it for sharing. Because the file name never changes, each load deletes the previous file
 * and then writes the new one.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public final class ShareImageLoader extends AsyncTaskLoader {

    private String imageUrl;

    public ShareImageLoader(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        onContentChanged();
    }

    @Override
    public final void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        return downloadImage();
    }

    private Uri downloadImage() {
        // A null URL returns null. A malformed URL or a failed download also ends in null, since
        // MalformedURLException is an IOException.
        if (imageUrl == null) return null;
        final File picFile = new File(getContext().getExternalCacheDir(), "share_image_temp_file.jpg");
        try {
            FileUtils.deleteQuietly(picFile);
            FileUtils.copyURLToFile(new URL(imageUrl), picFile);
            // If isLoadInBackgroundCanceled() is true, the file stays on disk but null is returned.
            if (!isLoadInBackgroundCanceled())
                return Uri.fromFile(picFile);
                else return null;
        } catch (IOException exc) {exc.printStackTrace();}
        return null;
    }
}
