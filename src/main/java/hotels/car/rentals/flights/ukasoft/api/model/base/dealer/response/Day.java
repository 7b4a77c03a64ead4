/*
 * Holds one day's opening and closing times as Dates. It can be passed as a Parcel or serialized,
 * and callers can set either time. In a Parcel each Date becomes its millisecond time, with -1
 * standing for null.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Opening and closing time of a day
 */
public class Day implements Parcelable, Serializable {

    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel source) {
            return new Day(source);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };
    private static final long serialVersionUID = -667360542847746408L;
    @Expose
    @SerializedName("open")
    private Date open;
    @Expose
    @SerializedName("close")
    private Date close;

    public Day() {
    }

    public Day(Date open, Date close) {
        this.open = open;
        this.close = close;
    }

    /**
     * Reads open and then close, the same order writeToParcel uses. A stored -1 is turned back
     * into null.
     */
    protected Day(Parcel in) {
        long tmpOpen = in.readLong();
        this.open = tmpOpen == -1 ? null : new Date(tmpOpen);
        long tmpClose = in.readLong();
        this.close = tmpClose == -1 ? null : new Date(tmpClose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null time is written as -1, and the Parcel constructor treats -1 as null.
        dest.writeLong(this.open != null ? this.open.getTime() : -1);
        dest.writeLong(this.close != null ? this.close.getTime() : -1);
    }

    public Date getOpen() {
        return open;
    }

    public void setOpen(Date open) {
        this.open = open;
    }

    public Date getClose() {
        return close;
    }

    public void setClose(Date close) {
        this.close = close;
    }
}
