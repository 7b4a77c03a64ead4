/*
 * Holds the result of a make-booking call. Gson fills the @Expose fields from the JSON body, and
 * @SerializedName maps the snake_case keys such as booking_id and insurance onto them. The object
 * can then move between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the fields in the same order, starting with the BaseDataModel part, so
 * a new field goes into both at the same position. Through BookingSummary it exposes the booking
 * id, status, email and the attached Special, Cdw and Hotel objects.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.Cdw;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

/**
 * Make booking result for the API model
 */
public class MakeBookingResults extends BaseDataModel implements Parcelable, BookingSummary {

    /**
     * Rebuilds instances by calling the protected parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<MakeBookingResults> CREATOR = new Parcelable.Creator<MakeBookingResults>() {
        @Override
        public MakeBookingResults createFromParcel(Parcel source) {
            return new MakeBookingResults(source);
        }

        @Override
        public MakeBookingResults[] newArray(int size) {
            return new MakeBookingResults[size];
        }
    };
    @Expose
    private String status;
    /**
     * Boxed Integer so a missing status_code stays null instead of 0; writeValue and readValue
     * carry that null through the parcel.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;
    @Expose
    private Double time;
    @Expose
    private String lang;
    @Expose
    private String inventory;
    /**
     * Booking status received from backend
     */
    @Expose
    @SerializedName("booking_status")
    private String bookingStatus;
    @Expose
    @SerializedName("booking_id")
    private String bookingId;
    @Expose
    private String email;
    @Expose
    private String system;
    @Expose
    @SerializedName("partner_phone")
    private String partnerPhone;
    @Expose
    private Special special;
    /**
     * The JSON key insurance is parsed into a Cdw object, which getCdw returns.
     */
    @Expose
    @SerializedName("insurance")
    private Cdw cdw;
    @Expose
    private Hotel hotel;
    /**
     * Locally assigned booking number, not part of the JSON
     */
    private long localBookingId;

    public MakeBookingResults() {
    }

    /**
     * @see android.os.Parcelable contract
     */
    protected MakeBookingResults(Parcel parcel) {
        // The superclass state is read first because writeToParcel writes it first; any other
        // order would shift every later field.
        super(parcel);
        status = parcel.readString();
        // readValue returns the boxed value or null, matching the writeValue calls for statusCode
        // and time.
        statusCode = (Integer) parcel.readValue(Integer.class.getClassLoader());
        time = (Double) parcel.readValue(Double.class.getClassLoader());
        lang = parcel.readString();
        inventory = parcel.readString();
        bookingStatus = parcel.readString();
        bookingId = parcel.readString();
        email = parcel.readString();
        system = parcel.readString();
        partnerPhone = parcel.readString();
        // Each nested object is read with its own class loader so the parcel can find its CREATOR;
        // a null written by writeParcelable comes back as null.
        special = parcel.readParcelable(Special.class.getClassLoader());
        cdw = parcel.readParcelable(Cdw.class.getClassLoader());
        hotel = parcel.readParcelable(Hotel.class.getClassLoader());
        // Last value written, so it is the last one read.
        localBookingId = parcel.readLong();
    }

    @Override
    public String getBookingStatus() {
        return bookingStatus;
    }

    /**
     * The only setter among the BookingSummary members here, so bookingStatus is the one parsed
     * value that can be replaced after parsing.
     */
    @Override
    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    @Override
    public String getBookingId() {
        return bookingId;
    }


    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getSystem() {
        return system;
    }

    @Override
    public Special getSpecial() {
        return special;
    }

    @Override
    public Cdw getCdw() {
        return cdw;
    }

    @Override
    public Hotel getHotel() {
        return hotel;
    }

    @Override
    public String toString() {
        return "MakeBookingResults{" +
                "status='" + status + '\'' +
                ", statusCode=" + statusCode +
                ", time=" + time +
                ", lang='" + lang + '\'' +
                ", inventory='" + inventory + '\'' +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", bookingId='" + bookingId + '\'' +
                ", email='" + email + '\'' +
                ", system='" + system + '\'' +
                ", partnerPhone='" + partnerPhone + '\'' +
                ", special=" + special +
                ", cdw=" + cdw +
                ", localBookingId=" + localBookingId +
                '}';
    }

    /**
     * Writes fields in exactly the order the parcel constructor reads them, and passes the
     * incoming flags on to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(status);
        dest.writeValue(statusCode);
        dest.writeValue(time);
        dest.writeString(lang);
        dest.writeString(inventory);
        dest.writeString(bookingStatus);
        dest.writeString(bookingId);
        dest.writeString(email);
        dest.writeString(system);
        dest.writeString(partnerPhone);
        dest.writeParcelable(special, flags);
        dest.writeParcelable(cdw, flags);
        dest.writeParcelable(hotel, flags);
        dest.writeLong(localBookingId);
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Double getTime() {
        return time;
    }

    public String getLang() {
        return lang;
    }

    public String getInventory() {
        return inventory;
    }

    public long getLocalBookingId() {
        return localBookingId;
    }

    /**
     * This value is not filled from the JSON, but it survives parcelling because writeToParcel
     * includes it.
     */
    public void setLocalBookingId(long localBookingId) {
        this.localBookingId = localBookingId;
    }

    /**
     * Returns true for every instance, so a summary backed by this class always reports that the
     * success message should be shown.
     */
    @Override
    public boolean isShowSuccessMessage() {
        return true;
    }

    /**
     * Returns the fixed value -1 for every instance; no field feeds it.
     */
    public int getBookingState() {
        return -1;
    }

    public String getPartnerPhone() {
        return partnerPhone;
    }

    /**
     * 0 means the flattened content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
