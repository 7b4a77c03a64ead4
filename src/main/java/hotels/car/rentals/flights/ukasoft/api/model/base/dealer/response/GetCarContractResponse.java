/*
 * Gson target for a contract response. It holds either the contract under "getCarContract" or the
 * error under "error"; whichever key is missing from the JSON stays null.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetContract;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;

/**
 * This class represents getCarContract response from the API
 */
public class GetCarContractResponse implements BaseResponseModel {

    @Expose
    @SerializedName("getCarContract")
    private CarGetContract carGetContract;

    /**
     * Check this for null before using the contract, since it is filled only when the JSON carries
     * "error".
     */
    @Expose
    @SerializedName("error")
    private BaseApiError baseApiError;

    public CarGetContract getCarGetContract() {
        return carGetContract;
    }

    public BaseApiError getBaseApiError() {
        return baseApiError;
    }

}
