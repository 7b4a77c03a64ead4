/*
 * Immutable pair whose final fields are set only by the public constructor or the Parcel
 * constructor. The fields carry @Expose but no @SerializedName, so their JSON keys come from the
 * field names under the Gson instance's naming policy.
 */
package hotels.car.rentals.flights.ukasoft.api.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An optional extra the customer picked for the booking (by its special request code), and how
 * many of it.
 */
public class SelectedSpecialRequestItem implements Parcelable {

    public static final Creator<SelectedSpecialRequestItem> CREATOR = new Creator<SelectedSpecialRequestItem>() {
        @Override
        public SelectedSpecialRequestItem createFromParcel(Parcel in) {
            return new SelectedSpecialRequestItem(in);
        }

        @Override
        public SelectedSpecialRequestItem[] newArray(int size) {
            return new SelectedSpecialRequestItem[size];
        }
    };

    @Expose
    private final String code;

    @Expose
    private final int count;

    public SelectedSpecialRequestItem(String code, int count) {
        this.code = code;
        this.count = count;
    }

    protected SelectedSpecialRequestItem(Parcel in) {
        code = in.readString();
        // Reads follow writeToParcel's order, the code string then the int; a mismatch would
        // misread the count bytes as part of the string.
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(count);
    }
}
