/*
 * Creates and migrates the app's SQLite file rentalDB. onCreate makes the autocomplete,
 * search-history and car-booking tables with the current columns. onUpgrade brings an older file
 * up to DATABASE_VERSION by adding the booking columns that version lacks. For every old version
 * below 14 it also drops a fixed list of cached hotel and car tables, which are not recreated
 * here. At most one version-range branch runs, followed by the carId step for old versions from 5
 * up.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A class derived from SQLiteOpenHelper that we use to create the tables.
 * <p/>
 */
public class RentalDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Update database version, when there is modification in database schema
     */
    public static final int DATABASE_VERSION = 15;

    private static final String TAG = "h";

    /**
     * Drops the given table if it exists.
     *
     * @param db read and write database
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        // The name is joined into the SQL unescaped, so it must be a plain table identifier; IF
        // EXISTS makes a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Creates the helper for the rental database.
     *
     * @param context
     */
    public RentalDatabaseHelper(Context context) {
        // SQLiteOpenHelper stores this version in the file and calls onCreate for a new file or
        // onUpgrade when the stored version is lower, so any schema change here needs a higher
        // DATABASE_VERSION.
        super(context, "rentalDB",
                null, DATABASE_VERSION);
    }

    /**
     * Create table in database
     */
    public void onCreate(SQLiteDatabase db) {

        /**
         * Create query for creating autocomplete table.
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS AutocompleteTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ColCode TEXT, ColDispName TEXT, ColIsCity INTEGER, ColTimestamp TEXT, ColIsStatsTransfered INTEGER, ColStateCode TEXT, ColCountryCode TEXT )");

        /**
         * Create query for creating search history table.
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ColPickCode TEXT, ColPickDispName TEXT, ColPickIsCity INTEGER, ColPickTimestamp TEXT, ColPickStateCode TEXT, ColPickCountryCode TEXT, ColDropCode TEXT, ColDropDispName TEXT, ColDropIsCity INTEGER, ColDropTimestamp TEXT, ColDropStateCode TEXT, ColDropCountryCode TEXT, ColIsStatsTransfered INTEGER, ColReqTimestamp TEXT)");

        /**
         * Create query for creating car booking table.
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS CarBookingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookingId TEXT, bookingStatus TEXT, status TEXT, statusMessage TEXT, statusCode INTEGER, requestId TEXT, sessionId TEXT, inventory TEXT, email TEXT, pickUpDate DATE, pickUpTime TEXT, pickUpLocation TEXT, carImage TEXT, companyImage TEXT, isCanceled INTEGER DEFAULT 0, pickUpTimeInMillisecond INTEGER DEFAULT 0, dropOffTimeInMillisecond INTEGER DEFAULT 0, isFeedbackSent INTEGER DEFAULT 0, system TEXT, isOrderPaid INTEGER DEFAULT 0, partnerPhone TEXT, carId TEXT )");
    }

    /**
     * Upgrades only to the current version: adds the missing booking columns
     * depending on the old version and drops the cached tables.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For any other newVersion the schema is left as it is and only the message below is
        // built.
        if (newVersion == DATABASE_VERSION) {

            // For old versions up to 4 the booking table is created with the full current column
            // set, so none of the ALTER steps apply to it; for example, from 3 this creates the
            // table, drops the caches, and skips the carId step.
            if (oldVersion <= 4) {
                db.execSQL("CREATE TABLE IF NOT EXISTS CarBookingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookingId TEXT, bookingStatus TEXT, status TEXT, statusMessage TEXT, statusCode INTEGER, requestId TEXT, sessionId TEXT, inventory TEXT, email TEXT, pickUpDate DATE, pickUpTime TEXT, pickUpLocation TEXT, carImage TEXT, companyImage TEXT, isCanceled INTEGER DEFAULT 0, pickUpTimeInMillisecond INTEGER DEFAULT 0, dropOffTimeInMillisecond INTEGER DEFAULT 0, isFeedbackSent INTEGER DEFAULT 0, system TEXT, isOrderPaid INTEGER DEFAULT 0, partnerPhone TEXT, carId TEXT )");
                dropAllTables(db);
            }

            if (oldVersion >= 5 && oldVersion <= 9) {
                // The three columns go in together: if any ALTER throws, setTransactionSuccessful
                // is skipped and endTransaction rolls back all three before the exception
                // propagates.
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN pickUpTimeInMillisecond INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN dropOffTimeInMillisecond INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN isFeedbackSent INTEGER DEFAULT 0;");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Versions 5 to 9 get both column groups before the caches are dropped.
                addLateColumns(db);
                dropAllTables(db);
            }
            // From versions 10 to 12 the time and feedback columns are not added, only the later
            // three.
            if (oldVersion >= 10 && oldVersion < 13) {
                addLateColumns(db);
                dropAllTables(db);
            }

            // From version 13 only the caches are cleared, and carId is added below.
            if (oldVersion == 13) {
                dropAllTables(db);
            }

            // Version 15 adds the booked car's id; the table created above for versions up to 4
            // already has it.
            if (oldVersion >= 5) {
                // Runs after the range branches. From 7 the order is the time and feedback
                // columns, then system, isOrderPaid and partnerPhone, then the cache drop, and
                // last carId; from 14 only this step runs.
                db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN carId TEXT;");
            }
        }

        // the message is built but not logged
        new StringBuilder("Database updated from OLD_VERSION = ").append(Integer.toString(oldVersion))
                .append(" to NEW_VERSION = ").append(Integer.toString(newVersion));
    }

    /**
     * Runs all drops in one transaction, so an SQL error rolls back every drop; CarBookingTable,
     * AutocompleteTable and SearchHistTable are not in the list and keep their rows.
     */
    private static void dropAllTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS HotelsItineraryTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsAddressTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsAutocompleteTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsContractResultTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsCountryStateInfoTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsGeoTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsHotelTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsPriceDetailsTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsBookingTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsRoomInfoTable;");

            db.execSQL("DROP TABLE IF EXISTS HotelsSearchHistoryTable;");

            db.execSQL("DROP TABLE IF EXISTS CarInfoDataTable;");

            db.execSQL("DROP TABLE IF EXISTS HoursDataTable;");

            db.execSQL("DROP TABLE IF EXISTS PricingTable;");

            db.execSQL("DROP TABLE IF EXISTS ContractResultTable;");

            db.execSQL("DROP TABLE IF EXISTS BookingSpecialTable;");

            db.execSQL("DROP TABLE IF EXISTS TaxesAndFeesTable;");

            db.execSQL("DROP TABLE IF EXISTS TaxesAndFeesTable;");

            db.execSQL("DROP TABLE IF EXISTS BreakdownTable;");

            db.execSQL("DROP TABLE IF EXISTS BreakdownMainTable;");

            db.execSQL("DROP TABLE IF EXISTS CarImagesTable;");

            db.execSQL("DROP TABLE IF EXISTS GetLookUpTable;");

            db.execSQL("DROP TABLE IF EXISTS PickupDayTable;");

            db.execSQL("DROP TABLE IF EXISTS WorkingDatMainTable;");

            db.execSQL("DROP TABLE IF EXISTS CarImagesTempTable;");

            db.execSQL("DROP TABLE IF EXISTS CarSearchLocationTempTable;");

            db.execSQL("DROP TABLE IF EXISTS CarSearchResultItemTable;");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wrapped in a transaction so that, if one ALTER fails, none of the three columns is left
     * added; callers run it before dropAllTables.
     */
    private static void addLateColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN system TEXT;");
            db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN isOrderPaid INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE CarBookingTable ADD COLUMN partnerPhone TEXT;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


}
