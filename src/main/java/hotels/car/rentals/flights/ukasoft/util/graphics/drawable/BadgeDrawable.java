/*
 * Draws a red filled circle holding a white, bold, centered number in the top-right corner of its
 * bounds. setCount stores the text and requests a redraw; counts of 0 or less hide the badge,
 * because draw only paints while canDraw is true.
 */
package hotels.car.rentals.flights.ukasoft.util.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import hotels.car.rentals.flights.ukasoft.R;

/**
 * Drawable showing a count inside a red circular badge.
 */
public class BadgeDrawable extends Drawable {
    
    private Paint paintBadge;
    
    private Paint paintText;
    
    private Rect rectText = new Rect();
    
    private String count = "";
    
    private boolean canDraw = false;
    
    public BadgeDrawable(Context context) {
        // Used as the text size when no Context or Resources are available.
        float textSize = 20;
        if (context != null && context.getResources() != null) {
            textSize = context.getResources().getDimension(R.dimen.margin_micro);
        }
        
        paintBadge = new Paint();
        paintBadge.setColor(Color.RED);
        paintBadge.setAntiAlias(true);
        paintBadge.setStyle(Paint.Style.FILL);
        
        paintText = new Paint();
        paintText.setColor(Color.WHITE);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (canDraw) {
            Rect bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.bottom - bounds.top;
            // The radius is a quarter of the smaller side, less half a pixel. Positions are
            // measured from the canvas origin rather than bounds.left and bounds.top. For example,
            // 48x48 bounds give radius 11.5 and centre (35.5, 12.5), leaving a 1px margin at the
            // top and right.
            float radius = (Math.min(width, height) / 2 - 1) / 2;
            float centerX = (width - radius - 1);
            float centerY = (radius + 1);
            canvas.drawCircle(centerX, centerY, radius, paintBadge);
            paintText.getTextBounds(count, 0, count.length(), rectText);
            // Align.CENTER centres the text horizontally on centerX. Moving the baseline down by
            // half the measured text height centres it vertically in the circle.
            canvas.drawText(count, centerX, centerY + (rectText.bottom - rectText.top) / 2.0F, paintText);
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
    }
    
    @Override
    public int getOpacity() {
        return 0;
    }
    
    /**
     * A count of 0 or less still updates the stored text, but it hides the badge until a positive
     * count arrives.
     */
    public void setCount(int count) {
        this.count = Integer.toString(count);
        canDraw = (count > 0);
        invalidateSelf();
    }
}
