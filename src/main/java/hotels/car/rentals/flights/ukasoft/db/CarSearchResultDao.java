package hotels.car.rentals.flights.ukasoft.db;

import android.content.Context;
import android.database.Cursor;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

/**
 * Reads rows of CarSearchResultTempTable into CarSearchResultItem objects. The table name is
 * written out in getTableName, queryRows and findById, so a rename must change all three.
 */
public final class CarSearchResultDao extends BaseDao {


    /**
     * Holds the same context that BaseDao already keeps in its context field.
     */
    public Context appContext;

    /**
     * Constructor.
     */
    public CarSearchResultDao(Context context) {
        super(context);
        appContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        // BaseDao builds the content URI from this value.
        return "CarSearchResultTempTable";
    }



    /**
     * Use to retrieve a list of rows from database, depending on the given
     * params.
     *
     * @param projection The list of columns to put into the cursor. If null all columns are
     *                   included.
     * @param selection  A selection criteria to apply when filtering rows. If null then all rows are included.
     * @param selArgs    An array of String. Value of where clause.If selection null all rows included
     * @param groupBy    How the rows should be grouped. If null the rows are not grouped.
     * @param having     Which row groups to include. Only used together with groupBy.
     * @param orderBy    How the rows in the cursor should be sorted. If null the default order is used.
     * @param limit      Limits the number of returned rows. If null there is no limit.
     * @return A cursor of result.
     */
    public final Cursor queryRows(String[] projection, String selection,
                                  String[] selArgs, String groupBy,
                                  String having, String orderBy, String limit) {

        Cursor result;

        // This method takes no reference on the DatabaseManager. The caller owns the returned
        // cursor and must close it.
        result = databaseManager.getDatabase().query("CarSearchResultTempTable", projection,
                selection, selArgs, groupBy, having, orderBy, limit);


        return result;
    }


    /**
     * Looks up a row by the _id column from BaseColumns, not by carId. Returns an empty
     * CarSearchResultItem, never null, when no row matches or the cursor is null.
     */
    public CarSearchResultItem findById(int id) {
        CarSearchResultItem item = new CarSearchResultItem();

        //acquire a reference of database
        databaseManager.acquire();

        //get the given query
        Cursor cursor = databaseManager.getDatabase().query("CarSearchResultTempTable",
                null, _ID + " = " + id, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // fromCursor reads the current row, which moveToFirst has just set to the first
                // one.
                item = fromCursor(cursor);
            }
            cursor.close();
        }

        //decrement the reference
        databaseManager.decrement();

        //release a reference of database in case it needs to be dropped up
        databaseManager.release();

        return item;
    }


    /**
     * Gets a {@link CarSearchResultItem} object from a Cursor.
     *
     * @param cursor The cursor used to extract the CarSearchResultItem object from.
     * @return The {@link CarSearchResultItem} represented in the current row of the Cursor.
     */
    public static CarSearchResultItem fromCursor(Cursor cursor) {
        final CarSearchResultItem item = new CarSearchResultItem();
        if (cursor.getCount() > 0) {
            // carId fills the item id. It is a separate column from the _id row key that findById
            // matches.
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("carId")));
            item.setLocationInformation(cursor.getString(cursor.getColumnIndexOrThrow("locationInformation")));
            item.setPartnerCode(cursor.getString(cursor.getColumnIndexOrThrow("partnerCode")));
            item.setPartnerLogo(cursor.getString(cursor.getColumnIndexOrThrow("partnerLogo")));
            item.setBookNowImg(cursor.getString(cursor.getColumnIndexOrThrow("bookNowImg")));
            item.setBookNowText(cursor.getString(cursor.getColumnIndexOrThrow("bookNowText")));
            item.setDemoCarImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("demoCarImg")));
            item.setPartnerName(cursor.getString(cursor.getColumnIndexOrThrow("partnerName")));
            item.setCarExample(cursor.getString(cursor.getColumnIndexOrThrow("carExample")));
            item.setCarDescription(cursor.getString(cursor.getColumnIndexOrThrow("carDescription")));
            item.setCarType(cursor.getString(cursor.getColumnIndexOrThrow("carType")));
            item.setCarTypeName(cursor.getString(cursor.getColumnIndexOrThrow("carTypeName")));
            item.setPassengers(cursor.getInt(cursor.getColumnIndexOrThrow("passengers")));
            item.setDoors(cursor.getString(cursor.getColumnIndexOrThrow("doors")));
            item.setBags(cursor.getString(cursor.getColumnIndexOrThrow("bags")));
            // Flags are stored as integers. Only 1 maps to true; 0 or any other value maps to
            // false.
            int isAutomatic = cursor.getInt(cursor.getColumnIndexOrThrow("automaticTransmission"));
            item.setIsAutomaticTransmission(isAutomatic ==1?true:false);
            item.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("imageUrl")));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
            item.setBasePrice(cursor.getDouble(cursor.getColumnIndexOrThrow("basePrice")));
            item.setBaseType(cursor.getString(cursor.getColumnIndexOrThrow("baseType")));
            item.setTotalPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("totalPrice")));
            item.setCurrency(cursor.getString(cursor.getColumnIndexOrThrow("currency")));
            item.setCarReferenceId(cursor.getString(cursor.getColumnIndexOrThrow("carReferenceId")));
            item.setTotalReviews(cursor.getInt(cursor.getColumnIndexOrThrow("totalReviews")));
            item.setAverageRating(cursor.getString(cursor.getColumnIndexOrThrow("averageRating")));
            item.setListPosition(cursor.getString(cursor.getColumnIndexOrThrow("listPosition")));

            // Some column names differ from their setters: isCancellation, creditCardRequiredText,
            // due_now and demoCarImg.
            int isCancellationFree = cursor.getInt(cursor.getColumnIndexOrThrow("isCancellation"));


            item.setIsCancellationFree(isCancellationFree ==1?true:false);

            int isCreditCard = cursor.getInt(cursor.getColumnIndexOrThrow("isCreditCard"));


            item.setIsCreditCardRequired(isCreditCard == 1 ? true : false);

            item.setMiles(cursor.getString(cursor.getColumnIndexOrThrow("miles")));
            item.setMileageType(cursor.getString(cursor.getColumnIndexOrThrow("mileageType")));
            item.setSystem(cursor.getString(cursor.getColumnIndexOrThrow("system")));
            item.setCancellationText(cursor.getString(cursor.getColumnIndexOrThrow("cancellationText")));
            item.setCreditCardText(cursor.getString(cursor.getColumnIndexOrThrow("creditCardRequiredText")));
            item.setDueNow(cursor.getString(cursor.getColumnIndexOrThrow("due_now")));

            item.setVideoLink(cursor.getString(cursor.getColumnIndexOrThrow("videoLink")));
            item.setYear(cursor.getInt(cursor.getColumnIndexOrThrow("year")));
            item.setMake(cursor.getString(cursor.getColumnIndexOrThrow("make")));
            item.setSpecialText(cursor.getString(cursor.getColumnIndexOrThrow("specialText")));
            item.setRandomCarPoster(cursor.getString(cursor.getColumnIndexOrThrow("randomCarPoster")));

            // Read as a float, while the other numeric coordinates and prices are read as doubles.
            item.setCityCenterDistance(cursor.getFloat(cursor.getColumnIndexOrThrow("cityCenterDistance")));
        }

        return item;
    }
}
