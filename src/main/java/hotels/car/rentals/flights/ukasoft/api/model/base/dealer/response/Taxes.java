/*
 * Holds the tax total and the list of per-tax lines from the booking JSON, and copies both through
 * a Parcel or through Java serialization. TaxesDetail supplies the list items, and its CREATOR
 * rebuilds them from the parcel.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model taxes for make booking API
 */
public class Taxes implements Parcelable, Serializable {

    public static final Parcelable.Creator<Taxes> CREATOR = new Parcelable.Creator<Taxes>() {
        @Override
        public Taxes createFromParcel(Parcel source) {
            return new Taxes(source);
        }

        @Override
        public Taxes[] newArray(int size) {
            return new Taxes[size];
        }
    };
    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -4013036648609554098L;
    @Expose
    @SerializedName("tax_total")
    private Double taxTotal;
    @Expose
    @SerializedName("details")
    private List<TaxesDetail> taxesDetails;

    public Taxes() {
    }

    protected Taxes(Parcel in) {
        // Read order mirrors writeToParcel, total first and then the list; readValue keeps a null
        // total as null.
        this.taxTotal = (Double) in.readValue(Double.class.getClassLoader());
        // createTypedArrayList rebuilds each item with TaxesDetail.CREATOR and returns null when
        // writeTypedList was given a null list.
        this.taxesDetails = in.createTypedArrayList(TaxesDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.taxTotal);
        dest.writeTypedList(this.taxesDetails);
    }

    public Double getTaxTotal() {
        return taxTotal;
    }

    public List<TaxesDetail> getTaxesDetails() {
        return taxesDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
