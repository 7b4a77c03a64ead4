/*
 * Abstract base for Gson-parsed GCM responses that reads the "result" JSON field; subclasses add
 * their own payload and Parcelable support.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.gcm;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

public abstract class BaseGcmResponse implements Parcelable, BaseResponseModel {
    /**
     * Expose keeps this field when Gson is set to skip fields without the annotation.
     */
    @SerializedName("result")
    @Expose
    private String resultStatus;

    public String getResultStatus() {
        return resultStatus;
    }
}
