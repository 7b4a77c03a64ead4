/*
 * Holds the reply to a make-booking request: Gson fills the booking result from the
 * "getCarMakeBooking" key and an API error from the "error" key. The object can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the two fields in the order
 * writeToParcel writes them, booking first and error second, so a new field must go at the same
 * position in both methods.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;

public class GetMakeBookingResponse implements Parcelable, BaseResponseModel {

    @Expose
    @SerializedName("getCarMakeBooking")
    private GetCarMakeBooking getCarMakeBooking;
    @Expose
    @SerializedName("error")
    private BaseApiError baseApiError;

    public GetMakeBookingResponse() {
    }

    protected GetMakeBookingResponse(Parcel parcel) {
        // Reads must follow the order of writeToParcel; a field written as null comes back as
        // null.
        this.getCarMakeBooking = parcel.readParcelable(GetCarMakeBooking.class.getClassLoader());
        this.baseApiError = parcel.readParcelable(BaseApiError.class.getClassLoader());
    }

    public static final Creator<GetMakeBookingResponse> CREATOR = new Creator<GetMakeBookingResponse>() {
        @Override
        public GetMakeBookingResponse createFromParcel(Parcel parcel) {
            return new GetMakeBookingResponse(parcel);
        }

        @Override
        public GetMakeBookingResponse[] newArray(int i) {
            return new GetMakeBookingResponse[i];
        }
    };

    public GetCarMakeBooking getGetCarMakeBooking() {
        return getCarMakeBooking;
    }

    public BaseApiError getBaseApiError() {
        return baseApiError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Booking is written before the error to match the reads in the Parcel constructor;
        // swapping the two lines would load each value into the wrong field.
        parcel.writeParcelable(this.getCarMakeBooking, i);
        parcel.writeParcelable(this.baseApiError, i);

    }
}
