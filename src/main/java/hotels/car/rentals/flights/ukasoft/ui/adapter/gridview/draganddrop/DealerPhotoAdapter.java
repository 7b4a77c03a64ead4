package hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the photo grid adapters: holds the items, and moves one when DynamicGridView drops it
 * on another cell.
 */
public abstract class DealerPhotoAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    protected final Context context;
    public final List<Object> items;

    @SuppressWarnings("unchecked")
    protected DealerPhotoAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = (List<Object>) items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }

    /**
     * The photo grid has four columns (CarPhotoVideoFragment sets them on the view).
     */
    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public boolean canReorder(int position) {
        return position >= 0 && position < items.size();
    }
}
