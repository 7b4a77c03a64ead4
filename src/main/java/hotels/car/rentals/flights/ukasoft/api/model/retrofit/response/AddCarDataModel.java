/*
 * Holds the car id returned by an add-car call, which Gson parses from the "car_id" key, on top of
 * the BaseDataModel fields. Parceling writes the base fields first and the id last. The Parcel
 * constructor reads them back in that same order, so CREATOR can rebuild an equal copy.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;

public class AddCarDataModel extends BaseDataModel {

    @SerializedName("car_id")
    @Expose
    private String carId;

    public AddCarDataModel() {
    }

    /**
     * Reads the base fields before carId; swapping the order would hand base data to carId.
     */
    protected AddCarDataModel(Parcel in) {
        super(in);
        carId = in.readString();
    }

    public String getCarId() {
        return carId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(carId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, and carId is the only field compared, with two nulls
        // counting as equal.
        if (!(o instanceof AddCarDataModel)) return false;

        AddCarDataModel that = (AddCarDataModel) o;

        return carId != null ? carId.equals(that.carId) : that.carId == null;

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals treating two nulls as equal.
        return carId != null ? carId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AddCarDataModel{" +
                "carId='" + carId + '\'' +
                '}';
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<AddCarDataModel> CREATOR = new Parcelable.Creator<AddCarDataModel>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final AddCarDataModel createFromParcel(final Parcel source) {
            return new AddCarDataModel(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final AddCarDataModel[] newArray(final int size) {
            return new AddCarDataModel[size];
        }
    };
}
