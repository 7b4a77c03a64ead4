/*
 * Carries the result of a booking status change, which Gson parses from the "data" object into
 * SetBookingStatusResults, on top of BaseDealerResponse. Parceling stores that single Parcelable
 * result, and the constructor reads it back with that class's loader.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.SetBookingStatusResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.BaseDealerResponse;

public class SetBookingStatusResponse extends BaseDealerResponse implements Parcelable {

    @SerializedName("data") @Expose
    private SetBookingStatusResults setBookingStatusResults;

    public SetBookingStatusResponse() {
    }

    protected SetBookingStatusResponse(Parcel in) {
        // readParcelable needs a loader that can see SetBookingStatusResults to find its CREATOR;
        // a null entry written for a missing result reads back as null.
        setBookingStatusResults = in.readParcelable(SetBookingStatusResults.class.getClassLoader());
    }

    /**
     * Returns null when the response had no "data" object.
     */
    public SetBookingStatusResults getSetBookingStatusResults() {
        return setBookingStatusResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is passed as 0 here, not the caller's flags.
        dest.writeParcelable(setBookingStatusResults, 0);
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<SetBookingStatusResponse> CREATOR = new Parcelable.Creator<SetBookingStatusResponse>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final SetBookingStatusResponse createFromParcel(final Parcel source) {
            return new SetBookingStatusResponse(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final SetBookingStatusResponse[] newArray(final int size) {
            return new SetBookingStatusResponse[size];
        }
    };
}
