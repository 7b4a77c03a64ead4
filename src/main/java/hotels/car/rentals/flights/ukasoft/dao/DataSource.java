package hotels.car.rentals.flights.ukasoft.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import hotels.car.rentals.flights.ukasoft.database.provider.CarzUpContract;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;

/**
 * Abstract class describing basic table operations over any of its' subclasses
 */
public abstract class DataSource implements BaseColumns {

  /** Error case. */
  public static final long ERROR = -1;

  /** INTEGER data type. */
  public static final String DATA_TYPE_INTEGER = "INTEGER";
  /** TEXT data type. */
  public static final String DATA_TYPE_TEXT = "TEXT";
  /** REAL data type. */
  public static final String DATA_TYPE_REAL = "REAL";
  /** BLOB data type. */
  public static final String DATA_TYPE_BLOB = "BLOB";
  /** NULL data type. */
  public static final String DATA_TYPE_NULL = "NULL";

  /**
   * Android's CursorAdapter requires a column named "_id", which is why every table's key uses
   * this name.
   */
  public static final String COL_ID = _ID;

  private DatabaseManager databaseManager;
  private Context context;

  public static final String URI_PATH_GROUPED =  "Grouped";

  protected DataSource(Context context) {
    this.context = context;
    // Every data source shares the one DatabaseManager instance, so opening and closing it affects
    // all of them.
    this.databaseManager = DatabaseManager.getInstance();
  }

  public DatabaseManager getDatabaseManager() {
    return databaseManager;
  }

  public Context getContext() {
    return this.context;
  }

  /**
   * @return table name of the current datasource
   */
  public abstract String getTableName();

  /**
   * @return content uri associated with the current datasource
   */
  public Uri getBaseContentUri() {
    // For example, the car results source yields AUTHORITY_URI + "/CarSearchResultTempTable".
    return Uri.parse(CarzUpContract.AUTHORITY_URI + "/" + getTableName());
  }

  /**
   * @return content type associated with all of the rows from current datasource
   */
  public final String getRowsContentType() {
    // For example,
    // "vnd.android.cursor.dir/vnd.hotels.car.rentals.flights.ukasoft.CarzUpContentProvider.CarSearchResultTempTable".
    return "vnd.android.cursor.dir"
        + "/vnd.hotels.car.rentals.flights.ukasoft.CarzUpContentProvider"
        + "." + getTableName();
  }

  /**
   * @return content type associated with a single row from current datasource
   */
  public final String getSingleRowContentType() {
    return "vnd.android.cursor.item"
        + "/vnd.hotels.car.rentals.flights.ukasoft.CarzUpContentProvider"
        + "." + getTableName();
  }

  /**
   * Performs select query on the table.
   * @param sql any supported type of query
   * @return cursor with the query result, or null if sql is null
   */
  public Cursor getCursor(final SqlHelper sql) {
    SQLiteDatabase readableDatabase = databaseManager.getDatabase();
    Cursor cursor = null;
    if (sql != null) {
      // When a raw query is set, it takes precedence. Then the table, columns, grouping, ordering
      // and limit fields are ignored, and only the selection args are bound.
      if (sql.getRawQuery() == null) {
        cursor = readableDatabase.query(sql.getTableName(), sql.getColumns(), sql.getSelection(),
            sql.getSelectionArgs(), sql.getGroupBy(), sql.getHaving(), sql.getOrderBy(),
            sql.getLimit());
      } else {
        String sqlQuery = sql.getRawQuery();
        cursor = readableDatabase.rawQuery(sqlQuery, sql.getSelectionArgs());
      }
    } else {
      // A null sql gives a null cursor, and the shared manager is closed.
      databaseManager.release();
    }
    return cursor;
  }

}
