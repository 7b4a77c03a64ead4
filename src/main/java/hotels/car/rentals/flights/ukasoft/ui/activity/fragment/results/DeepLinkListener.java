/*
 * Callback for a deep link click that passes the clicked view, the link Uri and its DeepLinkInfo.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import android.net.Uri;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;

public interface DeepLinkListener {
    void onDeepLinkClick(View view, Uri uri, DeepLinkInfo deepLinkInfo);
}
