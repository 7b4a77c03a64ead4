/*
 * Callbacks for booking card actions, each given the clicked row's adapter position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface BookingActionListener {
    void onCancelBooking(int position);

    void onRentalPhoneClick(int position);
}
