package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnCarContractActionListener} interface defines callback methods to notify when buttons on car contract screen is clicked
 *
 */
public interface OnCarContractActionListener {
    /**
     * Will be called when show terms and condition button clicked
     */
    void onShowTermsAndConditionClick();

    /**
     * Will be called when special button clicked
     */
    void onSpecialButtonClick();
}
