package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

/**
 * An airport from the autocomplete list. Its code is the airport code the search sends as
 * pickup_code. Parcel order: the base position, then code, name, city, state, country.
 */
public class Airport extends BaseSearchLocation {

    public static final Creator<Airport> CREATOR = new Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel parcel) {
            return new Airport(parcel);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

    @Expose
    @SerializedName("airportCode")
    private String airportCode;
    @Expose
    @SerializedName("airportName")
    private String airportName;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;

    public Airport() {
    }

    protected Airport(Parcel parcel) {
        super(parcel);
        this.airportCode = parcel.readString();
        this.airportName = parcel.readString();
        this.city = parcel.readString();
        this.state = parcel.readString();
        this.country = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.airportCode);
        parcel.writeString(this.airportName);
        parcel.writeString(this.city);
        parcel.writeString(this.state);
        parcel.writeString(this.country);
    }

    @Override
    public String getCode() {
        return airportCode;
    }

    @Override
    public String getDisplayName() {
        return airportName;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getStateCode() {
        return state;
    }

    @Override
    public LocationAutocompleteAdapter.ItemType getItemType() {
        return LocationAutocompleteAdapter.ItemType.ITEM;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }
}
