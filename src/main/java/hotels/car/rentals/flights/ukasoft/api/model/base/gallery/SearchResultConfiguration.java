/*
 * Gallery settings from the search results response: an image string for other cars and a list of
 * Gallery entries, serializable with a fixed version id.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.ResponseStatusProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultConfiguration implements Serializable {

    private static final long serialVersionUID = 5487020427214750063L;

    @Expose
    @SerializedName("gallery_other_cars_image")
    private String galleryOtherCarsImage;
    /**
     * A new instance holds an empty list. Because the class has an implicit no-arg constructor,
     * Gson keeps that empty list when the gallery key is absent.
     */
    @Expose
    @SerializedName("gallery")
    private List<Gallery> gallery = new ArrayList<>();

    public String getGalleryOtherCarsImage() {
        return galleryOtherCarsImage;
    }

    public void setGalleryOtherCarsImage(String galleryOtherCarsImage) {
        this.galleryOtherCarsImage = galleryOtherCarsImage;
    }

    public List<Gallery> getGallery() {
        return gallery;
    }

    public void setGallery(List<Gallery> gallery) {
        this.gallery = gallery;
    }

    /**
     * Returns null for every instance; no status provider is built from this data.
     */
    public ResponseStatusProvider getResults() {
        return null;
    }
}
