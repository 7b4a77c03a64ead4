/*
 * Checks an e-mail field against the platform's email address pattern after each edit and sets the
 * field's validation state. Empty text is left without a validation result. The context is reduced
 * to the application context, so the watcher holds no reference to an activity.
 */
package hotels.car.rentals.flights.ukasoft.util.watcher;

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

public final class EmailWatcher implements TextWatcher {

    private FloatingEditText editText;

    private Context context;

    public EmailWatcher(FloatingEditText editText, Context context) {
        // The field is required because every callback reads its text.
        if(editText == null)
            throw new NullPointerException("The parameter editText must be no null!");

        this.editText = editText;

        if(context != null)
            this.context = context.getApplicationContext();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Adds a zero-width white foreground span at the point where the change starts.
        editText.getText().setSpan(new ForegroundColorSpan(Color.WHITE), start, start, Spanned.SPAN_COMPOSING);
    }

    @Override
    public final void afterTextChanged(Editable s) {

        if(!TextUtils.isEmpty(editText.getText()))
        {
            // The two checks give opposite results, so exactly one setValidateResult call runs per
            // non-empty edit.
            if(!Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches())
                editText.setValidateResult(false, context.getString(R.string.wrorg_email));

            if(Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches())
                editText.setValidateResult(true, "");
        }

    }

}
