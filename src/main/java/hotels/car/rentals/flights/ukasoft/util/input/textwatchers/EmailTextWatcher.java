/*
 * Checks an email field on each edit. afterTextChanged tests the whole text against
 * Patterns.EMAIL_ADDRESS and sets the field's validation result to the error message or to
 * success, leaving an empty field unchanged. onTextChanged adds a zero-length white foreground
 * span, flagged as composing, at the start of the edit.
 */
package hotels.car.rentals.flights.ukasoft.util.input.textwatchers;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;

public class EmailTextWatcher implements TextWatcher {

    private FloatingEditText editText;
    private Context context;

    public EmailTextWatcher(FloatingEditText editText, Context context) {
        super();
        if (editText == null) {
            throw new NullPointerException("The parameter editText must be no null!");
        }
        this.editText = editText;
        // Only the application context is kept; when none is given, the error text is read through
        // the field's own context.
        if (context != null) {
        this.context = context.getApplicationContext();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.getText().setSpan(new ForegroundColorSpan(Color.WHITE),
                start, start, Spanned.SPAN_COMPOSING);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(editText.getText())) {
            if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText())
                    .matches()) {
                editText.setValidateResult(false, (context != null ? context : editText.getContext())
                        .getString(R.string.email_validate_error_text));
            }
            if (Patterns.EMAIL_ADDRESS.matcher(editText.getText())
                    .matches()) {
                editText.setValidateResult(true, "");
            }
        }
    }
}
