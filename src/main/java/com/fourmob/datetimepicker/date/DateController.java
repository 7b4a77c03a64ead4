package com.fourmob.datetimepicker.date;

/**
 * The datetimepicker library (0.0.2) keeps DatePickerController and DatePickerDialog's
 * OnDateChangedListener package-private; this public face lets a picker screen outside the
 * package drive DayPickerView and YearPickerView.
 */
public interface DateController extends DatePickerController {
    /**
     * A picker view to tell when the selected date changes.
     */
    interface DateChangeListener {
        void onDateChanged();
    }

    void registerDateChangeListener(DateChangeListener listener);

    @Override
    default void registerOnDateChangedListener(final DatePickerDialog.OnDateChangedListener listener) {
        registerDateChangeListener(listener::onDateChanged);
    }
}
