/*
 * Shows a date-and-time picker bounded by minimum and maximum dates from the starting intent, with
 * an optional action bar title and a flag for the date and time titles. If there is no intent or a
 * bound is missing, the screen ends at once with RESULT_CANCELED, so a caller waiting for a result
 * sees a cancel. Otherwise a DateTimePickerFragment is added on first creation with the bounds,
 * the starting date and the title flag.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.datetime.DateTimePickerFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class DateTimeActivity extends NavDrawerActivity {

    /**
     * Each key is prefixed with the simple class name; callers must use these constants when
     * filling the intent.
     */
    public static final String minDateKey = DateTimeActivity.class.getSimpleName() + ".KEY_MIN_DATE";
    public static final String maxDateKey = DateTimeActivity.class.getSimpleName() + ".KEY_MAX_DATE";
    public static final String currentDateKey = DateTimeActivity.class.getSimpleName() + ".KEY_CURRENT_DATE";
    public static final String actionBarTitleKey = DateTimeActivity.class.getSimpleName() + ".KEY_ACTION_BAR_TITLE";
    public static final String dateTimeTitleKey = DateTimeActivity.class.getSimpleName() + ".KEY_DATE_TIME_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = true;

        if (getIntent() != null) {
            if (getIntent().hasExtra(actionBarTitleKey)) {
                // The title is shown in the bundled Roboto bold condensed font through a spannable
                // built by FontUtils.
                getSupportActionBar().setTitle(
                        FontUtils.createFontSpannable(this, getIntent().getStringExtra(actionBarTitleKey), "Roboto_Bold_Condensed.ttf")
                );
            }

            long minDate = getIntent().getLongExtra(minDateKey, 0L);
            long maxDate = getIntent().getLongExtra(maxDateKey, 0L);
            // With no current-date extra, the picker starts at the time this screen is created.
            long currentDate = getIntent().getLongExtra(currentDateKey, System.currentTimeMillis());
            boolean showDateTimeTitles = getIntent().getBooleanExtra(dateTimeTitleKey, true);

            // Zero counts as missing, so a bound of exactly 0 ms is treated as absent and cancels
            // the screen.
            if (minDate == 0L || maxDate == 0L) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (getCurrentFragment() == null) {
                showFragment(DateTimePickerFragment.newInstance(minDate, maxDate, currentDate, showDateTimeTitles), false, false);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling the base implementation, so no base menu items are inflated
        // here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
