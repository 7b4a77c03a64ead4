/*
 * Generic API envelope: Gson fills a "result" status string, an "error" object and a typed "data"
 * payload, and subclasses such as VocabularyResponse bind T. Parceling writes the status, the
 * error and then the data, and the Parcel constructor reads them in that order. The payload type
 * is erased at runtime, so writeToParcel records the payload's class loader in a static field. The
 * next read uses that loader to find the payload's CREATOR.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

public class BaseApiResponse<T extends Parcelable> implements Parcelable, BaseResponseModel {

    @SerializedName("result") @Expose
    private String responseStatus;
    @SerializedName("error") @Expose
    private BaseApiError baseApiError;
    @SerializedName("data") @Expose
    private T data;

    public BaseApiResponse() {
    }

    public BaseApiResponse(Parcel in) {
        responseStatus = in.readString();
        baseApiError = in.readParcelable(BaseApiError.class.getClassLoader());

        // Uses the loader recorded by the most recent writeToParcel of any instance with non-null
        // data, or this class's loader if none has been recorded yet in this process.
        data = in.readParcelable(classLoader != null ? classLoader
                : BaseApiResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeParcelable(baseApiError, flags);
        dest.writeParcelable(data, flags);

        // A null payload leaves the earlier recorded loader in place.
        if (data != null) {
            classLoader = data.getClass().getClassLoader();
        }
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public BaseApiError getApiError() {
        return baseApiError;
    }

    public T getData() {
        return data;
    }

    // Class loader of the last written data, used to read it back
    private static ClassLoader classLoader;

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<BaseApiResponse> CREATOR = new Parcelable.Creator<BaseApiResponse>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final BaseApiResponse createFromParcel(final Parcel source) {
            return new BaseApiResponse(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final BaseApiResponse[] newArray(final int size) {
            return new BaseApiResponse[size];
        }
    };
}
