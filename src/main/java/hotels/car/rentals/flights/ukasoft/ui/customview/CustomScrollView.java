/*
 * Scroll view that takes over a touch gesture only when the drag is mainly vertical, so sideways
 * drags stay with its children. onInterceptTouchEvent requires both ScrollView's own decision and
 * YScrollDetector's verdict.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super (context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A length of zero turns off the faded edges at the top and bottom.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of short-circuiting, the detector sees an event only when ScrollView would
        // already intercept it.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Reports a scroll only when it is more vertical than horizontal
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // For example, distanceX 3 and distanceY 10 gives true, while equal distances give
            // false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
