/*
 * Carries five insurance text strings that Gson reads from the keys text, offer_text,
 * satisfaction_guarantee, option_1 and option_2. It travels between Android components as a
 * Parcelable: writeToParcel writes the strings in a fixed order, and CREATOR rebuilds an instance
 * through the protected parcel constructor. The public no-arg constructor leaves every field null
 * until Gson fills it.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Insurance implements Parcelable {

	@Expose
	@SerializedName("text")
	private String insuranceText;

	@Expose
	@SerializedName("offer_text")
	private String offerText;

	@Expose
	@SerializedName("satisfaction_guarantee")
	private String satisfactionGuarantee;

	@Expose
	@SerializedName("option_1")
	private String option1;

	@Expose
	@SerializedName("option_2")
	private String option2;

	/**
	 * The read order must match writeToParcel exactly: text, offer text, guarantee, option 1,
	 * option 2. All five fields are strings, so swapping two lines would raise no error and would
	 * silently put the values in the wrong fields.
	 */
	protected Insurance(final Parcel in) {
		insuranceText = in.readString();
		offerText = in.readString();
		satisfactionGuarantee = in.readString();
		option1 = in.readString();
		option2 = in.readString();
	}

	/**
	 * Null fields are written as null strings and read back as null.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(insuranceText);
		dest.writeString(offerText);
		dest.writeString(satisfactionGuarantee);
		dest.writeString(option1);
		dest.writeString(option2);
	}

	@Override
	public String toString() {
		return "Insurance{" +
				"insuranceText='" + insuranceText + '\'' +
				", offerText='" + offerText + '\'' +
				", satisfactionGuarantee='" + satisfactionGuarantee + '\'' +
				", option1='" + option1 + '\'' +
				", option2='" + option2 + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Insurance> CREATOR = new Creator<Insurance>() {
		@Override
		public Insurance createFromParcel(final Parcel in) {
			return new Insurance(in);
		}

		@Override
		public Insurance[] newArray(final int size) {
			return new Insurance[size];
		}
	};

	public String getInsuranceText() {
		return insuranceText;
	}

	public String getOfferText() {
		return offerText;
	}

	public String getSatisfactionGuarantee() {
		return satisfactionGuarantee;
	}

	public String getOption1() {
		return option1;
	}

	public String getOption2() {
		return option2;
	}

	public Insurance() {
	}
}
