/*
 * Wraps booking results read from the JSON key "results". It can be passed in a Parcel, where the
 * results are the only value written and read. The CREATOR rebuilds it through the Parcel
 * constructor, which reads in step with writeToParcel.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class represents the GetCarMake booking response from the API
 */

public class GetCarMakeBooking implements Parcelable {

    @Expose
    @SerializedName("results")
    private MakeBookingResults results;

    public GetCarMakeBooking() {
    }

    /**
     * Reads the results with MakeBookingResults' class loader; a null written by writeToParcel
     * comes back as null.
     */
    protected GetCarMakeBooking(Parcel in) {
        this.results = in.readParcelable(MakeBookingResults.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.results, 0);
    }

    public MakeBookingResults getResults() {
        return results;
    }

    public static final Creator<GetCarMakeBooking> CREATOR = new Creator<GetCarMakeBooking>() {
        @Override
        public GetCarMakeBooking createFromParcel(Parcel source) {
            return new GetCarMakeBooking(source);
        }

        @Override
        public GetCarMakeBooking[] newArray(int size) {
            return new GetCarMakeBooking[size];
        }
    };

}
