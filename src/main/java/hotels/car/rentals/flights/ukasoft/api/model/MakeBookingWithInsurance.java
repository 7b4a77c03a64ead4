/*
 * Holds the data for a car booking that carries an insurance choice: the booking bundle, card,
 * customer and driver details, plus the insurance flag and initials. Callers fill it through
 * setters after the no-argument constructor, Gson turns the fields into JSON under their
 * @SerializedName keys, and Parcelable lets it move between Android components. The Parcel
 * constructor and writeToParcel must keep exactly the same field order and read/write calls, since
 * a Parcel holds no field names. The class has no getters, so its values leave only through Gson,
 * the parcel or toString.
 */
package hotels.car.rentals.flights.ukasoft.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MakeBookingWithInsurance implements Parcelable {

    /**
     * Android uses this factory to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<MakeBookingWithInsurance> CREATOR = new Creator<MakeBookingWithInsurance>() {
        @Override
        public final MakeBookingWithInsurance createFromParcel(Parcel in) {
            return new MakeBookingWithInsurance(in);
        }

        @Override
        public final MakeBookingWithInsurance[] newArray(int size) {
            return new MakeBookingWithInsurance[size];
        }
    };
    /**
     * JSON keys differ from Java names in places, e.g. isCdwSelected is sent as
     * "is_insurance_selected" and cdwInitials as "insurance_initials"; renaming a field leaves the
     * key intact, but changing the annotation changes the wire format.
     */
    @SerializedName("car_book_bundle")
    @Expose
    private String carBookBundle;
    @SerializedName("card_code")
    @Expose
    private String cardCode;
    @SerializedName("card_month")
    @Expose
    private String cardMonth;
    @SerializedName("card_number")
    @Expose
    private String cardNumber;
    @SerializedName("card_type")
    @Expose
    private String cardType;
    @SerializedName("card_year")
    @Expose
    private String cardYear;
    @SerializedName("cardholder_first_name")
    @Expose
    private String cardholderFirstName;
    @SerializedName("cardholder_last_name")
    @Expose
    private String cardholderLastName;
    @SerializedName("customer_city")
    @Expose
    private String customerCity;
    @SerializedName("customer_country_code")
    @Expose
    private String customerCountryCode;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    @SerializedName("customer_first_name")
    @Expose
    private String customerFirstName;
    @SerializedName("customer_last_name")
    @Expose
    private String customerLastName;
    @SerializedName("customer_phone")
    @Expose
    private String customerPhone;
    @SerializedName("customer_post_code")
    @Expose
    private String customerPostCode;
    @SerializedName("customer_state_code")
    @Expose
    private String customerStateCode;
    @SerializedName("customer_street")
    @Expose
    private String customerStreet;
    @SerializedName("driver_first_name")
    @Expose
    private String driverFirstName;
    @SerializedName("driver_last_name")
    @Expose
    private String driverLastName;
    @SerializedName("remote_ip")
    @Expose
    private String remoteIp;
    @SerializedName("sid")
    @Expose
    private String sid;
    @SerializedName("system")
    @Expose
    private String system;
    /**
     * Boxed so that it can stay null when never set; with Gson's default settings a null field is
     * left out of the JSON.
     */
    @SerializedName("is_special")
    @Expose
    private Boolean isSpecial;
    /**
     * Primitive, so an unset value is false and the key is always present in the JSON.
     */
    @SerializedName("is_insurance_selected")
    @Expose
    private boolean isCdwSelected;
    @SerializedName("insurance_initials")
    @Expose
    private String cdwInitials;

    /**
     * Reads values in the order writeToParcel wrote them; isCdwSelected sits after
     * cardholderLastName here and there, not where it is declared, and both places must move
     * together if reordered.
     */
    protected MakeBookingWithInsurance(Parcel in) {
        carBookBundle = in.readString();
        cardCode = in.readString();
        cardMonth = in.readString();
        cardNumber = in.readString();
        cardType = in.readString();
        cardYear = in.readString();
        cardholderFirstName = in.readString();
        cardholderLastName = in.readString();
        // readValue returns a Boolean that is unboxed into the primitive field; since
        // writeToParcel always writes a boxed non-null value, the unboxing does not meet null.
        isCdwSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        customerCity = in.readString();
        customerCountryCode = in.readString();
        customerEmail = in.readString();
        customerFirstName = in.readString();
        customerLastName = in.readString();
        customerPhone = in.readString();
        customerPostCode = in.readString();
        customerStateCode = in.readString();
        customerStreet = in.readString();
        driverFirstName = in.readString();
        driverLastName = in.readString();
        // Kept as a Boolean, so a null written by writeToParcel comes back as null.
        isSpecial = (Boolean) in.readValue(Boolean.class.getClassLoader());
        remoteIp = in.readString();
        sid = in.readString();
        system = in.readString();
        cdwInitials = in.readString();
    }

    /**
     * Leaves every String and isSpecial null and isCdwSelected false until setters are called.
     */
    public MakeBookingWithInsurance() {
    }

    /**
     * Lists every field in the same order the parcel uses, with isCdwSelected and isSpecial
     * printed unquoted.
     */
    @Override
    public String toString() {
        return "MakeBookingWithInsurance{" +
                "carBookBundle='" + carBookBundle + '\'' +
                ", cardCode='" + cardCode + '\'' +
                ", cardMonth='" + cardMonth + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardYear='" + cardYear + '\'' +
                ", cardholderFirstName='" + cardholderFirstName + '\'' +
                ", cardholderLastName='" + cardholderLastName + '\'' +
                ", isCdwSelected=" + isCdwSelected +
                ", customerCity='" + customerCity + '\'' +
                ", customerCountryCode='" + customerCountryCode + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerFirstName='" + customerFirstName + '\'' +
                ", customerLastName='" + customerLastName + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", customerPostCode='" + customerPostCode + '\'' +
                ", customerStateCode='" + customerStateCode + '\'' +
                ", customerStreet='" + customerStreet + '\'' +
                ", driverFirstName='" + driverFirstName + '\'' +
                ", driverLastName='" + driverLastName + '\'' +
                ", isSpecial=" + isSpecial +
                ", remoteIp='" + remoteIp + '\'' +
                ", sid='" + sid + '\'' +
                ", system='" + system + '\'' +
                ", cdwInitials='" + cdwInitials + '\'' +
                '}';
    }

    /**
     * Zero because the object holds only strings and booleans, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout read by the Parcel constructor; adding a field
     * means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carBookBundle);
        dest.writeString(cardCode);
        dest.writeString(cardMonth);
        dest.writeString(cardNumber);
        dest.writeString(cardType);
        dest.writeString(cardYear);
        dest.writeString(cardholderFirstName);
        dest.writeString(cardholderLastName);
        // writeValue autoboxes the primitive so it pairs with the readValue cast in the Parcel
        // constructor.
        dest.writeValue(isCdwSelected);
        dest.writeString(customerCity);
        dest.writeString(customerCountryCode);
        dest.writeString(customerEmail);
        dest.writeString(customerFirstName);
        dest.writeString(customerLastName);
        dest.writeString(customerPhone);
        dest.writeString(customerPostCode);
        dest.writeString(customerStateCode);
        dest.writeString(customerStreet);
        dest.writeString(driverFirstName);
        dest.writeString(driverLastName);
        // writeValue records a type tag before the value, which is how a null Boolean survives the
        // round trip.
        dest.writeValue(isSpecial);
        dest.writeString(remoteIp);
        dest.writeString(sid);
        dest.writeString(system);
        dest.writeString(cdwInitials);
    }


    public void setCarBookBundle(String carBookBundle) {
        this.carBookBundle = carBookBundle;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCardMonth(String cardMonth) {
        this.cardMonth = cardMonth;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardYear(String cardYear) {
        this.cardYear = cardYear;
    }

    public void setCardholderFirstName(String cardholderFirstName) {
        this.cardholderFirstName = cardholderFirstName;
    }

    public void setCardholderLastName(String cardholderLastName) {
        this.cardholderLastName = cardholderLastName;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public void setCustomerCountryCode(String customerCountryCode) {
        this.customerCountryCode = customerCountryCode;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setCustomerPostCode(String customerPostCode) {
        this.customerPostCode = customerPostCode;
    }

    public void setCustomerStateCode(String customerStateCode) {
        this.customerStateCode = customerStateCode;
    }

    public void setCustomerStreet(String customerStreet) {
        this.customerStreet = customerStreet;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    /**
     * Sets the field serialized under "is_special"; passing null makes Gson omit that key.
     */
    public void setSpecial(Boolean special) {
        isSpecial = special;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Sets the value sent as "is_insurance_selected".
     */
    public void setCdwSelected(boolean cdwSelected) {
        isCdwSelected = cdwSelected;
    }

    /**
     * Sets the value sent as "insurance_initials".
     */
    public void setCdwInitials(String cdwInitials) {
        this.cdwInitials = cdwInitials;
    }

}
