/*
 * Runs either a raw SQL string or a structured query against the database held by a BaseDao's
 * database manager. Before querying, it writes the DAO's table name into the SqlHelper, which
 * changes the caller's helper object. A missing DAO or query gives a null cursor.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.CursorLoader;

import hotels.car.rentals.flights.ukasoft.db.BaseDao;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

public final class TableQueryLoader extends CursorLoader {
    private final SqlHelper query;
    private final BaseDao source;

    public TableQueryLoader(Context c, SqlHelper query, BaseDao source) {
        super(c);
        this.query = query;
        this.source = source;
    }
    @Override
    public final Cursor loadInBackground() {
        if (source == null || query == null) return null;

        query.setTableName(source.getTableName());

        final SQLiteDatabase db = source.databaseManager.getDatabase();
        if (query != null) {
            // A raw query takes precedence when set. It uses only the helper's selection
            // arguments, so the table name set above does not apply to it.
            if (query.getRawQuery() == null)
                return db.query(query.getTableName(), query.getColumns(), query.getSelection(), query.getSelectionArgs(),
                        query.getGroupBy(), query.getHaving(), query.getOrderBy(), query.getLimit());
            else return db.rawQuery(query.getRawQuery(), query.getSelectionArgs());
        } else source.databaseManager.release();

        return null;
    }
}
