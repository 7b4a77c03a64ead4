package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hotels.car.rentals.flights.ukasoft.RentalApplication;

/**
 * Sends a screen view on every resume when a subclass returns a non-null screen name.
 */
public class ScreenTrackingFragment extends CommonFragment {

    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be a RentalApplication, or this cast throws.
        tracker = ((RentalApplication) getContext().getApplicationContext()).getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Track the screen view if the screen name provided
        String screenName = getScreenName();

        // A null name or a missing tracker skips the hit.
        if (screenName != null && tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Sub-classes should override this method to expose the fragment screen names registered in Google analytics.
     *
     * @return the screen name to be tracked.
     */
    public String getScreenName() {
        return null;
    }

}
