/*
 * Loads a remote image as a square Bitmap through Glide on the loader's background thread,
 * optionally cropped by a circle transform. The constructor raises the content-changed flag, so
 * the first onStartLoading consumes it and calls forceLoad. Later starts with no new change
 * deliver nothing new, and onStopLoading cancels a load in progress.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.loader.content.AsyncTaskLoader;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.graphics.transformations.CircleTransformerForGlide;

import java.util.concurrent.ExecutionException;

public class BitmapAsyncTaskLoader extends AsyncTaskLoader<Bitmap> {
    private String url;
    private boolean useCircleTransformation;

    public BitmapAsyncTaskLoader(Context context, String url) {
        this(context, url, false);
    }

    public BitmapAsyncTaskLoader(Context context, String url, boolean useCircleTransformation) {
        super(context);
        this.url = url;
        this.useCircleTransformation = useCircleTransformation;
        // Without this flag, takeContentChanged in onStartLoading would return false and the first
        // load would never start.
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public Bitmap loadInBackground() {
        Bitmap result = null;
        // Both width and height of the requested bitmap come from this one dimension, so the
        // result is square.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.car_map_marker);
        // A null url skips Glide and the loader delivers null.
        if (url != null) {
            try {
                // get() blocks this background thread until Glide finishes; on interruption or a
                // failed load the catch leaves result null.
                result = useCircleTransformation
                        ? Glide.with(getContext())
                        .load(url)
                        .asBitmap()
                        .transform(new CircleTransformerForGlide(getContext()))
                        .into(size, size).get()
                        : Glide.with(getContext())
                        .load(url)
                        .asBitmap()
                        .into(size, size).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

}
