/*
 * Opens the rentalDB SQLite database at schema version 14 and keeps its schema current. A fresh
 * install gets three tables from onCreate with their full column sets. onUpgrade picks a migration
 * chain from the old version: it adds the booking columns that version lacks, then drops a fixed
 * set of tables through updateDatabaseTo14Version. Each migration step runs in its own
 * transaction, so a failing step rolls back all of its statements.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RentalDBHelper extends SQLiteOpenHelper {

    private static final String TAG = RentalDBHelper.class.getSimpleName();

    /**
     * onUpgrade runs migrations only when the target equals this value. Raising it would also need
     * a branch for oldVersion 14, since none of the current branches matches that version.
     */
    private static final int DATABASE_VERSION = 14;

    private static final String DATABASE_NAME = "rentalDB";


    /**
     * SQLite names an unaliased COUNT(*) result column after its expression text, so this is the
     * name to look up a count in a cursor.
     */
    public static final String COLUMN_NAME_COUNT = "COUNT(*)";

    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

    /**
     * The name is appended unquoted, so it must be a plain identifier; IF EXISTS makes a missing
     * table no error.
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        String dropQuery = DROP_TABLE_IF_EXISTS + tableName;
        db.execSQL(dropQuery);
    }

    public RentalDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a newly created database, so CarBookingTable is created here
        // already holding every column the version 10 and 13 steps add.
        db.execSQL("CREATE TABLE IF NOT EXISTS AutocompleteTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ColCode TEXT, ColDispName TEXT, ColIsCity INTEGER, ColTimestamp TEXT, ColIsStatsTransfered INTEGER, ColStateCode TEXT, ColCountryCode TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ColPickCode TEXT, ColPickDispName TEXT, ColPickIsCity INTEGER, ColPickTimestamp TEXT, ColPickStateCode TEXT, ColPickCountryCode TEXT, ColDropCode TEXT, ColDropDispName TEXT, ColDropIsCity INTEGER, ColDropTimestamp TEXT, ColDropStateCode TEXT, ColDropCountryCode TEXT, ColIsStatsTransfered INTEGER, ColReqTimestamp TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CarBookingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookingId TEXT, bookingStatus TEXT, status TEXT, statusMessage TEXT, statusCode INTEGER, requestId TEXT, sessionId TEXT, inventory TEXT, email TEXT, pickUpDate DATE, pickUpTime TEXT, pickUpLocation TEXT, carImage TEXT, companyImage TEXT, isCanceled INTEGER DEFAULT 0, pickUpTimeInMillisecond INTEGER DEFAULT 0, dropOffTimeInMillisecond INTEGER DEFAULT 0, isFeedbackSent INTEGER DEFAULT 0, system TEXT, isOrderPaid INTEGER DEFAULT 0, partnerPhone TEXT )");
        }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // The four oldVersion ranges below are disjoint, so exactly one branch runs for each old
        // version from 1 to 13.
        if (newVersion == DATABASE_VERSION ) {
            // Version 4 and older get CarBookingTable created with its full column set instead of
            // the ALTER steps. ALTER TABLE ADD COLUMN fails on a column that already exists, so
            // running those steps after this create would throw.
            if (oldVersion <= 4) {
                // Update database to version 14
                db.execSQL("CREATE TABLE IF NOT EXISTS CarBookingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookingId TEXT, bookingStatus TEXT, status TEXT, statusMessage TEXT, statusCode INTEGER, requestId TEXT, sessionId TEXT, inventory TEXT, email TEXT, pickUpDate DATE, pickUpTime TEXT, pickUpLocation TEXT, carImage TEXT, companyImage TEXT, isCanceled INTEGER DEFAULT 0, pickUpTimeInMillisecond INTEGER DEFAULT 0, dropOffTimeInMillisecond INTEGER DEFAULT 0, isFeedbackSent INTEGER DEFAULT 0, system TEXT, isOrderPaid INTEGER DEFAULT 0, partnerPhone TEXT )");
                updateDatabaseTo14Version(db);
            }
            // Versions 5 to 9 need both column additions, with the version 10 columns added before
            // the version 13 ones and the drops last. For example, oldVersion 7 runs the ten, 13
            // and 14 steps in that order.
            if (oldVersion >= 5 && oldVersion <= 9) {
                // Update database to version to 13
                updateDatabaseToTenVersion(db);
                updateDatabaseTo13Version(db);

                // Update database to version 14
                updateDatabaseTo14Version(db);
            }
            // Versions 10 to 12 already have the version 10 columns, so that step is skipped;
            // repeating it would fail on duplicate columns.
            if (oldVersion >= 10 && oldVersion < 13) {
                updateDatabaseTo13Version(db);
                // Update database to version 14
                updateDatabaseTo14Version(db);
            }
            // Version 13 already has every CarBookingTable column and only needs the drops.
            if (oldVersion == 13) {
                // Update database to version 14
                updateDatabaseTo14Version(db);
            }
        }

        StringBuilder logmessage = new StringBuilder();
        logmessage.append("Database updated from OLD_VERSION = ");
        logmessage.append(Integer.toString(oldVersion));
        logmessage.append(" to NEW_VERSION = ");
        logmessage.append(Integer.toString(newVersion));
    }


    /**
     * Drops tables that version 14 no longer uses, all in one transaction; IF EXISTS lets it run
     * on databases that never had some of them. onUpgrade itself runs inside SQLiteOpenHelper's
     * transaction, so this one nests, and a failure here rolls back the whole upgrade.
     */
    private void updateDatabaseTo14Version(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            String hotelsItineraryTable = "DROP TABLE IF EXISTS HotelsItineraryTable;";
            db.execSQL(hotelsItineraryTable);

            String hotelsAddressTable = "DROP TABLE IF EXISTS HotelsAddressTable;";
            db.execSQL(hotelsAddressTable);

            String hotelsAutocompleteTable = "DROP TABLE IF EXISTS HotelsAutocompleteTable;";
            db.execSQL(hotelsAutocompleteTable);

            String hotelsContractResultTable = "DROP TABLE IF EXISTS HotelsContractResultTable;";
            db.execSQL(hotelsContractResultTable);

            String hotelsCountryStateInfoTable = "DROP TABLE IF EXISTS HotelsCountryStateInfoTable;";
            db.execSQL(hotelsCountryStateInfoTable);

            String hotelsGeoTable = "DROP TABLE IF EXISTS HotelsGeoTable;";
            db.execSQL(hotelsGeoTable);

            String hotelsHotelTable = "DROP TABLE IF EXISTS HotelsHotelTable;";
            db.execSQL(hotelsHotelTable);

            String hotelsPriceDetailsTable = "DROP TABLE IF EXISTS HotelsPriceDetailsTable;";
            db.execSQL(hotelsPriceDetailsTable);

            String hotelsBookingTable = "DROP TABLE IF EXISTS HotelsBookingTable;";
            db.execSQL(hotelsBookingTable);

            String hotelsRoomInfoTable = "DROP TABLE IF EXISTS HotelsRoomInfoTable;";
            db.execSQL(hotelsRoomInfoTable);

            String hotelsSearchHistoryTable = "DROP TABLE IF EXISTS HotelsSearchHistoryTable;";
            db.execSQL(hotelsSearchHistoryTable);

            String carInfoDataTable = "DROP TABLE IF EXISTS CarInfoDataTable;";
            db.execSQL(carInfoDataTable);

            String hoursDataTable = "DROP TABLE IF EXISTS HoursDataTable;";
            db.execSQL(hoursDataTable);

            String pricingTable = "DROP TABLE IF EXISTS PricingTable;";
            db.execSQL(pricingTable);

            String contractResultTable = "DROP TABLE IF EXISTS ContractResultTable;";
            db.execSQL(contractResultTable);

            String bookingSpecialTable = "DROP TABLE IF EXISTS BookingSpecialTable;";
            db.execSQL(bookingSpecialTable);

            String taxesAndFeesTable = "DROP TABLE IF EXISTS TaxesAndFeesTable;";
            db.execSQL(taxesAndFeesTable);

            String totalFeesAndTaxesTable = "DROP TABLE IF EXISTS TaxesAndFeesTable;";
            db.execSQL(totalFeesAndTaxesTable);

            String breakdownTable = "DROP TABLE IF EXISTS BreakdownTable;";
            db.execSQL(breakdownTable);

            String breakdownMainTable = "DROP TABLE IF EXISTS BreakdownMainTable;";
            db.execSQL(breakdownMainTable);

            String carImageTable = "DROP TABLE IF EXISTS CarImagesTable;";
            db.execSQL(carImageTable);

            String getLookUpTable = "DROP TABLE IF EXISTS GetLookUpTable;";
            db.execSQL(getLookUpTable);

            String pickupDayTable = "DROP TABLE IF EXISTS PickupDayTable;";
            db.execSQL(pickupDayTable);
            String workingDayTable = "DROP TABLE IF EXISTS WorkingDatMainTable;";
            db.execSQL(workingDayTable);

            String carImagesTempTable = "DROP TABLE IF EXISTS CarImagesTempTable;";
            db.execSQL(carImagesTempTable);

            String carSearchLocationTempTable = "DROP TABLE IF EXISTS CarSearchLocationTempTable;";
            db.execSQL(carSearchLocationTempTable);

            String carSearchResultItemTable = "DROP TABLE IF EXISTS CarSearchResultItemTable;";
            db.execSQL(carSearchResultItemTable);

            // Reached only if every drop succeeded. An exception skips it, so endTransaction in
            // finally rolls back and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds system, isOrderPaid and partnerPhone to CarBookingTable. Existing rows get NULL in the
     * two TEXT columns and 0 in isOrderPaid. It is called only for versions below 13, since a
     * repeated ADD COLUMN throws.
     */
    private void updateDatabaseTo13Version(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            String alterBookingTableAddColSystem = "ALTER TABLE CarBookingTable ADD COLUMN system TEXT;";
            db.execSQL(alterBookingTableAddColSystem);
            String alterBookingTableAddColIsOrderPaid = "ALTER TABLE CarBookingTable ADD COLUMN isOrderPaid INTEGER DEFAULT 0;";
            db.execSQL(alterBookingTableAddColIsOrderPaid);
            String alterBookingTableAddColPartnerPhone = "ALTER TABLE CarBookingTable ADD COLUMN partnerPhone TEXT;";
            db.execSQL(alterBookingTableAddColPartnerPhone);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the pickup and drop-off millisecond columns and the feedback flag, each defaulting to 0
     * for existing bookings. It runs only for versions 5 to 9.
     */
    private void updateDatabaseToTenVersion(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            String alterBookingTableAddColPickInMilis = "ALTER TABLE CarBookingTable ADD COLUMN pickUpTimeInMillisecond INTEGER DEFAULT 0;";
            db.execSQL(alterBookingTableAddColPickInMilis);
            String alterBookingTableAddColDropOffInMillis = "ALTER TABLE CarBookingTable ADD COLUMN dropOffTimeInMillisecond INTEGER DEFAULT 0;";
            db.execSQL(alterBookingTableAddColDropOffInMillis);
            String alterBookingTableAddColFFeedBack = "ALTER TABLE CarBookingTable ADD COLUMN isFeedbackSent INTEGER DEFAULT 0;";
            db.execSQL(alterBookingTableAddColFFeedBack);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
