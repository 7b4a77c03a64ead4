/*
 * Formats and checks a phone number field. beforeTextChanged stores how many characters the edit
 * inserts. When that is non-zero, afterTextChanged lets PhoneNumberUtils format the text in place
 * with the default locale's format type. It then counts the digits and marks the field valid for
 * 10 to 15 and invalid otherwise. isMustFormat stops the nested afterTextChanged caused by
 * formatting from formatting again.
 */
package hotels.car.rentals.flights.ukasoft.util.input.textwatchers;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.material.widget.FloatingEditText;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hotels.car.rentals.flights.ukasoft.R;

public class PhoneNumberTextWatcher implements TextWatcher {

    private FloatingEditText editText;
    private Context context;

    public static final int MIN_PHONE_NUMBERS_COUNT = 10;
    public static final int MAX_PHONE_NUMBERS_COUNT = 15;
    private boolean isMustFormat;
    private int after;

    public PhoneNumberTextWatcher(FloatingEditText editText, Context context) {
        if (editText == null) {
            throw new NullPointerException("The parameter editText must be no null!");
        }
        this.editText = editText;
        this.context = context;
    }

    private static Pattern pattern = Pattern.compile("[0-9]", Pattern.CASE_INSENSITIVE);

    /**
     * Counts every digit character in the text; e.g. "+1 (555) 010-2030" gives 11.
     */
    public static int getNumberOccurrence(String text) {
        int i = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            i++;
        }
        return i;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.after = after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isMustFormat) {
            InputFilter.LengthFilter numberFilter = new InputFilter.LengthFilter(8);
            isMustFormat = true;
            // after is 0 for a pure deletion, so deleting never reformats.
            if (after != 0) {
                PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault()));
            }
            isMustFormat = false;
        }

        if (!TextUtils.isEmpty(editText.getText())) {

            int count = getNumberOccurrence(s.toString());
            // Both checks run in this order, so a count above 15 is first marked valid and then
            // overwritten with the error.
            if (count > MIN_PHONE_NUMBERS_COUNT - 1) {
                editText.setValidateResult(true, "");
            }
            if (count < MIN_PHONE_NUMBERS_COUNT || count > MAX_PHONE_NUMBERS_COUNT) {
                editText.setValidateResult(false, context.getString(R.string.phone_number_error_text_short));
            }
        }
    }
}
