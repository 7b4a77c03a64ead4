package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A card type the contract accepts, one entry of "payment_methods"; the name is matched against the app's card names. Parcel order is name, then code.
 */
public class PaymentMethod implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    @Expose
    private String name;

    @Expose
    private String code;

    public PaymentMethod() {
    }

    protected PaymentMethod(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
