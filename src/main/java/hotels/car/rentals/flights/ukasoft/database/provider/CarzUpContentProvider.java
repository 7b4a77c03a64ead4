/*
 * Serves rows of a temporary car search result table through a content provider, with every
 * operation reading or writing through the database helper held by DatabaseManager. onCreate must
 * run first: it reuses the registered helper or, when none is registered yet, builds one,
 * registers it and reads it back. Rows go in one at a time through insert or as one transaction
 * through bulkInsert, both only on the table URI, and both notify observers of that URI. Reads are
 * served only on the grouped URI, and update and delete always throw.
 */
package hotels.car.rentals.flights.ukasoft.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.db.RentalDatabaseHelper;

public class CarzUpContentProvider extends ContentProvider
{
    /**
     * Maps the table URI to 1, a row URI with a numeric id to 2 and the grouped URI to 3; any
     * other URI gives NO_MATCH (-1) and lands in each method's default branch. Code 2 is accepted
     * only by getType: insert rejects it and query has no case for it.
     */
    private static final UriMatcher uriMatcher;

    static
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("hotels.car.rentals.flights.ukasoft.CarzUpContentProvider", "CarSearchResultTempTable", 1);
        uriMatcher.addURI("hotels.car.rentals.flights.ukasoft.CarzUpContentProvider", "CarSearchResultTempTable/#", 2);
        uriMatcher.addURI("hotels.car.rentals.flights.ukasoft.CarzUpContentProvider", "CarSearchResultTempTable/Grouped", 3);
    }

    /**
     * Shared with DatabaseManager and null until onCreate has run.
     */
    private RentalDatabaseHelper dbHelper;

    @Override
    public boolean onCreate()
    {
        // Only when no helper is registered yet is one built from the provider's context; onCreate
        // reports success in every case.
        dbHelper = (RentalDatabaseHelper) DatabaseManager.getOpenHelper();
        if(dbHelper == null)
        {
            DatabaseManager.initialize(new RentalDatabaseHelper(getContext()));
            dbHelper = (RentalDatabaseHelper) DatabaseManager.getOpenHelper();
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        // Only code 3 is served, so a query on the table or row URI throws and callers must use
        // the grouped URI.
        switch (uriMatcher.match(uri))
        {
            case 3 :
                // Grouping by carTypeName returns one row per distinct car type name.
                cursor = db.query("CarSearchResultTempTable", projection, selection, selectionArgs, "carTypeName", null, sortOrder, null);
                break;
            default :
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // setNotificationUri needs a resolver from the context, so registration is skipped when
        // there is no context.
        if(getContext() != null)
        {
            if(cursor != null)
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // A missing helper or database gives null rather than an exception.
        if(dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);

        if (db == null)
            return null;

        switch (uriType)
        {
            case 2 :
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);

            case 1:
                new CarSearchResultDao(getContext());
                // insert returns -1 on failure, and the method then returns null without notifying
                // anyone.
                long id = db.insert("CarSearchResultTempTable", null, values);
                if (id < 0L)
                    return null;

                // The new row id is appended to the DAO's content URI, so id 7 gives that URI
                // followed by "/7".
                Uri returnUri = Uri.parse(new CarSearchResultDao(getContext()).getContentUri() + "/" + id);
                if(getContext() != null)
                    getContext().getContentResolver().notifyChange(uri, null, false);
                return returnUri;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        // Stays 0 unless the whole batch commits.
        int counter = 0;

        if(dbHelper == null)
            return counter;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if(db == null)
            return counter;

        // All rows commit together or none do.
        db.beginTransaction();

        try
        {
            switch (uriMatcher.match(uri))
            {
                case 1:
                    for (ContentValues contentValues : values)
                    {
                        new CarSearchResultDao(getContext());
                        long id = db.insert("CarSearchResultTempTable", null, contentValues);

                        // A non-positive id throws. The catch below swallows it,
                        // setTransactionSuccessful is never reached, and endTransaction rolls back
                        // the earlier rows, so 0 is returned. An unknown URI or a null array ends
                        // the same way, with 0 and no exception for the caller.
                        if (id <= 0L)
                            throw new SQLException("Failed to insert row into " + uri);
                    }

                    // Reached only after every row has been inserted, so the array length is the
                    // count; an empty array commits nothing and still returns 0 and notifies.
                    counter = values.length;
                    db.setTransactionSuccessful();
                    if(getContext() != null)
                        getContext().getContentResolver().notifyChange(uri, null, false);
                    break;

                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        finally
        {
            // In finally so that the transaction always ends: it commits if it was marked
            // successful and rolls back otherwise.
            db.endTransaction();
        }

        return counter;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri)
    {
        // The table and grouped URIs get the directory MIME type, and the row URI gets the
        // single-item type, each suffixed with the DAO's table name. An unknown URI throws
        // IllegalArgumentException here, where the other methods throw
        // UnsupportedOperationException.
        switch (uriMatcher.match(uri))
        {
            case 3 :
            case 1:
                return "vnd.android.cursor.dir/vnd.hotels.car.rentals.flights.ukasoft.CarzUpContentProvider."
                        + new CarSearchResultDao(getContext()).getTableName();

            case 2:
                return "vnd.android.cursor.item/vnd.hotels.car.rentals.flights.ukasoft.CarzUpContentProvider."
                        + new CarSearchResultDao(getContext()).getTableName();

            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }
}
