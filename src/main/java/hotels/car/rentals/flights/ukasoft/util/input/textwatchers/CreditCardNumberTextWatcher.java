/*
 * Formats and checks a card number as it is typed. afterTextChanged trims the field to
 * actualCardNumberLength and strips spaces. It regroups the digits as 4-6-5 for numbers starting
 * with 34 or 37 and in fours otherwise, writes the result back while keeping the caret where
 * possible, and resets the length filter to match. When validation is on, it then sets the field's
 * error state from the prefix and digit count. actualCardNumberLength and prevCount carry over
 * between calls.
 */
package hotels.car.rentals.flights.ukasoft.util.input.textwatchers;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;

public class CreditCardNumberTextWatcher implements TextWatcher {

    /**
     * Display length for the 34/37 branch: 15 digits plus 2 separating spaces.
     */
    private static final int CREDIT_CARD_AMERICAN_EXPRESS_CHARS_COUNT = 17;
    /**
     * Display length otherwise: 16 digits plus 3 separating spaces.
     */
    private static final int CREDIT_CARD_MAX_CHARS = 19;
    public static final String PATTERN_AMERICAN_EXPRESS = "3[47][0-9]{13}";
    public static final String PATTERN_VISA = "(?:4[0-9]{12}(?:[0-9]{3})?";
    public static final String PATTERN_MASTER_CARD = "5[1-5][0-9]{14}";
    public static final String PATTERN_DISCOVER = "6(?:011|5[0-9]{2})[0-9]{12}";
    /**
     * Matches text starting with 34 or 37, and this alone selects the 4-6-5 grouping.
     */
    public static final String PATTERN_IS_AMERICAN_EXPRESS = "(^(3(4|7))).*";
    private FloatingEditText editText;
    private boolean isUseValidation;
    /**
     * Set by each afterTextChanged to 17 or 19 from the prefix; the truncation at the start of the
     * next call uses the value left from the previous call.
     */
    private int actualCardNumberLength = CREDIT_CARD_MAX_CHARS;
    /**
     * Digit count recorded at the last rewrite; a larger current count lets a trailing space
     * follow a full last group.
     */
    private int prevCount = 0;
    private Context context;
    /**
     * A number whose prefix matches this is marked invalid whatever its length.
     */
    private static final String REGULAR_EXPRESSION_VALIDATE_PATTERN = "(^(1|2|3(1|2|3|5|6)|4(2|3|6|7)|5(0|6|7|8|9)|6(1|3|6|7|8|9)|7|8|9|0)).*";

    public CreditCardNumberTextWatcher(FloatingEditText editText, Context context, boolean isUseValidation) {
        this.editText = editText;
        this.context = context;
        this.isUseValidation = isUseValidation;
    }
    public CreditCardNumberTextWatcher(FloatingEditText editText, Context context) {
        this(editText, context, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String cardNumber = editText.getText().toString();
        boolean isCreditCardAmericanExpress = false;
        // setText here runs this watcher again re-entrantly, and the rest of this call still works
        // on the untrimmed cardNumber read above.
        if (cardNumber.length() > actualCardNumberLength) {
            String substring = cardNumber.substring(0, actualCardNumberLength);
            int selectionStart = editText.getText().length() == editText.getSelectionStart() ? substring.length() : editText.getSelectionStart();
            editText.setText(substring);
            editText.setSelection(selectionStart);
        }
        String withoutSpaceCardNumber = cardNumber.replaceAll(" ", "");
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String matchingCreditCardNumber;
            if (withoutSpaceCardNumber.matches(PATTERN_IS_AMERICAN_EXPRESS)) {
                actualCardNumberLength = CREDIT_CARD_AMERICAN_EXPRESS_CHARS_COUNT;
                isCreditCardAmericanExpress = true;
                int currentLength = withoutSpaceCardNumber.length();

                stringBuilder.append(withoutSpaceCardNumber);
                // Spaces go at index 4 and then 11; e.g. 341234567890123 becomes "3412 345678
                // 90123".
                if (currentLength > 4) {
                    stringBuilder.insert(4, " ");
                }

                if (currentLength > 11) {
                    stringBuilder.insert(11, " ");
                }

            } else {
                actualCardNumberLength = CREDIT_CARD_MAX_CHARS;
                // Number of four-digit groups, rounded up; e.g. 10 digits gives 2 + 1 = 3 groups,
                // "1234 5678 90".
                int romanDigitCount = withoutSpaceCardNumber.length() / 4 + (withoutSpaceCardNumber.length() % 4 == 0 ? 0 : 1);
                stringBuilder = new StringBuilder();
                int start = 0;
                int end = 0;
                for (int i = 0; i < romanDigitCount; ++i) {
                    end = Math.min((i + 1) *4, withoutSpaceCardNumber.length());
                    stringBuilder.append(withoutSpaceCardNumber.substring(start, end));
                    if (i < romanDigitCount - 1) {
                        stringBuilder.append(" ");
                    } else if (withoutSpaceCardNumber.length() % 4 == 0 && prevCount < withoutSpaceCardNumber.length() && stringBuilder.length() < actualCardNumberLength) {
                        stringBuilder.append(" ");
                    }

                    start += 4;
                }
            }

            // The length filter is replaced on each call, so the field's maximum follows the
            // current grouping.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(actualCardNumberLength)});
            matchingCreditCardNumber = stringBuilder.toString();
            // Writing only when the text differs keeps the re-entrant call from setText from
            // rewriting identical text.
            if (!matchingCreditCardNumber.equals(cardNumber)) {
                // A caret that was at the end moves to the new end; otherwise it keeps its index,
                // clamped to the new length.
                int selectionStart = editText.getText().length() == editText.getSelectionStart() ? matchingCreditCardNumber.length() : editText.getSelectionStart();
                editText.setText(matchingCreditCardNumber);
                editText.setSelection(Math.min(selectionStart, editText.getText().length()));
                // Records the digit count of the text from before this rewrite.
                prevCount = cardNumber.replace(" ", "").length();
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        // Order matters: a blocked prefix is rejected first. After that, 15 digits pass in the
        // 34/37 branch and 16 digits pass for any number. Every other length is an error.
        if (isUseValidation) {
            if (withoutSpaceCardNumber.matches(REGULAR_EXPRESSION_VALIDATE_PATTERN)) {
                editText.setValidateResult(false, context.getString(R.string.credit_card_number_validate_error_text));
            } else if (isCreditCardAmericanExpress && withoutSpaceCardNumber.length() == CREDIT_CARD_AMERICAN_EXPRESS_CHARS_COUNT - 2) {
                editText.setValidateResult(true, "");
            } else if (withoutSpaceCardNumber.length() == CREDIT_CARD_AMERICAN_EXPRESS_CHARS_COUNT - 1) {
                editText.setValidateResult(true, "");
            } else {
                editText.setValidateResult(false, context.getString(R.string.credit_card_number_validate_error_text));
            }
        }
    }

    /**
     * Returns the limit set by the latest afterTextChanged, which is 19 before the first call.
     */
    public int getActualCardNumberLength() {
        return actualCardNumberLength;
    }
}
