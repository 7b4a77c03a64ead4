/*
 * Holds a car booking lookup parsed from JSON: lookup and booking status, pickup and dropoff names
 * and city ids, driver, flight, email and hotel. It adds a local bookingState and a customer that
 * have no JSON annotations. Through ContractResult and BookingSummary it exposes the booking id,
 * status, email and hotel to the summary screen. Parceling writes the superclass state first, then
 * the fields below in a fixed order. Driver and customer travel as Serializable and hotel as
 * Parcelable.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

@SuppressWarnings("unused")
public class CarLookUpResults extends ContractResult implements BookingSummary {

    public static final Parcelable.Creator<CarLookUpResults> CREATOR = new Parcelable.Creator<CarLookUpResults>() {
        @Override
        public CarLookUpResults createFromParcel(Parcel parcel) {
            return new CarLookUpResults(parcel);
        }

        @Override
        public CarLookUpResults[] newArray(int size) {
            return new CarLookUpResults[size];
        }
    };

    private static final long serialVersionUID = 5382404502179227234L;

    @Expose
    @SerializedName("lookup_status")
    private String lookupStatus;

    @Expose
    @SerializedName("booking_id")
    private String bookingId;

    @Expose
    @SerializedName("booking_status")
    private String bookingStatus;

    @Expose
    @SerializedName("booking_status_code")
    private String bookingStatusCode;

    /**
     * The change-or-cancel permission is kept as the raw string from JSON, not as a boolean.
     */
    @Expose
    @SerializedName("is_chg_cxl_allowed")
    private String isChgCxlAllowed;

    @Expose
    @SerializedName("pickup_city_id")
    private String pickupCityId;

    @Expose
    @SerializedName("pickup_name")
    private String pickupName;

    @Expose
    @SerializedName("dropoff_city_id")
    private String dropoffCityId;

    @Expose
    @SerializedName("dropoff_name")
    private String dropoffName;

    @Expose
    @SerializedName("driver")
    private Driver driver;

    private Customer customer;

    /**
     * The JSON key is the camel-case "flightAirline", unlike the snake-case keys of the other
     * fields.
     */
    @Expose
    @SerializedName("flightAirline")
    private String flightAirline;

    @Expose
    @SerializedName("flight_number")
    private String flightNumber;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    private Hotel hotel;

    /**
     * An int set only through setBookingState. It is not mapped from JSON but is preserved through
     * the parcel.
     */
    private int bookingState;

    public CarLookUpResults() {
    }

    /**
     * super(parcel) must run first so the superclass consumes its own data. The reads that follow
     * mirror the write order in writeToParcel.
     */
    protected CarLookUpResults(Parcel parcel) {
        super(parcel);
        this.lookupStatus = parcel.readString();
        this.bookingId = parcel.readString();
        this.bookingStatus = parcel.readString();
        this.bookingStatusCode = parcel.readString();
        this.isChgCxlAllowed = parcel.readString();
        this.pickupCityId = parcel.readString();
        this.pickupName = parcel.readString();
        this.dropoffCityId = parcel.readString();
        this.dropoffName = parcel.readString();
        // The casts rely on writeSerializable having stored a Driver and then a Customer in this
        // order.
        this.driver = (Driver) parcel.readSerializable();
        this.customer = (Customer) parcel.readSerializable();
        this.flightAirline = parcel.readString();
        this.flightNumber = parcel.readString();
        this.email = parcel.readString();
        // Hotel's class loader is passed so that the Parcelable can be found when it is rebuilt.
        this.hotel = parcel.readParcelable(Hotel.class.getClassLoader());
        this.bookingState = parcel.readInt();
    }

    @Override
    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Override
    public String getBookingStatus() {
        return bookingStatus;
    }

    @Override
    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public int getBookingState() {
        return bookingState;
    }

    public void setBookingState(int bookingState) {
        this.bookingState = bookingState;
    }

    /**
     * Always false for a lookup result.
     */
    @Override
    public boolean isShowSuccessMessage() {
        return false;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Hotel getHotel() {
        return hotel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int inn) {
        // The superclass data goes first, matching the super(parcel) call at the start of the
        // Parcel constructor.
        super.writeToParcel(parcel, inn);
        parcel.writeString(this.lookupStatus);
        parcel.writeString(this.bookingId);
        parcel.writeString(this.bookingStatus);
        parcel.writeString(this.bookingStatusCode);
        parcel.writeString(this.isChgCxlAllowed);
        parcel.writeString(this.pickupCityId);
        parcel.writeString(this.pickupName);
        parcel.writeString(this.dropoffCityId);
        parcel.writeString(this.dropoffName);
        parcel.writeSerializable(this.driver);
        parcel.writeSerializable(this.customer);
        parcel.writeString(this.flightAirline);
        parcel.writeString(this.flightNumber);
        parcel.writeString(this.email);
        parcel.writeParcelable(this.hotel, inn);
        parcel.writeInt(this.bookingState);
    }

    public String getLookupStatus() {
        return lookupStatus;
    }

    public void setLookupStatus(String lookupStatus) {
        this.lookupStatus = lookupStatus;
    }

    public String getBookingStatusCode() {
        return bookingStatusCode;
    }

    public void setBookingStatusCode(String bookingStatusCode) {
        this.bookingStatusCode = bookingStatusCode;
    }

    public String getIsChgCxlAllowed() {
        return isChgCxlAllowed;
    }

    public void setIsChgCxlAllowed(String isChgCxlAllowed) {
        this.isChgCxlAllowed = isChgCxlAllowed;
    }

    public String getPickupCityId() {
        return pickupCityId;
    }

    public void setPickupCityId(String pickupCityId) {
        this.pickupCityId = pickupCityId;
    }

    public String getPickupName() {
        return pickupName;
    }

    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }

    public String getDropoffCityId() {
        return dropoffCityId;
    }

    public void setDropoffCityId(String dropoffCityId) {
        this.dropoffCityId = dropoffCityId;
    }

    public String getDropoffName() {
        return dropoffName;
    }

    public void setDropoffName(String dropoffName) {
        this.dropoffName = dropoffName;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getFlightAirline() {
        return flightAirline;
    }

    public void setFlightAirline(String flightAirline) {
        this.flightAirline = flightAirline;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
