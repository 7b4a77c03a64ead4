/*
 * Input filter that stops the user typing more than two digits after the decimal point. It looks
 * at the current text (dest) and the insertion position. Deletions and edits before the point are
 * never blocked.
 */
package hotels.car.rentals.flights.ukasoft.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

public final class DecimalFilter implements InputFilter {

    //number of decimal places to allow
    private int decimalPlaces = 2;

    public DecimalFilter() {
        super();
        decimalPlaces = 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String temp = dest.toString();

        String[] splitter = temp.split("\\.");

        // Applies only when the text has exactly one dot followed by digits. For "12." the split
        // yields one element, because trailing empty parts are removed, so there is no restriction
        // yet.
        if (splitter.length == 2) {

            int precision = splitter[1].length();

            if (precision == decimalPlaces) {
                // Example: with dest "12.34", length 5 and 5-2-1 = 2, any insertion at position 3
                // or later is rejected. An empty source means a deletion, which is let through.
                if (dstart > temp.length() - decimalPlaces - 1 && source.length() != 0) {
                    return "";
                }
            }

        }
        return null;
    }
}
