/*
 * Loads one remote image as a Bitmap on the loader's worker thread, using Glide's blocking get().
 * The image is requested as a square whose side is the default content margin in pixels,
 * optionally with a circle transform. The constructor marks content as changed so the first start
 * runs the load. Any failure or a null URL delivers null.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.graphics.transformations.CircleTransformerForGlide;

import java.util.concurrent.ExecutionException;

public final class BitmapLoader extends androidx.loader.content.AsyncTaskLoader {

    private String imageUrl;
    /**
     * Chooses whether CircleTransformerForGlide is applied. The public constructor always passes
     * false.
     */
    private boolean useTransform;

    public BitmapLoader(Context context, String imageUrl) {
        this(context, imageUrl, false);
    }

    private BitmapLoader(Context context, String imageUrl, boolean useTransform) {
        super(context);
        this.imageUrl = imageUrl;
        this.useTransform = useTransform;
        // Raises the content-changed flag so that the first onStartLoading runs forceLoad. Later
        // starts reuse the result.
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    // Fetches the image synchronously as a square bitmap sized by the default content margin.
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        // The dimension is rounded to whole pixels. If it resolves to 32 px, Glide is asked for a
        // 32×32 bitmap.
        int defaultImageSize = getContext().getResources().getDimensionPixelSize(R.dimen.default_content_margin);
        if (imageUrl != null) {
            try {
                if (useTransform) {
                    bitmap = Glide.with(getContext()).load(imageUrl)
                            .asBitmap()
                            .transform(new CircleTransformerForGlide(getContext()))
                            .into(defaultImageSize, defaultImageSize)
                            .get();
                } else {
                    bitmap = Glide.with(getContext()).load(imageUrl)
                            .asBitmap()
                            .into(defaultImageSize, defaultImageSize)
                            .get();
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public Object loadInBackground() {
        return loadBitmap();
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }


}
