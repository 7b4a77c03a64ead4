/*
 * Carries an old and a new status string that Gson reads from old_status and new_status, and it
 * can be passed as an Android Parcelable. The parcel constructor reads the two strings in the
 * order writeToParcel writes them.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetBookingStatusResults implements Parcelable {

    /**
     * oldStatus must be read first; reversing the two lines would silently swap the old and new
     * values.
     */
    protected SetBookingStatusResults(final Parcel in) {
        oldStatus = in.readString();
        newStatus = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(oldStatus);
        dest.writeString(newStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetBookingStatusResults> CREATOR = new Creator<SetBookingStatusResults>() {
        @Override
        public SetBookingStatusResults createFromParcel(final Parcel in) {
            return new SetBookingStatusResults(in);
        }

        @Override
        public SetBookingStatusResults[] newArray(final int size) {
            return new SetBookingStatusResults[size];
        }
    };

    @SerializedName("old_status")
    @Expose
    private String oldStatus;

    @SerializedName("new_status")
    @Expose
    private String newStatus;

    /**
     * There are no setters, so outside parceling only Gson fills these fields.
     */
    public SetBookingStatusResults() {
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public String getNewStatus() {
        return newStatus;
    }
}
