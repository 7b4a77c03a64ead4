/*
 * Loads an image URL into an ImageView through Glide, cropped to a circle, showing a fallback
 * drawable when the load fails.
 */
package hotels.car.rentals.flights.ukasoft.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.graphics.transformations.CircleTransformerForGlide;

public final class ImageLoader {
    public static void loadImage(Context context, String circle, ImageView imageView) {
        // A null URL leaves the ImageView untouched, so any image it already shows stays there.
        if(circle != null)
        Glide.with(context)
                .load(circle)
                .transform(new CircleTransformerForGlide(context))
                .error(R.drawable.ic_image_not_found)
                .thumbnail(0.001f)
                .into(imageView);
    }

}
