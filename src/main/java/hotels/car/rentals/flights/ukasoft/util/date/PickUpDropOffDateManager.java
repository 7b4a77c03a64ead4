/*
 * Holds the pickup and drop-off date-times for a rental search, together with the allowed range
 * for each choice, and keeps drop-off at least 60 minutes after pickup. A screen launches the
 * chooser with generateChoosePickUpDateIntent or generateChooseDropOffDateIntent, then passes the
 * result back to handlePickUpDateUpdate or handleDropOffDateUpdate. These store the chosen time
 * and run checkPickTime or checkDropTime, which adjust drop-off and notify the listener. Parceling
 * keeps the two calendars and the four bounds but not the listener, so setOnDateChangeListener
 * must be called again after restoring. Until then the checks neither adjust nor notify.
 */
package hotels.car.rentals.flights.ukasoft.util.date;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DateTimeActivity;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PickUpDropOffDateManager implements Parcelable {
    
    public interface OnDateChangeListener {
        
        void onPickUpDateChange(Date pickUpDate);
        
        void onDropOffDateChange(Date dropOffDate);
    }
    
    /**
     * The minimum gap between pickup and drop-off, in minutes. It is used by refreshMinMaxDates,
     * checkPickTime and checkDropTime.
     */
    public static final int MIN_DIFFERENT_IN_MINUTE_BETWEEN_PICK_UP_DROP_OFF = 60;
    public static final int MIN_MINUTE_VALUE = 45;
    
    /**
     * Width of the selectable window, counted from the start of today, for both pickup and
     * drop-off.
     */
    public static final long MAX_DAYS_DELTA = TimeUnit.DAYS.toMillis(300);
    
    /**
     * Rebuilds an instance through the Parcel constructor. It relies on that constructor reading
     * fields in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<PickUpDropOffDateManager> CREATOR = new Parcelable.Creator<PickUpDropOffDateManager>() {
        public final PickUpDropOffDateManager createFromParcel(Parcel in) {
            return new PickUpDropOffDateManager(in);
        }
        
        public final PickUpDropOffDateManager[] newArray(int size) {
            return new PickUpDropOffDateManager[size];
        }
    };
    
    private Calendar calendarPick;
    private Calendar calendarDrop;
    /**
     * Not written to the Parcel, so it is null after restoring until it is set again.
     */
    private OnDateChangeListener onDateChangeListener;
    /**
     * Range bounds in epoch milliseconds. They are 0 until refreshMinMaxDates or a setter assigns
     * them.
     */
    private long minPickupDate;
    private long maxPickupDate;
    private long minDropOffDate;
    private long maxDropOffDate;
    
    public PickUpDropOffDateManager() {
        /*
         * The pickup date defaults to tomorrow and the drop-off date to the day after tomorrow.
         */
        calendarPick = initCalendar(1);
        calendarDrop = initCalendar(2);
    }
    
    /**
     * Reads the calendars, then the min/max pickup and drop-off bounds, in exactly the order
     * writeToParcel writes them. Changing either method alone would swap values.
     */
    protected PickUpDropOffDateManager(Parcel in) {
        calendarPick = (Calendar) in.readSerializable();
        calendarDrop = (Calendar) in.readSerializable();
        minPickupDate = in.readLong();
        maxPickupDate = in.readLong();
        minDropOffDate = in.readLong();
        maxDropOffDate = in.readLong();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(calendarPick);
        dest.writeSerializable(calendarDrop);
        dest.writeLong(minPickupDate);
        dest.writeLong(maxPickupDate);
        dest.writeLong(minDropOffDate);
        dest.writeLong(maxDropOffDate);
    }
    
    /**
     * A currentDate of 0 leaves the current-date extra out of the intent. The two generateChoose
     * methods pass 0 when their calendar is null.
     */
    public static Intent generateDateChooserIntent(Context context, long minDate, long maxDate,
            long currentDate, int titleId) {
        Intent intent = new Intent(context, DateTimeActivity.class);
        intent.putExtra(DateTimeActivity.minDateKey, minDate);
        intent.putExtra(DateTimeActivity.maxDateKey, maxDate);
        if (currentDate != 0) {
            intent.putExtra(DateTimeActivity.currentDateKey, currentDate);
        }
        intent.putExtra(DateTimeActivity.actionBarTitleKey, context.getString(titleId));
        intent.putExtra(DateTimeActivity.dateTimeTitleKey, true);
        return intent;
    }
    
    public static DateFormat getDateFormatDate(Context context) {
        return DateUtil.getDateTimeFormatWithDay(context.getApplicationContext());
    }
    
    public Calendar getCalendarPick() {
        return calendarPick;
    }
    
    public void setCalendarPick(Calendar calendarPick) {
        this.calendarPick = calendarPick;
    }
    
    public Calendar getCalendarDrop() {
        return calendarDrop;
    }
    
    public void setCalendarDrop(Calendar calendarDrop) {
        this.calendarDrop = calendarDrop;
    }
    
    public long getMinPickupDate() {
        return minPickupDate;
    }
    
    public void setMinPickupDate(long minPickupDate) {
        this.minPickupDate = minPickupDate;
    }
    
    public long getMaxPickupDate() {
        return maxPickupDate;
    }
    
    public void setMaxPickupDate(long maxPickupDate) {
        this.maxPickupDate = maxPickupDate;
    }
    
    public long getMinDropOffDate() {
        return minDropOffDate;
    }
    
    public void setMinDropOffDate(long minDropOffDate) {
        this.minDropOffDate = minDropOffDate;
    }
    
    public long getMaxDropOffDate() {
        return maxDropOffDate;
    }
    
    public void setMaxDropOffDate(long maxDropOffDate) {
        this.maxDropOffDate = maxDropOffDate;
    }
    
    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }
    
    /**
     * Minimum pickup is today with hour and minute set to 0; seconds and milliseconds keep the
     * current values. Minimum drop-off follows the stored pickup, for example pickup 10:00 gives
     * 11:00. Both maxima are 300 days after the pickup minimum, not after the pickup itself.
     */
    public void refreshMinMaxDates() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        minPickupDate = calendar.getTimeInMillis();
        maxPickupDate = minPickupDate + MAX_DAYS_DELTA;
        
        //Update min max drop-off date
        Calendar dropoffCalendar = Calendar.getInstance();
        dropoffCalendar.setTimeInMillis(calendarPick.getTimeInMillis());
        dropoffCalendar.add(Calendar.MINUTE, MIN_DIFFERENT_IN_MINUTE_BETWEEN_PICK_UP_DROP_OFF);
        minDropOffDate = dropoffCalendar.getTimeInMillis();
        maxDropOffDate = minPickupDate + MAX_DAYS_DELTA;
    }
    
    /**
     * Notifies the new pickup, then moves drop-off to pickup plus 60 minutes only when drop-off is
     * strictly earlier than pickup. The ranges are refreshed even when no listener is set.
     */
    public void checkPickTime() {
        if (onDateChangeListener != null) {
            onDateChangeListener.onPickUpDateChange(calendarPick.getTime());
            if (calendarDrop.before(calendarPick)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendarPick.getTimeInMillis());
                calendar.add(Calendar.MINUTE, MIN_DIFFERENT_IN_MINUTE_BETWEEN_PICK_UP_DROP_OFF);
                calendarDrop.setTimeInMillis(calendar.getTimeInMillis());
                minDropOffDate = calendar.getTimeInMillis();
                onDateChangeListener.onDropOffDateChange(calendarDrop.getTime());
            }
        }
        refreshMinMaxDates();
    }
    
    /**
     * The minute gap comes from integer division of each time by 60000. For example, pickup 10:00
     * and drop-off 10:30 gives a gap of 30, which is below 60, so drop-off is reset. When a
     * listener is set, it is notified even if nothing changed.
     */
    public void checkDropTime() {
        if (onDateChangeListener != null) {
            if (calendarDrop.before(calendarPick)
                    || calendarDrop.getTimeInMillis() / 60000L
                    - calendarPick.getTimeInMillis() / 60000L < MIN_DIFFERENT_IN_MINUTE_BETWEEN_PICK_UP_DROP_OFF) {
                // The drop-off takes the pickup date and time plus 60 minutes.
                // Calendar carries into the next hour or day, so pickup 10:30 gives 11:30.
                calendarDrop.setTimeInMillis(calendarPick.getTimeInMillis());
                calendarDrop.add(Calendar.MINUTE, MIN_DIFFERENT_IN_MINUTE_BETWEEN_PICK_UP_DROP_OFF);
            }
            onDateChangeListener.onDropOffDateChange(calendarDrop.getTime());
        }
    }
    
    public Intent generateChoosePickUpDateIntent(Context context) {
        return generateDateChooserIntent(context, minPickupDate, maxPickupDate, calendarPick != null ?
                calendarPick.getTimeInMillis() : 0, R.string.datebox_pickup_date);
    }
    
    public Intent generateChooseDropOffDateIntent(Context context) {
        return generateDateChooserIntent(context, minDropOffDate, maxDropOffDate,
                calendarDrop != null ? calendarDrop.getTimeInMillis() : 0, R.string.datebox_dropoff_date);
    }
    
    /**
     * If the result has no date extra, the pickup calendar keeps its value, but checkPickTime
     * still runs and refreshes the ranges.
     */
    public void handlePickUpDateUpdate(Intent data) {
        if (data.hasExtra("key_date_and_time_in_millisecond")) {
            calendarPick.setTimeInMillis(data.getLongExtra("key_date_and_time_in_millisecond",
                    System.currentTimeMillis()));
        }
        checkPickTime();
    }
    
    /**
     * If the result has no date extra, the drop-off calendar keeps its value, but checkDropTime
     * still validates it against pickup.
     */
    public void handleDropOffDateUpdate(Intent data) {
        if (data.hasExtra("key_date_and_time_in_millisecond")) {
            calendarDrop.setTimeInMillis(data.getLongExtra("key_date_and_time_in_millisecond",
                    System.currentTimeMillis()));
        }
        checkDropTime();
    }
    
    /**
     * Both arguments are day offsets from today, not days of the month. Each calendar is set to
     * 10:00 AM on its day.
     */
    public void initPickUpDropOffCalendars(int dayOfMonthPick, int dayOfMonthDrop) {
        calendarPick = initCalendar(dayOfMonthPick);
        calendarDrop = initCalendar(dayOfMonthDrop);
    }
    
    /**
     * Days are added before the time fields are set. HOUR is the 12-hour field, so AM_PM must be
     * set to AM for the result to be 10 AM. For example, initCalendar(1) called at any time today
     * gives tomorrow at 10:00:00.000.
     */
    private Calendar initCalendar(int dayFromCurrentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayFromCurrentDate);
        // Time of day is set to 10:00 AM
        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return calendar;
    }
}
