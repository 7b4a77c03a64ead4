/*
 * Gson target for an autocomplete call: the JSON "data" object becomes the result and the "result"
 * string becomes the status.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

/**
 * This class represents the autocomplete response
 */

public class GetAutoCompleteResponse implements BaseResponseModel {

    @Expose
    @SerializedName("data")
    private AutocompleteResult autocompleteResult;

    /**
     * Kept as a raw string, so status checks compare text.
     */
    @Expose
    @SerializedName("result")
    private String resultStatus;

    public AutocompleteResult getAutocompleteResult() {
        return autocompleteResult;
    }

    public String getResultStatus() {
        return resultStatus;
    }

}
