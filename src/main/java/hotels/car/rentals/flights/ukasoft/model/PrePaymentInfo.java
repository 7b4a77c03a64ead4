/*
 * Built in one step by its constructor, serialized by Gson into the charge request under amount,
 * currency and booking_id, and parcelable for passing between screens. The parcel layout is the
 * amount as a double, then the currency, then the booking id.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/charge: the amount to charge, its currency and the booking it pays.
 */
public class PrePaymentInfo implements Parcelable {

    public static final Creator<PrePaymentInfo> CREATOR = new Creator<PrePaymentInfo>() {
        @Override
        public PrePaymentInfo createFromParcel(Parcel in) {
            return new PrePaymentInfo(in);
        }

        @Override
        public PrePaymentInfo[] newArray(int size) {
            return new PrePaymentInfo[size];
        }
    };

    /**
     * A primitive double, so Gson always writes "amount" and an unset value goes out as 0.0 rather
     * than being left out.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("booking_id")
    private String bookingId;

    public PrePaymentInfo(double amount, String currency, String bookingId) {
        this.amount = amount;
        this.currency = currency;
        this.bookingId = bookingId;
    }

    protected PrePaymentInfo(Parcel in) {
        // readDouble comes first because writeToParcel writes the amount first; the two strings
        // follow in the same order as they were written.
        amount = in.readDouble();
        currency = in.readString();
        bookingId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(currency);
        dest.writeString(bookingId);
    }
}
