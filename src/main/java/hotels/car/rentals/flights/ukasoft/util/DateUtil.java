/*
 * Hands out SimpleDateFormat objects and computes spans between timestamps. Server and database
 * formats read their pattern from string resources under Locale.US. Display formats join a fixed
 * date pattern with the device's time pattern, which follows its 12- or 24-hour setting, in the
 * default locale. Apart from getTimeFormat and getDateFormat, which return what the platform
 * gives, every getter builds a new instance.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.text.format.DateFormat;

import hotels.car.rentals.flights.ukasoft.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    /**
     * Patterns ending in ", " are prefixes, and the getters append the time pattern right after
     * them. LLL is the stand-alone short month name.
     */
    public static final String DATE_PATTERN_WITHOUT_YEAR = "LLL dd, ";
    public static final String DATE_PATTERN_WITH_YEAR = "LLL dd, yyyy";
    public static final String DATE_PATTERN_WITH_DAY = "E dd MMM, ";
    public static final String DATE_PATTERN_DAY_OF_WEEK_AND_MONTH = "E/LLL";

    /**
     * Locale.US keeps month names and digits the same whatever the device language, so text
     * written or parsed with this format does not change with it.
     */
    public static SimpleDateFormat getCarServerSimpleDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.pattern_request_date_full), Locale.US);
    }

    public static SimpleDateFormat getDataBaseTimeFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.data_base_timeFormat), Locale.US);
    }

    public static SimpleDateFormat getDateTimeFormatWithYear(Context context) {
        // The cast relies on the platform returning a SimpleDateFormat, whose pattern follows the
        // device 12/24-hour setting.
        final SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context.getApplicationContext());
        final String pattern = timeFormat.toLocalizedPattern();
        // A device pattern "HH:mm" gives "LLL dd, yyyy HH:mm". A space is added because the
        // with-year pattern has no trailing separator.
        return new SimpleDateFormat(DATE_PATTERN_WITH_YEAR + " " + pattern, Locale.getDefault());
    }

    public static SimpleDateFormat getDateTimeFormatWithoutYear(Context context) {
        final SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context.getApplicationContext());
        final String pattern = timeFormat.toLocalizedPattern();
        // No space is added because the prefix already ends with ", ", so "h:mm a" yields "LLL dd,
        // h:mm a".
        return new SimpleDateFormat(DATE_PATTERN_WITHOUT_YEAR + pattern, Locale.getDefault());
    }

    public static SimpleDateFormat getDateTimeFormatWithDay(Context context) {
        final SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context.getApplicationContext());
        final String pattern = timeFormat.toLocalizedPattern();
        return new SimpleDateFormat(DATE_PATTERN_WITH_DAY + pattern, Locale.getDefault());
    }

    public static SimpleDateFormat getDateFormatWithYear() {
        return new SimpleDateFormat(DATE_PATTERN_WITH_YEAR, Locale.getDefault());
    }

    public static SimpleDateFormat getTimeFormat(Context context) {
        return (SimpleDateFormat) DateFormat.getTimeFormat(context.getApplicationContext());
    }

    public static SimpleDateFormat getDateFormat(Context context) {
        return (SimpleDateFormat) DateFormat.getDateFormat(context.getApplicationContext());
    }

    public static SimpleDateFormat getCustomDateFormatWithoutYear() {
        return new SimpleDateFormat(DATE_PATTERN_WITHOUT_YEAR, Locale.getDefault());
    }

    public static java.text.DateFormat getDefaultDateTimeInstance(Context context) {
        // Joins the locale's FULL date pattern to the device time pattern with one space.
        final SimpleDateFormat dateFormat = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault());
        final SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeFormat(context.getApplicationContext());
        final String datePattern = dateFormat.toLocalizedPattern();
        final String timePattern = timeFormat.toLocalizedPattern();

        return new SimpleDateFormat(datePattern + " " + timePattern, Locale.getDefault());
    }

    public static String getDaysCount(Context context, long finishInMillis, long startInMillis) {
        // Integer division drops partial hours. For 50 h 40 min, diffHours is 50, days is 2 and
        // hours is 2, so the last branch builds "2 " + txt_days + " 2 " + txt_hours + ", ".
        final long diffHours = (finishInMillis - startInMillis) / (60 * 60 * 1000);
        final long days = diffHours / 24;
        final long hours = diffHours % 24;

        // Values of 0 and 1 take the singular and anything above 1 the plural. A zero part never
        // reaches the text, because the branches below leave it out.
        final String daysString = days > 1 ? context.getString(R.string.txt_days) : context.getString(R.string.txt_day);
        final String hoursString = hours > 1 ? context.getString(R.string.txt_hours) : context.getString(R.string.txt_hour);

        String result = "";
        // Exactly 24 h gives "1 " + txt_day + ", ". A span under one hour, or a negative one,
        // matches no branch and returns an empty string.
        if (diffHours > 0 && days == 0) {
            return result = diffHours + " " + hoursString + ", ";
        } else if (days > 0 && hours == 0) {
            return result = days + " " + daysString + ", ";
        } else if (days > 0 && hours > 0) {
            return result = days + " " + daysString + " " + hours + " " + hoursString + ", ";
        }

        return result;
    }

    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        // Truncates toward zero: 47 hours apart is 1 day, and d2 before d1 gives a negative count.
        // The hour and minute variants below work the same way.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long getDifferenceHours(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long getDifferenceMinutes(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
    }

}
