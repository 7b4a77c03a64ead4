/*
 * Carries the password, email and partner code of a newly added dealer, parsed by Gson and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * one field order: base fields, then password, email and partnerCode.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;

public class AddNewDealerDataModel extends BaseDataModel {

    @Expose
    private String password;
    @Expose
    private String email;
    /**
     * The JSON key and the field name are the same here, so the annotation only makes the mapping
     * explicit.
     */
    @SerializedName("partnerCode") @Expose
    private String partnerCode;

    public AddNewDealerDataModel() {
    }

    /**
     * Each readString consumes the next string written by writeToParcel, so a field added here
     * needs a matching write at the same position.
     */
    protected AddNewDealerDataModel(Parcel in) {
        super(in);
        password = in.readString();
        email = in.readString();
        partnerCode = in.readString();
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(password);
        dest.writeString(email);
        dest.writeString(partnerCode);
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<AddNewDealerDataModel> CREATOR = new Parcelable.Creator<AddNewDealerDataModel>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final AddNewDealerDataModel createFromParcel(final Parcel source) {
            return new AddNewDealerDataModel(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final AddNewDealerDataModel[] newArray(final int size) {
            return new AddNewDealerDataModel[size];
        }
    };
}
