package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Toll road notice of a contract, read from the JSON key "tollText".
 */
public class Toll implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Creator<Toll> CREATOR = new Creator<Toll>() {
        @Override
        public Toll createFromParcel(Parcel source) {
            return new Toll(source);
        }

        @Override
        public Toll[] newArray(int size) {
            return new Toll[size];
        }
    };

    @Expose
    @SerializedName("tollText")
    private String tollText;

    public Toll() {
    }

    protected Toll(Parcel in) {
        this.tollText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tollText);
    }

    public String getTollText() {
        return tollText;
    }
}
