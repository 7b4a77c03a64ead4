/*
 * Gson target for a list of dealer cars read from the JSON array "data". It can also be passed in
 * a Parcel, where the list is written as typed entries and rebuilt element by element through
 * DealerCarDetails.CREATOR. The list can be null when the key is absent.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents the GetCarsListResponse for a dealer.
 */
public class GetCarsListResponse extends BaseDealerResponse implements Parcelable, Serializable {

    private static final long serialVersionUID = 919897584058309031L;

    @Expose
    @SerializedName("data")
    private List<DealerCarDetails> dealerCarDetailsList;

    public GetCarsListResponse() {
    }

    protected GetCarsListResponse(Parcel in) {
        // createTypedArrayList uses DealerCarDetails.CREATOR for each entry, so that class must be
        // Parcelable with a public CREATOR; a list written as null is read back as null.
        dealerCarDetailsList = in.createTypedArrayList(DealerCarDetails.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size followed by each element, in the layout createTypedArrayList
        // expects.
        dest.writeTypedList(this.dealerCarDetailsList);
    }

    public static final Creator<GetCarsListResponse> CREATOR = new Creator<GetCarsListResponse>() {
        @Override
        public GetCarsListResponse createFromParcel(Parcel source) {
            return new GetCarsListResponse(source);
        }

        @Override
        public GetCarsListResponse[] newArray(int size) {
            return new GetCarsListResponse[size];
        }
    };

    public List<DealerCarDetails> getDealerCarDetailsList() {
        return dealerCarDetailsList;
    }

}
