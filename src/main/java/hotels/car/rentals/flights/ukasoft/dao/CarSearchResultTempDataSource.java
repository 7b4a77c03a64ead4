/*
 * Caches car search results in a local SQLite table and reads them back as CarSearchResultItem
 * objects. prepareContentValues flattens an item into a row, and getCarSearchResultItem(Cursor)
 * turns the cursor's current row back into an item, so both must agree on the column constants
 * below. The two item-returning lookups wrap their query in the shared DatabaseManager's acquire,
 * then decrement and release, and close their cursor. When nothing matches they return a blank
 * item or an empty list. getCursor instead hands an open cursor to the caller and never touches
 * acquire or release.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.ui.loader.CarListCursorLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CarSearchResultTempDataSource extends DataSource {

    /**
     * Returned by getTableName, so DataSource also builds this table's content URI and MIME types
     * from it; every query in this class names it directly.
     */
    public static final String CAR_SEARCH_RESULTS_TEMP_TABLE_NAME = "CarSearchResultTempTable";

    public static final String COL_CAR_ID = "carId";
    public static final String COL_LOCATION_INFORMATION = "locationInformation";
    public static final String COL_PARTNER_CODE = "partnerCode";
    public static final String COL_PARTNER_NAME = "partnerName";
    public static final String COL_PARTNER_LOGO = "partnerLogo";
    public static final String COL_BOOK_NOW_IMG = "bookNowImg";
    public static final String COL_BOOK_NOW_TEXT = "bookNowText";
    public static final String COL_DEMO_CAR_IMG = "demoCarImg";
    public static final String COL_CAR_EXAMPLE = "carExample";
    public static final String COL_CAR_DESCRIPTION = "carDescription";
    public static final String COL_CAR_TYPE = "carType";
    public static final String COL_CAR_TYPE_NAME = "carTypeName";
    public static final String COL_PASSENGERS = "passengers";
    public static final String COL_DOORS = "doors";
    public static final String COL_BAGS = "bags";
    public static final String COL_AUTOMATIC_TRANSMISSION = "automaticTransmission";
    public static final String COL_IMAGE_URL = "imageUrl";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_BASE_PRICE = "basePrice";
    public static final String COL_BASE_TYPE = "baseType";
    public static final String COL_TOTAL_PRICE = "totalPrice";
    public static final String COL_CURRENCY = "currency";
    public static final String COL_CAR_REFERENCE_ID = "carReferenceId";
    public static final String COL_TOTAL_REVIEWS = "totalReviews";
    public static final String COL_AVARAGE_RATING = "averageRating";
    public static final String COL_IS_CANCELLATION = "isCancellation";
    public static final String COL_IS_CREDIT_CARD_REQUIRED = "isCreditCard";
    public static final String COL_MILES = "miles";
    public static final String COL_SYSTEM = "system";
    public static final String COL_CANCELLATION_TEXT = "cancellationText";
    public static final String COL_DUE_NOW = "due_now";
    public static final String COL_CREDIT_CARD_REQUIRED_TEXT = "creditCardRequiredText";
    public static final String COL_VIDEO_LINK = "videoLink";
    public static final String COL_LIST_POS = "listPosition";
    public static final String COL_CAR_IMAGE_URL = "carImageUrl";
    public static final String COL_YEAR = "year";
    public static final String COL_MAKE = "make";
    public static final String COL_MILEAGE_TYPE = "mileageType";
    public static final String COL_SPECIAL_TEXT = "specialText";
    public static final String COL_RANDOM_CAR_POSTER = "randomCarPoster";
    public static final String COL_CITY_CENTER_DISTANCE = "cityCenterDistance";


    /**
     * Uses the _id column inherited through DataSource as an autoincrement key, which
     * getCarSearchResultItem(int) matches against. Because of IF NOT EXISTS, running this again on
     * an existing table leaves its columns as they are, so a column added here does not reach a
     * table that already exists. totalPrice is declared TEXT, which is why the list query casts it
     * before ordering.
     */
    public static final String CAR_SEARCH_RESULTS_TEMP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + CAR_SEARCH_RESULTS_TEMP_TABLE_NAME
            + " ("
            // Table unique _id
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_CAR_ID + " TEXT, "
            + COL_LOCATION_INFORMATION + " TEXT, "
            + COL_PARTNER_CODE + " TEXT, "
            + COL_PARTNER_NAME + " TEXT, "
            + COL_PARTNER_LOGO + " TEXT, "
            + COL_BOOK_NOW_IMG + " TEXT, "
            + COL_BOOK_NOW_TEXT + " TEXT, "
            + COL_DEMO_CAR_IMG + " TEXT, "
            + COL_CAR_EXAMPLE + " TEXT, "
            + COL_CAR_DESCRIPTION + " TEXT, "
            + COL_CAR_TYPE + " TEXT, "
            + COL_CAR_TYPE_NAME + " TEXT, "
            + COL_PASSENGERS + " TEXT, "
            + COL_DOORS + " TEXT, "
            + COL_BAGS + " TEXT, "
            + COL_AUTOMATIC_TRANSMISSION + " INTEGER DEFAULT 0, "
            + COL_IMAGE_URL + " TEXT, "
            + COL_LATITUDE + " REAL DEFAULT 0, "
            + COL_LONGITUDE + " REAL DEFAULT 0, "
            + COL_BASE_PRICE + " REAL, "
            + COL_BASE_TYPE + " TEXT, "
            + COL_TOTAL_PRICE + " TEXT, "
            + COL_CURRENCY + " TEXT, "
            + COL_CAR_REFERENCE_ID + " TEXT, "
            + COL_TOTAL_REVIEWS + " TEXT, "
            + COL_AVARAGE_RATING + " TEXT, "
            + COL_IS_CANCELLATION + " TEXT, "
            + COL_IS_CREDIT_CARD_REQUIRED + " TEXT, "
            + COL_MILES + " TEXT, "
            + COL_SYSTEM + " TEXT, "
            + COL_CANCELLATION_TEXT + " TEXT, "
            + COL_DUE_NOW + " TEXT, "
            + COL_CREDIT_CARD_REQUIRED_TEXT + " TEXT, "
            + COL_VIDEO_LINK + " TEXT, "
            + COL_LIST_POS + " INTEGER, "
            + COL_CAR_IMAGE_URL + " INTEGER, "
            + COL_YEAR + " INTEGER, "
            + COL_MAKE + " TEXT, "
            + COL_MILEAGE_TYPE + " TEXT, "
            + COL_SPECIAL_TEXT + " TEXT, "
            + COL_RANDOM_CAR_POSTER + " TEXT, "
            + COL_CITY_CENTER_DISTANCE + " REAL "
            + ")";

    /**
     * Passed to item.getCarExample, which needs a Context; the car type name conversion gets one
     * through the inherited getContext instead, and both hold the constructor's argument.
     */
    private Context context;

    public CarSearchResultTempDataSource(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getTableName() {
        return CAR_SEARCH_RESULTS_TEMP_TABLE_NAME;
    }

    /**
     * Builds one row from an item, keyed by the column constants. _id is left out, so SQLite
     * assigns it on insert. Most values come straight from the item's getters, but carExample
     * stores getCarExample(context) and carTypeName stores what the static getCarTypeName helper
     * returns for the item's raw type name. An item read back through
     * getCarSearchResultItem(Cursor) therefore carries those stored results in its carExample and
     * carTypeName fields.
     */
    public ContentValues prepareContentValues(CarSearchResultItem item) {
        ContentValues cv = new ContentValues();

        cv.put(COL_CAR_ID, item.getId());
        cv.put(COL_LOCATION_INFORMATION, item.getLocationInformation());
        cv.put(COL_PARTNER_CODE, item.getPartnerCode());
        cv.put(COL_PARTNER_NAME, item.getPartnerName());
        cv.put(COL_PARTNER_LOGO, item.getPartnerLogo());
        cv.put(COL_BOOK_NOW_IMG, item.getBookNowImg());
        cv.put(COL_BOOK_NOW_TEXT, item.getBookNowText());
        cv.put(COL_DEMO_CAR_IMG, item.getDemoCarImg());
        cv.put(COL_CAR_EXAMPLE, item.getCarExample(context));
        cv.put(COL_CAR_DESCRIPTION, item.getCarDescription());
        cv.put(COL_CAR_TYPE, item.getCarType());
        cv.put(COL_CAR_TYPE_NAME, CarSearchResultItem.getCarTypeName(getContext(), item.getCarTypeName()));
        cv.put(COL_PASSENGERS, item.getPassengers());
        cv.put(COL_DOORS, item.getDoors());
        cv.put(COL_BAGS, item.getBags());
        cv.put(COL_AUTOMATIC_TRANSMISSION, item.getIsAutomaticTransmission());
        cv.put(COL_IMAGE_URL, item.getImageUrl());
        cv.put(COL_LATITUDE, item.getLatitude());
        cv.put(COL_LONGITUDE, item.getLongitude());
        cv.put(COL_BASE_PRICE, item.getBasePrice());
        cv.put(COL_BASE_TYPE, item.getBaseType());
        cv.put(COL_TOTAL_PRICE, item.getTotalPrice());
        cv.put(COL_CURRENCY, item.getCurrency());
        cv.put(COL_CAR_REFERENCE_ID, item.getCarReferenceId());
        cv.put(COL_TOTAL_REVIEWS, item.getTotalReviews());
        cv.put(COL_AVARAGE_RATING, item.getAverageRating());
        cv.put(COL_LIST_POS, item.getListPosition());
        cv.put(COL_IS_CANCELLATION, item.getIsCancellationFree());
        cv.put(COL_IS_CREDIT_CARD_REQUIRED, item.getIsCreditCardRequired());
        cv.put(COL_MILES, item.getMiles());
        cv.put(COL_MILEAGE_TYPE, item.getMileageType());
        cv.put(COL_SYSTEM, item.getSystem());
        cv.put(COL_CANCELLATION_TEXT, item.getCancellationText());
        cv.put(COL_DUE_NOW, item.getDueNow());
        cv.put(COL_CREDIT_CARD_REQUIRED_TEXT, item.getCreditCardText());
        cv.put(COL_VIDEO_LINK, item.getVideoLink());
        cv.put(COL_YEAR, item.getYear());
        cv.put(COL_MAKE, item.getMake());
        cv.put(COL_SPECIAL_TEXT, item.getSpecialText());
        cv.put(COL_RANDOM_CAR_POSTER, item.getRandomCarPoster());
        cv.put(COL_CITY_CENTER_DISTANCE, item.getCityCenterDistance());

        return cv;
    }

    /**
     * Runs a plain query with the caller's clauses on the manager's database. Unlike the two
     * lookups below, it calls neither acquire nor release, and the returned cursor stays open, so
     * the caller must close it.
     */
    public Cursor getCursor(final String[] projection, final String selection, final String[] selectionArgs, final String groupBy,
                            final String having, final String sortOrder, final String limit) {

        SQLiteDatabase db = getDatabaseManager().getDatabase();
        return db.query(CAR_SEARCH_RESULTS_TEMP_TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * Returns the row whose _id equals rowId, or a blank CarSearchResultItem when no row matches,
     * never null. rowId is an int concatenated into the selection, so no argument binding is
     * needed. The null projection selects every column, which the mapper requires because
     * getColumnIndexOrThrow throws on any missing one.
     */
    public CarSearchResultItem getCarSearchResultItem(int rowId) {
        CarSearchResultItem item = new CarSearchResultItem();
        // acquire here is paired with decrement and then release after the cursor is closed, the
        // same order the list query uses.
        getDatabaseManager().acquire();
        SQLiteDatabase db = getDatabaseManager().getDatabase();
        Cursor cursor = db.query(CAR_SEARCH_RESULTS_TEMP_TABLE_NAME, null, COL_ID + " = " + rowId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = getCarSearchResultItem(cursor);
            }
            cursor.close();
        }
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return item;
    }

    /**
     * Returns cached rows whose carExample column equals type and that also pass the carFilter
     * clause built by CarListCursorLoader, ordered by total price. carFilter must not be null, as
     * isLowest() is called on it.
     */
    public List<CarSearchResultItem> getCarSearchResultItemsByTypeAndExample(final String type, final CarFilter carFilter) {
        // The carExample placeholder comes first in the selection, so its argument must be first
        // in the list. The filter's own arguments follow in the order prepareSelectionArgs returns
        // them.
        String selection = COL_CAR_EXAMPLE + " = ?" + " AND " + CarListCursorLoader.prepareSelection(carFilter);
        String[] selectionArgs = CarListCursorLoader.prepareSelectionArgs(carFilter);

        List<String> args = new LinkedList<>();
        // A null type is bound as an empty string so the placeholder still gets a value. It then
        // matches only rows whose carExample is an empty string, not rows where it is NULL.
        args.add(type == null ? "" : type);
        args.addAll(Arrays.asList(selectionArgs));

        List<CarSearchResultItem> carSearchResultItems = new ArrayList<>();
        getDatabaseManager().acquire();
        SQLiteDatabase db = getDatabaseManager().getDatabase();
        // Because totalPrice is a TEXT column, it is cast to REAL for ordering. As text, '10.5'
        // sorts before '9', while the cast values give 9 then 10.5. isLowest() selects ascending
        // order; otherwise the order is descending.
        Cursor cursor = db.query(CAR_SEARCH_RESULTS_TEMP_TABLE_NAME, null, selection, args.toArray(new String[args.size()]), null, null, "CAST(" + COL_TOTAL_PRICE + " AS REAL)" + ((carFilter.isLowest()) ? " ASC" : " DESC"));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // moveToFirst guards the loop, so an empty result leaves the list empty instead of
                // mapping a blank item.
                do {
                    carSearchResultItems.add(getCarSearchResultItem(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return carSearchResultItems;
    }

    /**
     * Maps the row at the cursor's current position, so the caller must first have moved onto a
     * row, as both lookups do with moveToFirst or moveToNext. Only an empty cursor is checked for,
     * and it yields an item with no fields set. The cursor must carry every column read below,
     * since getColumnIndexOrThrow throws on a missing one.
     */
    public CarSearchResultItem getCarSearchResultItem(Cursor cursor) {
        CarSearchResultItem item = new CarSearchResultItem();

        if (cursor.getCount() > 0) {
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_ID)));
            item.setLocationInformation(cursor.getString(cursor.getColumnIndexOrThrow(COL_LOCATION_INFORMATION)));
            item.setPartnerCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_PARTNER_CODE)));
            item.setPartnerLogo(cursor.getString(cursor.getColumnIndexOrThrow(COL_PARTNER_LOGO)));
            item.setBookNowImg(cursor.getString(cursor.getColumnIndexOrThrow(COL_BOOK_NOW_IMG)));
            item.setBookNowText(cursor.getString(cursor.getColumnIndexOrThrow(COL_BOOK_NOW_TEXT)));
            item.setDemoCarImgUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_DEMO_CAR_IMG)));
            item.setPartnerName(cursor.getString(cursor.getColumnIndexOrThrow(COL_PARTNER_NAME)));
            item.setCarExample(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_EXAMPLE)));
            item.setCarDescription(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_DESCRIPTION)));
            item.setCarType(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_TYPE)));
            item.setCarTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_TYPE_NAME)));
            item.setPassengers(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PASSENGERS)));
            item.setDoors(cursor.getString(cursor.getColumnIndexOrThrow(COL_DOORS)));
            item.setBags(cursor.getString(cursor.getColumnIndexOrThrow(COL_BAGS)));
            // Flags are read back as integers, and only 1 reads as true; any other stored value
            // gives false.
            item.setIsAutomaticTransmission(cursor.getInt(cursor.getColumnIndexOrThrow(COL_AUTOMATIC_TRANSMISSION)) == 1);
            item.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL)));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_LATITUDE)));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_LONGITUDE)));
            item.setBasePrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_BASE_PRICE)));
            item.setBaseType(cursor.getString(cursor.getColumnIndexOrThrow(COL_BASE_TYPE)));
            // totalPrice is stored as text but read with getDouble, so SQLite converts the string
            // on read.
            item.setTotalPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_TOTAL_PRICE)));
            item.setCurrency(cursor.getString(cursor.getColumnIndexOrThrow(COL_CURRENCY)));
            item.setCarReferenceId(cursor.getString(cursor.getColumnIndexOrThrow(COL_CAR_REFERENCE_ID)));
            item.setTotalReviews(cursor.getInt(cursor.getColumnIndexOrThrow(COL_TOTAL_REVIEWS)));
            item.setAverageRating(cursor.getString(cursor.getColumnIndexOrThrow(COL_AVARAGE_RATING)));
            item.setListPosition(cursor.getString(cursor.getColumnIndexOrThrow(COL_LIST_POS)));
            item.setIsCancellationFree(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_CANCELLATION)) == 1);
            item.setIsCreditCardRequired(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_CREDIT_CARD_REQUIRED)) == 1);
            item.setMiles(cursor.getString(cursor.getColumnIndexOrThrow(COL_MILES)));
            item.setMileageType(cursor.getString(cursor.getColumnIndexOrThrow(COL_MILEAGE_TYPE)));
            item.setSystem(cursor.getString(cursor.getColumnIndexOrThrow(COL_SYSTEM)));
            item.setCancellationText(cursor.getString(cursor.getColumnIndexOrThrow(COL_CANCELLATION_TEXT)));
            item.setCreditCardText(cursor.getString(cursor.getColumnIndexOrThrow(COL_CREDIT_CARD_REQUIRED_TEXT)));
            item.setDueNow(cursor.getString(cursor.getColumnIndexOrThrow(COL_DUE_NOW)));
            item.setVideoLink(cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_LINK)));
            item.setYear(cursor.getInt(cursor.getColumnIndexOrThrow(COL_YEAR)));
            item.setMake(cursor.getString(cursor.getColumnIndexOrThrow(COL_MAKE)));
            item.setSpecialText(cursor.getString(cursor.getColumnIndexOrThrow(COL_SPECIAL_TEXT)));
            item.setRandomCarPoster(cursor.getString(cursor.getColumnIndexOrThrow(COL_RANDOM_CAR_POSTER)));
            item.setCityCenterDistance(cursor.getFloat(cursor.getColumnIndexOrThrow(COL_CITY_CENTER_DISTANCE)));
        }

        return item;
    }
}
