/*
 * Limits a person-name field to ASCII letters and spaces. filter tests each inserted character
 * against HUMAN_NAME_PATTERN. On the first character that fails, it notifies the optional listener
 * and drops the whole insertion. It also drops a space typed into an empty field or after a
 * trailing space. Returning null keeps the change, and returning an empty string discards it.
 */
package hotels.car.rentals.flights.ukasoft.util.input.filters;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class PersonNameInputFilter extends Dialog implements InputFilter {

    private OnWrongCharInputListener onWrongCharInputListener;


    /** Pattern for human name. */
    public static final String HUMAN_NAME_PATTERN = "^[a-zA-Z ]+$";
    public PersonNameInputFilter(Context context) {
        super(context);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // The anchored pattern is matched against one character at a time, so each match tests
        // just that single character.
        Pattern pattern = Pattern.compile(HUMAN_NAME_PATTERN);
        int i = start;
        boolean isNeedInput = true;
        while (i < end) {
            if (!pattern.matcher(String.valueOf(source.charAt(i))).matches()) {

                if (onWrongCharInputListener != null) {
                    onWrongCharInputListener.onWrongCharInput(source.charAt(i));
                }

                isNeedInput = false;
                break;
            } else {
                if (String.valueOf(source.charAt(i)).equals(" ") && i == 0 && dest.length() == 0) {
                    isNeedInput = false;
                    break;
                }

                // This reads the last character of dest whatever dstart is; e.g. dest "Ann " plus
                // a typed space is refused.
                if (String.valueOf(source.charAt(i)).equals(" ") && dest.length() > 1 &&  String.valueOf(dest.charAt(dest.length() - 1)).equals(" ")) {
                        isNeedInput = false;
                        break;
                }
            }
            i += 1;
        }

        if (isNeedInput) {
            return null;
        } else {
            return "";
        }
    }

    public void setOnWrongCharInputListener(OnWrongCharInputListener onWrongCharInputListener) {
        this.onWrongCharInputListener = onWrongCharInputListener;
    }

    public interface OnWrongCharInputListener {
        void onWrongCharInput(char input);
    }
}
