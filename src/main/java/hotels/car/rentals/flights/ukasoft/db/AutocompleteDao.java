/*
 * Saves autocomplete picks to AutocompleteTable and skips consecutive duplicates. saveAutocomplete
 * first reads the newest row and compares it field by field with the new item. It inserts only
 * when they differ, so picking the same place twice in a row stores a single row. Each read and
 * each write is bracketed by the databaseManager acquire, decrement and release calls inherited
 * from BaseDao.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AutocompleteDao extends BaseDao {
    public AutocompleteDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "AutocompleteTable";
    }

    /**
     * Returns 0 when the newest stored row matches, otherwise the result of SQLiteDatabase.insert,
     * which is the new row id or -1 on failure. autocompleteItem and its requestDateTime must be
     * non-null, since both are dereferenced when the row is built. Example: the newest row has
     * code LON and display name London, and the new item has the same fields but a later time, so
     * nothing is inserted and 0 is returned.
     */
    public long saveAutocomplete(AutocompleteItem autocompleteItem) {
        List<AutocompleteItem> autocompleteItemList = new ArrayList<>();

        String queryString = "SELECT _id, ColCode, ColDispName, ColIsCity, ColTimestamp"
                + ", ColIsStatsTransfered"
                + ", ColStateCode"
                + ", ColCountryCode"
                + " from " + getTableName() + " ORDER BY _id DESC LIMIT 1";

        databaseManager.acquire();
        SQLiteDatabase database = databaseManager.getDatabase();
        Cursor cursor = database.rawQuery(queryString, new String[]{});

        if (cursor != null) {
            // On an empty table moveToFirst leaves the cursor past the end, so the loop body never
            // runs, the list stays empty and an insert follows.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AutocompleteItem daoModel = new AutocompleteItem();
                daoModel.code = cursor.getString(cursor.getColumnIndex("ColCode"));
                daoModel.displayName = cursor.getString(cursor.getColumnIndex("ColDispName"));
                daoModel.isCity = cursor.getInt(cursor.getColumnIndex("ColIsCity")) == 1;
                // The timestamp is written below as epoch milliseconds and is read back here as
                // text before being parsed to a long.
                long timeStamp = Long.valueOf(cursor.getString(cursor.getColumnIndex("ColTimestamp")));
                daoModel.requestDateTime = new Date(timeStamp);
                daoModel.isStatsTransferred = cursor.getInt(cursor.getColumnIndex("ColIsStatsTransfered")) == 1;
                daoModel.stateCode = cursor.getString(cursor.getColumnIndex("ColStateCode"));
                daoModel.countryCode = cursor.getString(cursor.getColumnIndex("ColCountryCode"));
                autocompleteItemList.add(daoModel);
                cursor.moveToNext();
            }
            cursor.close();
        }
        databaseManager.decrement();
        databaseManager.release();

        // The last saved entry is compared without its timestamp
        boolean saveIsNotNeeded = autocompleteItemList.size() > 0
                && (autocompleteItemList.get(0) == autocompleteItem
                ||
                !((autocompleteItemList.get(0).getClass() != autocompleteItem.getClass())
                        || (autocompleteItemList.get(0).isCity != autocompleteItem.isCity)
                        || (autocompleteItemList.get(0).isStatsTransferred != autocompleteItem.isStatsTransferred)
                        || !(autocompleteItemList.get(0).code != null ? autocompleteItemList.get(0).code.equals(autocompleteItem.code) : autocompleteItem.code == null)
                        || !(autocompleteItemList.get(0).countryCode != null ? autocompleteItemList.get(0).countryCode.equals(autocompleteItem.countryCode) : autocompleteItem.countryCode == null)
                        || !(autocompleteItemList.get(0).displayName != null ? autocompleteItemList.get(0).displayName.equals(autocompleteItem.displayName) : autocompleteItem.displayName == null)
                        || !(autocompleteItemList.get(0).stateCode != null ? autocompleteItemList.get(0).stateCode.equals(autocompleteItem.stateCode) : autocompleteItem.stateCode == null))
        );

        // Every compared field must match, and two nulls count as equal; a single difference, such
        // as a changed stateCode, makes saveIsNotNeeded false and the row is inserted.
        if (saveIsNotNeeded) {
            return (long) 0;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("ColCode", autocompleteItem.code);
        contentValues.put("ColDispName", autocompleteItem.displayName);
        // Booleans are stored as 1 or 0, matching the == 1 checks applied when rows are read back.
        contentValues.put("ColIsCity", autocompleteItem.isCity ? 1 : 0);
        contentValues.put("ColTimestamp", autocompleteItem.requestDateTime.getTime());
        contentValues.put("ColIsStatsTransfered", autocompleteItem.isStatsTransferred ? 1 : 0);
        contentValues.put("ColStateCode", autocompleteItem.stateCode);
        contentValues.put("ColCountryCode", autocompleteItem.countryCode);


        databaseManager.acquire();
        SQLiteDatabase writableDatabaseManager = databaseManager.getWritableDb();
        long inserted = writableDatabaseManager.insert(getTableName(), null, contentValues);
        databaseManager.decrement();
        databaseManager.release();

        return inserted;
    }
}
