/*
 * Describes a pick-up location: a name, a code, coordinates, a distance to the city centre and
 * free-text information, filled by Gson from snake_case keys. It can be passed as an Android
 * Parcelable and also supports Java serialization. equals and hashCode cover all six fields. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pickup implements Parcelable, Serializable{

	private static final long serialVersionUID = 6314370783384433483L;

	@Override
	public String toString() {
		return "Pickup{" +
				"location='" + location + '\'' +
				", locationCode='" + locationCode + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", cityCenterDistance=" + cityCenterDistance +
				", locationInformation='" + locationInformation + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Pickup)) return false;

		Pickup pickup = (Pickup) o;

		// Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
		// keeps equals in line with the bit-based hashCode below.
		if (Double.compare(pickup.cityCenterDistance, cityCenterDistance) != 0) return false;
		if (Double.compare(pickup.latitude, latitude) != 0) return false;
		if (Double.compare(pickup.longitude, longitude) != 0) return false;
		if (location != null ? !location.equals(pickup.location) : pickup.location != null)
			return false;
		if (locationCode != null ? !locationCode.equals(pickup.locationCode) : pickup.locationCode != null)
			return false;
		return locationInformation != null ? locationInformation.equals(pickup.locationInformation) : pickup.locationInformation == null;

	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		result = location != null ? location.hashCode() : 0;
		result = 31 * result + (locationCode != null ? locationCode.hashCode() : 0);
		// Each double folds its 64-bit pattern into an int by XOR-ing the high and low halves, the
		// same scheme Double.hashCode uses, so values that are equal under Double.compare hash
		// alike.
		temp = Double.doubleToLongBits(latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(cityCenterDistance);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (locationInformation != null ? locationInformation.hashCode() : 0);
		return result;
	}

	/**
	 * Strings and doubles are mixed here, so they must be read in write order; reading a double
	 * where a string was written would misalign every later field.
	 */
	private Pickup(final Parcel in) {
		location = in.readString();
		locationCode = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		cityCenterDistance = in.readDouble();
		locationInformation = in.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(location);
		dest.writeString(locationCode);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(cityCenterDistance);
		dest.writeString(locationInformation);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Pickup> CREATOR = new Creator<Pickup>() {
		@Override
		public Pickup createFromParcel(final Parcel in) {
			return new Pickup(in);
		}

		@Override
		public Pickup[] newArray(final int size) {
			return new Pickup[size];
		}
	};

	@SerializedName("location")
	private String location;

	@SerializedName("location_code")
	private String locationCode;

	/**
	 * Primitive doubles stay 0.0 when the JSON key is absent, so a missing coordinate cannot be
	 * told apart from a real zero.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("city_center_distance")
	private double cityCenterDistance;

	@SerializedName("location_information")
	private String locationInformation;

	/**
	 * Strings stay null and doubles 0.0 until Gson or the setters fill them.
	 */
	public Pickup() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getCityCenterDistance() {
		return cityCenterDistance;
	}

	public void setCityCenterDistance(double cityCenterDistance) {
		this.cityCenterDistance = cityCenterDistance;
	}

	public String getLocationInformation() {
		return locationInformation;
	}

	public void setLocationInformation(String locationInformation) {
		this.locationInformation = locationInformation;
	}

}
