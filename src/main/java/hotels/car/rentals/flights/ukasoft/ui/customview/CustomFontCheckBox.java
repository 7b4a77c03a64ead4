/*
 * Check box that applies a typeface chosen by an XML attribute. Both attribute-taking constructors
 * call setFont outside layout preview, so the context-only constructor keeps the default font.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CustomFontCheckBox extends CheckBox
{

    public CustomFontCheckBox(Context context)
    {
        super(context);
    }

    public CustomFontCheckBox(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    public CustomFontCheckBox(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    private void setFont(final Context context, AttributeSet attrs)
    {
        // Reads the first attribute of the CustomFontTextView styleable as an int, with -1 when it
        // is absent. The array is recycled before the value is used.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        final int fontNameResId = typedArray.getInt(0, -1);
        typedArray.recycle();

        // A null typeface from FontUtils leaves the current one in place.
        final Typeface tf = FontUtils.getTypeface(context, fontNameResId);
        if (tf != null)
        {
            setTypeface(tf);
        }
    }
}
