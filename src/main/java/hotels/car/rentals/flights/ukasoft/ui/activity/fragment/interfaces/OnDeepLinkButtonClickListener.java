package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import android.net.Uri;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;

/**
 * The {@code OnDeepLinkButtonClickListener} interface defines callback method to notify when button with {@link hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo}
 * clicked
 *
 */
public interface OnDeepLinkButtonClickListener
{
	/**
	 * Will be called with the clicked view, its input deep link and the deep link info.
	 */
	void onDeepLinkButtonClick(View clickedView, Uri inputDeepLink, DeepLinkInfo deepLinkInfo);
}
