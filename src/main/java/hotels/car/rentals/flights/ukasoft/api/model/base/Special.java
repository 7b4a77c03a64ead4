/*
 * Describes a special offer with a title, offer text, button text, terms and an optional time
 * limit, all read by Gson. It also holds an isUseSpecial flag that carries no @Expose annotation.
 * Every field, the flag included, is written to and read from a Parcel in one fixed order, with
 * the Date encoded as epoch milliseconds.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Special implements Parcelable {

	/**
	 * Public constant naming the JSON key for timeLimit; the annotation on that field uses it.
	 */
	public static final String SERIALIZED_NAME_TIME_LIMIT = "time_limit";

	@Expose
	private String title;

	@SerializedName("offer_text")
	@Expose
	private String offerText;

	@SerializedName("button_text")
	@Expose
	private String buttonText;

	@Expose
	private String terms;

	@SerializedName(SERIALIZED_NAME_TIME_LIMIT)
	@Expose
	private Date timeLimit;

	private boolean isUseSpecial;

	protected Special(final Parcel in) {
		title = in.readString();
		offerText = in.readString();
		buttonText = in.readString();
		// A null date was written as -1, so -1 reads back as null; a real date of -1 ms before the
		// epoch would also come back as null.
		long tmpTimeLimit = in.readLong();
		timeLimit = tmpTimeLimit == -1 ? null : new Date(tmpTimeLimit);
		terms = in.readString();
		// The flag travels as a byte, and any nonzero byte reads as true.
		isUseSpecial = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(title);
		dest.writeString(offerText);
		dest.writeString(buttonText);
		// timeLimit is written before terms even though terms is declared first, and the
		// constructor follows this parcel order, not the declaration order.
		dest.writeLong(timeLimit != null ? timeLimit.getTime() : -1L);
		dest.writeString(terms);
		dest.writeByte((byte) (isUseSpecial ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Special> CREATOR = new Creator<Special>() {
		@Override
		public Special createFromParcel(final Parcel in) {
			return new Special(in);
		}

		@Override
		public Special[] newArray(final int size) {
			return new Special[size];
		}
	};

	public Special() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getOfferText() {
		return offerText;
	}

	public void setOfferText(final String offerText) {
		this.offerText = offerText;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(final String buttonText) {
		this.buttonText = buttonText;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(final String terms) {
		this.terms = terms;
	}

	public boolean isUseSpecial() {
		return isUseSpecial;
	}

	public void setUseSpecial(final boolean useSpecial) {
		isUseSpecial = useSpecial;
	}

	public Date getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(final Date timeLimit) {
		this.timeLimit = timeLimit;
	}
}
