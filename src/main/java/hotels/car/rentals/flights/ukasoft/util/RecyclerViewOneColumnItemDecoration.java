/*
 * Gives each RecyclerView item a left and right inset of the given dimension and half of it above
 * and below, so neighbouring items end up one full spacing apart.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RecyclerViewOneColumnItemDecoration extends RecyclerView.ItemDecoration {

    private int resourceId;

    public RecyclerViewOneColumnItemDecoration(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A resource id of 0 means no spacing, and the offsets stay as the base class set them.
        if (resourceId != 0) {
            int space = parent.getContext().getResources().getDimensionPixelSize(resourceId);
            outRect.set(space, space / 2, space, space / 2);
        }
    }
}
