/*
 * Applies schema changes between database versions; only the step from 4 to 5 is handled, adding
 * contacts.order_priority with default 1.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;

public final class MigrationHelper {
    public static void applyMigration(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 4 && newVersion == 5) {
            db.execSQL("ALTER TABLE contacts ADD COLUMN order_priority INTEGER DEFAULT 1;");
        }
    }
}
