package hotels.car.rentals.flights.ukasoft.api.model.gsm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "data" of a saveId reply. Nothing in it is read: only the reply's result status counts.
 */
public class TokenRegistrationData implements Parcelable {

    public static final Creator<TokenRegistrationData> CREATOR = new Creator<TokenRegistrationData>() {
        @Override
        public TokenRegistrationData createFromParcel(Parcel in) {
            return new TokenRegistrationData();
        }

        @Override
        public TokenRegistrationData[] newArray(int size) {
            return new TokenRegistrationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
