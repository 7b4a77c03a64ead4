/*
 * Model of one requested add-on: its name, code, count, description, car-seat value and a used
 * flag. Gson fills it from JSON, and it can also be passed between Android components as a Parcel
 * or through Java serialization. Only the used flag has a setter. getName also rewrites the stored
 * name when it matches a known label. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.R;

import java.io.Serializable;

public class SpecialRequest implements Parcelable, Serializable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so this class and writeToParcel
     * must stay in step.
     */
    public static final Creator<SpecialRequest> CREATOR = new Creator<SpecialRequest>() {
        @Override
        public SpecialRequest createFromParcel(Parcel source) {
            return new SpecialRequest(source);
        }

        @Override
        public SpecialRequest[] newArray(int size) {
            return new SpecialRequest[size];
        }
    };
    private static final long serialVersionUID = 2726414181241587256L;
    /**
     * Gson can build the object through the public no-arg constructor. When the JSON has no
     * is_used key, the flag therefore keeps its false default.
     */
    @SerializedName("is_used")
    @Expose
    private boolean isUsed = false;
    @Expose
    private String name;
    @Expose
    private String code;
    @Expose
    private int count;
    @Expose
    private String description;
    @SerializedName("car_seat")
    @Expose
    private String carSeat;

    public SpecialRequest() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The flag comes last as a byte,
     * and any nonzero byte means true.
     */
    protected SpecialRequest(Parcel in) {
        name = in.readString();
        code = in.readString();
        count = in.readInt();
        description = in.readString();
        carSeat = in.readString();
        isUsed = in.readByte() != 0;
    }

    /**
     * Replaces the stored name with a localized string when it equals one of the fixed English
     * labels, so later calls and later parcels carry the localized text. The name must be
     * non-null, because equals is called on it. The label checks run before the cleanup below. For
     * example, "Ski+Rack" matches no label and is returned as "Ski Rack" without being localized.
     */
    public String getName(Context ctx) {
        if (name.equals("Ski Rack")) name = ctx.getString(R.string.ski_rack);
        if (name.equals("Navigation System")) name = ctx.getString(R.string.nav_system);
        if (name.equals("Left-Hand Handicap Control"))
            name = ctx.getString(R.string.left_hand_handicap_control);
        if (name.equals("Right-Hand Handicap Control"))
            name = ctx.getString(R.string.right_hand_handicap_control);
        if (name.equals("Infant Car Seat")) name = ctx.getString(R.string.infant_car_seat);
        if (name.equals("Toddler Car Seat")) name = ctx.getString(R.string.toddler_car_seat);
        if (name.equals("Booster Car Seat")) name = ctx.getString(R.string.booster_car_seat);
        if (name.equals("Hertz+Neverlost%26reg%3B+Navigation+System"))
            name = ctx.getString(R.string.hertz_nav_system);
        // "[+]" is a character class that matches a literal plus, and each plus becomes a space.
        // The encoded mark sequence is also replaced by a space. Neither replacement changes the
        // stored field.
        return name.replaceAll("[+]", " ").replaceAll("%26reg%3B", " ");
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getCarSeat() {
        return carSeat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.count);
        dest.writeString(this.description);
        dest.writeString(this.carSeat);
        // Parcel has no boolean writer here, so the flag travels as 1 or 0.
        dest.writeByte(this.isUsed ? (byte) 1 : (byte) 0);
    }

    public boolean isUsed() {
        return isUsed;
    }
}
