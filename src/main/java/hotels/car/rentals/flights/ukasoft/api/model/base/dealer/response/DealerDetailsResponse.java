/*
 * Holds the dealer details that arrive under the JSON key "data" and parcels that one object, so a
 * fetched dealer can pass between Android components.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealerDetailsResponse extends BaseDealerResponse implements Parcelable, Serializable
{
	private static final long serialVersionUID = -2292706035972110892L;

	@Expose
	@SerializedName("data")
	private DealerDetails dealerDetails;

	public DealerDetailsResponse() {
	}

	protected DealerDetailsResponse(Parcel in) {
		// Loads with DealerDetails' own class loader so the nested parcelable can be found. It
		// pairs with the writeParcelable call in writeToParcel.
		dealerDetails = in.readParcelable(DealerDetails.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name and then the contents, and it writes a null
		// marker when dealerDetails is null.
		dest.writeParcelable(dealerDetails, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unused")
	public static final Creator<DealerDetailsResponse> CREATOR = new Creator<DealerDetailsResponse>() {
		@Override
		public DealerDetailsResponse createFromParcel(Parcel in) {
			return new DealerDetailsResponse(in);
		}

		@Override
		public DealerDetailsResponse[] newArray(int size) {
			return new DealerDetailsResponse[size];
		}
	};

	public DealerDetails getDealerDetails() {
		return dealerDetails;
	}
}
