/*
 * Material-style check box that uses a typeface named by an XML attribute. Outside layout preview,
 * both attribute-taking constructors call setFont, and the context-only constructor leaves the
 * font unchanged.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.material.widget.CheckBox;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CustomFontMaterialCheckBox extends CheckBox
{

    public CustomFontMaterialCheckBox(Context context)
    {
        super(context);
    }

    public CustomFontMaterialCheckBox(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    public CustomFontMaterialCheckBox(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            setFont(context, attrs);
        }
    }

    private void setFont(final Context context, AttributeSet attrs)
    {
        // Uses the first CustomFontTextView attribute as an int, with -1 when missing, and
        // recycles the array right away.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        final int fontNameResId = typedArray.getInt(0, -1);
        typedArray.recycle();

        final Typeface tf = FontUtils.getTypeface(context, fontNameResId);
        if (tf != null)
        {
            // Keeps the current style, such as bold, when swapping the font, and falls back to
            // NORMAL when no typeface is set yet.
            setTypeface(tf, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }
}
