package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The dealer's company profile: name, phone, logo URL, the pick-up place chosen from the
 * autocomplete list (code, city, state, country), business hours and the street location with
 * its map position. The JSON keys are the field names. Saved as JSON in preferences and sent
 * whole to editDealerDetails.
 */
public class DealerDetails implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final Creator<DealerDetails> CREATOR = new Creator<DealerDetails>() {
        @Override
        public DealerDetails createFromParcel(Parcel source) {
            return new DealerDetails(source);
        }

        @Override
        public DealerDetails[] newArray(int size) {
            return new DealerDetails[size];
        }
    };
    @Expose
    private String id;
    @Expose
    private String email;
    @Expose
    private String partnerName;
    @Expose
    private String partnerLogo;
    @Expose
    private String phone;
    @Expose
    private String pickupCode;
    @Expose
    private String pickupCodeCity;
    @Expose
    private String pickupCodeState;
    @Expose
    private String pickupCodeCountry;
    @Expose
    private String address;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String country;
    @Expose
    private String postalCode;
    @Expose
    private String locationDetails;
    @Expose
    private PickupHours pickupHours;

    @Expose
    private Double latitude;

    @Expose
    private Double longitude;

    public DealerDetails() {
    }

    /**
     * Reads the strings in declaration order, then the hours and the two coordinates, as
     * writeToParcel writes them.
     */
    protected DealerDetails(Parcel in) {
        this.id = in.readString();
        this.email = in.readString();
        this.partnerName = in.readString();
        this.partnerLogo = in.readString();
        this.phone = in.readString();
        this.pickupCode = in.readString();
        this.pickupCodeCity = in.readString();
        this.pickupCodeState = in.readString();
        this.pickupCodeCountry = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.postalCode = in.readString();
        this.locationDetails = in.readString();
        this.pickupHours = in.readParcelable(PickupHours.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.partnerName);
        dest.writeString(this.partnerLogo);
        dest.writeString(this.phone);
        dest.writeString(this.pickupCode);
        dest.writeString(this.pickupCodeCity);
        dest.writeString(this.pickupCodeState);
        dest.writeString(this.pickupCodeCountry);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.postalCode);
        dest.writeString(this.locationDetails);
        dest.writeParcelable(this.pickupHours, flags);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    /**
     * A shallow copy: the business hours object is shared with the original.
     */
    @Override
    public DealerDetails clone() throws CloneNotSupportedException {
        return (DealerDetails) super.clone();
    }

    /**
     * True when the company setup is complete: name, phone, pick-up code and address are set and
     * the location is placed on the map.
     */
    public boolean isAllNeedInformationExist() {
        return !TextUtils.isEmpty(partnerName) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(pickupCode) && !TextUtils.isEmpty(address)
                && latitude != null && longitude != null;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getPickupCodeCity() {
        return pickupCodeCity;
    }

    public void setPickupCodeCity(String pickupCodeCity) {
        this.pickupCodeCity = pickupCodeCity;
    }

    public String getPickupCodeState() {
        return pickupCodeState;
    }

    public void setPickupCodeState(String pickupCodeState) {
        this.pickupCodeState = pickupCodeState;
    }

    public String getPickupCodeCountry() {
        return pickupCodeCountry;
    }

    public void setPickupCodeCountry(String pickupCodeCountry) {
        this.pickupCodeCountry = pickupCodeCountry;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public PickupHours getPickupHours() {
        return pickupHours;
    }

    public void setPickupHours(PickupHours pickupHours) {
        this.pickupHours = pickupHours;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
