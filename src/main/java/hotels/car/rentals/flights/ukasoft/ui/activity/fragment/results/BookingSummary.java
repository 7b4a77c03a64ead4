/*
 * Parcelable read model of a booking that exposes Hotel, Cdw and Special objects, a booking ID, an
 * email, a system and a mutable status. BaseCarAdapter reads its hotel for type 14 rows and passes
 * it to type 8 rows.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.api.model.base.Cdw;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;

public interface BookingSummary extends Parcelable {

    Hotel getHotel();

    Cdw getCdw();

    Special getSpecial();

    String getBookingId();

    String getBookingStatus();

    void setBookingStatus(String status);

    boolean isShowSuccessMessage();

    String getSystem();

    String getEmail();

}
