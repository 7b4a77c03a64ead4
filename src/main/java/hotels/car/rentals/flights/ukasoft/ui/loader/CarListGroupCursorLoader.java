/*
 * Runs the parent's filtered car query, further limited to the latitude and longitude bounding box
 * around a set of map cluster items. loadInBackground appends four placeholders to the parent
 * selection. It concatenates the filter arguments with the four box bounds, in that order, because
 * the box placeholders come last in the SQL text.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.database.Cursor;

import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarListGroupCursorLoader extends CarListCursorLoader {
    private List<CarSearchResultItem> carSearchResultClusterItems;

    public CarListGroupCursorLoader(Context context, CarFilter carFilter, List<CarSearchResultItem> carSearchResultClusterItems) {
        super(context, carFilter);
        this.carSearchResultClusterItems = carSearchResultClusterItems;
    }

    @Override
    public Cursor loadInBackground() {
        SqlHelper sqlHelper = getSqlHelper();
        // The appended text starts with " AND", so it relies on the parent selection being
        // non-empty, which its base condition guarantees.
        String selection = sqlHelper.getSelection() + getSelectionStatement();

        String[] selectionArgsFromFilter = sqlHelper.getSelectionArgs();
        // This calls the private no-argument method below, not the parent's static
        // prepareSelectionArgs(CarFilter).
        String[] selectionArgsFromClusterItems = prepareSelectionArgs();

        int selectionArgsFromFilterLength = selectionArgsFromFilter != null ? selectionArgsFromFilter.length : 0;
        int selectionArgsFromClusterItemsLength = selectionArgsFromClusterItems != null ? selectionArgsFromClusterItems.length : 0;

        // Filter arguments fill the front of the array and the four box bounds the tail.
        String[] selectionArgs = new String[selectionArgsFromFilterLength + selectionArgsFromClusterItemsLength];

        if (selectionArgsFromFilter != null) {
            System.arraycopy(selectionArgsFromFilter, 0, selectionArgs, 0, selectionArgsFromFilter.length);
        }

        if (selectionArgsFromClusterItems != null) {
            if (selectionArgsFromFilter != null) {
                // When both arrays exist, the cluster arguments start at total length minus 4,
                // right after the filter arguments.
                System.arraycopy(selectionArgsFromClusterItems, 0, selectionArgs, selectionArgs.length - selectionArgsFromClusterItems.length, selectionArgsFromClusterItems.length);
            } else {
                System.arraycopy(selectionArgsFromClusterItems, 0, selectionArgs, 0, selectionArgsFromClusterItems.length);
            }
        }

        return new CarSearchResultTempDataSource(getContext()).getCursor(
                getSqlHelper().getColumns(),
                selection,
                selectionArgs,
                getSqlHelper().getGroupBy(),
                getSqlHelper().getHaving(),
                getSqlHelper().getOrderBy(),
                getSqlHelper().getLimit());
    }


    private String getSelectionStatement() {
        return " AND (latitude >= ? AND latitude <= ?)"
                + " AND (longitude >= ? AND longitude <= ?)";
    }

    /**
     * Sorting gives the smallest and largest of each coordinate. For latitudes 51.2, 50.9 and 51.0
     * the bounds become "50.9" and "51.2". The result order is min latitude, max latitude, min
     * longitude, max longitude, matching the placeholders. An empty cluster list makes get(0)
     * throw.
     */
    private String[] prepareSelectionArgs() {
        List<Double> latitudes = new ArrayList<>();
        List<Double> longitudes = new ArrayList<>();

        for (CarSearchResultItem clusterItem : carSearchResultClusterItems) {
            latitudes.add(clusterItem.getLatitude());
            longitudes.add(clusterItem.getLongitude());
        }

        Collections.sort(latitudes);
        Collections.sort(longitudes);

        return new String[]{String.valueOf(latitudes.get(0)), String.valueOf(latitudes.get(latitudes.size() - 1)), String.valueOf(longitudes.get(0)), String.valueOf(longitudes.get(longitudes.size() - 1))};
    }


}
