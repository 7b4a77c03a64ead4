/*
 * Supplies a showcase-view target point near the right end of a toolbar, vertically centred,
 * worked out again from the toolbar's window position on each call.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.graphics.Point;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;

import hotels.car.rentals.flights.ukasoft.R;

public class CustomMenuPopupTarget implements Target {
    private Toolbar toolbar;

    public CustomMenuPopupTarget(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Returns null when no toolbar was given. For example, a toolbar at window position (0, 50)
     * with width 1080, height 112 and a 48 px margin resource gives the point (1032, 106).
     */
    @Override public Point getPoint() {
        if (toolbar != null) {
            int location[] = new int[2];
            toolbar.getLocationInWindow(location);

            // X and Y are both in window coordinates.
            int x = location[0] + toolbar.getWidth() - toolbar.getContext().getResources().getDimensionPixelSize(R.dimen.margin_between_content_big);
            int y = location[1] + toolbar.getHeight() / 2; //Half height. To center vertically.

            return new Point(x, y);
        }
        return null;
    }
}
