/*
 * Holds a price breakdown: base price, base type and total price as strings, a float total, a
 * float source price, and a currency. Gson fills it from snake_case keys, and it can be passed as
 * a Parcelable or through Java serialization. equals and hashCode both cover all six fields. The
 * parcel constructor reads the fields in the order writeToParcel writes them.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceDetails implements Parcelable, Serializable {

	private static final long serialVersionUID = -2089487342931959326L;

	@Override
	public String toString() {
		return "PriceDetails{" +
				"basePrice='" + basePrice + '\'' +
				", baseType='" + baseType + '\'' +
				", totalPrice='" + totalPrice + '\'' +
				", totalPriceFloat=" + totalPriceFloat +
				", sourcePrice=" + sourcePrice +
				", currency='" + currency + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PriceDetails)) return false;

		PriceDetails that = (PriceDetails) o;

		// Float.compare treats NaN as equal to itself and separates 0.0f from -0.0f, which matches
		// the bit patterns used in hashCode.
		if (Float.compare(that.sourcePrice, sourcePrice) != 0) return false;
		if (Float.compare(that.totalPriceFloat, totalPriceFloat) != 0) return false;
		if (basePrice != null ? !basePrice.equals(that.basePrice) : that.basePrice != null)
			return false;
		if (baseType != null ? !baseType.equals(that.baseType) : that.baseType != null)
			return false;
		if (currency != null ? !currency.equals(that.currency) : that.currency != null)
			return false;
		return totalPrice != null ? totalPrice.equals(that.totalPrice) : that.totalPrice == null;

	}

	@Override
	public int hashCode() {
		int result = basePrice != null ? basePrice.hashCode() : 0;
		result = 31 * result + (baseType != null ? baseType.hashCode() : 0);
		result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
		// A zero float contributes 0; any other value contributes its bit pattern, for example
		// 12.5f contributes 0x41480000. Because -0.0f != +0.0f is false, -0.0f also hashes to 0
		// while equals still tells the two apart, and a hash collision between unequal objects is
		// allowed.
		result = 31 * result + (totalPriceFloat != +0.0f ? Float.floatToIntBits(totalPriceFloat) : 0);
		result = 31 * result + (sourcePrice != +0.0f ? Float.floatToIntBits(sourcePrice) : 0);
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		return result;
	}

	/**
	 * The two floats sit between totalPrice and currency in the parcel, so this read order must
	 * follow writeToParcel line for line.
	 */
	private PriceDetails(final Parcel in) {
		basePrice = in.readString();
		baseType = in.readString();
		totalPrice = in.readString();
		totalPriceFloat = in.readFloat();
		sourcePrice = in.readFloat();
		currency = in.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(basePrice);
		dest.writeString(baseType);
		dest.writeString(totalPrice);
		dest.writeFloat(totalPriceFloat);
		dest.writeFloat(sourcePrice);
		dest.writeString(currency);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PriceDetails> CREATOR = new Creator<PriceDetails>() {
		@Override
		public PriceDetails createFromParcel(final Parcel in) {
			return new PriceDetails(in);
		}

		@Override
		public PriceDetails[] newArray(final int size) {
			return new PriceDetails[size];
		}
	};

	@SerializedName("base_price")
	private String basePrice;

	@SerializedName("base_type")
	private String baseType;

	/**
	 * The total is kept both as a string here and as a float under total_price_float. The two
	 * values come from separate keys, and nothing in this class keeps them in step.
	 */
	@SerializedName("total_price")
	private String totalPrice;

	@SerializedName("total_price_float")
	private float totalPriceFloat;

	@SerializedName("source_price")
	private float sourcePrice;

	@SerializedName("currency")
	private String currency;

	public PriceDetails() {
	}

	public String getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public float getTotalPriceFloat() {
		return totalPriceFloat;
	}

	public void setTotalPriceFloat(float totalPriceFloat) {
		this.totalPriceFloat = totalPriceFloat;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public float getSourcePrice() {
		return sourcePrice;
	}

	public void setSourcePrice(float sourcePrice) {
		this.sourcePrice = sourcePrice;
	}
}
