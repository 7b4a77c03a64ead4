package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnShareAppButtonClickListener} interface defines callback method to notify when button "Share App" clicked
 *
 */
public interface OnShareAppButtonClickListener
{
	/**
	 * Will be called when button "Share App" clicked; no item position needed.
	 */
	void onShareAppButtonClick();
}
