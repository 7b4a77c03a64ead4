/*
 * Runs a filtered query over stored car search results. The constructor builds the WHERE clause
 * and its arguments from a CarFilter once and keeps them in a SqlHelper, so the selection text and
 * arguments are fixed at construction. buildSelection and buildSelectionArgs must handle the list
 * filters in the same order (airport locations, seats, companies, vehicle types), because each ?
 * takes the next argument. loadInBackground passes the stored parts to CarSearchResultDao instead
 * of running CursorLoader's content-URI query. The query field has package access, and
 * ClusterSearchLoader reads it to extend the selection.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

import java.util.ArrayList;
import java.util.List;

public class CarSearchLoader extends CursorLoader {
    private CarFilter filter;
	SqlHelper query;

	public CarSearchLoader(Context c, CarFilter filter){
		super(c);
		this.filter = filter;
		query = new SqlHelper();
		query.setColumns(filter.getColumns());
		query.setOrderBy(filter.getOrderBy());
		query.setSelection(buildSelection(filter));
		query.setSelectionArgs(buildSelectionArgs(filter));
		query.setGroupBy(filter.getGroupBy());
	}

	public static String buildSelection(CarFilter filter) {
		StringBuilder builder = new StringBuilder();
		// This clause is always present, so builder is never empty and every later clause is
		// joined with AND.
		builder.append("carTypeName NOT NULL");
		// The price range applies only when both bounds are non-zero. Its numbers are written into
		// the SQL text, so it adds no arguments; for example, min 20 and max 80 keep totalPrice
		// from 20 to 80 inclusive.
		if(filter.getMaxRentalPrice()!=0 && filter.getMinRentalPrice()!=0){
			if (builder.length()>0) builder.append(" AND ");
			builder.append("(CAST(totalPrice AS REAL) >= "+filter.getMinRentalPrice() +" "
					+ "AND CAST(totalPrice AS REAL) <= "+filter.getMaxRentalPrice()+")");
		}
		
		// The distance range is used only for city searches with both bounds set. Like the price
		// range, it is written inline with no placeholders.
		if(filter.isCity() && filter.getMinFromCityCenterDistance()!=null && filter.getMaxFromCityCenterDistance()!=null){
			if (builder.length()>0) builder.append(" AND ");
			builder.append("(CAST(cityCenterDistance AS REAL) >= "+filter.getMinFromCityCenterDistance() +" "
					+ "AND CAST(cityCenterDistance AS REAL) <= "+filter.getMaxFromCityCenterDistance()+")");
		}
		
		// Airport locations apply only to non-city searches. A list containing "All" gives a
		// clause that matches any value or null and takes no arguments. Otherwise there is one ?
		// per entry, so two airports give locationInformation IN (?,?).
		if(filter.getAirportLocations()!=null && filter.getAirportLocations().size()!=0 && !filter.isCity()){
			if (builder.length()>0) builder.append(" AND ");
			if (filter.getAirportLocations().contains("All")){
				builder.append("(locationInformation LIKE '%' "
						+ "OR locationInformation IS NULL)");
			}else{
				builder.append("locationInformation IN (");
				builder.append(buildPlaceholders(filter.getAirportLocations().size()));
				builder.append(")");
			}
		}
		
		// Seats follow the same All-or-list rule; the All form also keeps rows whose passengers is
		// null.
		if(filter.getNumberOfSeats()!=null && filter.getNumberOfSeats().size()!=0){
			if (builder.length()>0) builder.append(" AND ");
			if (filter.getNumberOfSeats().contains("All")){
				builder.append("(passengers LIKE '%' "
						+ "OR passengers IS NULL)");
			}else{
				builder.append("passengers IN (");
				builder.append(buildPlaceholders(filter.getNumberOfSeats().size()));
				builder.append(")");
			}
		}
		
		if(filter.getRentalCompanies()!=null && filter.getRentalCompanies().size()!=0){
			if (builder.length()>0) builder.append(" AND ");
			if (filter.getRentalCompanies().contains("All")){
				builder.append("(partnerName LIKE '%' "
						+ "OR partnerName IS NULL)");
			}else{
				builder.append("partnerName IN (");
				builder.append(buildPlaceholders(filter.getRentalCompanies().size()));
				builder.append(")");
			}
		}

		if(filter.getVehicleTypes()!=null && filter.getVehicleTypes().size()!=0){
			if (builder.length()>0) builder.append(" AND ");
			if (filter.getVehicleTypes().contains("All")){
				// Unlike the other All clauses this one has no IS NULL branch, but the first
				// clause already excludes null carTypeName.
				builder.append("(carTypeName LIKE '%')");
			}else{
				builder.append("carTypeName IN (");
				builder.append(buildPlaceholders(filter.getVehicleTypes().size()));
				builder.append(")");
			}
		}
		return builder.toString();
	}

	/**
	 * Each condition mirrors the one that chose an IN list in buildSelection, in the same order.
	 * Change one without the other and arguments bind to the wrong columns. Example: seats
	 * ["4","5"] with companies ["All"] give args ["4","5"].
	 */
	public static String[] buildSelectionArgs(CarFilter filter) {
		List<String> args = new ArrayList<>();
		if(filter.getAirportLocations()!=null && filter.getAirportLocations().size()!=0 && !filter.isCity()&& !filter.getAirportLocations().contains("All")) args.addAll(filter.getAirportLocations());
		if(filter.getNumberOfSeats()!=null && filter.getNumberOfSeats().size()!=0 && !filter.getNumberOfSeats().contains("All")) args.addAll(filter.getNumberOfSeats());
		if(filter.getRentalCompanies()!=null && filter.getRentalCompanies().size()!=0 && !filter.getRentalCompanies().contains("All")) args.addAll(filter.getRentalCompanies());
		if(filter.getVehicleTypes()!=null && filter.getVehicleTypes().size()!=0 && !filter.getVehicleTypes().contains("All")) args.addAll(filter.getVehicleTypes());
		return args.toArray(new String[args.size()]);
	}
    @Override
	public Cursor loadInBackground(){
		return new CarSearchResultDao(getContext()).queryRows(query.getColumns(), query.getSelection(), query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy(), query.getLimit());
	}

    // Builds "?,?,...,?" with the given number of placeholders.
    private static String buildPlaceholders(int length) {
        if (length <= 0){
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exact: n marks plus n-1 commas, so 3 gives ?,?,? of length 5.
            StringBuilder placeholders = new StringBuilder(length * 2 - 1);
            placeholders.append("?");
            for (int i = 1; i < length; i++) {
                placeholders.append(",?");
            }
            return placeholders.toString();
        }
    }
}
