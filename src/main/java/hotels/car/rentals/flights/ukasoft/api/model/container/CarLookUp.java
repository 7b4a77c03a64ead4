/*
 * Middle layer of the lookup response: it holds the CarLookUpResults found under the results key
 * and parcels that single nested object.
 */
package hotels.car.rentals.flights.ukasoft.api.model.container;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;

public class CarLookUp implements Parcelable {

    public static final Creator<CarLookUp> CREATOR = new Creator<CarLookUp>() {
        @Override
        public CarLookUp createFromParcel(Parcel source) {
            return new CarLookUp(source);
        }

        @Override
        public CarLookUp[] newArray(int size) {
            return new CarLookUp[size];
        }
    };
    @Expose
    @SerializedName("results")
    private CarLookUpResults carLookUpResults;

    public CarLookUp() {
    }

    protected CarLookUp(Parcel in) {
        // Uses CarLookUpResults' class loader so readParcelable can locate its CREATOR; this
        // mirrors the single write in writeToParcel.
        this.carLookUpResults = in.readParcelable(CarLookUpResults.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes 0 as flags to the nested write. A new field needs matching read and write calls
        // in the same order.
        dest.writeParcelable(this.carLookUpResults, 0);
    }

    public CarLookUpResults getCarLookUpResults() {
        return carLookUpResults;
    }
}
