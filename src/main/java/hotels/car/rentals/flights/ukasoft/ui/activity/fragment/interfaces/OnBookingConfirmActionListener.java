package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnBookingConfirmActionListener} interface defines callback methods to notify when buttons on booking confirm screen is clicked
 *
 */
public interface OnBookingConfirmActionListener {
    /**
     * Will be called when pay now button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onPayNowButtonClick(int itemPosition);

    /**
     * Will be called when share booking action clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onShareBookingActionClick(int itemPosition);

    /**
     * Will be called when vote button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onVoteButtonClick(int itemPosition);

    /**
     * Will be called when booking status clicked
     */
    void onBookingStatusClick();
}
