// Stand-in for android-maps-utils' IconGenerator: draws the content view on a rounded,
// coloured background into a bitmap for a marker icon. Styles 1-7 pick the background colour:
// light grey, white, red, blue, green, purple, orange.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

public class IconGenerator {
    private static final int[] COLORS = {Color.rgb(238, 238, 238), Color.WHITE, Color.rgb(204, 0, 0),
            Color.rgb(0, 153, 204), Color.rgb(102, 153, 0), Color.rgb(153, 51, 204), Color.rgb(255, 136, 0)};
    private final FrameLayout container;
    private final GradientDrawable background = new GradientDrawable();

    public IconGenerator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        container = new FrameLayout(context);
        int pad = (int) (6 * density);
        container.setPadding(pad, pad, pad, pad);
        // The icon is only this rounded rectangle, unlike the library's IconGenerator, whose icons
        // are speech bubbles with a small pointer under them.
        background.setCornerRadius(4 * density);
        background.setColor(COLORS[0]);
        container.setBackground(background);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
    }

    public void setStyle(int style) {
        background.setColor(COLORS[Math.max(1, Math.min(COLORS.length, style)) - 1]);
    }

    public Bitmap makeIcon() {
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = Math.max(1, container.getMeasuredWidth()), h = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
