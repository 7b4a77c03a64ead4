package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

/**
 * A city from the autocomplete list. Its code is the city id the search sends as pickup_code.
 * Parcel order: the base position, then id, name, city, state code, country, country code.
 */
public class City extends BaseSearchLocation {

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel parcel) {
            return new City(parcel);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Expose
    @SerializedName("ppnCarCityId")
    private String ppnCarCityId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("stateCode")
    private String stateCode;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    public City() {
    }

    protected City(Parcel parcel) {
        super(parcel);
        this.ppnCarCityId = parcel.readString();
        this.name = parcel.readString();
        this.city = parcel.readString();
        this.stateCode = parcel.readString();
        this.country = parcel.readString();
        this.countryCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.ppnCarCityId);
        parcel.writeString(this.name);
        parcel.writeString(this.city);
        parcel.writeString(this.stateCode);
        parcel.writeString(this.country);
        parcel.writeString(this.countryCode);
    }

    @Override
    public boolean isCity() {
        return true;
    }

    @Override
    public String getCode() {
        return ppnCarCityId;
    }

    /**
     * The city name, or the full name when the city name is missing.
     */
    @Override
    public String getDisplayName() {
        return city != null ? city : name;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getStateCode() {
        return stateCode;
    }

    @Override
    public LocationAutocompleteAdapter.ItemType getItemType() {
        return LocationAutocompleteAdapter.ItemType.ITEM;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setPpnCarCityId(String ppnCarCityId) {
        this.ppnCarCityId = ppnCarCityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
