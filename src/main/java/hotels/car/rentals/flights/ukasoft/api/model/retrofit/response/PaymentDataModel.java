/*
 * Payment result that Gson reads from the API's snake_case keys and that is passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the five fields in
 * one fixed order: charge id, booking id, amount, currency, status. Changing the order on one side
 * only shifts every later value into the wrong field.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A completed charge: its id, the booking it paid, the amount and currency, and the booking's
 * status after payment.
 */
public class PaymentDataModel implements Parcelable {

    public static final Creator<PaymentDataModel> CREATOR = new Creator<PaymentDataModel>() {
        @Override
        public PaymentDataModel createFromParcel(Parcel in) {
            return new PaymentDataModel(in);
        }

        @Override
        public PaymentDataModel[] newArray(int size) {
            return new PaymentDataModel[size];
        }
    };

    @Expose
    @SerializedName("charge_id")
    private String chargeId;

    @Expose
    @SerializedName("booking_id")
    private String bookingId;

    /**
     * A boxed Double, so a reply without "amount" leaves it null rather than 0.0.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("booking_status")
    private String bookingStatus;

    public PaymentDataModel() {
    }

    protected PaymentDataModel(Parcel in) {
        chargeId = in.readString();
        bookingId = in.readString();
        // readValue matches the type tag that writeValue recorded, so a null amount comes back as
        // null; writeDouble would fail unboxing a null.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        currency = in.readString();
        bookingStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeId);
        dest.writeString(bookingId);
        dest.writeValue(amount);
        dest.writeString(currency);
        dest.writeString(bookingStatus);
    }
}
