package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups the countries a customer may choose from together with a "user_input" flag. Gson decodes
 * both from JSON. As a Parcelable it writes the flag as a single byte followed by the typed
 * country list, and the protected constructor reads them back in that same order.
 */
public class CustomerLocations implements Parcelable {

    private static final long serialVersionUID = 3307250127607831566L;

    public static final Parcelable.Creator<CustomerLocations> CREATOR = new Parcelable.Creator<CustomerLocations>() {
        @Override
        public CustomerLocations createFromParcel(Parcel source) {
            return new CustomerLocations(source);
        }

        @Override
        public CustomerLocations[] newArray(int size) {
            return new CustomerLocations[size];
        }
    };
    @Expose
    @SerializedName("countryData")
    private List<Country> countryList;

    /**
     * Raw "user_input" flag. A missing key leaves it false.
     */
    @Expose
    @SerializedName("user_input")
    private boolean userInput;

    public CustomerLocations() {
        super();
    }

    /**
     * The flag is read before the list, the reverse of the field declaration order, because
     * writeToParcel writes it first.
     */
    protected CustomerLocations(Parcel in) {

        this.userInput = in.readByte() != 0;
        this.countryList = in.createTypedArrayList(Country.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(userInput ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.countryList);
    }

    public boolean isUserInput() {
        return userInput;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

}
