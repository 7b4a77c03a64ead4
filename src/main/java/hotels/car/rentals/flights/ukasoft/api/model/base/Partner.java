/*
 * Describes a partner by code, name and logo, filled by Gson and transferable either as a
 * Parcelable or through Java serialization. equals and hashCode use the three raw fields, while
 * getName returns a cleaned display form. Two partners whose names differ only in a phrase that
 * getName strips are therefore still unequal.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Partner implements Parcelable, Serializable {

	private static final long serialVersionUID = -4909383592911534173L;

	@SerializedName("code")
	private String code;

	@SerializedName("name")
	private String name;

	@SerializedName("logo")
	private String logo;

	@Override
	public String toString() {
		return "Partner{" +
				"code='" + code + '\'' +
				", name='" + name + '\'' +
				", logo='" + logo + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Partner)) return false;

		Partner partner = (Partner) o;

		// Each field is compared null-safely: two nulls count as equal, and a null against a value
		// does not.
		if (code != null ? !code.equals(partner.code) : partner.code != null) return false;
		if (logo != null ? !logo.equals(partner.logo) : partner.logo != null) return false;
		return name != null ? name.equals(partner.name) : partner.name == null;

	}

	@Override
	public int hashCode() {
		// Combines code, name and logo with the multiplier 31, and a null field contributes 0, so
		// the result stays consistent with equals.
		int result = code != null ? code.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (logo != null ? logo.hashCode() : 0);
		return result;
	}

	/**
	 * Only CREATOR needs this constructor; it reads code, name and logo in writeToParcel order.
	 */
	private Partner(final Parcel in) {
		code = in.readString();
		name = in.readString();
		logo = in.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(logo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Partner> CREATOR = new Creator<Partner>() {
		@Override
		public Partner createFromParcel(final Parcel in) {
			return new Partner(in);
		}

		@Override
		public Partner[] newArray(final int size) {
			return new Partner[size];
		}
	};

	public Partner() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Removes each listed phrase from the raw name and then trims the result; for example "City
	 * Rent A Car" becomes "City". Matching is case-sensitive, so "rent a car" is kept, and a null
	 * name returns null.
	 */
	public String getName() {
		String result = name;
		if (result != null) {
			result = result.replaceAll("Rent-A-Car", "")
					.replaceAll("Rent a Car", "")
					.replaceAll("Rent A Car", "")
					.replaceAll("Car Rental", "")
					.trim();
		}
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
