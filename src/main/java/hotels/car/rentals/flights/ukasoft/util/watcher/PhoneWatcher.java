/*
 * Formats a phone field to the default locale's style and validates it by digit count. A
 * formatting flag guards against re-entry, because formatNumber edits the Editable in place and so
 * triggers afterTextChanged again. Text with 10 to 15 digits is marked valid and any other
 * non-empty text invalid.
 */
package hotels.car.rentals.flights.ukasoft.util.watcher;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneWatcher implements TextWatcher {

    private FloatingEditText editText;
    private Context context;
    /**
     * Counts only ASCII digits 0-9; spaces, dashes, brackets and a plus sign do not count.
     */
    private static  Pattern DIGIT_PATTERN = Pattern.compile("[0-9]", Pattern.CASE_INSENSITIVE);
    private boolean formatting;
    private int beforeCount;


    public PhoneWatcher(FloatingEditText editText, Context context) {
        if(editText == null)
            throw new NullPointerException("The parameter editText must be no null!");

        this.editText = editText;
        this.context = context;
    }

    public static int countDigits(String input) {
        Matcher matcher = DIGIT_PATTERN.matcher(input);
        int counter = 0;
        while(matcher.find()) counter++;
        return counter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stores how many characters are about to be inserted. It is zero for a pure deletion, and
        // in that case formatting is skipped so backspacing over separators works.
        beforeCount = after;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

        if (!formatting) {
            new InputFilter.LengthFilter(8);
            // While set, the nested call caused by formatNumber's edit skips formatting and goes
            // straight to validation.
            formatting = true;
            if (beforeCount != 0) {
                PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault()));
            }
            formatting = false;
        }

        if(!TextUtils.isEmpty(editText.getText()))
        {
            int digits = countDigits(s.toString());
            // The two checks run in order. For example, 12 digits gives valid, and 16 digits is
            // first set valid, then overwritten as invalid.
            if(digits > 9)
                editText.setValidateResult(true, "");

            if(digits < 10 || digits > 15)
                editText.setValidateResult(false, context.getString(R.string.wrorg_phone_number));
        }
    }
}
