/*
 * Queries a DataSource with the criteria in a SqlHelper, overriding the helper's table with the
 * data source's own table. The helper and data source are supplied by the caller and used on each
 * load.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.dao.DataSource;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

public class SqlHelperCursorLoader extends CursorLoader {
    private final SqlHelper sqlHelper;
    private final DataSource dataSource;

    public SqlHelperCursorLoader(Context context, SqlHelper sqlHelper, DataSource dataSource) {
        super(context);
        this.sqlHelper = sqlHelper;
        this.dataSource = dataSource;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        // If either collaborator is null, the loader delivers a null cursor instead of querying.
        if (dataSource != null && sqlHelper != null) {
            // This mutates the caller's SqlHelper instance, so the caller sees the new table name
            // after a load.
            sqlHelper.setTableName(dataSource.getTableName());
            cursor = dataSource.getCursor(sqlHelper);
        }
        return cursor;
    }
}
