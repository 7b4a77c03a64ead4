/*
 * Adds a fixed gap above and below each RecyclerView item, taken from one dimension resource, with
 * no horizontal inset.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;

public final class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private int marginSize;

    public MarginItemDecoration(Context context) 
    {
        // Converted to pixels once, at construction. A context with different resources needs a
        // new decoration.
        marginSize = context.getResources().getDimensionPixelSize(R.dimen.margin_between_content_very_small);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) 
    {
        // Any left and right values set earlier are overwritten with 0. A 4 px margin leaves 8 px
        // between neighbouring items.
        outRect.set(0, marginSize, 0, marginSize);
    }
}
