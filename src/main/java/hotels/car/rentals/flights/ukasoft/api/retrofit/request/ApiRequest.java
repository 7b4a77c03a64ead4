package hotels.car.rentals.flights.ukasoft.api.retrofit.request;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

/**
 * Base methods needed by api requests: the query of BaseRequest, sent with this app version.
 */
public abstract class ApiRequest extends BaseRequest {

    private static final String PARAMETER_NAME_APP_VERSION = "version";

    public ApiRequest(ApiName apiName) {
        super(apiName);
        getQueryMap().put(PARAMETER_NAME_APP_VERSION, "104");
    }
}
