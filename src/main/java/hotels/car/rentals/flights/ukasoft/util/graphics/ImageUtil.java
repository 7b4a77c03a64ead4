package hotels.car.rentals.flights.ukasoft.util.graphics;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.graphics.transformations.CircleTransformerForGlide;

public class ImageUtil {
    
    /**
     * Method which helps to show circle picture using a transformation.
     *
     * @param context      Context needed to load the image.
     * @param imageUrl     Actual URL of the image. If NULL is passed, nothing is loaded
     * @param imageView    Container where the image will be shown.
     * @param thumbPercent Percent of the picture which is used to preview the image until the image is loaded
     */
    public static void showCirclePicture(Context context, String imageUrl, ImageView imageView, float thumbPercent) {
        // With a null URL no request is made, and the view keeps whatever it already shows.
        if (imageUrl != null) {
            Glide.with(context)
                    .load(imageUrl)
                    .transform(new CircleTransformerForGlide(context))
                    .error(R.drawable.drivers)
                    .thumbnail(thumbPercent)
                    .into(imageView);
        }
    }
}
