/*
 * Response body for the support-id lookup, parsed by Gson from JSON whose "data" member holds the
 * support id and name. getId and getName return an empty string when that member is absent. The
 * type can also travel between components as a Parcelable, which writes only the nested Data.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.BaseDealerResponse;

import java.io.Serializable;

public class SupportIdResponse extends BaseDealerResponse implements Parcelable, java.io.Serializable
{

	private static final long serialVersionUID = -2292706035972110892L;

	@Expose
	@SerializedName("data")
	private Data data;

	public SupportIdResponse()
	{

	}

	protected SupportIdResponse(Parcel in)
	{
		data = in.readParcelable(Data.class.getClassLoader());
	}

	public static final Creator<SupportIdResponse> CREATOR = new Creator<SupportIdResponse>()
	{
		@Override
		public SupportIdResponse createFromParcel(Parcel in)
		{
			return new SupportIdResponse(in);
		}

		@Override
		public SupportIdResponse[] newArray(int size)
		{
			return new SupportIdResponse[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only data is written, so fields of the base response are not carried through a parcel.
		dest.writeParcelable(this.data, flags);
	}

	public String getId()
	{
		return data != null ? data.supportId : "";
	}

	public String getName()
	{
		return data != null ? data.name : "";
	}

	static class Data implements Parcelable, Serializable
	{

		private static final long serialVersionUID = -2292706035972110892L;

		/**
		 * The JSON key is "data" again inside the nested object, so a body like
		 * {"data":{"data":"x","name":"y"}} makes getId() return "x".
		 */
		@Expose
		@SerializedName("data")
		private String supportId;

		@Expose
		@SerializedName("name")
		private String name;

		public Data(Parcel in)
		{
			supportId = in.readString();
			name = in.readString();
		}

		public static final Creator<Data> CREATOR = new Creator<Data>()
		{
			@Override
			public Data createFromParcel(Parcel in)
			{
				return new Data(in);
			}

			@Override
			public Data[] newArray(int size)
			{
				return new Data[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The write order must match the Data(Parcel) constructor, which reads supportId first
			// and then name.
			dest.writeString(supportId);
			dest.writeString(name);
		}
	}
}
