/*
 * Describes one priced line: price as text, a title, a type and a float factor. Gson reads it from
 * JSON, Parcelable moves it between Android components, and it is also Java Serializable. Through
 * ITaxesItem it gives its title and a parsed numeric price as a taxes entry. getId reuses the
 * value-based hashCode, so two breakdowns with equal fields get the same id.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import hotels.car.rentals.flights.ukasoft.api.model.base.ITaxesItem;

import java.io.Serializable;

public class Breakdown implements Parcelable, ITaxesItem, Serializable {

    /**
     * Pins the stream version Java serialization uses for this Serializable class.
     */
    private static final long serialVersionUID = -6655443361362546004L;
    @Expose
    private String price;

    @Expose
    private String title;

    @Expose
    private String type;

    @Expose
    private float factor;

    public Breakdown() {
    }

    private Breakdown(Parcel in) {
        this.price = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.factor = in.readFloat();
    }

    @Override
    public String toString() {
        return "Breakdown{"
                + "price='" + price + '\''
                + ", title='" + title + '\''
                + ", type='" + type + '\''
                + ", factor=" + factor
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Breakdown)) {
            return false;
        }

        Breakdown breakdown = (Breakdown) o;

        // Float.compare tells -0.0f apart from 0.0f and treats NaN as equal to NaN, unlike ==.
        if (Float.compare(breakdown.factor, factor) != 0) {
            return false;
        }
        if (price != null ? !price.equals(breakdown.price) : breakdown.price != null) {
            return false;
        }
        if (title != null ? !title.equals(breakdown.title) : breakdown.title != null) {
            return false;
        }
        return type != null ? type.equals(breakdown.type) : breakdown.type == null;

    }

    @Override
    public int hashCode() {
        int result = price != null ? price.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        // The != test is false for both 0.0f and -0.0f, so both hash to 0. Equal objects still get
        // equal hashes, because equals also needs the factors to match.
        result = 31 * result + (factor != +0.0f ? Float.floatToIntBits(factor) : 0);
        return result;
    }

    /**
     * The write order price, title, type, factor must mirror the reads in the private Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeFloat(this.factor);
    }

    public static final Creator<Breakdown> CREATOR = new Creator<Breakdown>() {
        @Override
        public Breakdown createFromParcel(Parcel in) {
            return new Breakdown(in);
        }

        @Override
        public Breakdown[] newArray(int size) {
            return new Breakdown[size];
        }
    };

    @Override
    public String getTaxesTitle() {
        return getTitle();
    }

    @Override
    public Double getTaxesPrice() {
        // A null price gives null. Text that Double.valueOf can't parse, such as "12,50", has its
        // stack trace printed and also gives null. "12.50" gives 12.5.
        Double price;
        try {
            price = getPrice() == null ? null : Double.valueOf(getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = null;
        }
        return price;
    }

    /**
     * Returns the int hash widened to long, so the id changes whenever a setter changes price,
     * title or type.
     */
    public long getId() {
        return hashCode();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getFactor() {
        return factor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
