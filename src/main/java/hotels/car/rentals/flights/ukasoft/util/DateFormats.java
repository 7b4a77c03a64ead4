/*
 * Builds SimpleDateFormat objects that join a date pattern with the time pattern that Android's
 * DateFormat.getTimeFormat gives for the context. That time pattern follows the device's 12- or
 * 24-hour setting. Each call returns a new formatter.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    /**
     * Локализация SimpleDateFormat по умолчанию
     * pattern: LLL dd, + локализованный шаблон времени
     *
     * @param context 	Контекент приложения
     * @return			SimpleDateFormat с локализованной датой и паттерном времени
     */
    public static SimpleDateFormat getMonthDayTimeFormat(Context context) {

        SimpleDateFormat timeFormat = (SimpleDateFormat)DateFormat.getTimeFormat(context.getApplicationContext());
        // The pattern is read in its localized form and reused inside a new formatter below.
        String timePattern = timeFormat.toLocalizedPattern();

        // LLL is the abbreviated stand-alone month; with a 24-hour setting the pattern reads like
        // "LLL dd, HH:mm".
        return new SimpleDateFormat( "LLL dd, " + timePattern, Locale.getDefault());
    }

    public static SimpleDateFormat getTimeFormat(Context context) {
        return (SimpleDateFormat)DateFormat.getTimeFormat(context.getApplicationContext());
    }

    public static java.text.DateFormat getDateTimeFormat(Context context) {
        // Uses the default locale's FULL date style, then appends the device time pattern after a
        // single space.
        SimpleDateFormat dateFormat = (SimpleDateFormat)java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault());
        String datePattern = dateFormat.toLocalizedPattern();
        SimpleDateFormat timeFormat = (SimpleDateFormat)DateFormat.getTimeFormat(context.getApplicationContext());
        String timePattern = timeFormat.toLocalizedPattern();
        return new SimpleDateFormat(datePattern + " " + timePattern, Locale.getDefault());
    }
}
