/*
 * Adds the same vertical gap above and below every RecyclerView item.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.margin_top);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items end up two margins apart, while the first and last items get one.
        outRect.set(0, margin, 0, margin);
    }
}
