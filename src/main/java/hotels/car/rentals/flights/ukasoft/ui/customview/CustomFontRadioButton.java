/*
 * Radio button whose typeface is chosen through an XML attribute. Both attribute-taking
 * constructors call setFont unless shown in layout preview, so the single-argument constructor
 * never changes the font.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CustomFontRadioButton extends RadioButton
{

    public CustomFontRadioButton(Context context)
    {
        super(context);
    }

    public CustomFontRadioButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    public CustomFontRadioButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    private void setFont(final Context context, AttributeSet attrs)
    {
        // The first CustomFontTextView attribute is read as an int, with -1 as the default when it
        // is absent, and the array is recycled right after.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        final int fontNameResId = typedArray.getInt(0, -1);
        typedArray.recycle();

        // setTypeface runs only when FontUtils yields a non-null typeface.
        final Typeface tf = FontUtils.getTypeface(context, fontNameResId);
        if (tf != null)
        {
            setTypeface(tf);
        }
    }
}
