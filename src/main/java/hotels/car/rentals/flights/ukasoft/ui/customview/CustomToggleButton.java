/*
 * Toggle button that applies a typeface picked by an XML attribute. Outside layout preview, both
 * attribute-taking constructors call setFont, and the context-only constructor uses the default
 * font.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CustomToggleButton extends ToggleButton
{

    public CustomToggleButton(Context context)
    {
        super(context);
    }

    public CustomToggleButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    public CustomToggleButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    private void setFont(final Context context, AttributeSet attrs)
    {
        // Reads the first attribute of the CustomFontTextView styleable as an int, giving -1 if it
        // is absent, and then recycles the array.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        final int fontNameResId = typedArray.getInt(0, -1);
        typedArray.recycle();

        // Without a typeface from FontUtils, the button keeps its current font.
        final Typeface tf = FontUtils.getTypeface(context, fontNameResId);
        if (tf != null)
        {
            setTypeface(tf);
        }
    }
}
