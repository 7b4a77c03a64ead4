/*
 * Represents one stored car booking for display as a booking summary. CarBookingDao.fromCursor
 * fills its package-private fields directly from a CarBookingTable row. The object can then move
 * between components as a Parcelable or be serialized. It answers the BookingSummary calls for
 * cars only: getHotel, getCdw and getSpecial return null and no success message is shown. equals
 * and hashCode cover every field except carId, and writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.os.Parcel;
import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.api.model.base.Cdw;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;

import java.io.Serializable;

/**
 * Fields with no access modifier stay package-private, so CarBookingDao in the same package can
 * assign them without setters.
 */
public final class CarBooking implements BookingSummary, Serializable, Parcelable {
    String status;
    private String statusMessage;
    int statusCode;
    String requestId;
    String sessionId;
    String inventory;
    private String bookingStatus;
    public String bookingId;
    public String email;
    String pickUpDate;
    String pickUpTime;
    public String pickUpLocation;
    String carImage;
    String companyImage;
    /**
     * Value of the table's _id column.
     */
    public int rowId;
    /**
     * Millisecond values read from the pickUpTimeInMillisecond and dropOffTimeInMillisecond
     * columns.
     */
    public long pickUpTimeInMillis;
    long dropOffTimeInMillis;
    public String system;
    String partnerPhone;
    /**
     * Id of the booked car, filled from the carId column.
     */
    public String carId;
    boolean isOrderPaid;
    /**
     * Holds the integer stored in the isCanceled column, which CarBookingDao.updateCancellation
     * writes.
     */
    int bookingState;

    /**
     * Needed by CarBookingDao.fromCursor, which builds an empty model and then assigns its fields.
     */
    public CarBooking() {
    }

    @Override
    public boolean isShowSuccessMessage() {
        return false;
    }

    @Override
    public Hotel getHotel() {
        // Hotel, getCdw and getSpecial data do not apply to a car booking, so these getters return
        // null and callers must handle null.
        return null;
    }

    @Override
    public Cdw getCdw() {
        return null;
    }

    @Override
    public Special getSpecial() {
        return null;
    }

    @Override
    public String getSystem() {
        return system;
    }

    @Override
    public String getBookingStatus() {
        return bookingStatus;
    }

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
    public String toString() {
        // Some labels differ from the field names: rowId prints as id, the two time fields print
        // with an InMillisecond suffix, and carId is not printed.
        return "CarBookingDaoModel{" +
                "status='" + status + '\'' +
                ", statusMessage='" + statusMessage + '\'' +
                ", statusCode=" + statusCode +
                ", requestId='" + requestId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", inventory='" + inventory + '\'' +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", bookingId='" + bookingId + '\'' +
                ", email='" + email + '\'' +
                ", pickUpDate='" + pickUpDate + '\'' +
                ", pickUpTime='" + pickUpTime + '\'' +
                ", pickUpLocation='" + pickUpLocation + '\'' +
                ", carImage='" + carImage + '\'' +
                ", companyImage='" + companyImage + '\'' +
                ", id=" + rowId +
                ", pickUpTimeInMillisecond=" + pickUpTimeInMillis +
                ", dropOffTimeInMillisecond=" + dropOffTimeInMillis +
                ", partnerPhone='" + partnerPhone + '\'' +
                ", system='" + system + '\'' +
                ", isOrderPaid=" + isOrderPaid +
                ", bookingState=" + bookingState +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the class is final, instanceof acts as an exact class check, and null fails it.
        if (!(o instanceof CarBooking)) return false;

        CarBooking model = (CarBooking) o;

        // Primitive fields are compared directly, then each string with null-safe equality in
        // which two nulls match; carId takes no part.
        if (statusCode != model.statusCode) return false;
        if (rowId != model.rowId) return false;
        if (pickUpTimeInMillis != model.pickUpTimeInMillis) return false;
        if (dropOffTimeInMillis != model.dropOffTimeInMillis) return false;
        if (isOrderPaid != model.isOrderPaid) return false;
        if (bookingState != model.bookingState) return false;
        if (status != null ? !status.equals(model.status) : model.status != null) return false;
        if (statusMessage != null ? !statusMessage.equals(model.statusMessage) : model.statusMessage != null)
            return false;
        if (requestId != null ? !requestId.equals(model.requestId) : model.requestId != null)
            return false;
        if (sessionId != null ? !sessionId.equals(model.sessionId) : model.sessionId != null)
            return false;
        if (inventory != null ? !inventory.equals(model.inventory) : model.inventory != null)
            return false;
        if (bookingStatus != null ? !bookingStatus.equals(model.bookingStatus) : model.bookingStatus != null)
            return false;
        if (bookingId != null ? !bookingId.equals(model.bookingId) : model.bookingId != null)
            return false;
        if (email != null ? !email.equals(model.email) : model.email != null) return false;
        if (pickUpDate != null ? !pickUpDate.equals(model.pickUpDate) : model.pickUpDate != null)
            return false;
        if (pickUpTime != null ? !pickUpTime.equals(model.pickUpTime) : model.pickUpTime != null)
            return false;
        if (pickUpLocation != null ? !pickUpLocation.equals(model.pickUpLocation) : model.pickUpLocation != null)
            return false;
        if (carImage != null ? !carImage.equals(model.carImage) : model.carImage != null)
            return false;
        if (companyImage != null ? !companyImage.equals(model.companyImage) : model.companyImage != null)
            return false;
        if (partnerPhone != null ? !partnerPhone.equals(model.partnerPhone) : model.partnerPhone != null)
            return false;
        // The double negation returns true only when system also matches, which is the last check.
        return !(system != null ? !system.equals(model.system) : model.system != null);

    }

    @Override
    public int hashCode() {
        // The hash follows the field order with factor 31, and each null adds 0.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (statusMessage != null ? statusMessage.hashCode() : 0);
        result = 31 * result + statusCode;
        result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (inventory != null ? inventory.hashCode() : 0);
        result = 31 * result + (bookingStatus != null ? bookingStatus.hashCode() : 0);
        result = 31 * result + (bookingId != null ? bookingId.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (pickUpDate != null ? pickUpDate.hashCode() : 0);
        result = 31 * result + (pickUpTime != null ? pickUpTime.hashCode() : 0);
        result = 31 * result + (pickUpLocation != null ? pickUpLocation.hashCode() : 0);
        result = 31 * result + (carImage != null ? carImage.hashCode() : 0);
        result = 31 * result + (companyImage != null ? companyImage.hashCode() : 0);
        result = 31 * result + rowId;
        // Each long is folded to an int by XORing its high 32 bits into the low ones. Example:
        // 0x100000002 XOR 0x1 is 0x100000003, whose int cast is 3.
        result = 31 * result + (int) (pickUpTimeInMillis ^ (pickUpTimeInMillis >>> 32));
        result = 31 * result + (int) (dropOffTimeInMillis ^ (dropOffTimeInMillis >>> 32));
        result = 31 * result + (partnerPhone != null ? partnerPhone.hashCode() : 0);
        result = 31 * result + (system != null ? system.hashCode() : 0);
        result = 31 * result + (isOrderPaid ? 1 : 0);
        result = 31 * result + bookingState;
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must match the read order in the
        // Parcel constructor exactly; partnerPhone and carId come after bookingState on both
        // sides.
        dest.writeString(this.status);
        dest.writeString(this.statusMessage);
        dest.writeInt(this.statusCode);
        dest.writeString(this.requestId);
        dest.writeString(this.sessionId);
        dest.writeString(this.inventory);
        dest.writeString(this.bookingStatus);
        dest.writeString(this.bookingId);
        dest.writeString(this.email);
        dest.writeString(this.pickUpDate);
        dest.writeString(this.pickUpTime);
        dest.writeString(this.pickUpLocation);
        dest.writeString(this.carImage);
        dest.writeString(this.companyImage);
        dest.writeInt(this.rowId);
        dest.writeLong(this.pickUpTimeInMillis);
        dest.writeLong(this.dropOffTimeInMillis);
        dest.writeString(this.system);
        // The boolean is written as the byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.isOrderPaid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bookingState);
        dest.writeString(this.partnerPhone);
        dest.writeString(this.carId);
    }

    /**
     * Rebuilds a booking by reading values in the order writeToParcel wrote them; any new field
     * must be added at the same position in both.
     */
    protected CarBooking(Parcel in) {
        this.status = in.readString();
        this.statusMessage = in.readString();
        this.statusCode = in.readInt();
        this.requestId = in.readString();
        this.sessionId = in.readString();
        this.inventory = in.readString();
        this.bookingStatus = in.readString();
        this.bookingId = in.readString();
        this.email = in.readString();
        this.pickUpDate = in.readString();
        this.pickUpTime = in.readString();
        this.pickUpLocation = in.readString();
        this.carImage = in.readString();
        this.companyImage = in.readString();
        this.rowId = in.readInt();
        this.pickUpTimeInMillis = in.readLong();
        this.dropOffTimeInMillis = in.readLong();
        this.system = in.readString();
        this.isOrderPaid = in.readByte() != 0;
        this.bookingState = in.readInt();
        this.partnerPhone = in.readString();
        this.carId = in.readString();
    }

    /**
     * The Android framework uses this to recreate instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<CarBooking> CREATOR = new Creator<CarBooking>() {
        @Override
        public CarBooking createFromParcel(Parcel source) {
            return new CarBooking(source);
        }

        @Override
        public CarBooking[] newArray(int size) {
            return new CarBooking[size];
        }
    };
}
