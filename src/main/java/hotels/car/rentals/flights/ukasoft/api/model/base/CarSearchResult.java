/*
 * Holds a car search response: a time, a car name, a pickup location and the list of
 * CarSearchResultItem entries under JSON key "getCarResults". It extends BaseDataModel, and the
 * parcel carries the superclass data first, then these four fields in order.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CarSearchResult extends BaseDataModel {

    public static final Parcelable.Creator<CarSearchResult> CREATOR = new Parcelable.Creator<CarSearchResult>() {
        @Override
        public CarSearchResult createFromParcel(Parcel parcel) {
            return new CarSearchResult(parcel);
        }

        @Override
        public CarSearchResult[] newArray(int size) {
            return new CarSearchResult[size];
        }
    };

    @Expose
    private String time;

    @Expose
    private String carName;

    @Expose
    private String pickupLocation;

    /**
     * The JSON key "getCarResults" maps to this list.
     */
    @Expose
    @SerializedName("getCarResults")
    private ArrayList<CarSearchResultItem> carSearchResultItems;

    public CarSearchResult() {
    }

    protected CarSearchResult(Parcel parcel) {
        super(parcel);
        this.time = parcel.readString();
        this.carName = parcel.readString();
        this.pickupLocation = parcel.readString();
        // createTypedArrayList with the item CREATOR mirrors writeTypedList. A list written as
        // null reads back as null.
        this.carSearchResultItems = parcel.createTypedArrayList(CarSearchResultItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int inn) {
        super.writeToParcel(parcel, inn);
        parcel.writeString(this.time);
        parcel.writeString(this.carName);
        parcel.writeString(this.pickupLocation);
        parcel.writeTypedList(this.carSearchResultItems);
    }

    public String getTime() {
        return time;
    }

    public String getCarName() {
        return carName;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it change this result.
     */
    public ArrayList<CarSearchResultItem> getCarSearchResultItems() {
        return carSearchResultItems;
    }
}
