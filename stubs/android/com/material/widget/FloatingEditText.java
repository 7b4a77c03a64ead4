// Stand-in for the "material" widget library's FloatingEditText: a platform EditText that also
// keeps the result of the app's own validation; a failed result shows its message with
// setError, a passed one clears it.
package com.material.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class FloatingEditText extends EditText {
    private boolean verified = true;

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValidateResult(boolean verified, String message) {
        this.verified = verified;
        setError(verified || TextUtils.isEmpty(message) ? null : message);
    }

    /** False from a failed setValidateResult until a passed one; true before any. */
    public boolean isVerified() {
        return verified;
    }
}
