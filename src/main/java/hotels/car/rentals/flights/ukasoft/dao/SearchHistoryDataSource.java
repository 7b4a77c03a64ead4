/*
 * Stores and loads SearchHistoryDaoModel rows in a SQLite table whose schema is defined here.
 * addRecord turns a model into ContentValues and inserts it. getRecord and getLastRecords query
 * rows and map each one back through getSearchHistoryDaoModelFromCursor. Each database method
 * calls acquire on the inherited database manager before touching the database, then decrement and
 * release afterwards. Dates are stored as millisecond counts in TEXT columns and parsed back with
 * Long.valueOf, and booleans are stored as 0 or 1.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchHistoryDataSource extends DataSource {

    /**
     * Primary key declared AUTOINCREMENT, so ids grow with each insert; getLastRecords relies on
     * this to list the newest rows first.
     */
    private static final String COL_ID = "_id";

    private static final String COL_PICK_CODE = "ColPickCode";
    private static final String COL_PICK_DISPLAY_NAME = "ColPickDispName";
    private static final String COL_PICK_STATE_CODE = "ColPickStateCode";
    private static final String COL_PICK_COUNTRY_CODE = "ColPickCountryCode";
    private static final String COL_PICK_IS_CITY = "ColPickIsCity";
    private static final String COL_PICK_TIMESTAMP = "ColPickTimestamp";

    private static final String COL_DROP_CODE = "ColDropCode";
    private static final String COL_DROP_DISPLAY_NAME = "ColDropDispName";
    private static final String COL_DROP_STATE_CODE = "ColDropStateCode";
    private static final String COL_DROP_COUNTRY_CODE = "ColDropCountryCode";
    private static final String COL_DROP_IS_CITY = "ColDropIsCity";
    private static final String COL_DROP_TIMESTAMP = "ColDropTimestamp";

    private static final String COL_REQUEST_TIMESTAMP = "ColReqTimestamp";
    private static final String COL_IS_STATS_TRANSFERED = "ColIsStatsTransfered";

    public static final String SEARCH_HISTORY_TABLE_NAME = "SearchHistTable";
    /**
     * IF NOT EXISTS lets this statement run again without error once the table exists. The
     * timestamp columns have TEXT affinity, so SQLite keeps the long written by addRecord as its
     * decimal text, which is why the reader uses getString and then parses the value.
     */
    public static final String SEARCH_HISTORY_TABLE_SQL_CREATE =
            "CREATE TABLE " +
                    "IF NOT EXISTS " + SEARCH_HISTORY_TABLE_NAME +
                    " (" +
                    COL_ID + " INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, " +
                    COL_PICK_CODE + " TEXT, " +
                    COL_PICK_DISPLAY_NAME + " TEXT, " +
                    COL_PICK_IS_CITY + " INTEGER, " +
                    COL_PICK_TIMESTAMP + " TEXT, " +
                    COL_PICK_STATE_CODE + " TEXT, " +
                    COL_PICK_COUNTRY_CODE + " TEXT, " +
                    COL_DROP_CODE + " TEXT, " +
                    COL_DROP_DISPLAY_NAME + " TEXT, " +
                    COL_DROP_IS_CITY + " INTEGER, " +
                    COL_DROP_TIMESTAMP + " TEXT, " +
                    COL_DROP_STATE_CODE + " TEXT, " +
                    COL_DROP_COUNTRY_CODE + " TEXT, " +
                    COL_IS_STATS_TRANSFERED + " INTEGER, " +
                    COL_REQUEST_TIMESTAMP + " TEXT" +
                    ")";

    public SearchHistoryDataSource(final Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return SEARCH_HISTORY_TABLE_NAME;
    }

    /**
     * Inserts one record and returns the value that insert reports for it. The pick, drop and
     * request dates must be non-null because getTime is called on each. colId is not written,
     * since _id is assigned by the table.
     */
    public long addRecord(final SearchHistoryDaoModel searchHistoryDaoModel) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_PICK_CODE, searchHistoryDaoModel.getPickCode());
        contentValues.put(COL_PICK_DISPLAY_NAME, searchHistoryDaoModel.getPickDisplayName());
        contentValues.put(COL_PICK_IS_CITY, searchHistoryDaoModel.isPickCity() ? 1 : 0);
        contentValues.put(COL_PICK_TIMESTAMP, searchHistoryDaoModel.getPickDateTime().getTime());
        contentValues.put(COL_PICK_COUNTRY_CODE, searchHistoryDaoModel.getPickCountryCode());
        contentValues.put(COL_PICK_STATE_CODE, searchHistoryDaoModel.getPickStateCode());

        contentValues.put(COL_DROP_CODE, searchHistoryDaoModel.getDropCode());
        contentValues.put(COL_DROP_DISPLAY_NAME, searchHistoryDaoModel.getDropDisplayName());
        contentValues.put(COL_DROP_IS_CITY, searchHistoryDaoModel.isDropCity() ? 1 : 0);
        contentValues.put(COL_DROP_TIMESTAMP, searchHistoryDaoModel.getDropDateTime().getTime());
        contentValues.put(COL_DROP_COUNTRY_CODE, searchHistoryDaoModel.getDropCountryCode());
        contentValues.put(COL_DROP_STATE_CODE, searchHistoryDaoModel.getDropStateCode());

        contentValues.put(COL_REQUEST_TIMESTAMP, searchHistoryDaoModel.getRequestDateTime().getTime());
        contentValues.put(COL_IS_STATS_TRANSFERED, searchHistoryDaoModel.isStatsTransferred() ? 1 : 0);

        // Same sequence as in the read methods: acquire before using the database, then decrement
        // and release after.
        getDatabaseManager().acquire();
        long insertId = getDatabaseManager().getWritableDb().insert(SEARCH_HISTORY_TABLE_NAME,
                                                                          null,
                                                                          contentValues);
        getDatabaseManager().decrement();
        getDatabaseManager().release();

        return insertId;
    }

    /**
     * Returns the row with the given _id, or null when none matches. Because the id is a long
     * concatenated into the selection, it can only contribute digits and a minus sign.
     */
    public SearchHistoryDaoModel getRecord(final long recordId) {
        SearchHistoryDaoModel searchHistoryDaoModel = null;

        getDatabaseManager().acquire();
        Cursor cursor = getDatabaseManager().getDatabase().query(SEARCH_HISTORY_TABLE_NAME,
                                                                         null,
                                                                         COL_ID + " = " + recordId,
                                                                         null,
                                                                         null,
                                                                         null,
                                                                         null);

        // A null cursor and an empty result both leave the returned model null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                searchHistoryDaoModel = getSearchHistoryDaoModelFromCursor(cursor);
            }
            cursor.close();
        }

        getDatabaseManager().decrement();
        getDatabaseManager().release();

        return searchHistoryDaoModel;
    }

    /**
     * -1 is the value getLastRecords treats as "no LIMIT".
     */
    public List<SearchHistoryDaoModel> getAll() {
        return getLastRecords(-1);
    }

    /**
     * Returns up to recordQuantity rows, highest _id first. Example: 3 appends "LIMIT 3" and
     * yields the three newest rows, 0 yields an empty list, and -1 omits the LIMIT clause.
     */
    public List<SearchHistoryDaoModel> getLastRecords(final int recordQuantity) {
        getDatabaseManager().acquire();

        Cursor cursor;
        if (recordQuantity == -1) {
                cursor = getDatabaseManager().getDatabase().rawQuery("SELECT " + COL_ID + ", " +
                        COL_PICK_CODE + ", " +
                        COL_PICK_DISPLAY_NAME + ", " +
                        COL_PICK_IS_CITY + ", " +
                        COL_PICK_TIMESTAMP + ", " +
                        COL_PICK_STATE_CODE + ", " +
                        COL_PICK_COUNTRY_CODE + ", " +
                        COL_DROP_CODE + ", " +
                        COL_DROP_DISPLAY_NAME + ", " +
                        COL_DROP_IS_CITY + ", " +
                        COL_DROP_TIMESTAMP + ", " +
                        COL_DROP_STATE_CODE + ", " +
                        COL_DROP_COUNTRY_CODE + ", " +
                        COL_IS_STATS_TRANSFERED + ", " +
                        COL_REQUEST_TIMESTAMP +
                        " from " + SEARCH_HISTORY_TABLE_NAME +
                        " ORDER BY " + COL_ID + " DESC", new String[]{});
        } else {
            cursor = getDatabaseManager().getDatabase().rawQuery("SELECT " + COL_ID + ", " +
                    COL_PICK_CODE + ", " +
                    COL_PICK_DISPLAY_NAME + ", " +
                    COL_PICK_IS_CITY + ", " +
                    COL_PICK_TIMESTAMP + ", " +
                    COL_PICK_STATE_CODE + ", " +
                    COL_PICK_COUNTRY_CODE + ", " +
                    COL_DROP_CODE + ", " +
                    COL_DROP_DISPLAY_NAME + ", " +
                    COL_DROP_IS_CITY + ", " +
                    COL_DROP_TIMESTAMP + ", " +
                    COL_DROP_STATE_CODE + ", " +
                    COL_DROP_COUNTRY_CODE + ", " +
                    COL_IS_STATS_TRANSFERED + ", " +
                    COL_REQUEST_TIMESTAMP +
                    " from " + SEARCH_HISTORY_TABLE_NAME +
                    " ORDER BY " + COL_ID + " DESC LIMIT " +
                    recordQuantity, new String[]{});
        }

        List<SearchHistoryDaoModel> searchHistoryDaoModels = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                searchHistoryDaoModels.add(getSearchHistoryDaoModelFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        }

        getDatabaseManager().decrement();
        getDatabaseManager().release();

        return searchHistoryDaoModels;
    }

    /**
     * Builds a model from the cursor's current row, looking up columns by name, so the order of
     * the SELECT list does not matter. getColumnIndexOrThrow throws IllegalArgumentException if a
     * column is absent. The city and stats flags are true only for a stored 1.
     */
    private SearchHistoryDaoModel getSearchHistoryDaoModelFromCursor(final Cursor cursor) {
        SearchHistoryDaoModel searchHistoryDaoModel = new SearchHistoryDaoModel();
        searchHistoryDaoModel.setPickCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_PICK_CODE)));
        searchHistoryDaoModel.setPickDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(COL_PICK_DISPLAY_NAME)));
        searchHistoryDaoModel.setPickCity(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PICK_IS_CITY)) == 1);
        // The stored text is parsed back to milliseconds; for example "86400000" becomes a Date
        // one day after the epoch.
        searchHistoryDaoModel.setPickDateTime(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COL_PICK_TIMESTAMP)))));
        searchHistoryDaoModel.setPickStateCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_PICK_STATE_CODE)));
        searchHistoryDaoModel.setPickCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_PICK_COUNTRY_CODE)));

        searchHistoryDaoModel.setDropCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_DROP_CODE)));
        searchHistoryDaoModel.setDropDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(COL_DROP_DISPLAY_NAME)));
        searchHistoryDaoModel.setDropCity(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DROP_IS_CITY)) == 1);
        searchHistoryDaoModel.setDropDateTime(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COL_DROP_TIMESTAMP)))));
        searchHistoryDaoModel.setDropStateCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_DROP_STATE_CODE)));
        searchHistoryDaoModel.setDropCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_DROP_COUNTRY_CODE)));

        // colId comes only from the row's _id, which makes equality and hashCode of loaded models
        // differ from those of the instance originally passed to addRecord.
        searchHistoryDaoModel.setColId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
        searchHistoryDaoModel.setStatsTransferred(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_STATS_TRANSFERED)) == 1);
        searchHistoryDaoModel.setRequestDateTime(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COL_REQUEST_TIMESTAMP)))));

        return searchHistoryDaoModel;
    }

}
