/*
 * Holds the dealer id from a dealer login response, which Gson maps from the "dealer_id" key,
 * alongside the BaseDataModel fields. It parcels the base fields first and the id last. The Parcel
 * constructor mirrors that order so CREATOR can rebuild it.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;

public class DealerLoginDataModel extends BaseDataModel {

    @SerializedName("dealer_id") @Expose
    private String dealerId;

    public DealerLoginDataModel() {
    }

    /**
     * super(in) must run first because writeToParcel wrote the base fields before dealerId.
     */
    protected DealerLoginDataModel(Parcel in) {
        super(in);
        dealerId = in.readString();
    }

    /**
     * Returns null when the response had no "dealer_id" key, since nothing sets a default.
     */
    public String getDealerId() {
        return dealerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(dealerId);
    }

    @Override
    public String toString() {
        // Shows only dealerId and leaves the base fields out of the text.
        return "DealerLoginDataModel{" +
                "dealerId='" + dealerId + '\'' +
                '}';
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<DealerLoginDataModel> CREATOR = new Parcelable.Creator<DealerLoginDataModel>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final DealerLoginDataModel createFromParcel(final Parcel source) {
            return new DealerLoginDataModel(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final DealerLoginDataModel[] newArray(final int size) {
            return new DealerLoginDataModel[size];
        }
    };
}
