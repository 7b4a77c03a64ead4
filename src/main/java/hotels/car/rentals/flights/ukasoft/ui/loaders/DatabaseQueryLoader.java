/*
 * Runs a SqlHelper query directly against the readable database from DatabaseManager's open
 * helper, replacing CursorLoader's content-resolver query. The table, columns, selection,
 * grouping, order and limit all come from the SqlHelper given at construction.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

public final class DatabaseQueryLoader extends CursorLoader {
    private SqlHelper query;

    public DatabaseQueryLoader(Context c, SqlHelper query){
        super(c);
        this.query = query;
    }
    @Override
    public final Cursor loadInBackground() {
        return DatabaseManager.getOpenHelper().getReadableDatabase().query(query.getTableName(), query.getColumns(), query.getSelection(), query.getSelectionArgs(),
                query.getGroupBy(), query.getHaving(), query.getOrderBy(), query.getLimit());
    }
}
