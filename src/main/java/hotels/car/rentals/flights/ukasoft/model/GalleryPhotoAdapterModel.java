package hotels.car.rentals.flights.ukasoft.model;

import android.net.Uri;

/**
 * One slot of the car photo grid: the photo's uri (Uri.EMPTY for an empty slot) and its upload
 * state.
 */
public class GalleryPhotoAdapterModel {
    private Uri uri;
    private boolean showUploadAnimation;
    private boolean uploadComplete;

    public GalleryPhotoAdapterModel(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isShowUploadAnimation() {
        return showUploadAnimation;
    }

    public void setShowUploadAnimation(boolean showUploadAnimation) {
        this.showUploadAnimation = showUploadAnimation;
    }

    public boolean isUploadComplete() {
        return uploadComplete;
    }

    public void setUploadComplete(boolean uploadComplete) {
        this.uploadComplete = uploadComplete;
    }
}
