/*
 * Describes one country for customer-location choices: its name, code, and the list of regions
 * decoded from the "regionData" key. Gson fills it from JSON. It crosses Android components as a
 * Parcelable, writing name, code and then the typed region list, which the protected constructor
 * reads back in the same order.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Country implements Parcelable, Serializable {

    private static final long serialVersionUID = 457556267000853940L;

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    @Expose
    private String name;

    @Expose
    private String code;

    /**
     * Region is parcelled with writeTypedList, so it must be Parcelable with a CREATOR. A null
     * list round-trips as null.
     */
    @Expose
    @SerializedName("regionData")
    private List<Region> regionList;

    public Country() {
        super();
    }

    /**
     * The field order here must match writeToParcel, or the region list would be read from the
     * wrong position.
     */
    protected Country(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.regionList = in.createTypedArrayList(Region.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeTypedList(this.regionList);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<Region> getRegionList() {
        return regionList;
    }
}
