/*
 * Keeps car rental bookings in a local SQLite table named CarBookingTable. New bookings are
 * written once by addRecord, which merges whichever of the four API and search objects are
 * non-null into one row. Later changes go through the shared updateBooking helper, matched by
 * bookingId: the state, paid and feedback flags, or a bulk pass that marks bookings whose drop-off
 * time has passed. The queries build CarBooking models through CarBookingDao.fromCursor. Every
 * database access is bracketed by the database manager's acquire, then decrement, then release, so
 * the cursor is read fully and closed before release.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Subclass of DataSource, which provides the getContext and getDatabaseManager used throughout.
 */
public class CarBookingDataSource extends DataSource {

    /**
     * Returned by getTableName and used as the target of every insert, update and query here.
     */
    public static final String CAR_BOOKING_TABLE_NAME = "CarBookingTable";

    /**
     * Each constant holds a column name from CAR_BOOKING_TABLE_SQL_CREATE, so renaming one
     * requires changing the create statement too.
     */
    public static final String COL_BOOKING_ID = "bookingId";
    public static final String COL_BOOKING_STATUS = "bookingStatus";
    public static final String COL_STATUS = "status";
    public static final String COL_STATUS_CODE = "statusCode";
    public static final String COL_STATUS_MESSAGE = "statusMessage";
    public static final String COL_REQUEST_ID = "requestId";
    public static final String COL_SESSION_ID = "sessionId";
    public static final String COL_INVENTORY = "inventory";
    public static final String COL_EMAIL = "email";
    public static final String COL_PICK_UP_DATE = "pickUpDate";
    public static final String COL_PICK_UP_TIME = "pickUpTime";
    public static final String COL_PICK_UP_LOCATION = "pickUpLocation";
    public static final String COL_CAR_IMAGE = "carImage";
    public static final String COL_COMPANY_IMAGE = "companyImage";
    /**
     * COL_BOOKING_STATE maps to the isCanceled column, which holds a numeric state: the queries
     * treat 0 as booked and 2 as canceled, and updateBookingStates writes 1 together with the
     * inactive status text.
     */
    public static final String COL_BOOKING_STATE = "isCanceled";
    /**
     * Both time columns hold epoch milliseconds, since they are compared with
     * System.currentTimeMillis and divided by 1000 for SQLite's unixepoch modifier.
     */
    public static final String COL_PICK_UP_TIME_IN_MILLISECONDS = "pickUpTimeInMillisecond";
    public static final String COL_DROP_OFF_TIME_IN_MILLISECONDS = "dropOffTimeInMillisecond";
    public static final String COL_IS_FEEDBACK_SENT = "isFeedbackSent";
    public static final String COL_SYSTEM = "system";
    public static final String COL_IS_ORDER_PAID = "isOrderPaid";
    public static final String COL_PARTNER_PHONE = "partnerPhone";

    /**
     * Parses pickup dates in the form the server returns them.
     */
    private SimpleDateFormat simpleDateFormatServer;
    /**
     * Formats pickup dates into the form stored in the pickUpDate column.
     */
    private SimpleDateFormat simpleDateFormatDataBase;

    /**
     * The flag and millisecond columns default to 0, so rows inserted without search properties
     * have time 0 and count as booked with no feedback sent.
     */
    public static final String CAR_BOOKING_TABLE_SQL_CREATE = "CREATE TABLE IF NOT EXISTS CarBookingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookingId TEXT, bookingStatus TEXT, status TEXT, statusMessage TEXT, statusCode INTEGER, requestId TEXT, sessionId TEXT, inventory TEXT, email TEXT, pickUpDate DATE, pickUpTime TEXT, pickUpLocation TEXT, carImage TEXT, companyImage TEXT, isCanceled INTEGER DEFAULT 0, pickUpTimeInMillisecond INTEGER DEFAULT 0, dropOffTimeInMillisecond INTEGER DEFAULT 0, isFeedbackSent INTEGER DEFAULT 0, system TEXT, isOrderPaid INTEGER DEFAULT 0, partnerPhone TEXT, carId TEXT )";

    public CarBookingDataSource(Context context) {
        super(context);
        // Both formats come from DateUtil with the context, so getContext must already be usable
        // once super returns.
        simpleDateFormatServer = DateUtil.getCarServerSimpleDateFormat(getContext());
        simpleDateFormatDataBase = DateUtil.getDataBaseTimeFormat(getContext());
    }

    @Override
    public String getTableName() {
        return CAR_BOOKING_TABLE_NAME;
    }

    /**
     * Any argument may be null, and its group of columns is then left out, so those columns take
     * their SQL defaults (0 or NULL). Returns the new row id or -1.
     */
    public long addRecord(ContractResult contractResult,
                          CarSearchResultItem carSearchResultItem,
                          MakeBookingResults makeBookingResult,
                          CarSearchProperties carSearchProperties) {
        ContentValues values = new ContentValues();

        if (makeBookingResult != null) {
            values.put(COL_BOOKING_ID, makeBookingResult.getBookingId());
            values.put(COL_SYSTEM, makeBookingResult.getSystem());
            values.put(COL_BOOKING_STATUS, makeBookingResult.getBookingStatus());
            values.put(COL_STATUS, makeBookingResult.getStatus());
            values.put(COL_STATUS_CODE, makeBookingResult.getStatusCode());
            values.put(COL_INVENTORY, makeBookingResult.getInventory());
            values.put(COL_EMAIL, makeBookingResult.getEmail());
            values.put(COL_PARTNER_PHONE, makeBookingResult.getPartnerPhone());
        }

        if (contractResult != null) {
            values.put(COL_PICK_UP_TIME, contractResult.getPickupTime());
            // Prefers the pickup airport name and falls back to the city when the name is null or
            // empty; for example, an airport name of "" stores the city.
            values.put(COL_PICK_UP_LOCATION, contractResult.getPickupAirportName() != null && contractResult.getPickupAirportName().length() != 0 ? contractResult.getPickupAirportName() : contractResult.getPickupCity());
            if (contractResult.getPickupDate() != null && !contractResult.getPickupDate().isEmpty()) {
                try {
                    // Converts the date from server text to database text by parsing with one
                    // format and formatting with the other.
                    values.put(COL_PICK_UP_DATE, simpleDateFormatDataBase.format(simpleDateFormatServer.parse(contractResult.getPickupDate())));
                } catch (ParseException e) {
                    // A date that fails to parse only prints the stack trace; pickUpDate stays
                    // unset and the row is still inserted.
                    e.printStackTrace();
                }
            }
        }

        if (carSearchResultItem != null) {
            values.put(COL_CAR_IMAGE, carSearchResultItem.getImageUrl());
            values.put(COL_COMPANY_IMAGE, carSearchResultItem.getPartnerLogo());
        }

        if (carSearchProperties != null) {
            // These times drive updateBookingStates and both reminder queries, so a row without
            // them has time 0 and already counts as long past its drop-off.
            values.put(COL_PICK_UP_TIME_IN_MILLISECONDS, carSearchProperties.getPickUpTimeInMillisecond());
            values.put(COL_DROP_OFF_TIME_IN_MILLISECONDS, carSearchProperties.getDropOffTimeInMillisecond());
        }

        // Each database call here is wrapped in acquire and decrement and then followed by
        // release. Keep that order in new methods. insert returns the new row id, or -1 if it fails.
        getDatabaseManager().acquire();
        long result = getDatabaseManager().getWritableDb().insert(CAR_BOOKING_TABLE_NAME, null, values);
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return result;
    }

    /**
     * Change booking state
     *
     * @param bookingId        booking id
     * @param bookingState     booking state
     * @param bookingStateCode booking state code
     * @return true if success, otherwise false
     */
    public boolean changeBookingState(String bookingId, int bookingState, String bookingStateCode) {
        ContentValues newState = new ContentValues();
        newState.put(COL_BOOKING_STATE, bookingState);
        newState.put(COL_BOOKING_STATUS, bookingStateCode);
        // True when at least one row with this bookingId was updated, false when none matched.
        return updateBooking(bookingId, newState);
    }

    /**
     * Sets booking states to inactive for bookings whose drop-off date/time has passed
     *
     * @return true if success, otherwise false
     */
    public boolean updateBookingStates() {
        ContentValues change = new ContentValues();
        // State 1 marks a booking as inactive, separate from 0 (booked) and 2 (canceled).
        change.put(COL_BOOKING_STATE, 1);
        // The status text comes from string resources, so the stored value depends on the device
        // language at the time of the update.
        change.put(COL_BOOKING_STATUS, getContext().getString(R.string.inactive));

        getDatabaseManager().acquire();
        // Only rows still in state 0 are changed, so canceled (2) or already inactive (1) rows
        // keep their status. Returns true when any row changed.
        boolean result = getDatabaseManager().getWritableDb().update(CAR_BOOKING_TABLE_NAME, change, COL_DROP_OFF_TIME_IN_MILLISECONDS + " <= " + System.currentTimeMillis() + " AND " + COL_BOOKING_STATE + " = 0", null) > 0;

        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return result;
    }

    /**
     * Gets all bookings where:
     * - booking state != canceled
     * - isFeedbackSend is false
     * - 24h has passed since the dropOff date and time
     *
     * @return list of bookings
     */
    public List<CarBooking> getBookingCompleteListAfterDay() {
        List<CarBooking> carList = new ArrayList<>();

        // canceled state, current time, one day in milliseconds
        String[] whereArgs = {
                "2",
                String.valueOf(Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis()),
                "86400000"
        };

        // The values are concatenated into the SQL rather than bound. For example, if now minus
        // dropOff is exactly 86400000, the row is excluded; one more millisecond includes it.
        String where = COL_BOOKING_STATE + " != " + whereArgs[0] + " AND " + whereArgs[1] + " - " + COL_DROP_OFF_TIME_IN_MILLISECONDS + " > " + whereArgs[2] + " AND " + COL_IS_FEEDBACK_SENT + " = 0";

        getDatabaseManager().acquire();
        // Reads go through getDatabase, while writes use getWritableDb.
        Cursor cursor = getDatabaseManager().getDatabase().query(CAR_BOOKING_TABLE_NAME, null, where, null, null, null, null);
        // The cursor is drained and closed here, before decrement and release.
        updateBookingList(carList, cursor);
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return carList;
    }

    /**
     * Gets the bookings upcoming, pick up in one day
     *
     * @return list of bookings
     */
    public List<CarBooking> getBookingUpcomingListBeforeDay() {

        List<CarBooking> carList = new ArrayList<>();

        // booked state, current time
        String[] whereArgs = {
                "0",
                String.valueOf(Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis())
        };

        // SQLite's DATE uses UTC for both sides, so a pickup matches when its UTC calendar day
        // equals the day after the current UTC day. For example, pickUpTimeInMillisecond
        // 1700000000000 becomes 1700000000 seconds before the comparison.
        String where = COL_BOOKING_STATE + " == " + whereArgs[0] + " AND " + "DATE(" + COL_PICK_UP_TIME_IN_MILLISECONDS + "/1000, 'UNIXEPOCH') = DATE('NOW', '+1 DAY')";

        getDatabaseManager().acquire();
        Cursor cursor = getDatabaseManager().getDatabase().query(CAR_BOOKING_TABLE_NAME, null, where, null, null, null, null);
        updateBookingList(carList, cursor);
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return carList;
    }

    /**
     * change isFeedbackSend state for one booking
     *
     * @param bookingId      booking id
     * @param isFeedbackSent is feedback send or not
     * @return true if success, otherwise false
     */
    public boolean changeIsFeedbackSendState(String bookingId, boolean isFeedbackSent) {
        ContentValues values = new ContentValues();
        // The boolean is bound as 1 or 0, which is what the == 1 check in isFeedbackDialogShowed
        // expects.
        values.put(COL_IS_FEEDBACK_SENT, isFeedbackSent);
        return updateBooking(bookingId, values);
    }

    /**
     * Returns a CarBooking object filled with cursor's data
     *
     * @return cursor's data
     */
    public CarBooking getCurrentCarBookingDaoModel(Cursor cursor) {
        // Same columns, same empty model for a cursor before its first row.
        return CarBookingDao.fromCursor(cursor);
    }

    /**
     * Gets whether the feedback dialog was showed or not
     *
     * @param bookingId booking id
     * @return true if dialog was showed, otherwise false
     */
    public boolean isFeedbackDialogShowed(String bookingId) {
        boolean isFeedbackSent = false;
        getDatabaseManager().acquire();

        // String.valueOf on a null id yields the text "null", so a null id matches no real
        // booking.
        Cursor cursor = getDatabaseManager().getDatabase().query(CAR_BOOKING_TABLE_NAME, null, COL_BOOKING_ID + " = ?", new String[]{String.valueOf(bookingId)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read. A missing row leaves the result false, and
                // getColumnIndexOrThrow throws if the column is absent.
                isFeedbackSent = cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_FEEDBACK_SENT)) == 1;
            }
            cursor.close();
        }
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return isFeedbackSent;
    }

    /**
     * set for booking booking status as paid
     *
     * @param bookingId booking id
     * @return true if success, otherwise false
     */
    public boolean setBookingStatusPaid(String bookingId) {
        ContentValues paidStatus = new ContentValues();
        // Writes the literal "PAID" rather than a resource string, together with the isOrderPaid
        // flag.
        paidStatus.put(COL_BOOKING_STATUS, "PAID");
        paidStatus.put(COL_IS_ORDER_PAID, true);
        return updateBooking(bookingId, paidStatus);
    }

    /**
     * Get booking
     *
     * @param bookingId the id of booking
     * @return booking object
     */
    public CarBooking getBooking(String bookingId) {
        // Stays null when no row has this bookingId.
        CarBooking carBookingDaoModel = null;
        String whereSection = COL_BOOKING_ID + " = ?";
        getDatabaseManager().acquire();
        Cursor cursor = getDatabaseManager().getDatabase().query(CAR_BOOKING_TABLE_NAME, null, whereSection, new String[]{String.valueOf(bookingId)}, null, null, null);
        // When several rows share the id, only the first one in cursor order is returned.
        if (cursor.moveToFirst()) {
            carBookingDaoModel = getCurrentCarBookingDaoModel(cursor);
        }
        cursor.close();
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return carBookingDaoModel;
    }

    /**
     * Appends one model per row in cursor order to the caller's list and closes the cursor. A null
     * or empty cursor leaves the list unchanged.
     */
    private void updateBookingList(List<CarBooking> carBookingDaoModels, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    carBookingDaoModels.add(getCurrentCarBookingDaoModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Shared by the single-booking updates: it applies the given columns to every row with this
     * bookingId.
     */
    private boolean updateBooking(String bookingId, ContentValues contentValues) {
        getDatabaseManager().acquire();
        // The update count is reduced to a boolean, so a missing bookingId returns false, while
        // duplicate ids update all matching rows and still return true.
        boolean result = getDatabaseManager().getWritableDb().update(CAR_BOOKING_TABLE_NAME, contentValues, COL_BOOKING_ID + " = ?", new String[]{String.valueOf(bookingId)}) > 0;
        getDatabaseManager().decrement();
        getDatabaseManager().release();
        return result;
    }
}
