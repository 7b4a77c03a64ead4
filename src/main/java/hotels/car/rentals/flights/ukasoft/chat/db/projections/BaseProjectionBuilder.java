/*
 * Base for classes that return a SQL column list, and supplies Android's standard _id and _count
 * names for use as aliases.
 */
package hotels.car.rentals.flights.ukasoft.chat.db.projections;

import android.provider.BaseColumns;

public abstract class BaseProjectionBuilder {

    public abstract String[] generateProjection();

    public static String getIdColumnAlias() {
        return BaseColumns._ID;
    }

    public static String getCountColumnAlias() {
        return BaseColumns._COUNT;
    }
}
