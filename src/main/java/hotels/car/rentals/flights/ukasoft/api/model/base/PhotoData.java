/*
 * Serializable holder for one string that Gson reads from the photo key; the class has no
 * accessors.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoData implements Serializable {

	private static final long serialVersionUID = 4949724103017535519L;

	@SerializedName("photo")
	private String photo;

}
