package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnShareCarButtonClickListener} interface defines callback method to notify when button "Share Car" clicked
 *
 */
public interface OnShareCarButtonClickListener
{
	/**
	 * Will be called when button "Share Car" clicked, with the clicked item position.
	 */
	void onShareCarButtonClick(int itemPosition);
}
