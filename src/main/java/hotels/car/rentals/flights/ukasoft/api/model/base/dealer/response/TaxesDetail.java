/*
 * One tax line, a title and a price, parsed from the booking JSON and parcelled field by field.
 * ITaxesItem exposes it, so code that works with that interface can read it without this concrete
 * type.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import hotels.car.rentals.flights.ukasoft.api.model.base.ITaxesItem;

import java.io.Serializable;

/**
 * Model taxes details for make booking API
 */
public class TaxesDetail implements ITaxesItem, Serializable {

    /**
     * Taxes uses this when it rebuilds its detail list from a parcel; each item is restored
     * through the protected constructor.
     */
    public static final Parcelable.Creator<TaxesDetail> CREATOR = new Parcelable.Creator<TaxesDetail>() {
        @Override
        public TaxesDetail createFromParcel(Parcel source) {
            return new TaxesDetail(source);
        }

        @Override
        public TaxesDetail[] newArray(int size) {
            return new TaxesDetail[size];
        }
    };
    private static final long serialVersionUID = 276234097707686331L;
    @Expose
    private String title;
    @Expose
    private Double price;

    public TaxesDetail() {
    }

    /**
     * Reads title then price, the order writeToParcel uses; a null price survives because it goes
     * through writeValue and readValue.
     */
    protected TaxesDetail(Parcel in) {
        this.title = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeValue(this.price);
    }

    /**
     * The ITaxesItem accessors delegate to the plain getters, so both views return the same
     * values.
     */
    @Override
    public String getTaxesTitle() {
        return getTitle();
    }

    @Override
    public Double getTaxesPrice() {
        return getPrice();
    }

    public String getTitle() {
        return title;
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
