/*
 * Parameterless request for the gallery configuration endpoint, built directly on the shared
 * request class without the car base or any context.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;

public final class GalleryConfigurationRequest extends ApiRequest {

    public GalleryConfigurationRequest() {
        super(ApiName.GET_GALLERY_CONFIGURATION);
    }

}
