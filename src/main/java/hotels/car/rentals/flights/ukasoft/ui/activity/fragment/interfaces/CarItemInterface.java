package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import android.content.Context;
import android.os.Parcelable;

/**
 * {@code CarItemInterface} defines interface for car item
 *
 */
public interface CarItemInterface extends Parcelable
{
	/**
	 * Gets the car id.
	 *
	 * @return the car id
	 */
	String getCarId();

	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	String getImageUrl();

	/**
	 * Gets the video url.
	 *
	 * @return the video url
	 */
	String getVideoUrl();

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	String getDescription();

	/**
	 * Gets the base price.
	 *
	 * @return the base price
	 */
	Double getBasePrice();

	/**
	 * Gets the total price.
	 *
	 * @return the total price
	 */
	Double getTotalPrice();

	/**
	 * Gets the total reviews.
	 *
	 * @return the total reviews
	 */
	Integer getTotalReviews();

	/**
	 * Gets the year.
	 *
	 * @return the year
	 */
	int getYear();

	/**
	 * Gets the make.
	 *
	 * @return the make
	 */
	String getMake();

	/**
	 * Gets the car example.
	 *
	 * @return the car example
	 */
	String getCarExample(Context context);

	/**
	 * Gets the credit card text.
	 *
	 * @return the credit card text
	 */
	String getCreditCardText();

	/**
	 * Gets the cancellation text.
	 *
	 * @return the cancellation text
	 */
	String getCancellationText();

	/**
	 * Gets the partner name.
	 *
	 * @return the partner name
	 */
	String getPartnerName();

	/**
	 * Gets the partner logo.
	 *
	 * @return the partner logo
	 */
	String getPartnerLogo();

	/**
	 * Gets the car type name.
	 *
	 * @return the car type name
	 */
	String getCarTypeName();

	/**
	 * Gets the miles.
	 *
	 * @return the miles
	 */
	String getMiles();

	/**
	 * Gets the book now img.
	 *
	 * @return the book now img
	 */
	String getBookNowImg();

	/**
	 * Gets the demo car img.
	 *
	 * @return the demo car img
	 */
	String getDemoCarImg();

	/**
	 * Gets the mileage type.
	 *
	 * @return the mileage type
	 */
	String getMileageType();

	/**
	 * Gets the currency sign.
	 *
	 * @return the currency sign
	 */
	String getCurrencySign();

	/**
	 * Gets the currency.
	 *
	 * @return the currency
	 */
	String getCurrency();

	/**
	 * Gets the base type.
	 *
	 * @return the base type
	 */
	String getBaseType();

	/**
	 * Gets the due now.
	 *
	 * @return the due now
	 */
	String getDueNow();

	/**
	 * Gets the system.
	 *
	 * @return the system
	 */
	String getSystem();
}
