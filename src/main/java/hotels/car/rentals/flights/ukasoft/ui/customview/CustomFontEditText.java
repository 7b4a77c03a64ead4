/*
 * Edit text whose font comes from an XML attribute. Outside layout preview, both attribute-taking
 * constructors run setFont, while a view built from a context alone keeps the default font.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CustomFontEditText extends EditText
{

    public CustomFontEditText(Context context)
    {
        super(context);
    }

    public CustomFontEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    public CustomFontEditText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    private void setFont(final Context context, AttributeSet attrs)
    {
        // The first CustomFontTextView attribute is taken as an int, or -1 when unset. The typed
        // array is recycled straight after this read.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        final int fontNameResId = typedArray.getInt(0, -1);
        typedArray.recycle();

        // The font is changed only when FontUtils returns a typeface; otherwise the inherited one
        // remains.
        final Typeface tf = FontUtils.getTypeface(context, fontNameResId);
        if (tf != null)
        {
            setTypeface(tf);
        }
    }
}
