/*
 * Read access to one booking's details, passed between Android components as a Parcelable; the
 * booking status is the only value this contract lets callers change.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.api.model.base.Cdw;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;

/**
 * This interface defines interface for booking info
 */

public interface BookingInfoInterface extends Parcelable
{
	String getEmail();

	String getBookingId();

	String getSystem();

	String getBookingStatus();

	void setBookingStatus(String status);

	int getBookingState();

	boolean isShowSuccessMessage();

	Hotel getHotel();

	Cdw getCdw();

	Special getSpecial();
}
