/*
 * Base for table-specific DAOs: each subclass names its table, while the base keeps the context,
 * takes the shared DatabaseManager singleton and builds the table's content URI.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import hotels.car.rentals.flights.ukasoft.database.provider.CarzUpProviderUris;

/**
 * Base class for DAO's.
 */
public abstract class BaseDao implements BaseColumns {

    public Context context;

    public DatabaseManager databaseManager;

    /**
     * Constructor.
     *
     * @param context Context to use.
     */
    protected BaseDao(Context context) {
        this.context = context;

        // Throws IllegalStateException unless DatabaseManager.initialize has already run.
        databaseManager = DatabaseManager.getInstance();
    }

    public abstract String getTableName();

    /**
     * @return Content URI.
     */
    public final Uri getContentUri() {
        return Uri.parse(CarzUpProviderUris.contentUri + "/" + getTableName());
    }

}
