/*
 * Gson response that holds token registration data from the "data" JSON field. That data object is
 * the only value written to and read back from a Parcel, which lets the response travel between
 * Android components.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.gcm;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.gsm.TokenRegistrationData;

public class TokenRegistrationResponse extends BaseGcmResponse {
    @SerializedName("data")
    @Expose
    private TokenRegistrationData tokenRegistrationData;


    public TokenRegistrationResponse() {
        super();
    }

    /**
     * Reads the nested parcelable with its own class loader; the read order must match what
     * writeToParcel writes.
     */
    protected TokenRegistrationResponse(Parcel in) {
        this.tokenRegistrationData = in.readParcelable(TokenRegistrationData.class.getClassLoader());
    }

    public static final Creator<TokenRegistrationResponse> CREATOR = new Creator<TokenRegistrationResponse>() {
        @Override
        public TokenRegistrationResponse createFromParcel(Parcel in) {
            return new TokenRegistrationResponse(in);
        }

        @Override
        public TokenRegistrationResponse[] newArray(int size) {
            return new TokenRegistrationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the data object and passes flags 0 on to it.
        parcel.writeParcelable(tokenRegistrationData, 0);
    }

    public TokenRegistrationData getTokenRegistrationData() {
        return tokenRegistrationData;
    }
}
