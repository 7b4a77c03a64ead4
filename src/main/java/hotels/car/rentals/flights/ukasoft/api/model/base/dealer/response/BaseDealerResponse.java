/*
 * Abstract base for dealer responses that Gson fills from the "result" and "message" keys.
 * Subclasses add their own fields and inherit these two read-only values.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

public abstract class BaseDealerResponse implements BaseResponseModel {

    @SerializedName("result")
    @Expose
    private String resultStatus;

    @SerializedName("message")
    @Expose
    private String errorMessage;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
