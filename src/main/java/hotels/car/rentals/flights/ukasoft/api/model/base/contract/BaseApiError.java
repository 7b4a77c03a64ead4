/*
 * Holds the status, status code and time of an error reply. Gson fills the annotated fields from
 * JSON, and Parcelable carries the object between Android components. The parcel constructor and
 * writeToParcel must handle the three strings in the same order: status, statusCode, timeError.
 * Nothing here changes a field once the object is built.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseApiError implements Parcelable {

    /**
     * This field has no SerializedName, so Gson matches it by its own name unless the Gson
     * instance uses another field naming policy.
     */
    @Expose
    private String status;

    @SerializedName("status_code")
    @Expose
    private String statusCode;

    @SerializedName("time")
    @Expose
    private String timeError;

    public BaseApiError() {
    }

    /**
     * Reads back in the exact order writeToParcel wrote. All three fields are strings, so swapping
     * two reads would silently move values between fields rather than fail.
     */
    protected BaseApiError(Parcel in) {
        this.status = in.readString();
        this.statusCode = in.readString();
        this.timeError = in.readString();
    }

    public static final Creator<BaseApiError> CREATOR = new Creator<BaseApiError>() {
        @Override
        public BaseApiError createFromParcel(Parcel in) {
            return new BaseApiError(in);
        }

        @Override
        public BaseApiError[] newArray(int size) {
            return new BaseApiError[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.statusCode);
        dest.writeString(this.timeError);
    }

    @Override
    public String toString() {
        return "BaseApiError{"
                + "status='" + status + '\''
                + ", statusCode='" + statusCode + '\''
                + ", time='" + timeError + '\''
                + '}';
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTimeError() {
        return timeError;
    }

}
