/*
 * The starting time is kept in the arguments, and a Calendar is rebuilt from it whenever needed,
 * so the picker's initial hour and minute and the returned value come from the same stored
 * instant. The picker uses 24-hour or 12-hour mode according to the device setting. The result
 * goes only to a target fragment; with none set, picking a time has no effect.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks a time of day, starting at the given time, and returns it to the target fragment as
 * RESULT_OK with the given time moved to the picked hour and minute under KEY_TIME_IN_MILLISECOND.
 */
public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static final String KEY_TIME_IN_MILLISECOND = TimePickerDialogFragment.class.getSimpleName() + ".KEY_TIME_IN_MILLISECOND";

    public static TimePickerDialogFragment newInstance(long timeInMillis) {
        TimePickerDialogFragment dialog = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_TIME_IN_MILLISECOND, timeInMillis);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Uses the default time zone, so the hour and minute read and set are local time.
     */
    private Calendar time() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong(KEY_TIME_IN_MILLISECOND));
        return calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = time();
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (getTargetFragment() != null) {
            // Starting from the stored time keeps its date: a stored time of 08:15:42 on some day,
            // with 14:30 picked, becomes 14:30:00.000 on that same day.
            Calendar calendar = time();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are cleared so that the result falls on a whole minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra(KEY_TIME_IN_MILLISECOND, calendar.getTimeInMillis()));
        }
    }
}
