package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A rental policy of the contract, one entry of the JSON list "carPolicyData". Parcel order is title, then description.
 */
public class CarPolicy implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<CarPolicy> CREATOR = new Parcelable.Creator<CarPolicy>() {
        @Override
        public CarPolicy createFromParcel(Parcel source) {
            return new CarPolicy(source);
        }

        @Override
        public CarPolicy[] newArray(int size) {
            return new CarPolicy[size];
        }
    };

    @Expose
    private String title;

    @Expose
    private String description;

    public CarPolicy() {
    }

    protected CarPolicy(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
