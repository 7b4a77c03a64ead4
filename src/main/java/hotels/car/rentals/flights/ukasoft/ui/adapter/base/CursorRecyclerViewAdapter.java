package hotels.car.rentals.flights.ukasoft.ui.adapter.base;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a Cursor: one item per row, bound with the cursor moved
 * to that row. The cursor is not closed here; whoever supplies it (a loader) closes it.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private Cursor cursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Binds the row at position; the cursor is already moved there.
     */
    public abstract void onBindViewHolder(VH holder, int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, position, cursor);
        }
    }

    /**
     * A null or closed cursor shows no rows.
     */
    @Override
    public int getItemCount() {
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    /**
     * Shows the rows of the new cursor (null shows none) and returns the previous one, open.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }
}
