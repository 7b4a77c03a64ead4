/*
 * Input filter, hosted on a Dialog, that allows only ASCII letters and single spaces in a text
 * field. Each inserted chunk is checked one character at a time. The first disallowed character
 * rejects the whole chunk and is reported to an optional listener.
 */
package hotels.car.rentals.flights.ukasoft.util.filter;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class AlphaFilterDialog extends Dialog implements InputFilter {

    /**
     * Optional; when it is null, rejected characters are dropped without any callback.
     */
    public CharRejectListener listener;

    public AlphaFilterDialog(Context context) {
        super(context);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The pattern is compiled again on every call, and each character is matched on its own as
        // a one-character string.
        Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
        for (int i = start; i < end; i++) {
            if (!ps.matcher(String.valueOf(source.charAt(i))).matches()) {

                if(listener != null)
                    listener.onInvalidChar(source.charAt(i));

                // Returning an empty string drops the whole inserted chunk, not just the bad
                // character. Returning null later keeps the source unchanged.
                return "";
            }
            if (String.valueOf(source.charAt(i)).equals(" ")) {
                // A space is rejected as the first character of an empty field. It is also
                // rejected when the field's last character is already a space, judged by the end
                // of dest and not by the cursor position.
                if (i == 0 && dest.length() == 0) {
                    return "";
                } else if (dest.length() > 1 && String.valueOf(dest.charAt(dest.length() - 1)).equals(" ")) {
                    return "";
                }
            }
        }
        return null;
    }

    public interface CharRejectListener {
        void onInvalidChar(final char charCode);
    }
}
