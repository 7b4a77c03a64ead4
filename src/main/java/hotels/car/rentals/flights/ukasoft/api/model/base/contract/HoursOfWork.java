/*
 * Holds the opening and closing time of a pickup location as two Dates. It can be built from epoch
 * milliseconds or filled by Gson. It is parcelled as two longs, with -1 standing for a missing
 * Date, so a null open or close time survives a round trip.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class HoursOfWork implements Parcelable, Serializable {

    private static final long serialVersionUID = -7281453499103962128L;

    public static final Parcelable.Creator<HoursOfWork> CREATOR = new Parcelable.Creator<HoursOfWork>() {
        @Override
        public HoursOfWork createFromParcel(Parcel source) {
            return new HoursOfWork(source);
        }

        @Override
        public HoursOfWork[] newArray(int size) {
            return new HoursOfWork[size];
        }
    };

    @Expose
    private Date open;

    @Expose
    private Date close;

    /**
     * Both arguments are epoch milliseconds, so HoursOfWork(0, 3600000) opens at the epoch and
     * closes one hour later. The AM/PM wording in the names is not applied here.
     */
    public HoursOfWork(long openAmPm, long closeAmPm) {
        open = new Date(openAmPm);
        close = new Date(closeAmPm);
    }

    /**
     * Reads open before close, matching writeToParcel. A stored -1 turns back into null.
     */
    protected HoursOfWork(Parcel in) {
        long tmpOpen = in.readLong();
        this.open = tmpOpen == -1 ? null : new Date(tmpOpen);
        long tmpClose = in.readLong();
        this.close = tmpClose == -1 ? null : new Date(tmpClose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Date is written as its getTime() value, or -1 when null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(open != null ? open.getTime() : -1);
        dest.writeLong(close != null ? close.getTime() : -1);
    }

    public Date getOpen() {
        return open;
    }

    public Date getClose() {
        return close;
    }
}
