package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import com.material.widget.FloatingEditText;

/**
 * The {@code OnUserVoteActionsListener} interface defines callback methods to notify when buttons on user vote screen is clicked
 *
 */
public interface OnUserVoteActionsListener
{
	/**
	 * Will be called when send vote button clicked
	 *
	 * @param ratingStars {@link com.material.widget.FloatingEditText} for rating stars
	 * @param reviewText {@link com.material.widget.FloatingEditText} for review text
	 */
	void onSendVoteButtonClick(FloatingEditText ratingStars, FloatingEditText reviewText);

	/**
	 * Will be called when to home button clicked
	 */
	void onToHomeButtonClick();
}
