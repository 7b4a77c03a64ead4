/*
 * A list fragment base that reports screen views to analytics and fills text views with fallbacks.
 * onCreate takes the tracker from the application object, and each onResume sends a screen view
 * for getScreenName. A subclass opts in by returning a non-null name. setText shows the noValue
 * string instead of empty values.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.RentalApplication;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;

public class CarBaseListFragment extends BaseListFragment {

    /**
     * Analytics
     */
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a RentalApplication, or this cast throws.
        tracker = ((RentalApplication) getContext().getApplicationContext()).getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics
        sentAnalytics(getScreenName());
    }

    public BaseActivity getParentActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Sends nothing when the name is null or the tracker was never set; otherwise it sets the
     * screen name and then sends the hit.
     */
    public void sentAnalytics(String screenName) {
        if (screenName != null && tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Screen name reported to analytics; null skips reporting.
     */
    public String getScreenName() {
        return null;
    }

    /**
     * Calls the three-argument form with an empty prefix.
     */
    public void setText(TextView textView, String value) {
        setText(textView, "", value);
    }

    /**
     * A null view is ignored. An empty or null value shows the noValue string and drops the
     * prefix. A prefix of $ with value 12 shows $12.
     */
    public void setText(TextView textView, String prefix, String value) {
        if (textView != null) {
            if (TextUtils.isEmpty(value)) {
                textView.setText(getString(R.string.noValue));
            } else {
                textView.setText(prefix + value);
            }
        }
    }

    /**
     * Shows the dialog only while the fragment is visible.
     */
    public void generateErrorDialog(String error) {
        ErrorDialog e = ErrorDialog.newInstance(getString(R.string.errorDialogTitle), error);
        if (isVisible()) {
            e.show(getActivity().getSupportFragmentManager(), ErrorDialog.class.getSimpleName());
        }
    }

}
