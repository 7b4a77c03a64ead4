/*
 * Holds a pick-up (start) and drop-off (end) date-time with bounds for DateTimeActivity and
 * travels between components as a Parcelable. Callers build a picker intent with
 * createPickUpIntent or createDropOffIntent and pass the returned Intent to restoreStart or
 * restoreEnd. Those update the calendar, keep the end at least 60 minutes after the start and
 * report changes to the listener. The listener is not parcelled, so it must be set again after
 * unparcelling or the checks run without notifications.
 */
package hotels.car.rentals.flights.ukasoft.util.datetime;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DateTimeActivity;

import java.util.Calendar;
import java.util.Date;

public final class DateRange implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<DateRange> CREATOR = new Creator<DateRange>() {
        @Override
        public DateRange createFromParcel(Parcel in) { return new DateRange(in); }

        @Override
        public DateRange[] newArray(int size) { return new DateRange[size]; }
    };
    public Calendar startTime;
    public Calendar endTime;
    /**
     * Earliest pick-up time offered to the picker; it stays 0 until resetToDefaults runs.
     */
    public long startMillis;
    /**
     * Not written to the parcel, so it is null after unparcelling; applyStartChange and
     * applyEndChange then skip the callbacks.
     */
    public DateRangeListener listener;
    private long startMaxMillis;
    private long endMillis;
    private long endMaxMillis;

    public DateRange() {
        //--- Default it to a "tomorrow to the day after" date range
        startTime = createCalendar(1);
        // The four bound fields stay 0 here until resetToDefaults is called.
        endTime = createCalendar(2);
    }

    protected DateRange(Parcel in) {
        // Read order must match writeToParcel exactly.
        startTime = (Calendar) in.readSerializable();
        endTime = (Calendar) in.readSerializable();
        startMillis = in.readLong();
        startMaxMillis = in.readLong();
        endMillis = in.readLong();
        endMaxMillis = in.readLong();
    }

    public static Calendar createCalendar(int daysFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromNow);
        // HOUR is the 12-hour field, so with AM_PM set to AM the time is 10:00:00.000; daysFromNow
        // 1 gives tomorrow at 10 AM.
        c.set(Calendar.HOUR, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.AM_PM, Calendar.AM);
        return c;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        dest.writeLong(startMillis);
        dest.writeLong(startMaxMillis);
        dest.writeLong(endMillis);
        dest.writeLong(endMaxMillis);
    }

    public void resetToDefaults() {
        Calendar calendar = Calendar.getInstance();
        // Minimum pick-up is today at midnight hour and minute; seconds and milliseconds keep
        // their current values.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 0);

        startMillis = calendar.getTimeInMillis();
        // 300L forces long arithmetic: 300 days is 25,920,000,000 ms, which would overflow an int.
        startMaxMillis = startMillis + 300L * 24 * 60 * 60 * 1000;

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime.getTimeInMillis());
        // Minimum drop-off is one hour after the chosen start, so a 10:00 pick-up allows drop-off
        // from 11:00.
        calendar.add(Calendar.MINUTE, 60);

        endMillis = calendar.getTimeInMillis();
        // Measured from startMillis, so both pickers share the same upper limit of today plus 300
        // days.
        endMaxMillis = startMillis + 300L * 24 * 60 * 60 * 1000;
    }

    /**
     * The start is reported first; the end moves only if strictly before the start, and bounds are
     * recomputed afterward, even with no listener, so the drop-off minimum follows the new start.
     */
    public void applyStartChange() {
        if (listener != null) {
            listener.onStartChanged(startTime.getTime());
            if (endTime.before(startTime)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime.getTimeInMillis());
                calendar.add(Calendar.MINUTE, 60);

                endTime.setTimeInMillis(calendar.getTimeInMillis());
                endMillis = calendar.getTimeInMillis();
                listener.onEndChanged(endTime.getTime());
            }
        }
        resetToDefaults();
    }

    public void applyEndChange() {
        if (listener != null) {
            // Compares whole minutes: start 10:00 and end 10:30 gives 30 < 60, so the end becomes
            // 11:00; with no listener no adjustment happens.
            if (endTime.before(startTime) || (endTime.getTimeInMillis() / 60000 - startTime.getTimeInMillis() / 60000 < 60)) {
                endTime.setTimeInMillis(startTime.getTimeInMillis());
                endTime.add(Calendar.MINUTE, 60);
            }
            listener.onEndChanged(endTime.getTime());
        }
    }

    public Intent createPickUpIntent(Context context) {
        // A null startTime passes 0, which createIntent treats as no preselected date.
        return createIntent(context, startMillis, startMaxMillis, startTime != null ? startTime.getTimeInMillis() : 0,
                R.string.action_bar_title_date_time_fragment_pick_up);
    }

    public Intent createDropOffIntent(Context context) {
        return createIntent(context, endMillis, endMaxMillis, endTime != null ? endTime.getTimeInMillis() : 0,
                R.string.action_bar_title_date_time_fragment_drop_off);
    }

    private static Intent createIntent(Context context, long minDateInMillis, long maxDateInMillis,
                             long currentDateSelected, int title) {
        Intent intent = new Intent(context, DateTimeActivity.class);
        intent.putExtra(DateTimeActivity.minDateKey, minDateInMillis);
        intent.putExtra(DateTimeActivity.maxDateKey, maxDateInMillis);
        // 0 means no current date, so the extra is left out.
        if (currentDateSelected != 0) {
            intent.putExtra(DateTimeActivity.currentDateKey, currentDateSelected);
        }
        intent.putExtra(DateTimeActivity.actionBarTitleKey, context.getString(title));
        intent.putExtra(DateTimeActivity.dateTimeTitleKey, true);
        return intent;
    }

    public void restoreStart(Intent data) {
        // Without a result value the start stays unchanged, but applyStartChange still runs and
        // recomputes the bounds.
        if (data.hasExtra("key_date_and_time_in_millisecond")) {
            long pickUpInMillis = data.getLongExtra("key_date_and_time_in_millisecond", System.currentTimeMillis());
            startTime.setTimeInMillis(pickUpInMillis);
        }
        applyStartChange();
    }

    public void restoreEnd(Intent data) {
        // Same as restoreStart for the end; the end-versus-start check still runs.
        if (data.hasExtra("key_date_and_time_in_millisecond")) {
            long pickUpInMillis = data.getLongExtra("key_date_and_time_in_millisecond", System.currentTimeMillis());
            endTime.setTimeInMillis(pickUpInMillis);
        }
        applyEndChange();
    }

    /**
     * On a start change onStartChanged fires first, then onEndChanged if the end had to move.
     */
    public interface DateRangeListener {
        void onStartChanged(Date date);

        void onEndChanged(Date date);
    }
}
