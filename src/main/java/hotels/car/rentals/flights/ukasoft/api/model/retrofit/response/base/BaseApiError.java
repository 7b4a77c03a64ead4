/*
 * Models the error object of an API response: Gson fills errorText and errorCode from "error_text"
 * and "error_code", and BaseApiResponse parcels it as a nested Parcelable. Both fields travel
 * through the parcel as strings, text first and code second. equals, hashCode and the setters all
 * work on the same two fields.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseApiError implements Parcelable {

    @SerializedName("error_text")
    @Expose
    private String errorText;

    @SerializedName("error_code")
    @Expose
    private String errorCode;

    public BaseApiError() {
    }

    /**
     * Reads the text before the code, matching writeToParcel; swapping one side would exchange the
     * two values.
     */
    protected BaseApiError(Parcel in) {
        errorText = in.readString();
        errorCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorText);
        dest.writeString(errorCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseApiError)) return false;

        BaseApiError that = (BaseApiError) o;

        // Null-safe comparison: two nulls match, while a null against a value fails.
        if (errorText != null ? !errorText.equals(that.errorText) : that.errorText != null) return false;
        return errorCode != null ? errorCode.equals(that.errorCode) : that.errorCode == null;

    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier; with both null the result is 0, and
        // with only errorText null it is just errorCode's hash.
        int result = errorText != null ? errorText.hashCode() : 0;
        result = 31 * result + (errorCode != null ? errorCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseApiError{" +
                "errorText='" + errorText + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }

    /**
     * @return The errorText
     */
    public String getErrorText() {
        return errorText;
    }

    /**
     * @param errorText errorText
     */
    public void setErrorText(String errorText) {
        // The setters change values used by equals and hashCode, so an instance changed while held
        // as a hash key can no longer be found.
        this.errorText = errorText;
    }

    /**
     * @return The errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode errorCode
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<BaseApiError> CREATOR = new Parcelable.Creator<BaseApiError>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final BaseApiError createFromParcel(final Parcel source) {
            return new BaseApiError(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final BaseApiError[] newArray(final int size) {
            return new BaseApiError[size];
        }
    };

}
