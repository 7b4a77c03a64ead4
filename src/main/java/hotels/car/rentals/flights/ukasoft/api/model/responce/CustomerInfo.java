/*
 * Holds a customer's booking, driver, billing, contact and date-of-birth details as nullable
 * strings, and can move between components either as an Android Parcelable or through Java
 * serialization. The setters store values unchanged with no validation, and the getters return
 * them as stored. Every one of the 23 fields takes part in four places that must stay in step: the
 * Parcel constructor, writeToParcel, equals and hashCode, plus toString for display. A field added
 * in one place but not another would break Parcel round-trips or make equal objects hash
 * differently.
 */
package hotels.car.rentals.flights.ukasoft.api.model.responce;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so the same object can travel in an Android Bundle
 * or Intent or go through an ObjectOutputStream.
 */
public class CustomerInfo implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting older streams when the
     * class changes; removing or retyping a field can still make those streams read wrongly.
     */
    private static final long serialVersionUID = 8143805674666971687L;
    /**
     * Android uses this CREATOR to rebuild instances, passing the Parcel to the protected
     * constructor below.
     */
    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel in) {
            return new CustomerInfo(in);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };

    /**
     * All fields are Strings, including the date-of-birth parts and cdwSelected, so their format
     * is left to whoever fills them in.
     */
    private String remoteIp;
    private String piBookingId;
    private String piEmail;
    private String cdwSelected;
    private String customerInitials;
    private String bookingBundle;

    private String driverTitle;
    private String driverFirstName;
    private String driverLastName;

    private String customerBillingAddress;
    private String customerCountry;
    private String customerCity;
    private String customerCountryStateCode;
    private String customerCountryState;

    private String customerEmail;
    private String customerPhone;
    private String creditCardFirstName;
    private String creditCardLastName;
    private String customerCountryCode;
    private String customerPostalCode;

    /**
     * Date of birth is split into separate month, day and year strings, and nothing here checks
     * that they form a real date.
     */
    private String custDobMo;
    private String custDobDy;
    private String custDobYr;

    /**
     * Creates an instance with every field null, ready to be filled through the setters.
     */
    public CustomerInfo() {

    }

    /**
     * Reads the 23 strings in the same order writeToParcel writes them; Parcel data has no field
     * names, so any change of order here or there shifts values into the wrong fields. A null
     * written by writeString reads back as null.
     */
    protected CustomerInfo(Parcel in) {
        remoteIp = in.readString();
        piBookingId = in.readString();
        piEmail = in.readString();
        cdwSelected = in.readString();
        customerInitials = in.readString();
        bookingBundle = in.readString();
        driverTitle = in.readString();
        driverFirstName = in.readString();
        driverLastName = in.readString();
        customerBillingAddress = in.readString();
        customerCountry = in.readString();
        customerCity = in.readString();
        customerCountryStateCode = in.readString();
        customerCountryState = in.readString();
        customerEmail = in.readString();
        customerPhone = in.readString();
        creditCardFirstName = in.readString();
        creditCardLastName = in.readString();
        customerCountryCode = in.readString();
        customerPostalCode = in.readString();
        custDobMo = in.readString();
        custDobDy = in.readString();
        custDobYr = in.readString();
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    /**
     * Stores the value as given, null included; no setter here trims, checks or copies its input.
     */
    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getPiBookingId() {
        return piBookingId;
    }

    public void setPiBookingId(String piBookingId) {
        this.piBookingId = piBookingId;
    }

    public String getPiEmail() {
        return piEmail;
    }

    public void setPiEmail(String piEmail) {
        this.piEmail = piEmail;
    }

    public String getCdwSelected() {
        return cdwSelected;
    }

    public void setCdwSelected(String cdwSelected) {
        this.cdwSelected = cdwSelected;
    }

    public String getCustomerInitials() {
        return customerInitials;
    }

    public void setCustomerInitials(String customerInitials) {
        this.customerInitials = customerInitials;
    }

    public String getBookingBundle() {
        return bookingBundle;
    }

    public void setBookingBundle(String bookingBundle) {
        this.bookingBundle = bookingBundle;
    }

    public String getDriverTitle() {
        return driverTitle;
    }

    public void setDriverTitle(String driverTitle) {
        this.driverTitle = driverTitle;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCreditCardFirstName() {
        return creditCardFirstName;
    }

    public void setCreditCardFirstName(String creditCardFirstName) {
        this.creditCardFirstName = creditCardFirstName;
    }

    public String getCustomerCountryCode() {
        return customerCountryCode;
    }

    public void setCustomerCountryCode(String customerCountryCode) {
        this.customerCountryCode = customerCountryCode;
    }

    public String getCustomerPostalCode() {
        return customerPostalCode;
    }

    public void setCustomerPostalCode(String customerPostalCode) {
        this.customerPostalCode = customerPostalCode;
    }

    public String getCustDobMo() {
        return custDobMo;
    }

    public void setCustDobMo(String custDobMo) {
        this.custDobMo = custDobMo;
    }

    public String getCustDobDy() {
        return custDobDy;
    }

    public void setCustDobDy(String custDobDy) {
        this.custDobDy = custDobDy;
    }

    public String getCustDobYr() {
        return custDobYr;
    }

    public void setCustDobYr(String custDobYr) {
        this.custDobYr = custDobYr;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as a string in declaration order, which must match the read order in the
     * Parcel constructor; writeString accepts null, so unset fields pass through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteIp);
        dest.writeString(piBookingId);
        dest.writeString(piEmail);
        dest.writeString(cdwSelected);
        dest.writeString(customerInitials);
        dest.writeString(bookingBundle);
        dest.writeString(driverTitle);
        dest.writeString(driverFirstName);
        dest.writeString(driverLastName);
        dest.writeString(customerBillingAddress);
        dest.writeString(customerCountry);
        dest.writeString(customerCity);
        dest.writeString(customerCountryStateCode);
        dest.writeString(customerCountryState);
        dest.writeString(customerEmail);
        dest.writeString(customerPhone);
        dest.writeString(creditCardFirstName);
        dest.writeString(creditCardLastName);
        dest.writeString(customerCountryCode);
        dest.writeString(customerPostalCode);
        dest.writeString(custDobMo);
        dest.writeString(custDobDy);
        dest.writeString(custDobYr);
    }

    /**
     * These accessors sit after writeToParcel, but their fields are still parcelled and compared
     * along with the rest.
     */
    public String getCreditCardLastName() {
        return creditCardLastName;
    }

    public void setCreditCardLastName(String creditCardLastName) {
        this.creditCardLastName = creditCardLastName;
    }

    public String getCustomerBillingAddress() {
        return customerBillingAddress;
    }

    public void setCustomerBillingAddress(String customerBillingAddress) {
        this.customerBillingAddress = customerBillingAddress;
    }

    public String getCustomerCountry() {
        return customerCountry;
    }

    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerCountryStateCode() {
        return customerCountryStateCode;
    }

    public void setCustomerCountryStateCode(String customerCountryStateCode) {
        this.customerCountryStateCode = customerCountryStateCode;
    }

    public String getCustomerCountryState() {
        return customerCountryState;
    }

    public void setCustomerCountryState(String customerCountryState) {
        this.customerCountryState = customerCountryState;
    }

    /**
     * Two instances are equal when each of the 23 fields is equal by String.equals or is null on
     * both sides; a null on only one side makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        // A reference to the same object is equal to itself without comparing any field.
        if (this == o) return true;
        // instanceof rather than a getClass check lets a subclass instance compare equal to a
        // CustomerInfo with the same field values; a null argument fails this test and returns
        // false.
        if (!(o instanceof CustomerInfo)) return false;

        CustomerInfo that = (CustomerInfo) o;

        // Null-safe comparison: a non-null field is compared with equals, and a null field only
        // matches a null on the other side.
        if (remoteIp != null ? !remoteIp.equals(that.remoteIp) : that.remoteIp != null)
            return false;
        if (piBookingId != null ? !piBookingId.equals(that.piBookingId) : that.piBookingId != null)
            return false;
        if (piEmail != null ? !piEmail.equals(that.piEmail) : that.piEmail != null) return false;
        if (cdwSelected != null ? !cdwSelected.equals(that.cdwSelected) : that.cdwSelected != null)
            return false;
        if (customerInitials != null ? !customerInitials.equals(that.customerInitials) : that.customerInitials != null)
            return false;
        if (bookingBundle != null ? !bookingBundle.equals(that.bookingBundle) : that.bookingBundle != null)
            return false;
        if (driverTitle != null ? !driverTitle.equals(that.driverTitle) : that.driverTitle != null)
            return false;
        if (driverFirstName != null ? !driverFirstName.equals(that.driverFirstName) : that.driverFirstName != null)
            return false;
        if (driverLastName != null ? !driverLastName.equals(that.driverLastName) : that.driverLastName != null)
            return false;
        if (customerBillingAddress != null ? !customerBillingAddress.equals(that.customerBillingAddress) : that.customerBillingAddress != null)
            return false;
        if (customerCountry != null ? !customerCountry.equals(that.customerCountry) : that.customerCountry != null)
            return false;
        if (customerCity != null ? !customerCity.equals(that.customerCity) : that.customerCity != null)
            return false;
        if (customerCountryStateCode != null ? !customerCountryStateCode.equals(that.customerCountryStateCode) : that.customerCountryStateCode != null)
            return false;
        if (customerCountryState != null ? !customerCountryState.equals(that.customerCountryState) : that.customerCountryState != null)
            return false;
        if (customerEmail != null ? !customerEmail.equals(that.customerEmail) : that.customerEmail != null)
            return false;
        if (customerPhone != null ? !customerPhone.equals(that.customerPhone) : that.customerPhone != null)
            return false;
        if (creditCardFirstName != null ? !creditCardFirstName.equals(that.creditCardFirstName) : that.creditCardFirstName != null)
            return false;
        if (creditCardLastName != null ? !creditCardLastName.equals(that.creditCardLastName) : that.creditCardLastName != null)
            return false;
        if (customerCountryCode != null ? !customerCountryCode.equals(that.customerCountryCode) : that.customerCountryCode != null)
            return false;
        if (customerPostalCode != null ? !customerPostalCode.equals(that.customerPostalCode) : that.customerPostalCode != null)
            return false;
        if (custDobMo != null ? !custDobMo.equals(that.custDobMo) : that.custDobMo != null)
            return false;
        if (custDobDy != null ? !custDobDy.equals(that.custDobDy) : that.custDobDy != null)
            return false;
        // The last field decides the result directly, since every earlier field already matched.
        return custDobYr != null ? custDobYr.equals(that.custDobYr) : that.custDobYr == null;
    }

    /**
     * Builds the hash from the same fields equals compares, so equal objects always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        // A null field adds 0, so an instance with every field null hashes to 0.
        int result = remoteIp != null ? remoteIp.hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field's hash, so field
        // order matters: with only remoteIp = "a" (hash 97) and piBookingId = "b" (hash 98) set,
        // the value after this line is 31 × 97 + 98 = 3105. Later steps can overflow, and int
        // arithmetic simply wraps.
        result = 31 * result + (piBookingId != null ? piBookingId.hashCode() : 0);
        result = 31 * result + (piEmail != null ? piEmail.hashCode() : 0);
        result = 31 * result + (cdwSelected != null ? cdwSelected.hashCode() : 0);
        result = 31 * result + (customerInitials != null ? customerInitials.hashCode() : 0);
        result = 31 * result + (bookingBundle != null ? bookingBundle.hashCode() : 0);
        result = 31 * result + (driverTitle != null ? driverTitle.hashCode() : 0);
        result = 31 * result + (driverFirstName != null ? driverFirstName.hashCode() : 0);
        result = 31 * result + (driverLastName != null ? driverLastName.hashCode() : 0);
        result = 31 * result + (customerBillingAddress != null ? customerBillingAddress.hashCode() : 0);
        result = 31 * result + (customerCountry != null ? customerCountry.hashCode() : 0);
        result = 31 * result + (customerCity != null ? customerCity.hashCode() : 0);
        result = 31 * result + (customerCountryStateCode != null ? customerCountryStateCode.hashCode() : 0);
        result = 31 * result + (customerCountryState != null ? customerCountryState.hashCode() : 0);
        result = 31 * result + (customerEmail != null ? customerEmail.hashCode() : 0);
        result = 31 * result + (customerPhone != null ? customerPhone.hashCode() : 0);
        result = 31 * result + (creditCardFirstName != null ? creditCardFirstName.hashCode() : 0);
        result = 31 * result + (creditCardLastName != null ? creditCardLastName.hashCode() : 0);
        result = 31 * result + (customerCountryCode != null ? customerCountryCode.hashCode() : 0);
        result = 31 * result + (customerPostalCode != null ? customerPostalCode.hashCode() : 0);
        result = 31 * result + (custDobMo != null ? custDobMo.hashCode() : 0);
        result = 31 * result + (custDobDy != null ? custDobDy.hashCode() : 0);
        result = 31 * result + (custDobYr != null ? custDobYr.hashCode() : 0);
        return result;
    }

    /**
     * Lists all 23 fields by name, in declaration order; a null field prints as 'null' inside the
     * quotes, so it cannot be told apart from the literal text null.
     */
    @Override
    public String toString() {
        return "CustomerInfo{" +
                "remoteIp='" + remoteIp + '\'' +
                ", piBookingId='" + piBookingId + '\'' +
                ", piEmail='" + piEmail + '\'' +
                ", cdwSelected='" + cdwSelected + '\'' +
                ", customerInitials='" + customerInitials + '\'' +
                ", bookingBundle='" + bookingBundle + '\'' +
                ", driverTitle='" + driverTitle + '\'' +
                ", driverFirstName='" + driverFirstName + '\'' +
                ", driverLastName='" + driverLastName + '\'' +
                ", customerBillingAddress='" + customerBillingAddress + '\'' +
                ", customerCountry='" + customerCountry + '\'' +
                ", customerCity='" + customerCity + '\'' +
                ", customerCountryStateCode='" + customerCountryStateCode + '\'' +
                ", customerCountryState='" + customerCountryState + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", creditCardFirstName='" + creditCardFirstName + '\'' +
                ", creditCardLastName='" + creditCardLastName + '\'' +
                ", customerCountryCode='" + customerCountryCode + '\'' +
                ", customerPostalCode='" + customerPostalCode + '\'' +
                ", custDobMo='" + custDobMo + '\'' +
                ", custDobDy='" + custDobDy + '\'' +
                ", custDobYr='" + custDobYr + '\'' +
                '}';
    }
}
