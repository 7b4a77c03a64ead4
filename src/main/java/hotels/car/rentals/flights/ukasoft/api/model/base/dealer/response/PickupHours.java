/*
 * Holds the dealer's list of Day entries, which Gson fills from "days" and the public constructor
 * can supply directly. The same object travels between Android components as a Parcelable and can
 * also be stored as Serializable. writeToParcel writes the list as a typed list and the Parcel
 * constructor rebuilds it with Day.CREATOR, so the two must change together.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's business hours, one Day per week day. Gson and the Parcel constructor both fill
 * an ArrayList, which callers cast to.
 */
public class PickupHours implements Parcelable, Serializable {

    /**
     * A fixed serial version keeps previously serialized copies readable only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final Creator<PickupHours> CREATOR = new Creator<PickupHours>() {
        @Override
        public PickupHours createFromParcel(Parcel source) {
            return new PickupHours(source);
        }

        @Override
        public PickupHours[] newArray(int size) {
            return new PickupHours[size];
        }
    };

    @Expose
    @SerializedName("days")
    private List<Day> days;

    public PickupHours() {
    }

    public PickupHours(ArrayList<Day> days) {
        this.days = days;
    }

    protected PickupHours(Parcel in) {
        // createTypedArrayList gives null when a null list was written, so an absent "days" is
        // still null after the round trip.
        this.days = in.createTypedArrayList(Day.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.days);
    }

    public List<Day> getDays() {
        return days;
    }
}
