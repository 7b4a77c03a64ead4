/*
 * Turns the rows of a cursor supplied by the caller into CarSearchResultItem objects on the
 * loader's worker thread. Each object holds only the id, position and prices. The cursor belongs
 * to the caller and is read but not closed here.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

import java.util.ArrayList;
import java.util.List;

public final class ClusterItemsCursorLoader extends AsyncTaskLoader {
    private Cursor cursor;

    public ClusterItemsCursorLoader(Context context, Cursor cursor) {
        super(context);
        this.cursor = cursor;
        onContentChanged();
    }

    @Override
    public final void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        final List<CarSearchResultItem> result = new ArrayList<>();

        // A null, closed or empty cursor gives an empty list rather than null.
        if (cursor==null || cursor.isClosed() || !cursor.moveToFirst()) return result;

        for (int i = 0; i < cursor.getCount(); i++) {
            // Each position from 0 to count-1 is visited explicitly, so the earlier moveToFirst
            // serves only as the emptiness check.
            cursor.moveToPosition(i);

            final CarSearchResultItem item = new CarSearchResultItem();

            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            item.setBasePrice(cursor.getDouble(cursor.getColumnIndex("basePrice")));
            item.setTotalPrice(cursor.getDouble(cursor.getColumnIndex("totalPrice")));

            result.add(item);
        }

        return result;
    }
}
