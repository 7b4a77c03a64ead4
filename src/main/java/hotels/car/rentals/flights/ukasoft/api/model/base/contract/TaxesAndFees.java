/*
 * Model of a tax and fee total, kept as a string, plus a list of Breakdown entries. Gson fills it,
 * and it can be passed as a Parcel or serialized. The Parcel constructor and writeToParcel handle
 * the total first and then the typed list.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxesAndFees implements Parcelable, Serializable {

    @Expose
    private String total;
    public static final Creator<TaxesAndFees> CREATOR = new Creator<TaxesAndFees>() {
        @Override
        public TaxesAndFees createFromParcel(Parcel source) {
            return new TaxesAndFees(source);
        }

        @Override
        public TaxesAndFees[] newArray(int size) {
            return new TaxesAndFees[size];
        }
    };
    /**
     * Starts as an empty list, so the getter returns a list rather than null when the JSON has no
     * breakdownData key.
     */
    @SerializedName("breakdownData")
    @Expose
    private List<Breakdown> breakdownData = new ArrayList<>();

    private static final long serialVersionUID = 374559857541143004L;

    public TaxesAndFees() {
    }

    protected TaxesAndFees(Parcel in) {
        this.total = in.readString();
        // Each list element is rebuilt with Breakdown.CREATOR. This matches the writeTypedList
        // call in writeToParcel.
        this.breakdownData = in.createTypedArrayList(Breakdown.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.total);
        dest.writeTypedList(this.breakdownData);
    }

    public String getTotal() {
        return total;
    }

    public List<Breakdown> getBreakdownData() {
        return breakdownData;
    }
}
