/*
 * Lets a user edit weekly business hours. Each weekday has a checkbox that marks it as a working
 * day and two tappable rows that open a time picker for the opening and closing times. Incoming
 * Day objects arrive in the fragment arguments and are sorted into seven per-weekday fields by the
 * weekday of their opening time. They are drawn once the views exist. Each picker is shown with
 * this fragment as target and its own request code, and its result comes back through
 * onActivityResult, which stamps the picked time onto that weekday and ticks its checkbox. The
 * add-hours button validates the days, and the checked, complete ones are sent to this fragment's
 * own target fragment before the back stack is popped.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.Day;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CoreFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.TimePickerDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and checkbox listener, so each handler tells widgets apart by view id.
 * Time-picker results are told apart by request code: odd codes from 3 to 13 set an opening time
 * and even codes from 4 to 14 set a closing time, one pair per weekday from Tuesday to Sunday.
 * Codes 1 and 2 come from the Monday rows but act on Monday through Friday, and 15 comes from the
 * wrong-time dialog.
 */
public class BusinessHoursFragment extends CoreFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * One key serves twice: it names the argument list in newInstance and the result extra in
     * returnResult, so the caller reads the edited days back under the same name.
     */
    public static final String BUSINESS_HOURS_KEY =
            BusinessHoursFragment.class.getSimpleName() + ".KEY_BUSINESS_HOURS";

    /**
     * Each weekday has a clickable "from" row and "to" row, with text views inside them that show
     * the formatted time. The rows stay disabled until the weekday's checkbox is ticked.
     */
    private View mondayFromLayout;
    private View mondayToLayout;
    private TextView mondayFrom;
    private TextView mondayTo;
    private View tuesdayFromLayout;
    private View tuesdayToLayout;
    private TextView tuesdayFrom;
    private TextView tuesdayTo;
    private View wednesdayFromLayout;
    private View wednesdayToLayout;
    private TextView wednesdayFrom;
    private TextView wednesdayTo;
    private View thursdayFromLayout;
    private View thursdayToLayout;
    private TextView thursdayFrom;
    private TextView thursdayToView;
    private View fridayFromLayout;
    private View fridayToLayout;
    private TextView fridayFrom;
    private TextView fridayTo;
    private View saturdayFromLayout;
    private View saturdayToLayout;
    private TextView saturdayFrom;
    private TextView saturdayTo;
    private View sundayFromLayout;
    private View sundayToLayout;
    private TextView sundayFrom;
    private TextView sundayTo;
    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private CheckBox sundayCheckBox;
    private TextView mondayTitle;
    private TextView tuesdayTitle;
    private TextView wednesdayTitle;
    private TextView thursdayTitle;
    private TextView fridayTitle;
    private TextView saturdayTitle;
    private TextView sundayTitle;
    /**
     * Comes from the device's time format in onCreate, so labels follow its 12- or 24-hour
     * setting. It is null until onCreate has run.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Copy of the argument list, kept so onViewCreated can fill the widgets after the per-day
     * fields have been assigned.
     */
    private ArrayList<Day> initialDays = new ArrayList<>(7);

    /**
     * Working hours edited per weekday. Each starts as an empty Day and is replaced by the
     * matching incoming Day in onCreate. Pickers and checkboxes then change it in place.
     */
    private Day mondayHours = new Day();
    private Day tuesdayHours = new Day();
    private Day wednesdayHours = new Day();
    private Day thursdayHours = new Day();
    private Day fridayHours = new Day();
    private Day saturdayHours = new Day();
    private Day sundayHours = new Day();


    /**
     * The list goes into the arguments bundle rather than a field, so it is available again in
     * onCreate.
     */
    public static BusinessHoursFragment newInstance(ArrayList<Day> days) {
        BusinessHoursFragment businessHoursFragment = new BusinessHoursFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUSINESS_HOURS_KEY, days);
        businessHoursFragment.setArguments(bundle);
        return businessHoursFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing list leaves every weekday with its empty Day.
            ArrayList<Day> days = bundle.getParcelableArrayList(BUSINESS_HOURS_KEY);
            if (days != null) {
                // Copied before the loop so the argument list itself is not what onViewCreated
                // iterates.
                initialDays = new ArrayList<>(days);
                for (Day day : days) {
                    if (day != null) {
                        // Every non-null Day must have an opening time, because its weekday is
                        // read from that time. If two days fall on the same weekday, the later one
                        // in the list replaces the earlier one.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(day.getOpen().getTime());
                        assignDay(calendar.get(Calendar.DAY_OF_WEEK), day);
                    }
                }
            }
        }
        // The cast to SimpleDateFormat depends on the platform's time format being that class.
        timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.business_hour_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every time row starts disabled. A row can only open its picker after the weekday's
        // checkbox enables it, either from bindDay below or from the user.
        view.findViewById(R.id.buttonAddHours).setOnClickListener(this);
        mondayFromLayout = view.findViewById(R.id.layoutMondayFrom);
        mondayFromLayout.setEnabled(false);
        mondayFromLayout.setOnClickListener(this);
        mondayToLayout = view.findViewById(R.id.layoutMondayTo);
        mondayToLayout.setEnabled(false);
        mondayToLayout.setOnClickListener(this);
        tuesdayFromLayout = view.findViewById(R.id.layoutTuesdayFrom);
        tuesdayFromLayout.setEnabled(false);
        tuesdayFromLayout.setOnClickListener(this);
        tuesdayToLayout = view.findViewById(R.id.layoutTuesdayTo);
        tuesdayToLayout.setEnabled(false);
        tuesdayToLayout.setOnClickListener(this);
        wednesdayFromLayout = view.findViewById(R.id.layoutWednesdayFrom);
        wednesdayFromLayout.setEnabled(false);
        wednesdayFromLayout.setOnClickListener(this);
        wednesdayToLayout = view.findViewById(R.id.layoutWednesdayTo);
        wednesdayToLayout.setEnabled(false);
        wednesdayToLayout.setOnClickListener(this);
        thursdayFromLayout = view.findViewById(R.id.layoutThursdayFrom);
        thursdayFromLayout.setEnabled(false);
        thursdayFromLayout.setOnClickListener(this);
        thursdayToLayout = view.findViewById(R.id.layoutThursdayTo);
        thursdayToLayout.setEnabled(false);
        thursdayToLayout.setOnClickListener(this);
        fridayFromLayout = view.findViewById(R.id.layoutFridayFrom);
        fridayFromLayout.setEnabled(false);
        fridayFromLayout.setOnClickListener(this);
        fridayToLayout = view.findViewById(R.id.layoutFridayTo);
        fridayToLayout.setEnabled(false);
        fridayToLayout.setOnClickListener(this);
        saturdayFromLayout = view.findViewById(R.id.layoutSaturdayFrom);
        saturdayFromLayout.setEnabled(false);
        saturdayFromLayout.setOnClickListener(this);
        saturdayToLayout = view.findViewById(R.id.layoutSaturdayTo);
        saturdayToLayout.setEnabled(false);
        saturdayToLayout.setOnClickListener(this);
        sundayFromLayout = view.findViewById(R.id.layoutSundayFrom);
        sundayFromLayout.setEnabled(false);
        sundayFromLayout.setOnClickListener(this);
        sundayToLayout = view.findViewById(R.id.layoutSundayTo);
        sundayToLayout.setEnabled(false);
        sundayToLayout.setOnClickListener(this);

        mondayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDayMonday);
        mondayCheckBox.setOnCheckedChangeListener(this);
        tuesdayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDayTuesday);
        tuesdayCheckBox.setOnCheckedChangeListener(this);
        wednesdayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDayWednesday);
        wednesdayCheckBox.setOnCheckedChangeListener(this);
        thursdayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDayThursday);
        thursdayCheckBox.setOnCheckedChangeListener(this);
        fridayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDayFriday);
        fridayCheckBox.setOnCheckedChangeListener(this);
        saturdayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDaySaturday);
        saturdayCheckBox.setOnCheckedChangeListener(this);
        sundayCheckBox = (CheckBox) view.findViewById(R.id.choiceWorkingDaySunday);
        sundayCheckBox.setOnCheckedChangeListener(this);

        mondayTitle = (TextView) view.findViewById(R.id.textViewMondayTitle);
        mondayFrom = (TextView) view.findViewById(R.id.textViewMondayFrom);
        mondayTo = (TextView) view.findViewById(R.id.textViewMondayTo);
        tuesdayTitle = (TextView) view.findViewById(R.id.textViewTuesdayTitle);
        tuesdayFrom = (TextView) view.findViewById(R.id.textViewTuesdayFrom);
        tuesdayTo = (TextView) view.findViewById(R.id.textViewTuesdayTo);
        wednesdayTitle = (TextView) view.findViewById(R.id.textViewWednesdayTitle);
        wednesdayFrom = (TextView) view.findViewById(R.id.textViewWednesdayFrom);
        wednesdayTo = (TextView) view.findViewById(R.id.textViewWednesdayTo);
        thursdayTitle = (TextView) view.findViewById(R.id.textViewThursdayTitle);
        thursdayFrom = (TextView) view.findViewById(R.id.textViewThursdayFrom);
        thursdayToView = (TextView) view.findViewById(R.id.textViewThursdayTo);
        fridayTitle = (TextView) view.findViewById(R.id.textViewFridayTitle);
        fridayFrom = (TextView) view.findViewById(R.id.textViewFridayFrom);
        fridayTo = (TextView) view.findViewById(R.id.textViewFridayTo);
        saturdayTitle = (TextView) view.findViewById(R.id.textViewSaturdayTitle);
        saturdayFrom = (TextView) view.findViewById(R.id.textViewSaturdayFrom);
        saturdayTo = (TextView) view.findViewById(R.id.textViewSaturdayTo);
        sundayTitle = (TextView) view.findViewById(R.id.textViewSundayTitle);
        sundayFrom = (TextView) view.findViewById(R.id.textViewSundayFrom);
        sundayTo = (TextView) view.findViewById(R.id.textViewSundayTo);

        // The weekday names are looked up in DateFormatSymbols by their Calendar constants. That
        // array starts at index 1, so Calendar.MONDAY picks the locale's full name for Monday.
        mondayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.MONDAY]);
        tuesdayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.TUESDAY]);
        wednesdayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.WEDNESDAY]);
        thursdayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.THURSDAY]);
        fridayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.FRIDAY]);
        saturdayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.SATURDAY]);
        sundayTitle.setText(new DateFormatSymbols().getWeekdays()[Calendar.SUNDAY]);

        // This runs only after the listeners are attached, so a checkbox that bindDay ticks also
        // enables its time rows through onCheckedChanged.
        if (initialDays != null) {
            for (Day day : initialDays) {
                if (day != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(day.getOpen().getTime());
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.MONDAY:
                            bindDay(day, mondayFrom, mondayTo, mondayCheckBox);
                            break;
                        case Calendar.TUESDAY:
                            bindDay(day, tuesdayFrom, tuesdayTo, tuesdayCheckBox);
                            break;
                        case Calendar.WEDNESDAY:
                            bindDay(day, wednesdayFrom, wednesdayTo, wednesdayCheckBox);
                            break;
                        case Calendar.THURSDAY:
                            bindDay(day, thursdayFrom, thursdayToView, thursdayCheckBox);
                            break;
                        case Calendar.FRIDAY:
                            bindDay(day, fridayFrom, fridayTo, fridayCheckBox);
                            break;
                        case Calendar.SATURDAY:
                            bindDay(day, saturdayFrom, saturdayTo, saturdayCheckBox);
                            break;
                        case Calendar.SUNDAY:
                            bindDay(day, sundayFrom, sundayTo, sundayCheckBox);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils
                .createFontSpannable(getContext().getApplicationContext(), R.string.business_activity_title,
                        "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK and data changes anything, since applyPickedTime
        // ignores any other result. Each case writes the same weekday's Day field, label and
        // checkbox that its picker was opened for.
        switch (requestCode) {
            case 1:
                // The picked opening time is applied to every weekday from Monday to Friday
                applyPickedTime(resultCode, data, Calendar.MONDAY, mondayHours, mondayFrom, mondayCheckBox, true);
                applyPickedTime(resultCode, data, Calendar.TUESDAY, tuesdayHours, tuesdayFrom, tuesdayCheckBox, true);
                applyPickedTime(resultCode, data, Calendar.WEDNESDAY, wednesdayHours, wednesdayFrom, wednesdayCheckBox,
                        true);
                applyPickedTime(resultCode, data, Calendar.THURSDAY, thursdayHours, thursdayFrom, thursdayCheckBox,
                        true);
                applyPickedTime(resultCode, data, Calendar.FRIDAY, fridayHours, fridayFrom, fridayCheckBox, true);
                break;
            case 2:
                // The picked closing time is applied to every weekday from Monday to Friday
                applyPickedTime(resultCode, data, Calendar.MONDAY, mondayHours, mondayTo, mondayCheckBox, false);
                applyPickedTime(resultCode, data, Calendar.TUESDAY, tuesdayHours, tuesdayTo, tuesdayCheckBox, false);
                applyPickedTime(resultCode, data, Calendar.WEDNESDAY, wednesdayHours, wednesdayTo, wednesdayCheckBox,
                        false);
                applyPickedTime(resultCode, data, Calendar.THURSDAY, thursdayHours, thursdayToView, thursdayCheckBox,
                        false);
                applyPickedTime(resultCode, data, Calendar.FRIDAY, fridayHours, fridayTo, fridayCheckBox, false);
                break;
            // From here on, each request code changes a single weekday. The Monday rows never
            // reach these cases, because they use codes 1 and 2.
            case 3:
                applyPickedTime(resultCode, data, Calendar.TUESDAY, tuesdayHours, tuesdayFrom, tuesdayCheckBox, true);
                break;
            case 4:
                applyPickedTime(resultCode, data, Calendar.TUESDAY, tuesdayHours, tuesdayTo, tuesdayCheckBox, false);
                break;
            case 5:
                applyPickedTime(resultCode, data, Calendar.WEDNESDAY, wednesdayHours, wednesdayFrom, wednesdayCheckBox,
                        true);
                break;
            case 6:
                applyPickedTime(resultCode, data, Calendar.WEDNESDAY, wednesdayHours, wednesdayTo, wednesdayCheckBox,
                        false);
                break;
            case 7:
                applyPickedTime(resultCode, data, Calendar.THURSDAY, thursdayHours, thursdayFrom, thursdayCheckBox,
                        true);
                break;
            case 8:
                applyPickedTime(resultCode, data, Calendar.THURSDAY, thursdayHours, thursdayToView, thursdayCheckBox,
                        false);
                break;
            case 9:
                applyPickedTime(resultCode, data, Calendar.FRIDAY, fridayHours, fridayFrom, fridayCheckBox, true);
                break;
            case 10:
                applyPickedTime(resultCode, data, Calendar.FRIDAY, fridayHours, fridayTo, fridayCheckBox, false);
                break;
            case 11:
                applyPickedTime(resultCode, data, Calendar.SATURDAY, saturdayHours, saturdayFrom, saturdayCheckBox,
                        true);
                break;
            case 12:
                applyPickedTime(resultCode, data, Calendar.SATURDAY, saturdayHours, saturdayTo, saturdayCheckBox, false);
                break;
            case 13:
                applyPickedTime(resultCode, data, Calendar.SUNDAY, sundayHours, sundayFrom, sundayCheckBox, true);
                break;
            case 14:
                applyPickedTime(resultCode, data, Calendar.SUNDAY, sundayHours, sundayTo, sundayCheckBox, false);
                break;
            // This is the result of the wrong-time dialog shown from onClick. Confirming it leads
            // to the same final check and return as the add-hours button.
            case 15:
                if (resultCode == Activity.RESULT_OK && checkAnyWorkingDay()) {
                    returnResult();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The button runs the checks and may return the result. Every time row opens a picker and
        // passes its own request code, and that code is what onActivityResult switches on.
        switch (v.getId()) {
            case R.id.buttonAddHours:
                // Validation stops at the first day with incomplete hours
                boolean workingDayIsCheckedCorrectly = validateDay(mondayHours, Calendar.MONDAY, mondayCheckBox)
                        && validateDay(tuesdayHours, Calendar.TUESDAY, tuesdayCheckBox)
                        && validateDay(wednesdayHours, Calendar.WEDNESDAY, wednesdayCheckBox)
                        && validateDay(thursdayHours, Calendar.THURSDAY, thursdayCheckBox)
                        && validateDay(fridayHours, Calendar.FRIDAY, fridayCheckBox)
                        && validateDay(saturdayHours, Calendar.SATURDAY, saturdayCheckBox)
                        && validateDay(sundayHours, Calendar.SUNDAY, sundayCheckBox);
                if (workingDayIsCheckedCorrectly) {
                    // This only fires when one of the Monday-to-Friday fields is null. It shows a
                    // dialog without buttons that reports back with request code 15, and it stops
                    // the immediate return.
                    if (mondayHours == null
                            || tuesdayHours == null
                            || wednesdayHours == null
                            || thursdayHours == null
                            || fridayHours == null) {
                        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithoutButtons(
                                getString(R.string.dialog_title_time_is_wrong),
                                getString(R.string.dialog_message_time_is_wrong)
                        );
                        dialog.setTargetFragment(this, 15);
                        dialog.show(getFragmentManager(), MessageDialog.class.getSimpleName());
                        workingDayIsCheckedCorrectly = false;
                    }
                }
                // checkAnyWorkingDay shows its own error dialog when no box is ticked, so this
                // path can end with a message and no result.
                if (workingDayIsCheckedCorrectly && checkAnyWorkingDay()) {
                    returnResult();
                }
                break;
            case R.id.layoutMondayFrom:
                showTimePicker(mondayHours, 1, true);
                break;
            case R.id.layoutMondayTo:
                showTimePicker(mondayHours, 2, false);
                break;
            case R.id.layoutTuesdayFrom:
                showTimePicker(tuesdayHours, 3, true);
                break;
            case R.id.layoutTuesdayTo:
                showTimePicker(tuesdayHours, 4, false);
                break;
            case R.id.layoutWednesdayFrom:
                showTimePicker(wednesdayHours, 5, true);
                break;
            case R.id.layoutWednesdayTo:
                showTimePicker(wednesdayHours, 6, false);
                break;
            case R.id.layoutThursdayFrom:
                showTimePicker(thursdayHours, 7, true);
                break;
            case R.id.layoutThursdayTo:
                showTimePicker(thursdayHours, 8, false);
                break;
            case R.id.layoutFridayFrom:
                showTimePicker(fridayHours, 9, true);
                break;
            case R.id.layoutFridayTo:
                showTimePicker(fridayHours, 10, false);
                break;
            case R.id.layoutSaturdayFrom:
                showTimePicker(saturdayHours, 11, true);
                break;
            case R.id.layoutSaturdayTo:
                showTimePicker(saturdayHours, 12, false);
                break;
            case R.id.layoutSundayFrom:
                showTimePicker(sundayHours, 13, true);
                break;
            case R.id.layoutSundayTo:
                showTimePicker(sundayHours, 14, false);
                break;
        }
    }

    /**
     * Every case stores the Day that setDayEnabled returns back into its field. Unticking a box
     * clears that weekday's times and resets its labels, and ticking it only enables the rows.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.choiceWorkingDayMonday:
                mondayHours
                        = setDayEnabled(isChecked, mondayHours, mondayFrom, mondayTo, mondayFromLayout, mondayToLayout);
                break;
            case R.id.choiceWorkingDayTuesday:
                tuesdayHours = setDayEnabled(isChecked, tuesdayHours, tuesdayFrom, tuesdayTo, tuesdayFromLayout,
                        tuesdayToLayout);
                break;
            case R.id.choiceWorkingDayWednesday:
                wednesdayHours
                        = setDayEnabled(isChecked, wednesdayHours, wednesdayFrom, wednesdayTo, wednesdayFromLayout,
                        wednesdayToLayout);
                break;
            case R.id.choiceWorkingDayThursday:
                thursdayHours = setDayEnabled(isChecked, thursdayHours, thursdayFrom, thursdayToView,
                        thursdayFromLayout, thursdayToLayout);
                break;

            case R.id.choiceWorkingDayFriday:
                fridayHours
                        = setDayEnabled(isChecked, fridayHours, fridayFrom, fridayTo, fridayFromLayout, fridayToLayout);
                break;

            case R.id.choiceWorkingDaySaturday:
                saturdayHours
                        = setDayEnabled(isChecked, saturdayHours, saturdayFrom, saturdayTo, saturdayFromLayout,
                        saturdayToLayout);
                break;

            case R.id.choiceWorkingDaySunday:
                sundayHours
                        = setDayEnabled(isChecked, sundayHours, sundayFrom, sundayTo, sundayFromLayout, sundayToLayout);
                break;

            default:
                break;
        }
    }

    /**
     * Only a ticked weekday with a non-null Day is checked. Unticked or null days pass. A checked
     * day fails when either time is missing. A dialog then names the weekday, and false ends the
     * && chain in onClick.
     */
    private boolean validateDay(Day workingDay, int dayConstant, CheckBox workingDayCheckBox) {
        if (workingDay != null && workingDayCheckBox.isChecked()) {
            Calendar calendar = Calendar.getInstance();
            // The calendar is moved to the weekday being checked only so that formatting it gives
            // that weekday's name for the message.
            calendar.set(Calendar.DAY_OF_WEEK, dayConstant);
            if (workingDay.getOpen() == null || workingDay.getClose() == null) {
                MessageDialog.newMessageDialog(null,
                        getString(R.string.dialog_message_day_info_is_wrong,
                                dayFormat.format(new Date(calendar.getTimeInMillis()))))
                        .show(getFragmentManager(),
                                MessageDialog.class.getSimpleName());
                return false;
            }
        }
        return true;
    }

    /**
     * The picker starts at the day's stored time when that time is set and non-zero, and otherwise
     * at the current time. For a null Day no picker is shown.
     */
    private void showTimePicker(Day day, int requestCode, boolean isOpen) {
        long time = System.currentTimeMillis();
        if (day != null) {
            if (isOpen) {
                if (day.getOpen() != null && day.getOpen().getTime() != 0) {
                    time = day.getOpen().getTime();
                }
            } else {
                if (day.getClose() != null && day.getClose().getTime() != 0) {
                    time = day.getClose().getTime();
                }
            }

            TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(time);
            // With this fragment as target, the picked time comes back to onActivityResult with
            // this request code.
            dialog.setTargetFragment(this, requestCode);
            dialog.show(getFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Both the cancelled case and the missing-data case leave the Day, the label and the checkbox
     * unchanged.
     */
    private void applyPickedTime(int resultCode, Intent data, int dayConstant, Day openDay, TextView openTextView,
            CheckBox checkBox, boolean isOpen) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The -1 default is used only when the picker's intent lacks the time extra.
            long timeLong = data.getLongExtra(TimePickerDialogFragment.KEY_TIME_IN_MILLISECOND, -1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeLong);
            // The picked time keeps its hour and minute and is moved onto the given weekday. For
            // example, 09:30 picked on a Thursday with dayConstant TUESDAY becomes 09:30 on the
            // Tuesday of that calendar week, so its DAY_OF_WEEK later maps back to the Tuesday
            // field.
            calendar.set(Calendar.DAY_OF_WEEK, dayConstant);
            Date openTime = new Date(calendar.getTimeInMillis());
            // assignDay stores the Day back into the same weekday's field and returns it. The time
            // is then written onto that field's object.
            Day workingDay = assignDay(dayConstant, openDay);
            if (isOpen) {
                workingDay.setOpen(openTime);
            } else {
                workingDay.setClose(openTime);
            }

            openTextView.setText(timeFormat.format(openTime));
            // Ticking the box also enables both rows through onCheckedChanged. If the box was
            // already ticked, the listener does not fire and nothing else changes.
            checkBox.setChecked(true);
        }
    }

    /**
     * The Day is stored in the field for the given Calendar weekday constant and returned
     * unchanged. Any other value stores nothing but still returns the Day.
     */
    private Day assignDay(int dayConstant, Day day) {
        switch (dayConstant) {
            case Calendar.MONDAY:
                mondayHours = day;
                break;
            case Calendar.TUESDAY:
                tuesdayHours = day;
                break;
            case Calendar.WEDNESDAY:
                wednesdayHours = day;
                break;
            case Calendar.THURSDAY:
                thursdayHours = day;
                break;
            case Calendar.FRIDAY:
                fridayHours = day;
                break;
            case Calendar.SATURDAY:
                saturdayHours = day;
                break;
            case Calendar.SUNDAY:
                sundayHours = day;
                break;
        }
        return day;
    }

    /**
     * A label is written only for a time that is set and non-zero, so a missing time keeps the
     * layout's text. The box is ticked only when both times are present. For example, a Day with
     * opening 08:00 and no closing time fills only the "from" label and sets the box to unchecked.
     */
    private void bindDay(Day day, TextView openField, TextView closeField, CheckBox checkBox) {
        if (day != null) {
            if (day.getOpen() != null && day.getOpen().getTime() != 0) {
                openField.setText(timeFormat.format(day.getOpen()));
            }

            if (day.getClose() != null && day.getClose().getTime() != 0) {
                closeField.setText(timeFormat.format(day.getClose()));
            }

            boolean isOpen = day.getOpen() != null && day.getClose() != null;

            // Setting the box runs onCheckedChanged when the state changes. An untick there clears
            // both times on this weekday's field.
            checkBox.setChecked(isOpen);
        }
    }

    /**
     * Counts the ticked boxes and passes when the count is above zero. With none ticked, it shows
     * an error dialog formatted with the count, which is then 0, and returns false.
     */
    private boolean checkAnyWorkingDay() {
        int checkedTimes = 0;
        if (mondayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (tuesdayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (wednesdayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (thursdayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (fridayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (saturdayCheckBox.isChecked()) {
            checkedTimes++;
        }
        if (sundayCheckBox.isChecked()) {
            checkedTimes++;
        }

        if (checkedTimes > 0) {
            return true;
        } else {
            MessageDialog.newMessageDialog(
                    getString(R.string.dialog_title_error),
                    getString(R.string.dialog_message_working_day_quantity_is_wrong,
                            checkedTimes)
            ).show(getFragmentManager(),
                    MessageDialog.class.getSimpleName());
            return false;
        }
    }

    private void returnResult() {
        // Days are added in Monday-to-Sunday order, so the list has at most seven entries. Ticked
        // days with a null Day or a missing time are left out.
        ArrayList<Day> workingDays = new ArrayList<>(7);
        addIfChecked(workingDays, mondayCheckBox, mondayHours);
        addIfChecked(workingDays, tuesdayCheckBox, tuesdayHours);
        addIfChecked(workingDays, wednesdayCheckBox, wednesdayHours);
        addIfChecked(workingDays, thursdayCheckBox, thursdayHours);
        addIfChecked(workingDays, fridayCheckBox, fridayHours);
        addIfChecked(workingDays, saturdayCheckBox, saturdayHours);
        addIfChecked(workingDays, sundayCheckBox, sundayHours);

        // Without a target fragment, the list is built but nothing is sent and the back stack is
        // not popped.
        if (getTargetFragment() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(BUSINESS_HOURS_KEY, workingDays);
        // The target's onActivityResult is called directly with its own request code, which hands
        // back the list under BUSINESS_HOURS_KEY. This fragment then leaves by popping the back
        // stack.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    /**
     * The Day is changed in place and then returned, so the caller can reassign its field in one
     * statement. Unticking clears both times and puts back the prompt text in both labels. Ticking
     * keeps the stored times and only enables the rows.
     */
    private static Day setDayEnabled(boolean isChecked, Day day, TextView from, TextView to, View fromLayout,
            View toLayout) {
        if (!isChecked) {
            day.setClose(null);
            day.setOpen(null);
            from.setText(R.string.click_to_set_business_time);
            to.setText(R.string.click_to_set_business_time);
        }
        fromLayout.setEnabled(isChecked);
        toLayout.setEnabled(isChecked);
        return day;
    }

    /**
     * A day is added only when its box is ticked and it has both an opening and a closing time.
     */
    private static void addIfChecked(ArrayList<Day> daysOfWeek, CheckBox checkBox, Day day) {
        if (checkBox.isChecked() && day != null && day.getOpen() != null && day.getClose() != null) {
            daysOfWeek.add(day);
        }
    }

}
