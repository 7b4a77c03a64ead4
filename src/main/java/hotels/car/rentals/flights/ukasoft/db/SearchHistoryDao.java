/*
 * Saves car-rental searches to and reads them from the SQLite table SearchHistTable, using the
 * databaseManager inherited from BaseDao. Each method brackets its database work with acquire,
 * then decrement and release. Booleans are stored as 1 or 0 and dates as epoch milliseconds.
 * getRecentSearches turns up to five of the newest rows back into SearchHistoryModel objects.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SearchHistoryDao extends BaseDao {

    public SearchHistoryDao(Context context) {
        super(context);
    }

    @Override
    public final String getTableName() {
        return "SearchHistTable";
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     * pickDateTime, dropDateTime and requestDate must be non-null, or getTime throws
     * NullPointerException before the database is acquired.
     */
    public final long insertSearch(SearchHistoryModel searchHistoryModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ColPickCode", searchHistoryModel.pickCode);
        contentValues.put("ColPickDispName", searchHistoryModel.pickDisplayName);
        // Booleans become 1 or 0, which getRecentSearches reads back by comparing with 1.
        contentValues.put("ColPickIsCity", searchHistoryModel.pickIsCity ? 1 : 0);
        // Stored as epoch milliseconds so the value converts straight back with new Date(long).
        contentValues.put("ColPickTimestamp", searchHistoryModel.pickDateTime.getTime());
        contentValues.put("ColPickCountryCode", searchHistoryModel.pickCountryCode);
        contentValues.put("ColPickStateCode", searchHistoryModel.pickStateCode);
        contentValues.put("ColDropCode", searchHistoryModel.dropCode);
        contentValues.put("ColDropDispName", searchHistoryModel.dropDisplayName);
        contentValues.put("ColDropIsCity", searchHistoryModel.dropIsCity ? 1 : 0);
        contentValues.put("ColDropTimestamp", searchHistoryModel.dropDateTime.getTime());
        contentValues.put("ColDropCountryCode", searchHistoryModel.dropCountryCode);
        contentValues.put("ColDropStateCode", searchHistoryModel.dropStateCode);
        contentValues.put("ColReqTimestamp", searchHistoryModel.requestDate.getTime());
        contentValues.put("ColIsStatsTransfered", searchHistoryModel.statsTransferred ? 1 : 0);
        // Same acquire, decrement, release sequence as getRecentSearches, wrapped only around the
        // insert itself.
        databaseManager.acquire();
        long result = databaseManager.getWritableDb().insert(getTableName(), null, contentValues);
        databaseManager.decrement();
        databaseManager.release();
        return result;
    }

    public final List<SearchHistoryModel> getRecentSearches() {
        databaseManager.acquire();
        // the five most recently stored searches, newest first
        String query = "SELECT _id, " +
                "ColPickCode, " +
                "ColPickDispName, " +
                "ColPickIsCity, " +
                "ColPickTimestamp, " +
                "ColPickStateCode, " +
                "ColPickCountryCode, " +
                "ColDropCode, " +
                "ColDropDispName, " +
                "ColDropIsCity, " +
                "ColDropTimestamp, " +
                "ColDropStateCode, " +
                "ColDropCountryCode, " +
                "ColIsStatsTransfered, " +
                "ColReqTimestamp" +
                " from SearchHistTable ORDER BY _id DESC LIMIT 5";
        // No selection arguments are needed because the query has no placeholders.
        Cursor cursor = databaseManager.getDatabase().rawQuery(query, new String[]{});

        List<SearchHistoryModel> searchHistoryModelList = new ArrayList<>();
        if (cursor != null) {
            SearchHistoryModel searchHistoryModel;
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                searchHistoryModel = new SearchHistoryModel();
                searchHistoryModel.pickCode = (cursor.getString(cursor.getColumnIndexOrThrow("ColPickCode")));
                searchHistoryModel.pickDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("ColPickDispName"));
                // Only a stored 1 counts as true; 0 or any other number gives false.
                searchHistoryModel.pickIsCity = cursor.getInt(cursor.getColumnIndexOrThrow("ColPickIsCity")) == 1;
                // The long written by insertSearch is read back as text and parsed; a NULL or
                // non-numeric value makes Long.valueOf throw NumberFormatException.
                searchHistoryModel.pickDateTime = new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ColPickTimestamp"))));
                searchHistoryModel.pickStateCode = cursor.getString(cursor.getColumnIndexOrThrow("ColPickStateCode"));
                searchHistoryModel.pickCountryCode = cursor.getString(cursor.getColumnIndexOrThrow("ColPickCountryCode"));

                searchHistoryModel.dropCode = cursor.getString(cursor.getColumnIndexOrThrow("ColDropCode"));
                searchHistoryModel.dropDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("ColDropDispName"));
                searchHistoryModel.dropIsCity = cursor.getInt(cursor.getColumnIndexOrThrow("ColDropIsCity")) == 1;
                searchHistoryModel.dropDateTime = new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ColDropTimestamp"))));
                searchHistoryModel.dropStateCode = cursor.getString(cursor.getColumnIndexOrThrow("ColDropStateCode"));
                searchHistoryModel.dropCountryCode = cursor.getString(cursor.getColumnIndexOrThrow("ColDropCountryCode"));
                // rowId carries the autoincrement key, which is also the ordering used for newest
                // first.
                searchHistoryModel.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                searchHistoryModel.statsTransferred = cursor.getInt(cursor.getColumnIndexOrThrow("ColIsStatsTransfered")) == 1;
                searchHistoryModel.requestDate = new Date(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ColReqTimestamp"))));
                searchHistoryModelList.add(searchHistoryModel);
                cursor.moveToNext();
            }
            // The cursor is closed before decrement and release so the database is no longer in
            // use when it is released.
            cursor.close();
        }
        databaseManager.decrement();
        databaseManager.release();
        return searchHistoryModelList;
    }
}
