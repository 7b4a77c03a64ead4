package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnAfterBookingActionClickListener} interface defines callback methods to notify when buttons on after booking screen is clicked
 *
 */
public interface OnAfterBookingActionClickListener {
    /**
     * Will be called when call phone button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onCallPhoneButtonClick(int itemPosition);

    /**
     * Will be called when cancel reservation button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onCancelReservationButtonClick(int itemPosition);
}
