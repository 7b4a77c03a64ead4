/*
 * Draws a row of tab views with three things painted over them: a colored indicator under the
 * selected tab, a thin border along the bottom, and vertical dividers between tabs. A caller
 * reports scroll progress through setScrollPosition, which stores the tab index and fraction and
 * calls invalidate. onDraw then repaints, sliding the indicator's bounds and blending its color
 * toward the next tab. Colors come from customColorizer when it is set and from defaultColorizer
 * otherwise. The colorizer's arrays repeat by index modulo their length.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Класс отрисовки полосы для вкладки слайдера.
 */
final class SlidingTabStrip extends LinearLayout {
    private final Paint bottomBorderPaint;
    private final Paint selectedIndicatorPaint;
    private final Paint dividerPaint;
    private final float dividerHeight;
    private final int selectedIndicatorThickness;
    private final int bottomBorderThickness;
    private final int bottomBorderColor;
    /**
     * Index of the tab the indicator starts from; only setScrollPosition changes it, and onDraw
     * expects it to be a valid child index.
     */
    private int selectedPosition;
    /**
     * Fraction in [0, 1) of the way from selectedPosition toward the next tab; 0 means the
     * indicator sits exactly under selectedPosition.
     */
    private float positionOffset;
    /**
     * When non-null this replaces defaultColorizer for both indicator and divider colors on the
     * next draw.
     */
    SlidingTabLayout.TabColorizer customColorizer;
    final SimpleTabColorizer defaultColorizer;

    SlidingTabStrip(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default when it has no background; without this flag none
        // of the strip's decorations would be painted.
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        // Only the RGB channels of the theme's foreground color are used below; withAlpha replaces
        // its alpha.
        int themeForegroundColor = outValue.data;

        // Alpha 0x26 is 38 of 255, so the border is the foreground color at roughly 15% opacity.
        bottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        // With a single entry, index modulo 1 is always 0, so every tab gets the same indicator
        // color.
        defaultColorizer.indicatorColors = new int[]{0xFF1E88E5};
        defaultColorizer.dividerColors = new int[]{withAlpha(themeForegroundColor, (byte) 0x20)};

        // Sizes are given in dp and truncated to whole pixels; at density 2.5 the border is 5 px
        // and the indicator 20 px.
        bottomBorderThickness = (int) (2.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (8.0f * density);
        selectedIndicatorPaint = new Paint();

        // A fraction of the strip height rather than pixels; onDraw clamps it to [0, 1], so 0.5
        // gives dividers half as tall as the strip.
        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1.0f * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int tabCount = getChildCount();
        // For example, a height of 100 px with dividerHeight 0.5 gives 50 px dividers.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);

        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer : defaultColorizer;

        // Нарисовать индикатор выбранной вкладки, если есть хотя бы одна вкладка.
        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Blending happens only while scrolling and only if a next tab exists; on the last tab
            // the indicator stays under it.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Each channel is interpolated linearly; at offset 0.25 a red of 200 moving
                    // toward 0 gives 0.25*0 + 0.75*200 = 150. Color.rgb yields an opaque color.
                    color = Color.rgb(
                            (int) (positionOffset * Color.red(nextColor) + (1f - positionOffset)
                                    * Color.red(color)),
                            (int) (positionOffset * Color.green(nextColor) + (1f - positionOffset)
                                    * Color.green(color)),
                            (int) (positionOffset * Color.blue(nextColor) + (1f - positionOffset)
                                    * Color.blue(color)));
                }

                // Отступ от следующей вкладки, чтобы выбранная переходила во время прокрутки.
                View nextTitle = getChildAt(
                        selectedPosition + 1);
                // Both edges slide by the same fraction; a left of 0 moving toward a next left of
                // 200 at offset 0.5 becomes 100.
                left = (int) (positionOffset * nextTitle.getLeft() + (1f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            // The indicator is a filled band of selectedIndicatorThickness pixels at the bottom
            // edge, spanning the interpolated left and right.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Нарисовать нижнюю границу
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Нарисовать вертикальные разделители между вкладками, но только если две или более вкладок
        // границы будут нарисованы под вкладками.
        int dividerTop = (height - dividerHeightPx) / 2;
        // Runs tabCount - 1 times, so with zero or one tab no divider is drawn and the last tab
        // gets none on its right.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            // Each divider is a vertical line at the right edge of tab i, centered vertically by
            // dividerTop.
            canvas.drawLine(tab.getRight(), dividerTop, tab.getRight(),
                    dividerTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Установить текущую позицию прокрутки этого просмотра.
     *
     * @param position      Позиция (табуляции), где индикатор находится со смещением.
     * @param positionOffset Значение от [0, 1) указывающее смещение от `position`.
     */
    void setScrollPosition(int position, float positionOffset) {
        // No range check is made here; the values are used as given on the next onDraw.
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Возвращает цвет с теми же RGB-компонентами и заданной альфой.
     */
    private static int withAlpha(int themeForegroundColor, byte alpha) {
        // Keeps the RGB channels and replaces alpha; for example, alpha 0x20 is 32 of 255, about
        // 12.5% opacity.
        return Color.argb(alpha, Color.red(themeForegroundColor),
                Color.green(themeForegroundColor), Color.blue(themeForegroundColor));
    }

    /**
     * Простой класс обработчика для заполнения полосы с предопределенными наборами цветов
     */
    static final class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        /**
         * Both arrays must be non-empty before use; positions cycle through them, so with 3 colors
         * position 4 maps to index 1.
         */
        int[] indicatorColors;
        int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }
    }
}
