/*
 * Gives each RecyclerView item left and right insets equal to one dimension resource and half that
 * value above and below, so two stacked neighbours end up one full spacing apart.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;

public final class DefaultSpacingDecoration extends RecyclerView.ItemDecoration 
{
    private int spacingResId;

    public DefaultSpacingDecoration() 
    {
        spacingResId = R.dimen.default_recycler_view_margin;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) 
    {
        super.getItemOffsets(outRect, view, parent, state);
        // With a zero id the resource lookup is skipped and the offsets stay as the superclass set
        // them.
        if (spacingResId != 0) 
        {
            var spacing = parent.getContext().getResources().getDimensionPixelSize(spacingResId);
            // Integer division halves the vertical part: 16 px gives 16 left and right and 8 top
            // and bottom, and 15 px gives 7 top and bottom.
            outRect.set(spacing, spacing / 2, spacing, spacing / 2);
        }
    }
}
