package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws a label picture (e.g. the partner's logo) over the bottom-right corner of
 * its image.
 */
public class ImageViewWithLabel extends AppCompatImageView {
    private Bitmap label;

    public ImageViewWithLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapLabel(Bitmap label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null) {
            canvas.drawBitmap(label, getWidth() - getPaddingRight() - label.getWidth(),
                    getHeight() - getPaddingBottom() - label.getHeight(), null);
        }
    }
}
