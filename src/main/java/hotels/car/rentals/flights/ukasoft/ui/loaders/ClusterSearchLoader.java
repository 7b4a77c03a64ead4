/*
 * Narrows the parent's filtered car query to the bounding box of a set of cluster items. The
 * parent constructor has already built the filter selection and arguments. This loader appends
 * latitude and longitude range conditions with four matching arguments, then runs the combined
 * query through CarSearchResultDao.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.database.Cursor;

import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClusterSearchLoader extends CarSearchLoader {

    private List<CarSearchResultItem> clusterItems;

    public ClusterSearchLoader(Context context, CarFilter filter, List<CarSearchResultItem> clusterItems) {
        super(context, filter);
        this.clusterItems = clusterItems;
    }

    @Override
    public final Cursor loadInBackground() {
        // The four new ? marks come last, so their values must follow the filter arguments in this
        // order: min latitude, max latitude, min longitude, max longitude.
        final String allSelection = query.getSelection() + " AND (latitude >= ? AND latitude <= ?) AND (longitude >= ? AND longitude <= ?)";
        String[] args = query.getSelectionArgs();
        final String[] additionalArgs = computeBounds();
        // With three filter arguments the array has seven slots, and the bounds fill slots 3 to 6.
        final String[] allArgs = new String[(args != null ? args.length : 0) + 4];

        if (args != null)
            System.arraycopy(args, 0, allArgs, 0, args.length);
        if (args != null)
            System.arraycopy(additionalArgs, 0, allArgs, allArgs.length - 4, 4);
        else
            System.arraycopy(additionalArgs, 0, allArgs, 0, 4);

        return new CarSearchResultDao(getContext()).queryRows(query.getColumns(), allSelection, allArgs, query.getGroupBy(), query.getHaving(), query.getOrderBy(), query.getLimit());
    }
    // Bounding box of the cluster items: min/max latitude, then min/max longitude.
    private String[] computeBounds() {
        List<Double> lats = new ArrayList<>();
        List<Double> lons = new ArrayList<>();
        for (CarSearchResultItem item : clusterItems) {
            lats.add(item.getLatitude());
            lons.add(item.getLongitude());
        }

        Collections.sort(lats);
        Collections.sort(lons);

        double leftBound, rightBound, topBound, bottomBound;

        leftBound   = lats.get(0);
        rightBound  = lats.get(lats.size() - 1);
        bottomBound = lons.get(0);
        topBound    = lons.get(lons.size() - 1);

        // Example: items at latitudes 12 and 10 with longitudes 7 and 5 sort to give "10.0",
        // "12.0", "5.0", "7.0".
        return new String[] { String.valueOf(leftBound), String.valueOf(rightBound), String.valueOf(bottomBound), String.valueOf(topBound) };
    }
}
