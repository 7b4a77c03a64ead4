package hotels.car.rentals.flights.ukasoft.api.model.base.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The picture shown for one car type in the results gallery.
 */
public class Gallery implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("car_type_name")
    private String carTypeName;

    /**
     * The image URL, loaded with Glide.
     */
    @Expose
    @SerializedName("image")
    private String image;

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getImage() {
        return image;
    }
}
