/*
 * Formats a card number field as the user types and optionally marks it valid or invalid. On each
 * change afterTextChanged strips spaces and picks one of two groupings: 4-6-5 with a 17-character
 * limit when the digits start with 34 or 37, and groups of four with a 19-character limit
 * otherwise. It writes the grouped text back only when it differs, which stops the setText
 * re-entry from looping. lastDigitCount carries the digit count from one call to the next, so that
 * typing and deleting are grouped differently.
 */
package hotels.car.rentals.flights.ukasoft.util.watcher;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;

public final class CardNumberWatcher implements TextWatcher {
    private FloatingEditText editText;

    private Context context;
    /**
     * Updated on every change to 17 or 19, depending on the detected grouping.
     */
    public int maxLength = 19;
    private boolean validate;
    /**
     * Digit count after the last reformat. It tells insertions apart from deletions when deciding
     * on a trailing space.
     */
    private int lastDigitCount = 0;

    public CardNumberWatcher(FloatingEditText editText, Context context) {
        this(editText, context, true);
    }

    public CardNumberWatcher(FloatingEditText editText, Context context, boolean doValidate) {
        this.editText = editText;
        this.context = context;
        this.validate = doValidate;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String serverText = editText.getText().toString();
        boolean isAmex = false;
        // Enforces maximum length if text length is greater than max
        if (serverText.length() > this.maxLength) {
            String newText = serverText.substring(0, this.maxLength);
            int selection = editText.getText().length() == editText.getSelectionStart() ?
                    newText.length() :
                    editText.getSelectionStart();
            editText.setText(newText);
            editText.setSelection(selection);
        }

        // Captured before any update, so the comparison below uses the previous call's count.
        int lastDigitCount = this.lastDigitCount;
        String enteredText = serverText;
        serverText = serverText.replaceAll(" ", "");
        StringBuilder cutText = new StringBuilder();
        try {
            // Example: "378282246310005" becomes "3782 82246310005" and then "3782 822463 10005",
            // 17 characters.
            if (serverText.matches("(^(3(4|7))).*"))
            {
                isAmex = true;
                this.maxLength = 17;
                int d;
                d = serverText.length();
                cutText.append(serverText);
                if (d > 4) {
                    cutText.insert(4, " ");
                }
                if (d > 11) {
                    cutText.insert(11, " ");
                }
            } else
            {
                isAmex = false;
                this.maxLength = 19;
                // Number of four-digit groups, rounded up. For example, 10 digits give 3.
                int separators = (serverText.length() / 4 + (serverText.length() % 4 == 0 ? 0 : 1));
                cutText = new StringBuilder();
                for (int i = 0; i < separators; i++) {
                    cutText.append(serverText.substring(i * 4, Math.min((i + 1) * 4, serverText.length())));
                    // A trailing space is added after a full last group only while typing, when
                    // the digit count has grown. For example, "12345678" after 7 digits becomes
                    // "1234 5678 ". After a deletion the space is not re-added, so backspace can
                    // remove it. At 16 digits the 19-character cap stops the extra space.
                    if (i < separators - 1 || serverText.length() % 4 == 0
                            && lastDigitCount < serverText.length() && cutText.length() < this.maxLength) {
                        cutText.append(" ");
                    }
                }
            }
            // setFilters replaces the whole filter array, so any other filters on the field are
            // dropped on each change.
            this.editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(this.maxLength)
            });
            // setText triggers this watcher again. On that pass the text already matches, so the
            // branch is skipped.
            if (!cutText.toString().equals(enteredText)) {
                int selection = editText.getText().length() == editText.getSelectionStart() ?
                        cutText.length() :
                        editText.getSelectionStart();
                /*
                 * for input: ____ ____ ____ __
                 */
                editText.setText(cutText);
                editText.setSelection(Math.min(selection, editText.getText().length()));
                /*
                 * set current digit counter backspace mis-processing
                 */
                this.lastDigitCount = serverText.replace(" ", "").length();
            }
        } catch (StringIndexOutOfBoundsException sE) {
            sE.printStackTrace();
        }
        if (this.validate) {
            // Valid only when the digits do not start with one of the listed prefixes and there
            // are 16 digits, or 15 for the 34/37 grouping. Any other case shows the
            // wrong_cc_number message.
            if (!serverText.matches("(^(1|2|3(1|2|3|5|6)|4(2|3|6|7)|5(0|6|7|8|9)|6(1|3|6|7|8|9)|7|8|9|0)).*") &&
                    ((isAmex && serverText.length() == 15) || serverText.length() == 16)) {
                editText.setValidateResult(true, "");
            } else {
                editText.setValidateResult(false, context.getString(R.string.wrong_cc_number));
            }
        }
    }
}
