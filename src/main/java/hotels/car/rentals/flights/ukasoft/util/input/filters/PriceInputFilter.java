/*
 * Caps the digits after the decimal dot in a price field. When dest already has exactly
 * countOfDigitsAfterDot digits after a single dot, any non-empty insertion after the dot is
 * dropped. Deletions and edits before the dot pass through.
 */
package hotels.car.rentals.flights.ukasoft.util.input.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class PriceInputFilter implements InputFilter {

    public static final int DEFAULT_COUNT_OF_DIGITS_AFTER_DOT = 2;
    private int countOfDigitsAfterDot = DEFAULT_COUNT_OF_DIGITS_AFTER_DOT;

    public PriceInputFilter(int countOfDigitsAfterDot) {
        this.countOfDigitsAfterDot = countOfDigitsAfterDot;
    }

    public PriceInputFilter() {
        this(DEFAULT_COUNT_OF_DIGITS_AFTER_DOT);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String[] split = dest.toString().split("\\.");

        // E.g. dest "12.34" with 2 digits: an insert at dstart 3 to 5 is refused because 3 >
        // 5-2-1, while an insert at 2 passes.
        if (split.length == 2 &&
                split[1].length() == countOfDigitsAfterDot &&
                dstart > (dest.length() - countOfDigitsAfterDot - 1) && source.length() != 0) {
            return "";
        }
        return null;
    }
}
