/*
 * Holds the inputs of one car search: pick-up and drop-off times as long values, pick-up and
 * drop-off location names and codes, a full pick-up location name and a city flag. It is passed
 * between Android components as a Parcelable or stored as a Serializable; writeToParcel and the
 * Parcel constructor must keep the same field order. equals and hashCode compare all eight fields.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CarSearchProperties implements Parcelable, Serializable {

    /**
     * Public string constants that other classes can compare against; nothing in this class reads
     * them.
     */
    public final static String SYSTEM_NAME_BCRM = "bcrm";
    public final static String SYSTEM_NAME_OUR = "our";
    public final static String SYSTEM_NAME_OUR003 = "our003";
    public final static String SYSTEM_NAME_REZ = "rez";

    /**
     * Fixed so that stored serialized forms keep deserializing; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 9218459584771349175L;

    /**
     * Both times are plain long values that default to 0 until set.
     */
    private long pickUpTimeInMillisecond;
    private long dropOffTimeInMillisecond;
    private String pickUpLocation;
    private String pickUpFullLocationName;
    private String pickUpLocationCode;
    private String dropOffLocation;
    private String dropOffLocationCode;
    private boolean isCity;

    /**
     * Leaves every string null, both times 0 and isCity false; the fields are filled afterwards
     * through the setters.
     */
    public CarSearchProperties() {

    }

    /**
     * Reads two longs, five strings and one byte in exactly the order writeToParcel writes them;
     * any byte other than 0 reads back as true.
     */
    protected CarSearchProperties(Parcel in) {
        pickUpTimeInMillisecond = in.readLong();
        dropOffTimeInMillisecond = in.readLong();
        pickUpLocation = in.readString();
        pickUpFullLocationName = in.readString();
        pickUpLocationCode = in.readString();
        dropOffLocation = in.readString();
        dropOffLocationCode = in.readString();
        isCity = in.readByte() != 0;
    }

    /**
     * Order matters: pick-up time, drop-off time, pickUpLocation, pickUpFullLocationName,
     * pickUpLocationCode, dropOffLocation, dropOffLocationCode, then isCity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pickUpTimeInMillisecond);
        dest.writeLong(dropOffTimeInMillisecond);
        dest.writeString(pickUpLocation);
        dest.writeString(pickUpFullLocationName);
        dest.writeString(pickUpLocationCode);
        dest.writeString(dropOffLocation);
        dest.writeString(dropOffLocationCode);
        // The boolean goes out as a single byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a boolean.
        dest.writeByte((byte) (isCity ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances and arrays of this
     * class from a parcel.
     */
    public static final Parcelable.Creator<CarSearchProperties> CREATOR = new Parcelable.Creator<CarSearchProperties>() {
        @Override
        public CarSearchProperties createFromParcel(Parcel in) {
            return new CarSearchProperties(in);
        }

        @Override
        public CarSearchProperties[] newArray(int size) {
            return new CarSearchProperties[size];
        }
    };

    /**
     * Lists pickUpFullLocationName after the drop-off fields rather than in field order.
     */
    @Override
    public String toString() {
        return "CarSearchProperties{" +
                "pickUpTimeInMillisecond=" + pickUpTimeInMillisecond +
                ", dropOffTimeInMillisecond=" + dropOffTimeInMillisecond +
                ", pickUpLocation='" + pickUpLocation + '\'' +
                ", pickUpLocationCode='" + pickUpLocationCode + '\'' +
                ", dropOffLocation='" + dropOffLocation + '\'' +
                ", dropOffLocationCode='" + dropOffLocationCode + '\'' +
                ", pickUpFullLocationName='" + pickUpFullLocationName + '\'' +
                ", isCity=" + isCity +
                '}';
    }

    /**
     * Compares the two times and the city flag first, then the five strings, where null equals
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarSearchProperties)) return false;

        CarSearchProperties that = (CarSearchProperties) o;

        if (pickUpTimeInMillisecond != that.pickUpTimeInMillisecond) return false;
        if (dropOffTimeInMillisecond != that.dropOffTimeInMillisecond) return false;
        if (isCity != that.isCity) return false;
        if (pickUpLocation != null ? !pickUpLocation.equals(that.pickUpLocation) : that.pickUpLocation != null)
            return false;
        if (pickUpLocationCode != null ? !pickUpLocationCode.equals(that.pickUpLocationCode) : that.pickUpLocationCode != null)
            return false;
        if (dropOffLocation != null ? !dropOffLocation.equals(that.dropOffLocation) : that.dropOffLocation != null)
            return false;
        if (dropOffLocationCode != null ? !dropOffLocationCode.equals(that.dropOffLocationCode) : that.dropOffLocationCode != null)
            return false;
        return pickUpFullLocationName != null ? pickUpFullLocationName.equals(that.pickUpFullLocationName) : that.pickUpFullLocationName == null;
    }

    /**
     * Folds each long into an int by XOR of its high and low 32 bits, then mixes the rest as
     * result times 31 plus each field's hash.
     */
    @Override
    public int hashCode() {
        // Example: a time of 4294967301 has high half 1 and low half 5; XOR gives low half 4, so
        // the cast yields 4.
        int result = (int) (pickUpTimeInMillisecond ^ (pickUpTimeInMillisecond >>> 32));
        result = 31 * result + (int) (dropOffTimeInMillisecond ^ (dropOffTimeInMillisecond >>> 32));
        result = 31 * result + (pickUpLocation != null ? pickUpLocation.hashCode() : 0);
        result = 31 * result + (pickUpLocationCode != null ? pickUpLocationCode.hashCode() : 0);
        result = 31 * result + (dropOffLocation != null ? dropOffLocation.hashCode() : 0);
        result = 31 * result + (dropOffLocationCode != null ? dropOffLocationCode.hashCode() : 0);
        result = 31 * result + (pickUpFullLocationName != null ? pickUpFullLocationName.hashCode() : 0);
        result = 31 * result + (isCity ? 1 : 0);
        return result;
    }

    public long getPickUpTimeInMillisecond() {
        return pickUpTimeInMillisecond;
    }

    public void setPickUpTimeInMillisecond(long pickUpTimeInMillisecond) {
        this.pickUpTimeInMillisecond = pickUpTimeInMillisecond;
    }

    public long getDropOffTimeInMillisecond() {
        return dropOffTimeInMillisecond;
    }

    public void setDropOffTimeInMillisecond(long dropOffTimeInMillisecond) {
        this.dropOffTimeInMillisecond = dropOffTimeInMillisecond;
    }

    public String getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(String pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public String getPickUpLocationCode() {
        return pickUpLocationCode;
    }

    public void setPickUpLocationCode(String pickUpLocationCode) {
        this.pickUpLocationCode = pickUpLocationCode;
    }

    public String getDropOffLocation() {
        return dropOffLocation;
    }

    public void setDropOffLocation(String dropOffLocation) {
        this.dropOffLocation = dropOffLocation;
    }

    public String getDropOffLocationCode() {
        return dropOffLocationCode;
    }

    public void setDropOffLocationCode(String dropOffLocationCode) {
        this.dropOffLocationCode = dropOffLocationCode;
    }

    public boolean isCity() {
        return isCity;
    }

    public void setCity(boolean city) {
        isCity = city;
    }

    public String getPickUpFullLocationName() {
        return pickUpFullLocationName;
    }

    public void setPickUpFullLocationName(String pickUpFullLocationName) {
        this.pickUpFullLocationName = pickUpFullLocationName;
    }

    /**
     * Returns 0 because the parcel carries only longs, strings and a byte, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
