package hotels.car.rentals.flights.ukasoft.model;

/**
 * The parts of one SQLite query (table, columns, where clause and its arguments, grouping,
 * order, limit), which the loaders and data sources hand to SQLiteDatabase.query. The setters
 * return this, so a query can be built in one expression.
 */
public class SqlHelper {
    private String tableName;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;
    private String rawQuery;

    public String getTableName() {
        return tableName;
    }

    public SqlHelper setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String[] getColumns() {
        return columns;
    }

    public SqlHelper setColumns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public SqlHelper setSelection(String selection) {
        this.selection = selection;
        return this;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public SqlHelper setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
        return this;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public SqlHelper setGroupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public SqlHelper setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String getLimit() {
        return limit;
    }

    /**
     * A whole SQL statement, used instead of the parts when set.
     */
    public String getRawQuery() {
        return rawQuery;
    }
}
