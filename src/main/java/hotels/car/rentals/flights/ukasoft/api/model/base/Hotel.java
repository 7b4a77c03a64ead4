/*
 * Holds a hotel link and a list of photo strings, filled by Gson from the hotel_link and
 * hotel_photos keys. It can be passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them, so the two must change
 * together.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hotel implements Parcelable {

	@SerializedName("hotel_link")
	@Expose
	private String hotelLink;
	@SerializedName("hotel_photos")
	@Expose
	private List<String> hotelPhotos;

	@Override
	public String toString() {
		return "Hotel{" +
				"hotelLink='" + hotelLink + '\'' +
				", hotelPhotos=" + hotelPhotos +
				'}';
	}

	/**
	 * Reads the link first and then the list, mirroring writeToParcel; a null list written by
	 * writeStringList comes back as null from createStringArrayList.
	 */
	protected Hotel(final Parcel in) {
		hotelLink = in.readString();
		hotelPhotos = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(hotelLink);
		dest.writeStringList(hotelPhotos);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR rebuilds instances through the protected parcel constructor.
	 */
	public static final Creator<Hotel> CREATOR = new Creator<Hotel>() {
		@Override
		public Hotel createFromParcel(final Parcel in) {
			return new Hotel(in);
		}

		@Override
		public Hotel[] newArray(final int size) {
			return new Hotel[size];
		}
	};

	public Hotel() {
	}

	public String getHotelLink() {
		return hotelLink;
	}

	public List<String> getHotelPhotos() {
		return hotelPhotos;
	}
}
