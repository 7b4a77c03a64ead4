/*
 * Mutable holder of the card details, filled through its setters and then written into a Parcel to
 * move between screens. writeToParcel and the Parcel constructor handle the same eight strings in
 * one fixed order. Every read must line up with its write. The first and last name go into the
 * parcel like the other fields.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card the customer typed: type, number, expiry month and year, security code, the initials
 * given for the insurance (CDW) and the name on the card. Travels between screens as an extra.
 */
public class CreditCardInfo implements Parcelable {

    /**
     * The Android runtime calls this to rebuild the object from an extra, and it delegates to the
     * protected constructor, so the read order is kept in one place.
     */
    public static final Creator<CreditCardInfo> CREATOR = new Creator<CreditCardInfo>() {
        @Override
        public CreditCardInfo createFromParcel(Parcel in) {
            return new CreditCardInfo(in);
        }

        @Override
        public CreditCardInfo[] newArray(int size) {
            return new CreditCardInfo[size];
        }
    };

    /**
     * Every value is a String kept exactly as set, so a month given as "07" keeps its leading zero
     * and no format is checked here.
     */
    private String creditCardType;
    private String creditCardNumber;
    private String creditCardMonth;
    private String creditCardYear;
    private String creditCardCVV;
    private String cdwInitials;
    private String firstName;
    private String lastName;

    public CreditCardInfo() {
    }

    /**
     * The order is type, number, month, year, CVV, initials, first name, last name, the same as
     * writeToParcel. If a new field is added after month on one side only, year would receive the
     * new value and every later field would shift by one, so lastName would get nothing.
     */
    protected CreditCardInfo(Parcel in) {
        creditCardType = in.readString();
        creditCardNumber = in.readString();
        creditCardMonth = in.readString();
        creditCardYear = in.readString();
        creditCardCVV = in.readString();
        cdwInitials = in.readString();
        firstName = in.readString();
        lastName = in.readString();
    }

    /**
     * The write order here defines the parcel layout that the protected constructor reads back;
     * the two must be edited together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardType);
        dest.writeString(creditCardNumber);
        dest.writeString(creditCardMonth);
        dest.writeString(creditCardYear);
        dest.writeString(creditCardCVV);
        dest.writeString(cdwInitials);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreditCardType() {
        return creditCardType;
    }

    public void setCreditCardType(String creditCardType) {
        this.creditCardType = creditCardType;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCreditCardMonth() {
        return creditCardMonth;
    }

    public void setCreditCardMonth(String creditCardMonth) {
        this.creditCardMonth = creditCardMonth;
    }

    public String getCreditCardYear() {
        return creditCardYear;
    }

    public void setCreditCardYear(String creditCardYear) {
        this.creditCardYear = creditCardYear;
    }

    public String getCreditCardCVV() {
        return creditCardCVV;
    }

    public void setCreditCardCVV(String creditCardCVV) {
        this.creditCardCVV = creditCardCVV;
    }

    public String getCdwInitials() {
        return cdwInitials;
    }

    public void setCdwInitials(String cdwInitials) {
        this.cdwInitials = cdwInitials;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
