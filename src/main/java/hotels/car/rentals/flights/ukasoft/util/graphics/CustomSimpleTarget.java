package hotels.car.rentals.flights.ukasoft.util.graphics;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

/**
 * Implements a specific {@link SimpleTarget} which uses memory neat objects, plus a customized behavior for the
 * {@link SimpleTarget#onResourceReady(Object, GlideAnimation)} method.
 */
public class CustomSimpleTarget extends SimpleTarget<GlideDrawable> {
    
    /**
     * A weak reference lets the view and its screen be collected while a load is pending. The
     * result is then dropped.
     */
    private WeakReference<ImageView> imageViewWeakReference;
    
    /**
     * Default constructor for this class.
     *
     * @param imageView ImageView on which the image is required to be shown, in case of success.
     */
    public CustomSimpleTarget(ImageView imageView) {
        this.imageViewWeakReference = new WeakReference<>(imageView);
    }
    
    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        final ImageView imageView = imageViewWeakReference.get();
        if (imageView != null) {
            imageView.setImageDrawable(resource.getCurrent());
        }
    }
}
