package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Price of a contract or an order: the total as US-formatted text (for example "1,234.50"), its
 * currency code and sign, the rate breakdowns (the first one is the base rate) and the taxes.
 */
public class Pricing implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<Pricing> CREATOR = new Parcelable.Creator<Pricing>() {
        @Override
        public Pricing createFromParcel(Parcel source) {
            return new Pricing(source);
        }

        @Override
        public Pricing[] newArray(int size) {
            return new Pricing[size];
        }
    };

    @Expose
    private String currency;

    @Expose
    private String symbol;

    @Expose
    private String total;

    @Expose
    @SerializedName("breakdowns")
    private List<Breakdown> breakdowns = new ArrayList<>();

    @Expose
    @SerializedName("taxesAndFees")
    private TaxesAndFees taxesAndFees;

    public Pricing() {
    }

    /**
     * Reads in the order writeToParcel writes: currency, symbol, total, breakdowns, taxes.
     */
    protected Pricing(Parcel in) {
        this.currency = in.readString();
        this.symbol = in.readString();
        this.total = in.readString();
        this.breakdowns = in.createTypedArrayList(Breakdown.CREATOR);
        this.taxesAndFees = in.readParcelable(TaxesAndFees.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeString(this.symbol);
        dest.writeString(this.total);
        dest.writeTypedList(this.breakdowns);
        dest.writeParcelable(this.taxesAndFees, flags);
    }

    public String getCurrency() {
        return currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<Breakdown> getBreakdowns() {
        return breakdowns;
    }

    public TaxesAndFees getTaxesAndFees() {
        return taxesAndFees;
    }
}
