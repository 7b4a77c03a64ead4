/*
 * Shows a pager of images given as URIs in the intent, with an optional label URI and a start
 * position, by adding an ImageViewerPagerFragment on first creation. It sets the inherited
 * sessionCheckEnabled and overToolbarLayout flags before the base onCreate, so they are already in
 * place while that setup runs.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ImageViewerPagerFragment;

import java.util.ArrayList;

public class ImageViewerActivity extends NavDrawerActivity {

    public static final String imagesUrisKey = ImageViewerActivity.class.getSimpleName() + ".KEY_IMAGES_URIS";
    public static final String labelUriKey = ImageViewerActivity.class.getSimpleName() + ".KEY_LABEL_URI";
    public static final String startPositionKey = ImageViewerActivity.class.getSimpleName() + ".KEY_START_POSITION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These must be set before super.onCreate, because the base setup runs inside that call.
        sessionCheckEnabled = false;
        overToolbarLayout = true;

        super.onCreate(savedInstanceState);
        finishRequested = true;

        // No fragment is added when the image list extra is absent.
        if (getCurrentFragment() == null && getIntent() != null && getIntent().hasExtra(imagesUrisKey)) {
            ArrayList<Uri> images = getIntent().getParcelableArrayListExtra(imagesUrisKey);
            Uri labelUri = getIntent().getParcelableExtra(labelUriKey);
            // The position defaults to 0, the first image.
            int startPosition = getIntent().getIntExtra(startPositionKey, 0);
            showFragment(ImageViewerPagerFragment.newInstance(labelUri, images, startPosition), false, false);
        }
    }
}
