/*
 * Loads typefaces from the app's assets and wraps text in spans that apply a font. getTypeface
 * maps indices 0 to 7 to fixed asset files and keeps each result in a static map, so each index is
 * read from assets once per process. createFontSpannable reads its asset on every call without the
 * cache and spans the whole text. The resource overload and every with... helper delegate to it.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.HashMap;
import java.util.Map;

public final class FontUtils {

    /**
     * Keyed by font index and shared by all callers. No code here removes entries, so a loaded
     * typeface stays cached for the life of the process.
     */
    private static final Map<Integer, Typeface> typefaceCache;

    static 
    {
        typefaceCache = new HashMap<>();
    }

    public static Typeface getTypeface(Context context, int index) 
    {
        // Any index outside 0 to 7, such as -1 or 8, returns null and leaves the cache untouched.
        if (index >= 0 && index <= 7) 
        {
            var typeface = typefaceCache.get(index);
            // On a miss the switch loads the asset and stores it. A later call with the same index
            // returns that same Typeface object.
            if (typeface == null) 
            {
                switch (index) 
                {
                    case 0:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
                        break;
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Bold.ttf");
                        break;
                    case 2:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Bold_Condensed.ttf");
                        break;
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Condensed.ttf");
                        break;
                    case 4:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Bebas_Neue_Bold.ttf");
                        break;
                    case 5:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Light.ttf");
                        break;
                    case 6:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Avenir_Next_Lt_Pro_Medium_Condensed.otf");
                        break;
                    case 7:
                        typeface = Typeface.createFromAsset(context.getAssets(), "Circle_Light.otf");
                        break;
                }
                typefaceCache.put(index, typeface);
            }
            return typeface;
        }
        return null;
    }

    public static SpannableString createFontSpannable(Context context, String text, String fontPath) 
    {
        var spannableString = new SpannableString(text);
        // The span runs from 0 to text.length(). Because it is EXCLUSIVE_EXCLUSIVE, text inserted
        // later at either end is not styled.
        spannableString.setSpan(new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), fontPath)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createFontSpannable(Context context, int resId, String fontPath) 
    {
        // Resolves the string resource first, then follows the same path as the text overload.
        return createFontSpannable(context, context.getString(resId), fontPath);
    }

    /**
     * withBoldCondensed, withBoldCondensedText and withBoldCondensedAlt produce identical results
     * for the same text.
     */
    public static SpannableString withBoldCondensed(Context context, String text) 
    {
        return createFontSpannable(context, text, "Roboto_Bold_Condensed.ttf");
    }

    public static SpannableString withBoldCondensedText(Context context, String text) 
    {
        return createFontSpannable(context, text, "Roboto_Bold_Condensed.ttf");
    }

    public static SpannableString withBoldCondensedRes(Context context, int resId) 
    {
        return createFontSpannable(context, resId, "Roboto_Bold_Condensed.ttf");
    }

    public static SpannableString withBoldCondensedAlt(Context context, String text) 
    {
        return createFontSpannable(context, text, "Roboto_Bold_Condensed.ttf");
    }
}
