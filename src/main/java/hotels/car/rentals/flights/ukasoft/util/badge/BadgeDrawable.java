/*
 * Draws a red, filled circle with a white, bold, centred count in the top-right corner of its
 * bounds, as a badge over an icon. setCount stores the text and whether to show it, then calls
 * invalidateSelf so that draw runs again. draw paints nothing until a count above zero has been
 * set.
 */
package hotels.car.rentals.flights.ukasoft.util.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import hotels.car.rentals.flights.ukasoft.R;

public final class BadgeDrawable extends Drawable {

    /**
     * Reused by every draw call to measure the text, so that drawing does not allocate a new Rect
     * each time.
     */
    private Rect textBounds = new Rect();
    private Paint circlePaint;
    private Paint textPaint;
    private String text = "";
    private boolean visible = false;

    public BadgeDrawable(Context context) {

        // Falls back to 20 pixels when no context or resources are available, so the drawable can
        // still be built without them.
        float textSize = context != null && context.getResources() != null
                ? context.getResources().getDimension(R.dimen.default_badge_text_size)
                : 20;

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;


        // The radius is a quarter of the shorter side, minus a small margin. For example, bounds
        // of 48x48 give ((48/2)-1)/2 = 11.5, a centre at (35.5, 12.5), and so a circle that
        // touches the top-right corner with a 1px gap.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        float centerX = width - radius - 1;
        float centerY = radius + 1;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Measures the glyph height of the current text. With centre alignment on x, the baseline
        // is moved half that height below centerY so the digits sit vertically centred in the
        // circle.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(text, centerX, textY, textPaint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    /**
     * Counts of zero or below hide the badge. The text is still stored, so a later positive count
     * shows the new number.
     */
    public final void setCount(int count) {
        this.text = Integer.toString(count);
        this.visible = count > 0;
        invalidateSelf();
    }

}
