/*
 * Runs the query described by a caller-supplied SqlHelper directly on the readable database from
 * DatabaseManager's shared open helper. It uses the table name, columns, selection and arguments,
 * grouping, having, ordering and limit.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

public class RentalDataBaseCursorLoader extends CursorLoader {
    private SqlHelper sqlHelper;

    public RentalDataBaseCursorLoader(Context context, SqlHelper sqlHelper) {
        super(context);
        this.sqlHelper = sqlHelper;
    }

    @Override
    public Cursor loadInBackground() {
        // Every SqlHelper field goes straight to SQLiteDatabase.query. The helper therefore needs
        // its table name and the selection placeholders must match the argument count. Opening the
        // database happens here on the background thread.
        return DatabaseManager.getOpenHelper().getReadableDatabase().query(
                sqlHelper.getTableName(),
                sqlHelper.getColumns(),
                sqlHelper.getSelection(),
                sqlHelper.getSelectionArgs(),
                sqlHelper.getGroupBy(),
                sqlHelper.getHaving(),
                sqlHelper.getOrderBy(),
                sqlHelper.getLimit());
    }
}
