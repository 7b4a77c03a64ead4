/*
 * Wraps the JSON object found under "dealer_add_car_configuration" as a DealerConfiguration. The
 * class is marked as a BaseResponseModel and is Java-serializable under a fixed serialVersionUID.
 */
package hotels.car.rentals.flights.ukasoft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

import java.io.Serializable;

public class DealerAddCarConfiguration implements BaseResponseModel, Serializable {
    private static final long serialVersionUID = 6191384150720144490L;

    @Expose @SerializedName("dealer_add_car_configuration") private DealerConfiguration dealerUrls;

    public DealerConfiguration getDealerUrls() {
        return dealerUrls;
    }

    public void setDealerUrls(DealerConfiguration dealerUrls) {
        this.dealerUrls = dealerUrls;
    }
}
