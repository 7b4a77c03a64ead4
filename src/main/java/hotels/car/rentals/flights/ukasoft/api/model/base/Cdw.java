/*
 * Carries a status string and an insurance offer text, which Gson reads from JSON through the
 * @Expose and @SerializedName annotations, and moves them between Android components as a
 * Parcelable.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cdw implements Parcelable {

    public static final Parcelable.Creator<Cdw> CREATOR = new Parcelable.Creator<Cdw>() {
        @Override
        public Cdw createFromParcel(Parcel source) {
            return new Cdw(source);
        }

        @Override
        public Cdw[] newArray(int size) {
            return new Cdw[size];
        }
    };
    @Expose
    private String status;
    @Expose
    @SerializedName("offer_text")
    private String insuranceOfferText;

    public Cdw() {
    }

    /**
     * Reads status and then insuranceOfferText, the same order writeToParcel writes them; either
     * value may be null.
     */
    protected Cdw(Parcel in) {
        this.status = in.readString();
        this.insuranceOfferText = in.readString();
    }

    @Override
    public String toString() {
        return "Cdw{" + ", status='" + status + '\'' + ", insuranceOfferText='" + insuranceOfferText + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.insuranceOfferText);
    }

    public String getInsuranceOfferText() {
        return insuranceOfferText;
    }

    public String getStatus() {
        return status;
    }
}
