package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnChatButtonClickListener} interface defines callback methods to notify when chat button clicked
 *
 */
public interface OnChatButtonClickListener
{
	/**
	 * Will be called when chat button clicked, with the clicked item position.
	 */
	void onChatButtonClick(int itemPosition);
}
