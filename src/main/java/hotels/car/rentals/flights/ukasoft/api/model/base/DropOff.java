/*
 * Describes a drop-off location by name, code and coordinates, filled by Gson from the
 * @SerializedName keys and passed between components as a Parcelable or through Java
 * serialization. Equality compares all four fields, and hashCode combines the same fields, so
 * equal objects hash alike and instances can serve as keys in hash-based collections.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DropOff implements Parcelable, Serializable {

    private static final long serialVersionUID = 6531585106651345338L;
    public static final Creator<DropOff> CREATOR = new Creator<DropOff>() {
        @Override
        public DropOff createFromParcel(Parcel in) {
            return new DropOff(in);
        }

        @Override
        public DropOff[] newArray(int size) {
            return new DropOff[size];
        }
    };
    @SerializedName("location")
    private String location;
    @SerializedName("location_code")
    private String locationCode;
    /**
     * A primitive, so it reads as 0.0 when the JSON omits it.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private String longitude;

    public DropOff() {
    }

    /**
     * Reads location, locationCode, latitude and longitude in the order writeToParcel writes them;
     * latitude is read as a double and longitude as text.
     */
    private DropOff(Parcel in) {
        location = in.readString();
        locationCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readString();
    }

    @Override
    public String toString() {
        return "DropOff{" + "location='" + location + '\'' + ", locationCode='" + locationCode + '\'' + ", latitude=" + latitude + ", longitude='" + longitude + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DropOff)) return false;

        DropOff dropOff = (DropOff) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the doubleToLongBits value used in hashCode, so equal objects always get equal
        // hashes.
        if (Double.compare(dropOff.latitude, latitude) != 0) return false;
        if (location != null ? !location.equals(dropOff.location) : dropOff.location != null)
            return false;
        if (locationCode != null ? !locationCode.equals(dropOff.locationCode) : dropOff.locationCode != null)
            return false;
        return longitude != null ? longitude.equals(dropOff.longitude) : dropOff.longitude == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = location != null ? location.hashCode() : 0;
        result = 31 * result + (locationCode != null ? locationCode.hashCode() : 0);
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit latitude bits into an int by XORing the high half onto the low half.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(location);
        parcel.writeString(locationCode);
        parcel.writeDouble(latitude);
        parcel.writeString(longitude);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
