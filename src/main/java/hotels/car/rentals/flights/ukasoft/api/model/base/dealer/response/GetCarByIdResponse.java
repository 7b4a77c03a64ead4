/*
 * Gson target for one dealer car, read from the JSON key "data". It can also be passed in a
 * Parcel, where only its dealerCarDetails is written and read. The CREATOR calls the Parcel
 * constructor, which must read exactly what writeToParcel wrote.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class represents the GetCarByIdResponse for a dealer.
 */

public class GetCarByIdResponse extends BaseDealerResponse implements Parcelable, Serializable {


    private static final long serialVersionUID = -821239282749683806L;

    @Expose
    @SerializedName("data")
    private DealerCarDetails dealerCarDetails;

    public GetCarByIdResponse() {
    }

    /**
     * Reads the single nested Parcelable that writeToParcel wrote; null is returned if null was
     * written.
     */
    protected GetCarByIdResponse(Parcel in) {
        this.dealerCarDetails = in.readParcelable(DealerCarDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 0 means no special write flags; the nested details must be Parcelable themselves.
        dest.writeParcelable(this.dealerCarDetails, 0);
    }

    public DealerCarDetails getDealerCarDetails() {
        return dealerCarDetails;
    }

    public static final Creator<GetCarByIdResponse> CREATOR = new Creator<GetCarByIdResponse>() {
        @Override
        public GetCarByIdResponse createFromParcel(Parcel source) {
            return new GetCarByIdResponse(source);
        }

        @Override
        public GetCarByIdResponse[] newArray(int size) {
            return new GetCarByIdResponse[size];
        }
    };

}
