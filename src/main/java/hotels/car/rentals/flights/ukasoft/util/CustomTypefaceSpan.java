/*
 * Renders a span of text in a given Typeface, applying it both when drawing and when measuring so
 * the measured widths match the painted glyphs. Bold or italic requested by the paint's current
 * style but missing from the new face is imitated on the paint.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Прорисовка произвольного шрифта в проперти.
 */
public final class CustomTypefaceSpan extends TypefaceSpan {

    private Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        // No family name is passed because the typeface object is applied directly to the paint.
        super((String)null); // Новый проперти переписывает семейство шрифтов/стил
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        CustomTypefaceSpan.applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        CustomTypefaceSpan.applyTypeface(paint, typeface);
    }

    /**
     * Применить Типографику к объекту руки.
     * Недостающие в шрифте жирность и курсив имитируются.
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        int old = 0;
        Typeface old_t = paint.getTypeface();
        if (old_t != null) {
            old = old_t.getStyle();
        }

        // Keeps the style bits the old face had and the new one lacks; old BOLD_ITALIC (3) with a
        // new ITALIC face (2) gives 3 & ~2 = 1, so only fake bold is added.
        int fake = old & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right, imitating italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
