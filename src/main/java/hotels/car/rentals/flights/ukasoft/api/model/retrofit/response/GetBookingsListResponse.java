/*
 * Wraps a dealer's booking list, which Gson fills from the "data" array as DealerOrder items, on
 * top of BaseDealerResponse. It is both Parcelable and Serializable. Parceling carries the order
 * list through writeTypedList and createTypedArrayList with DealerOrder.CREATOR.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.BaseDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerOrder;

import java.io.Serializable;
import java.util.List;

public class GetBookingsListResponse extends BaseDealerResponse implements Parcelable, Serializable {

    /**
     * A fixed version id keeps Java serialization compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 184920769773943318L;

    @SerializedName("data") @Expose
    private List<DealerOrder> dealerOrders;

    public GetBookingsListResponse() {
    }

    public List<DealerOrder> getDealerOrders() {
        return dealerOrders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the list length (-1 for null) and then each order;
        // createTypedArrayList reads that back, giving null for a null list and an empty list for
        // zero orders.
        dest.writeTypedList(dealerOrders);
    }

    protected GetBookingsListResponse(Parcel in) {
        dealerOrders = in.createTypedArrayList(DealerOrder.CREATOR);
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<GetBookingsListResponse> CREATOR = new Parcelable.Creator<GetBookingsListResponse>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public final GetBookingsListResponse createFromParcel(final Parcel source) {
            return new GetBookingsListResponse(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public final GetBookingsListResponse[] newArray(final int size) {
            return new GetBookingsListResponse[size];
        }
    };
}
