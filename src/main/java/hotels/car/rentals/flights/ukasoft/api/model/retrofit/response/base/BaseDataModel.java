package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the "data" payloads of the API envelope. It holds no fields, so subclasses write and
 * read only their own after calling super.
 */
public abstract class BaseDataModel implements Parcelable {

    public BaseDataModel() {
    }

    protected BaseDataModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
