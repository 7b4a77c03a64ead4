/*
 * Builds an SQL selection and its argument array from a CarFilter, then queries the temporary car
 * search results with them. The constructor builds the SqlHelper once, so a changed filter needs a
 * new loader. prepareSelection and prepareSelectionArgs must stay in step: placeholders appear in
 * the order airport locations, seats, rental companies, vehicle types, and the arguments are added
 * in that same order. Price and city-distance bounds are written into the SQL text as literals and
 * add no arguments. Subclasses reuse the built helper through getSqlHelper.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

import java.util.ArrayList;
import java.util.List;

public class CarListCursorLoader extends CursorLoader {
    private CarFilter carFilter;
    private SqlHelper sqlHelper;


    public CarListCursorLoader(Context context, CarFilter carFilter) {
        super(context);
        this.carFilter = carFilter;

        // Having and limit are not set here, so loadInBackground passes whatever a new SqlHelper
        // holds for them.
        sqlHelper = new SqlHelper();
        sqlHelper.setColumns(carFilter.getColumns());
        sqlHelper.setOrderBy(carFilter.getOrderBy());
        sqlHelper.setSelection(prepareSelection(carFilter));
        sqlHelper.setSelectionArgs(prepareSelectionArgs(carFilter));
        sqlHelper.setGroupBy(carFilter.getGroupBy());
    }

    /**
     * Public and static so callers can build the same clause without a loader.
     */
    public static String prepareSelection(CarFilter carFilter) {
        StringBuilder stringBuilder = new StringBuilder();

        // The builder starts with this base condition, so every later clause is joined with AND.
        stringBuilder.append("carTypeName NOT NULL");

        // The price range is applied only when both bounds are non-zero; a zero on either side
        // drops the whole clause.
        if (carFilter.getMaxRentalPrice() != 0F && carFilter.getMinRentalPrice() != 0F) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            stringBuilder.append("(CAST(totalPrice AS REAL) >= " + carFilter.getMinRentalPrice()
                    + " AND CAST(totalPrice AS REAL) <= " + carFilter.getMaxRentalPrice() + ")");
        }

        // Distance from the city centre counts only for city searches, and only when both bounds
        // are set.
        if (carFilter.isCity() && carFilter.getMinFromCityCenterDistance() != null && carFilter.getMaxFromCityCenterDistance() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            stringBuilder.append("(CAST(cityCenterDistance AS REAL) >= " + carFilter.getMinFromCityCenterDistance()
                    + " AND CAST(cityCenterDistance AS REAL) <= " + carFilter.getMaxFromCityCenterDistance() + ")");
        }

        // Airport locations apply only when the search is not a city search, which is the same
        // condition prepareSelectionArgs checks.
        if (carFilter.getAirportLocations() != null && carFilter.getAirportLocations().size() != 0 && !carFilter.isCity()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            // "All" becomes a match-anything condition that also keeps NULL columns and adds no
            // arguments. For example, locations [A, B], seats [All] and companies [X] give
            // locationInformation IN (?,?) AND (passengers LIKE '%' OR passengers IS NULL) AND
            // partnerName IN (?), with arguments A, B, X.
            if (carFilter.getAirportLocations().contains("All")) {
                stringBuilder.append("(locationInformation LIKE '%'"
                        + " OR locationInformation IS NULL)");
            } else {
                stringBuilder.append("locationInformation IN (").append(makePlaceholders(carFilter.getAirportLocations().size())).append(")");
            }
        }

        if (carFilter.getNumberOfSeats() != null && carFilter.getNumberOfSeats().size() != 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            if (carFilter.getNumberOfSeats().contains("All")) {
                stringBuilder.append("(passengers LIKE '%'"
                        + " OR passengers IS NULL)");
            } else {
                stringBuilder.append("passengers IN (").append(makePlaceholders(carFilter.getNumberOfSeats().size())).append(")");
            }
        }

        if (carFilter.getRentalCompanies() != null && carFilter.getRentalCompanies().size() != 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            if (carFilter.getRentalCompanies().contains("All")) {
                stringBuilder.append("(partnerName LIKE '%'"
                        + " OR partnerName IS NULL)");
            } else {
                stringBuilder.append("partnerName IN (").append(makePlaceholders(carFilter.getRentalCompanies().size())).append(")");
            }
        }

        if (carFilter.getVehicleTypes() != null && carFilter.getVehicleTypes().size() != 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }
            if (carFilter.getVehicleTypes().contains("All")) {
                // Unlike the other "All" branches this one omits IS NULL, which the base NOT NULL
                // condition already excludes.
                stringBuilder.append("(carTypeName LIKE '%')");
            } else {
                stringBuilder.append("carTypeName IN (").append(makePlaceholders(carFilter.getVehicleTypes().size())).append(")");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * For a count of 3 this returns "?,?,?", which needs 3*2-1 = 5 characters. A count of zero or
     * less throws, so callers only reach it with non-empty lists.
     */
    private static String makePlaceholders(int count) {
        if (count <= 0) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder builder = new StringBuilder(count * 2 - 1);
            builder.append("?");
            for (int i = 1; i < count; ++i) {
                builder.append(",?");
            }
            return builder.toString();
        }
    }

    /**
     * A list holding "All" adds no values, matching the placeholder-free branch in
     * prepareSelection.
     */
    public static String[] prepareSelectionArgs(CarFilter carFilter) {
        List<String> stringList = new ArrayList<>();

        if (carFilter.getAirportLocations() != null && carFilter.getAirportLocations().size() != 0 && !carFilter.isCity()) {
            if (!carFilter.getAirportLocations().contains("All")) {
                stringList.addAll(carFilter.getAirportLocations());
            }
        }

        if (carFilter.getNumberOfSeats() != null && carFilter.getNumberOfSeats().size() != 0) {
            if (!carFilter.getNumberOfSeats().contains("All")) {
                stringList.addAll(carFilter.getNumberOfSeats());
            }
        }

        if (carFilter.getRentalCompanies() != null && carFilter.getRentalCompanies().size() != 0) {
            if (!carFilter.getRentalCompanies().contains("All")) {
                stringList.addAll(carFilter.getRentalCompanies());
            }
        }

        if (carFilter.getVehicleTypes() != null && carFilter.getVehicleTypes().size() != 0) {
            if (!carFilter.getVehicleTypes().contains("All")) {
                stringList.addAll(carFilter.getVehicleTypes());
            }
        }

        return stringList.toArray(new String[stringList.size()]);

    }

    /**
     * The query runs against CarSearchResultTempDataSource each time the loader loads, using the
     * helper built in the constructor.
     */
    @Override
    public Cursor loadInBackground() {
        return new CarSearchResultTempDataSource(getContext()).getCursor(
                sqlHelper.getColumns(),
                sqlHelper.getSelection(),
                sqlHelper.getSelectionArgs(),
                sqlHelper.getGroupBy(),
                sqlHelper.getHaving(),
                sqlHelper.getOrderBy(),
                sqlHelper.getLimit());
    }

    public CarFilter getCarFilter() {
        return carFilter;
    }

    public SqlHelper getSqlHelper() {
        return sqlHelper;
    }
}
