// Stand-in for the old support library's ResourcesCompat (served by no registry reached here):
// ShowcaseView 5.4.3, the home screen's one-time hint, loads its drawable through it.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
