/*
 * Drives DateTimeActivity from an intent built by DateRange.createPickUpIntent after
 * resetToDefaults, then reads back the result intent's long extra, which holds epoch milliseconds.
 * Each test changes either the time on the picker or the day through the fragment callback, taps
 * Done, and compares fields of a Calendar rebuilt from that extra. The extra key is written as the
 * same literal in all three tests, so a change to the key the activity writes breaks every test
 * together.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.datetime.DateTimePickerFragment;
import hotels.car.rentals.flights.ukasoft.ui.customview.CustomTimePicker;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The picker opens on the form's pick-up time; the time set on it goes back on Done, and a
 * changed day keeps the time.
 */
public class PickDateTimeTest extends AppTest {

    @Test
    public void chosenTimeReturnsToTheForm() {
        // resetToDefaults fills startTime before the intent is built; the day-of-year check below
        // compares against this same startTime.
        final DateRange range = new DateRange();
        range.resetToDefaults();
        final Intent intent = range.createPickUpIntent(RuntimeEnvironment.getApplication());
        final DateTimeActivity activity = launch(DateTimeActivity.class, intent);

        final CustomTimePicker picker = activity.findViewById(R.id.customTimePicker);
        // 15:30 is set through the picker's own setters, so the result shows what Done reads from
        // the widget rather than what the intent carried in.
        picker.setHour(15);
        picker.setMinute(30);
        activity.findViewById(R.id.buttonDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Calendar chosen = Calendar.getInstance();
        // getLongExtra falls back to 0 when the key is absent, so a missing result gives a
        // Calendar at the epoch instead of a null.
        chosen.setTimeInMillis(shadowOf(activity).getResultIntent().getLongExtra("key_date_and_time_in_millisecond", 0));
        // Only the day is compared with the start, because the picker has just overwritten the
        // hour and minute.
        assertEquals(range.startTime.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));
        assertEquals(15, chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, chosen.get(Calendar.MINUTE));
    }

    @Test
    public void changedDayKeepsTheTime() {
        final DateRange range = new DateRange();
        range.resetToDefaults();
        // a minute the clock does not show now
        range.startTime.set(Calendar.MINUTE, (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60);
        // The intent is built after the minute change, so it carries the shifted minute: with the
        // clock at 10:45 the start becomes minute (45 + 30) % 60 = 15.
        final DateTimeActivity activity = launch(DateTimeActivity.class, range.createPickUpIntent(RuntimeEnvironment.getApplication()));

        // on a phone-sized screen the date header, the time and Done are shown beside the calendar
        final View screen = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at an exact 1080 by 1920 size fixes the screen
        // that the heights below are read from.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // A height above zero shows that each view is laid out, not gone and not squeezed out
        // beside the calendar.
        for (int id : new int[]{R.id.date_picker_header, R.id.customTimePicker, R.id.buttonDone}) {
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }

        // Cloning leaves range.startTime untouched, and day keeps its hour and minute. Adding to
        // DAY_OF_YEAR rolls the month and year over, so 31 December becomes 1 January of the next
        // year in the fields passed below.
        final Calendar day = (Calendar) range.startTime.clone();
        day.add(Calendar.DAY_OF_YEAR, 1);
        ((DateTimePickerFragment) activity.getCurrentFragment()).onDayOfMonthSelected(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The whole-millisecond equality below also requires startTime's seconds and milliseconds
        // to survive the day change, since day was cloned from it.
        activity.findViewById(R.id.buttonDone).performClick();
        assertEquals(day.getTimeInMillis(), shadowOf(activity).getResultIntent().getLongExtra("key_date_and_time_in_millisecond", 0));
    }

    @Test
    public void changedDayOutlivesATurnedPhone() {
        final DateRange range = new DateRange();
        range.resetToDefaults();
        // The controller is kept instead of using launch, so that this same activity can be
        // recreated below; setup runs it through to resumed.
        final ActivityController<DateTimeActivity> controller = Robolectric.buildActivity(DateTimeActivity.class,
                range.createPickUpIntent(RuntimeEnvironment.getApplication())).setup();
        final Calendar day = (Calendar) range.startTime.clone();
        // Two days ahead, chosen through the fragment callback just as a tap on the calendar would
        // choose it.
        day.add(Calendar.DAY_OF_YEAR, 2);
        ((DateTimePickerFragment) controller.get().getCurrentFragment()).onDayOfMonthSelected(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));

        // recreate runs the destroy and re-create cycle of a turned phone, and Done is tapped on
        // the new instance, so the chosen day has to come through the saved state.
        final DateTimeActivity activity = controller.recreate().get();
        activity.findViewById(R.id.buttonDone).performClick();
        final Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(shadowOf(activity).getResultIntent().getLongExtra("key_date_and_time_in_millisecond", 0));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));
        // Hour and minute are compared with day's, which the clone took from startTime, so the
        // time has to survive the recreation too.
        assertEquals(day.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(day.get(Calendar.MINUTE), chosen.get(Calendar.MINUTE));
    }
}
