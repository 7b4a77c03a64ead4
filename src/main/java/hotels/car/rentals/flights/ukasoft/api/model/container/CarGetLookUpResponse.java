/*
 * Top-level body of the car lookup call. Gson fills the getCarLookUp payload and the error object
 * from the JSON, and the whole response can be parcelled. The lookup data is reached through
 * CarLookUp, which unwraps its results field.
 */
package hotels.car.rentals.flights.ukasoft.api.model.container;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;

/**
 * Response container for getting of lookup information.
 */
public class CarGetLookUpResponse implements Parcelable, BaseResponseModel {

    public static final Parcelable.Creator<CarGetLookUpResponse> CREATOR = new Parcelable.Creator<CarGetLookUpResponse>() {
        @Override
        public CarGetLookUpResponse createFromParcel(Parcel source) {
            return new CarGetLookUpResponse(source);
        }

        @Override
        public CarGetLookUpResponse[] newArray(int size) {
            return new CarGetLookUpResponse[size];
        }
    };
    /**
     * The JSON key getCarLookUp holds the payload; CarLookUp then unwraps its results field.
     */
    @Expose
    @SerializedName("getCarLookUp")
    private CarLookUp carLookUp;
    @Expose
    @SerializedName("error")
    private BaseApiError baseApiError;

    public CarGetLookUpResponse() {
    }

    protected CarGetLookUpResponse(Parcel in) {
        // Reads the lookup before the error, the order writeToParcel writes them; either may be
        // null, since writeParcelable and readParcelable pass null through.
        this.carLookUp = in.readParcelable(CarLookUp.class.getClassLoader());
        this.baseApiError = in.readParcelable(BaseApiError.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.carLookUp, 0);
        dest.writeParcelable(this.baseApiError, 0);
    }

    public CarLookUp getCarLookUp() {
        return carLookUp;
    }

    /**
     * Holds the object from the error key, and stays null when the JSON has no such key.
     */
    public BaseApiError getBaseApiError() {
        return baseApiError;
    }
}
