/*
 * Describes the gallery configuration fetch by passing ApiName.GET_GALLERY_CONFIGURATION to
 * BaseRequest, with no Context and no parameters.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;

public class GetGalleryConfigurationRequest extends BaseRequest {

//get gallery configuration
    public GetGalleryConfigurationRequest() {
        super(ApiName.GET_GALLERY_CONFIGURATION);
    }
}
