/*
 * Shows a date picker (a day list and a year list that swap with a fade) beside a time picker,
 * keeps the choice in one Calendar and hands it back to the host activity as milliseconds.
 * onCreate builds selectedDate, minDate and maxDate from saved state or the arguments, and it must
 * run before onViewCreated, which passes selectedDate to the time picker and wires the views. The
 * day and year lists take this fragment as their DateController: they read bounds and the
 * selection from it and report picks through onDayOfMonthSelected and onYearSelected. Those
 * methods update selectedDate, notify registered listeners and refresh the header, while
 * onTimeChanged writes hour and minute into the same Calendar and the done button returns its
 * value.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.datetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.AccessibleDateAnimator;
import com.fourmob.datetimepicker.Utils;
import com.fourmob.datetimepicker.date.DateController;
import com.fourmob.datetimepicker.date.DayPickerView;
import com.fourmob.datetimepicker.date.SimpleMonthAdapter;
import com.fourmob.datetimepicker.date.YearPickerView;
import com.nineoldandroids.animation.ObjectAnimator;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.customview.CustomTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

public final class DateTimePickerFragment extends BaseFragment implements View.OnClickListener,
        DateController, CustomTimePicker.OnTimeChangeListener {

    /**
     * Puts the bounds and initial selection in the arguments that onCreate reads. A maxDate of 0
     * makes onCreate fall back to 300 days from now, and on a first start selDate always replaces
     * the date copied from minDate.
     */
    public static DateTimePickerFragment newInstance(long minDate, long maxDate, long selDate, boolean showDateTimeTitle) {

        DateTimePickerFragment frag = new DateTimePickerFragment();
        Bundle args = new Bundle();
        args.putLong("min_date", minDate);
        args.putLong("max_date", maxDate);
        args.putLong("selected_date", selDate);
        args.putBoolean("dateTimeTitle", showDateTimeTitle);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.date_time, container, false);
    }

    /**
     * Two-digit day of month, so the 5th shows as "05"; yearFormat gives the four-digit year. Both
     * are static, so every instance shares them.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());

    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    private CustomTimePicker timePicker;

    private Calendar selectedDate;
    private Calendar minDate;
    private Calendar maxDate;
    private boolean showDateTimeTitle;

    private boolean isTablet;

    private TextView headerText;

    private AccessibleDateAnimator datePickerAnimator;

    private DayPickerView dayPickerView;

    private YearPickerView yearPickerView;

    private TextView monthText;

    private TextView dayText;

    private TextView yearText;

    /**
     * Year bounds used only while minDate or maxDate is null; they are saved and restored as
     * year_start and year_end.
     */
    private int maxYear = 2037;
    private int minYear = 1902;

    private int weekStart;

    private String dayPickerDescription;

    private String selectDayText;

    private String yearPickerDescription;

    private String selectYearText;

    private LinearLayout monthAndDayLayout;

    /**
     * Index shown in the animator, 0 for days and 1 for years. It is -1 before the first
     * setCurrentView call, and it is saved so recreation reopens the same list.
     */
    private int currentView = -1;

    /**
     * A set, so a listener registered twice is called once per change, in no fixed order.
     */
    private HashSet<DateChangeListener> listeners = new HashSet<>();

    private Vibrator vibrator;

    /**
     * Uptime in milliseconds of the last tryVibrate call that passed the 125 ms throttle.
     */
    private long lastVibrateMillis;

    private boolean vibrate = true;

    /**
     * Lets only the first pulse animation wait 500 ms; setCurrentView clears it after that.
     */
    private boolean pendingStartDelay = true;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        isTablet = v.findViewById(R.id.tabletVersion) != null;

        headerText = (TextView) v.findViewById(R.id.date_picker_header);

        monthAndDayLayout = (LinearLayout) v.findViewById(R.id.date_picker_month_and_day);
        monthAndDayLayout.setOnClickListener(this);
        monthText = (TextView) v.findViewById(R.id.date_picker_month);
        dayText = (TextView) v.findViewById(R.id.date_picker_day);
        yearText = (TextView) v.findViewById(R.id.date_picker_year);
        yearText.setOnClickListener(this);

        timePicker = (CustomTimePicker) v.findViewById(R.id.customTimePicker);
        timePicker.setOnTimeChangeListener(this);
        // Depends on onCreate having already built selectedDate.
        timePicker.setTime(selectedDate);

        // These locals default to the day list with no scroll to restore (-1). This currentView
        // shadows the field, which only setCurrentView sets.
        int listPosition = -1;
        int listPositionOffset = 0;
        int currentView = 0;
        if (savedInstanceState != null) {
            weekStart = savedInstanceState.getInt("week_start");
            minYear = savedInstanceState.getInt("year_start");
            maxYear = savedInstanceState.getInt("year_end");
            currentView = savedInstanceState.getInt("current_view");
            listPosition = savedInstanceState.getInt("list_position");
            listPositionOffset = savedInstanceState.getInt("list_position_offset");

            // The saved Calendars replace the ones onCreate built from the arguments, so the
            // bounds survive recreation.
            minDate = (Calendar) savedInstanceState.getSerializable("min_date");
            maxDate = (Calendar) savedInstanceState.getSerializable("max_date");
        }

        // Both lists get this fragment as their DateController and call back into it on a pick.
        dayPickerView = new DayPickerView(getContext(), this);
        yearPickerView = new YearPickerView(getContext(), this);

        Resources res = getResources();
        dayPickerDescription = res.getString(R.string.day_picker_description);
        selectDayText = res.getString(R.string.select_day);

        yearPickerDescription = res.getString(R.string.year_picker_description);
        selectYearText = res.getString(R.string.select_year);

        datePickerAnimator = (AccessibleDateAnimator) v.findViewById(R.id.animator);
        datePickerAnimator.addView(dayPickerView);
        datePickerAnimator.addView(yearPickerView);
        datePickerAnimator.setDateMillis(selectedDate.getTimeInMillis());
        // The day and year lists cross-fade over 300 ms when the animator switches child.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(300L);
        datePickerAnimator.setInAnimation(fadeIn);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(300L);
        datePickerAnimator.setOutAnimation(fadeOut);

        v.findViewById(R.id.buttonDone).setOnClickListener(this);

        // Passing uiOnly as true forces the animator to show the chosen child even if currentView
        // already matches.
        updateDisplay(false);
        setCurrentView(currentView, true);

        // The day list restores only its position. The year list also restores the pixel offset of
        // its first row, matching what onSaveInstanceState saved for each list.
        if (listPosition != -1) {
            if (currentView == 0) {
                dayPickerView.postSetSelection(listPosition);
            }

            if (currentView == 1) {
                yearPickerView.postSetSelectionFromTop(listPosition, listPositionOffset);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The header's year opens the year list, and the month-and-day block opens the day list.
        if (v.getId() == R.id.date_picker_year) {
            setCurrentView(1, false);
            tryVibrate();
        }

        if (v.getId() == R.id.date_picker_month_and_day) {
            setCurrentView(0, false);
            tryVibrate();
        }

        if (v.getId() == R.id.buttonDone) {
            // Done returns selectedDate, date and time together, in milliseconds under
            // key_date_and_time_in_millisecond with RESULT_OK, then finishes the host activity.
            Intent intent = new Intent();
            intent.putExtra("key_date_and_time_in_millisecond", selectedDate.getTimeInMillis());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onTimeChanged(Calendar newTime, boolean mIs24HoursMode) {
        // Only the time fields change; the date stays. In 12-hour mode the hour and AM/PM are
        // copied separately, so 3:15 PM gives HOUR 3, AM_PM PM and MINUTE 15.
        if (mIs24HoursMode) {
            selectedDate.set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY));
        } else {
            selectedDate.set(Calendar.HOUR, newTime.get(Calendar.HOUR));
            selectedDate.set(Calendar.AM_PM, newTime.get(Calendar.AM_PM));
        }
        selectedDate.set(Calendar.MINUTE, newTime.get(Calendar.MINUTE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts from now, so fields not set below, such as seconds, keep the current time's
        // values. The week start follows the default locale's calendar.
        selectedDate = Calendar.getInstance();
        weekStart = selectedDate.getFirstDayOfWeek();

        Activity activity = getActivity();
        // Keeps the soft keyboard hidden while the picker's window is shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Restores the date and time written by onSaveInstanceState; the arguments below still set
        // the bounds.
        if (savedInstanceState != null) {
            selectedDate.set(Calendar.YEAR, savedInstanceState.getInt("year"));
            selectedDate.set(Calendar.MONTH, savedInstanceState.getInt("month"));
            selectedDate.set(Calendar.DAY_OF_MONTH, savedInstanceState.getInt("day"));
            selectedDate.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("hour"));
            selectedDate.set(Calendar.MINUTE, savedInstanceState.getInt("minute"));
            vibrate = savedInstanceState.getBoolean("vibrate");
        }

        Bundle bundle = getArguments();

        if (bundle.containsKey("min_date")) {
            long minDateInMillis = bundle.getLong("min_date");
            if (minDate == null) {
                minDate = Calendar.getInstance();
            }
            minDate.setTimeInMillis(minDateInMillis);
            // Only the date part of minDate is copied, and not over a saved date; selectedDate
            // keeps its hour and minute.
            if (savedInstanceState == null) {
                selectedDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
                selectedDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
                selectedDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH));
            }
        }
        // A missing or 0 max_date falls back to now plus 300 days. Calendar.before returns false
        // for a null minDate, so the check throws only when both dates are set and the maximum
        // comes first.
        if (bundle.containsKey("max_date") && bundle.getLong("max_date") != 0) {
            long maxDateInMillis = bundle.getLong("max_date");
            if (maxDate == null) {
                maxDate = Calendar.getInstance();
            }
            maxDate.setTimeInMillis(maxDateInMillis);

            if (maxDate.before(minDate)) {
                throw new IllegalArgumentException("The max year must be larger than the min year!");
            }
        } else {
            // For example, opened on March 1 of a non-leap year, the default maximum is December
            // 26.
            maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DAY_OF_YEAR, 300);
        }

        // Applied last when nothing was saved, so selected_date overrides the date copied from
        // min_date; a saved date and time stay.
        if (savedInstanceState == null && bundle.containsKey("selected_date")) {
            long selDateInMillis = bundle.getLong("selected_date");
            selectedDate.setTimeInMillis(selDateInMillis);
        }

        if (bundle.containsKey("dateTimeTitle")) {
            showDateTimeTitle = bundle.getBoolean("dateTimeTitle");
        }

    }

    @Override
    public int getFirstDayOfWeek() {
        return weekStart;
    }

    @Override
    public int getMaxYear() {
        // Without maxDate the field bound is used, which is 2037 unless it was restored.
        if(maxDate == null){
            return maxYear;
        }
        // The upper year is never below getMinYear(). For example, maxDate in 2024 with minDate in 2026
        // gives 2026.
        return maxDate.get(Calendar.YEAR) >= getMinYear() ? maxDate.get(Calendar.YEAR) : getMinYear();
    }

    @Override
    public int getMinYear() {
        // Without minDate the field bound is used, which is 1902 unless it was restored; otherwise
        // the year of minDate is used.
        if(minDate == null){
            return minYear;
        }
        return minDate.get(Calendar.YEAR);
    }

    /**
     * Returns the field itself, so changing the returned Calendar changes this fragment's bound;
     * getMinDate works the same way.
     */
    public Calendar getMaxDate() {
        return maxDate;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        // Wraps selectedDate in a new CalendarDay on each call.
        return new SimpleMonthAdapter.CalendarDay(selectedDate);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        notifyListeners();
        updateDisplay(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Each key here is read back in onCreate (date, time, vibrate) or in onViewCreated
        // (bounds, view, scroll). Seconds are not saved.
        bundle.putInt("year", selectedDate.get(Calendar.YEAR));
        bundle.putInt("month", selectedDate.get(Calendar.MONTH));
        bundle.putInt("day", selectedDate.get(Calendar.DAY_OF_MONTH));
        bundle.putInt("hour", selectedDate.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minute", selectedDate.get(Calendar.MINUTE));
        bundle.putInt("week_start", weekStart);
        // The year fields are saved as they are, not the values that getMinYear and getMaxYear
        // derive from the dates.
        bundle.putInt("year_start", minYear);
        bundle.putInt("year_end", maxYear);
        bundle.putInt("current_view", currentView);

        bundle.putSerializable("min_date", minDate);
        bundle.putSerializable("max_date", maxDate);

        // Stays -1 if neither list is current, which onViewCreated reads as nothing to restore.
        int listPosition = -1;
        if (currentView == 0) {
            listPosition = dayPickerView.getMostVisiblePosition();
        }
        if (currentView == 1) {
            listPosition = yearPickerView.getFirstVisiblePosition();
            bundle.putInt("list_position_offset", yearPickerView.getFirstPositionOffset());
        }
        bundle.putInt("list_position", listPosition);
        bundle.putBoolean("vibrate", vibrate);
    }

    @Override
    public void onYearSelected(int year) {
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        int daysInMonth = Utils.getDaysInMonth(month, year);
        if (day > daysInMonth) {
            selectedDate.set(Calendar.DAY_OF_MONTH, daysInMonth);
        }

        selectedDate.set(Calendar.YEAR, year);
        notifyListeners();
        setCurrentView(0, false);
        updateDisplay(true);
    }

    @Override
    public void registerDateChangeListener(DateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void tryVibrate() {
        // Only records the time of the last call; no vibration is triggered.
        if (vibrator == null || !vibrate) {
            return;
        }
        long now = SystemClock.uptimeMillis();

        // Calls within 125 ms of the last accepted one are dropped without moving the timestamp.
        // With calls at 1000, 1100 and 1130 ms, the second is dropped and the third is accepted.
        if (now - lastVibrateMillis < 125) {
            return;
        }

        lastVibrateMillis = now;
    }

    // View index 0 shows the day picker, 1 the year picker.
    private void setCurrentView(final int viewIndex, boolean uiOnly) {

        // The child and the selection highlight switch only when the index changes or uiOnly is
        // set. The pulse, the list refresh and the accessibility announcement run on every call,
        // and an index other than 0 or 1 does nothing.
        long millis = selectedDate.getTimeInMillis();

        switch (viewIndex) {

            case 0:
                ObjectAnimator pulseAnimator = Utils.getPulseAnimator(monthAndDayLayout, 0.9F, 1.05F);

                if (pendingStartDelay) {
                    pulseAnimator.setStartDelay(500);
                    pendingStartDelay = false;
                }
                dayPickerView.onDateChanged();
                if ((currentView != viewIndex) || (uiOnly)) {
                    monthAndDayLayout.setSelected(true);
                    yearText.setSelected(false);
                    datePickerAnimator.setDisplayedChild(0);
                    currentView = viewIndex;
                }

                pulseAnimator.start();

                // The animator's description pairs the day list's label with the selected date,
                // and the select-day prompt is announced.
                CharSequence dayString = DateUtils.formatDateTime(getContext().getApplicationContext(), millis, DateUtils.FORMAT_SHOW_DATE);
                datePickerAnimator.setContentDescription(dayPickerDescription + ": " + dayString);
                Utils.tryAccessibilityAnnounce(datePickerAnimator, selectDayText);
                break;
            case 1:
                ObjectAnimator yearPulseAnimator = Utils.getPulseAnimator(yearText, 0.85F, 1.1F);
                if (pendingStartDelay) {
                    yearPulseAnimator.setStartDelay(500);
                    pendingStartDelay = false;
                }
                yearPickerView.onDateChanged();
                if ((currentView != viewIndex) || (uiOnly)) {
                    monthAndDayLayout.setSelected(false);
                    yearText.setSelected(true);
                    datePickerAnimator.setDisplayedChild(1);
                    currentView = viewIndex;
                }

                yearPulseAnimator.start();

                // SimpleDateFormat formats a Number as epoch milliseconds, so this yields the
                // selected year.
                String yearString = yearFormat.format(Long.valueOf(millis));
                datePickerAnimator.setContentDescription(yearPickerDescription + ": " + yearString);
                Utils.tryAccessibilityAnnounce(datePickerAnimator, selectYearText);

                break;
        }
    }

    private void updateDisplay(boolean announce) {
        if (headerText != null) {
            // The header view may be missing from the layout. When present, it shows the weekday
            // name in capitals, such as MONDAY in an English locale.
            headerText.setText(selectedDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault()));
        }
        // Shows the month in short form and in capitals, such as MAR, beside the two-digit day and
        // the year.
        monthText.setText(selectedDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase(Locale.getDefault()));
        dayText.setText(dayFormat.format(selectedDate.getTime()));
        yearText.setText(yearFormat.format(selectedDate.getTime()));
        long millis = selectedDate.getTimeInMillis();
        datePickerAnimator.setDateMillis(millis);
        // The month-and-day block is described without the year. The full date with the year is
        // announced only when announce is true, so the first display stays silent.
        String monthAndDayText = DateUtils.formatDateTime(getContext().getApplicationContext(), millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        monthAndDayLayout.setContentDescription(monthAndDayText);
        if (announce) {
            String fullDateText = DateUtils.formatDateTime(getContext().getApplicationContext(), millis, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
            Utils.tryAccessibilityAnnounce(datePickerAnimator, fullDateText);
        }
    }

    private void notifyListeners() {
        // Called after each date change from either list so registered listeners can refresh.
        for (DateChangeListener listener : listeners) {
            listener.onDateChanged();
        }
    }

    @Override
    public final String getScreenName() {
        return "Calendar";
    }
}
