/*
 * Draws the view's bitmap drawable cropped to a circle with a thin white ring around it, in place
 * of ImageView's own drawing. onDraw picks the largest centred square, prepareCircleBitmap renders
 * the drawable into a view-sized bitmap, getCircleMaskedBitmapUsingShader cuts a circle from it
 * through a shader, and drawCircleStroke outlines it with the paint set up once by setupView. A
 * drawable that is not a BitmapDrawable leaves only the ring.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView
{

    private static final float STROKE_WIDTH = 2.0f;
    private Paint paint;

    public CircleImageView(final Context context)
    {
        super(context);
        setupView();
    }

    public CircleImageView(final Context context,
            final AttributeSet attrs)
    {
        super(context, attrs);
        setupView();
    }

    public CircleImageView(final Context context,
            final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setupView();
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        // Side of the centred square: a 200 by 100 view gives 100, and the circle is then placed
        // at offset (50, 0).
        final int size = Math.min(getWidth(), getHeight());
        // A zero side would make Bitmap.createBitmap throw, and the layout preview skips drawing
        // altogether.
        if (size == 0 || isInEditMode())
            return;
        drawCircle(canvas, size);
        drawCircleStroke(canvas, size);
    }

    private void drawCircle(final Canvas canvas, final int size)
    {
        final Bitmap circleBitmap = getCircleMaskedBitmapUsingShader(size);
        if (circleBitmap != null)
        {
            canvas.drawBitmap(circleBitmap, (getWidth() - size) / 2.0f,
                    (getHeight() - size) / 2.0f, null);
        }
    }

    private void drawCircleStroke(final Canvas canvas, final int size)
    {
        final Path path = new Path();
        // The radius is one pixel inside half the side, so the 2-pixel stroke, centred on the
        // path, stays within the square.
        path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, size / 2 - 1,
                Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private Bitmap getCircleMaskedBitmapUsingShader(final int radius)
    {
        final Bitmap originalImage = prepareCircleBitmap();
        if (originalImage == null)
        {
            return null;
        }
        final BitmapShader bs = new BitmapShader(originalImage,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix shaderMatrix = new Matrix();
        // The negative shift moves the centred square's corner onto the new bitmap's origin, so
        // for the 200 by 100 view the shader samples from x = 50.
        shaderMatrix.setTranslate(-(getWidth() - radius) / 2.0f,
                -(getHeight() - radius) / 2.0f);
        bs.setLocalMatrix(shaderMatrix);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(bs);
        // radius receives the square side from drawCircle, so this bitmap is size by size. Int
        // division means a side of 101 gives a centre and radius of 50.
        final Bitmap circleBitmap = Bitmap.createBitmap(radius, radius,
                Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(circleBitmap);
        c.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        return circleBitmap;
    }

    private Bitmap prepareCircleBitmap()
    {
        if (getDrawable() == null
                || (!(getDrawable() instanceof BitmapDrawable)))
        {
            return null;
        }
        final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Matrix imageMatrix = getImageMatrix();
        // Padding and the image matrix are applied only when present, matching where ImageView
        // places the drawable. Restoring to the saved count undoes both transforms.
        if (imageMatrix == null && getPaddingTop() == 0
                && getPaddingLeft() == 0)
        {
            drawable.draw(canvas);
        }
        else
        {
            final int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (imageMatrix != null)
            {
                canvas.concat(imageMatrix);
            }
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        return bitmap;
    }

    private void setupView()
    {
        // Created once per instance and used only for the ring; the circle fill uses its own
        // shader paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }
}
