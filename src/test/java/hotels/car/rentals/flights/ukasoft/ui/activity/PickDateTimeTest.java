package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.customview.CustomTimePicker;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * C3: the picker opens on the form's pick-up time; the time set on it goes back on Done.
 */
public class PickDateTimeTest extends AppTest {

    @Test
    public void chosenTimeReturnsToTheForm() {
        final DateRange range = new DateRange();
        range.resetToDefaults();
        final Intent intent = range.createPickUpIntent(RuntimeEnvironment.getApplication());
        final DateTimeActivity activity = launch(DateTimeActivity.class, intent);

        final CustomTimePicker picker = activity.findViewById(R.id.customTimePicker);
        picker.setHour(15);
        picker.setMinute(30);
        activity.findViewById(R.id.buttonDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(shadowOf(activity).getResultIntent().getLongExtra("key_date_and_time_in_millisecond", 0));
        assertEquals(range.startTime.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));
        assertEquals(15, chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, chosen.get(Calendar.MINUTE));
    }
}
