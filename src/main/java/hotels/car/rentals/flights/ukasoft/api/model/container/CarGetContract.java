/*
 * Wraps the contract data that the JSON carries under results. Gson can parse the response into
 * it, and it moves between Android components as a Parcelable holding one nested ContractResult.
 */
package hotels.car.rentals.flights.ukasoft.api.model.container;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;

public class CarGetContract implements Parcelable {

    public static final Parcelable.Creator<CarGetContract> CREATOR = new Parcelable.Creator<CarGetContract>() {
        @Override
        public CarGetContract createFromParcel(Parcel source) {
            return new CarGetContract(source);
        }

        @Override
        public CarGetContract[] newArray(int size) {
            return new CarGetContract[size];
        }
    };
    @Expose
    @SerializedName("results")
    private ContractResult contractResult;

    public CarGetContract() {
    }

    protected CarGetContract(Parcel in) {
        // Reads the nested result with ContractResult's class loader so its CREATOR can be found;
        // a written null is restored as null.
        this.contractResult = in.readParcelable(ContractResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single nested object, the only thing the parcel constructor reads back,
        // passing 0 rather than the incoming flags.
        dest.writeParcelable(this.contractResult, 0);
    }

    public ContractResult getContractResult() {
        return contractResult;
    }
}
