/*
 * Custom-font edit text that tracks whether it holds text and shows a right-hand icon for each
 * state. It registers itself as its own TextWatcher, so every edit updates validationState and the
 * icon before any OnTextChangeListener is told. The error message comes from an XML attribute and
 * is exposed through OnValidationErrorListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import hotels.car.rentals.flights.ukasoft.R;

public class CustomFontEditTextWithValidation extends CustomFontEditText implements TextWatcher, OnValidationErrorListener
{
    private String textError;
    /**
     * Starts as EMPTY. Typing only switches between VALID and EMPTY; INVALID is reached only
     * through setValidationState.
     */
    private ValidationState validationState = ValidationState.EMPTY;
    private OnTextChangeListener onTextChangeListener;

    public CustomFontEditTextWithValidation(Context context)
    {
        super(context);

        init();
    }

    public CustomFontEditTextWithValidation(Context context, AttributeSet attrs)
    {
        // Delegates with defStyle 0 so that the attribute reading in initAttr also runs for views
        // inflated from XML.
        this(context, attrs, 0);
    }

    public CustomFontEditTextWithValidation(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // init runs before initAttr, so the EMPTY icon and the watcher are in place before the
        // error text is read.
        init();
        initAttr(context, attrs, defStyle);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Any non-empty text counts as valid, for example a single space.
        if(s.length()>0)
        {
            setValidationState(ValidationState.VALID);
        }
        else
        {
            setValidationState(ValidationState.EMPTY);
        }

        // Called after the state update, so a listener that calls isTextValid sees the new state.
        if (onTextChangeListener != null)
        {
            onTextChangeListener.onTextChange(this, s);
        }
    }

    @Override
    public String getValidationErrorMessage()
    {
        return textError;
    }

    @Override
    public CharSequence getViewText()
    {
        return getText();
    }

    public ValidationState getValidationState()
    {
        return validationState;
    }

    public void setValidationState(ValidationState validationState)
    {
        this.validationState = validationState;
        updateDrawableState(validationState);
    }

    /**
     * True only in the VALID state; EMPTY and INVALID both give false.
     */
    public boolean isTextValid()
    {
        return (validationState == ValidationState.VALID);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener)
    {
        this.onTextChangeListener = onTextChangeListener;
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyle)
    {
        // defStyle is passed as the default style attribute. textError stays null when the first
        // attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontEditTextWithValidation, defStyle, 0);

        textError = typedArray.getString(0);

        typedArray.recycle();
    }

    private void init()
    {
        // Shows the EMPTY icon from construction, before any text is typed.
        updateDrawableState(validationState);

        addTextChangedListener(this);
    }

    private void updateDrawableState(ValidationState validationState)
    {
        // Right-hand drawable resource ids for each state
        switch (validationState)
        {
            case VALID:
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837715, 0);
                break;
            case INVALID:
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837716, 0);
                break;
            case EMPTY:
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837717, 0);
                break;
        }
        // Redraws so that the new right-hand icon appears at once.
        invalidate();
    }

    public interface OnTextChangeListener
    {
        /**
         * Called when text is changed.
         *
         * @param editText The widget with which the text has changed.
         * @param editable Widget edit able value.
         */
        void onTextChange(EditText editText, Editable editable);
    }

    public enum ValidationState
    {
        VALID, INVALID, EMPTY
    }
}
