package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker in the device's 12/24-hour mode that reports each change as a Calendar.
 */
public class CustomTimePicker extends TimePicker implements TimePicker.OnTimeChangedListener {

    public interface OnTimeChangeListener {
        /**
         * Only the time fields of newTime are meaningful.
         */
        void onTimeChanged(Calendar newTime, boolean is24HoursMode);
    }

    private OnTimeChangeListener listener;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(DateFormat.is24HourFormat(context));
        setOnTimeChangedListener(this);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the time once it is whole: the listener may write it back into the same Calendar.
     */
    public void setTime(Calendar time) {
        setOnTimeChangedListener(null);
        setHour(time.get(Calendar.HOUR_OF_DAY));
        setMinute(time.get(Calendar.MINUTE));
        setOnTimeChangedListener(this);
        onTimeChanged(this, getHour(), getMinute());
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            final Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
            time.set(Calendar.MINUTE, minute);
            listener.onTimeChanged(time, is24HourView());
        }
    }
}
