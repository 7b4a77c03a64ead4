/*
 * Base location that carries only a nullable position, read from JSON key "position" and sent
 * through a Parcel. It also acts as a Comparator that orders locations by ascending position. Its
 * PickUpDropOffInfo and ListItem methods return null or false, so a plain instance has no name,
 * country, code, state code or item type.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

import java.util.Comparator;

@SuppressWarnings("unused")
public class BaseSearchLocation implements Parcelable, PickUpDropOffInfo, LocationAutocompleteAdapter.ListItem, Comparator<BaseSearchLocation> {

    public static final Creator<BaseSearchLocation> CREATOR = new Creator<BaseSearchLocation>() {
        @Override
        public BaseSearchLocation createFromParcel(Parcel parcel) {
            return new BaseSearchLocation(parcel);
        }

        @Override
        public BaseSearchLocation[] newArray(int i) {
            return new BaseSearchLocation[i];
        }
    };
    @Expose
    @SerializedName("position")
    private Integer position;

    public BaseSearchLocation() {
    }

    protected BaseSearchLocation(Parcel parcel) {
        // writeValue and readValue keep a null position null across the parcel, and readValue is
        // given the Integer class loader.
        this.position = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compare(BaseSearchLocation firstLocation, BaseSearchLocation secondLocation) {
        // Both positions must be non-null, because Integer.compareTo throws NullPointerException
        // when called on null or passed null. For example, positions 2 and 5 give a negative
        // result, so position 2 sorts first.
        return firstLocation.getPosition().compareTo(secondLocation.getPosition());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.position);
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getCountry() {
        return null;
    }

    @Override
    public boolean isCity() {
        return false;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getStateCode() {
        return null;
    }

    @Override
    public LocationAutocompleteAdapter.ItemType getItemType() {
        return null;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
