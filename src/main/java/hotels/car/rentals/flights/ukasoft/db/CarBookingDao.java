/*
 * Writes and reads car bookings in CarBookingTable. insertBooking merges fields from up to four
 * optional response and search objects into one new row. updateCancellation and updateBooking
 * change rows matched by bookingId, and the static fromCursor turns the current cursor row back
 * into a CarBooking. Each database call is bracketed by databaseManager acquire, then decrement
 * and release. Pickup dates arrive in the server format and are stored in the SQLite format, and
 * the constructor reads both patterns from string resources.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CarBookingDao extends BaseDao {
    @Override
    public String getTableName() {
        return "CarBookingTable";
    }

    /**
     * Both formats use Locale.US, so parsing and formatting do not depend on the device locale.
     */
    private SimpleDateFormat serverDateFormat;
    private SimpleDateFormat databaseDateFormat;

    public CarBookingDao(Context context) {
        super(context);
        // Uses the context set by the BaseDao constructor, so super(context) must run first.
        serverDateFormat = new SimpleDateFormat(this.context.getString(R.string.car_server_date_format), Locale.US);
        databaseDateFormat = new SimpleDateFormat(this.context.getString(R.string.sqlite_database_date_format), Locale.US);
    }

    /**
     * Any argument may be null; the columns it would supply are simply not put, and a call with
     * all nulls still inserts a row. Returns the new row id, or -1 when the insert fails.
     */
    public long insertBooking(ContractResult contractResult, CarSearchResultItem carSearchResultItem, MakeBookingResults makeBookingResults, CarSearchProperties carSearchProperties) {
        ContentValues cv = new ContentValues();

        if (makeBookingResults != null) {
            cv.put("bookingId", makeBookingResults.getBookingId());
            cv.put("system", makeBookingResults.getSystem());
            cv.put("bookingStatus", makeBookingResults.getBookingStatus());
            cv.put("status", makeBookingResults.getStatus());
            cv.put("statusCode", makeBookingResults.getStatusCode());
            cv.put("inventory", makeBookingResults.getInventory());
            cv.put("email", makeBookingResults.getEmail());
            cv.put("partnerPhone", makeBookingResults.getPartnerPhone());
        }

        if (contractResult != null) {
            cv.put("carId", contractResult.getCarId());
            cv.put("pickUpTime", contractResult.getPickupTime());
            // The airport name is preferred, and a null or empty one falls back to the pickup
            // city. Example: an empty airport name and the city Paris store Paris.
            cv.put("pickUpLocation", contractResult.getPickupAirportName() == null || contractResult.getPickupAirportName().length() == 0 ? contractResult.getPickupCity() : contractResult.getPickupAirportName());

            // A pickup date that fails to parse in the server format is logged and skipped, which
            // leaves pickUpDate out of the row while the other columns are still inserted.
            if (contractResult.getPickupDate() != null && !contractResult.getPickupDate().isEmpty()) {
                try {
                    Date date = serverDateFormat.parse(contractResult.getPickupDate());
                    String bookedDateFormat = databaseDateFormat.format(date);
                    cv.put("pickUpDate", bookedDateFormat);
                } catch(ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (carSearchResultItem != null) {
            cv.put("carImage", carSearchResultItem.getImageUrl());
            cv.put("companyImage", carSearchResultItem.getPartnerLogo());
        }

        if (carSearchProperties != null) {
            cv.put("pickUpTimeInMillisecond", carSearchProperties.getPickUpTimeInMillisecond());
            cv.put("dropOffTimeInMillisecond", carSearchProperties.getDropOffTimeInMillisecond());
        }

        databaseManager.acquire();
        long inserted = databaseManager.getWritableDb().insert(this.getTableName(), null, cv);
        databaseManager.decrement();
        databaseManager.release();
        return inserted;
    }

    /**
     * The integer bookingStatus goes to the isCanceled column, which fromCursor reads into
     * bookingState, and cancellationStatus goes to the bookingStatus text column.
     */
    public boolean updateCancellation(String bookingId, int bookingStatus, String cancellationStatus) {
        ContentValues cv = new ContentValues();
        cv.put("isCanceled", bookingStatus);
        cv.put("bookingStatus", cancellationStatus);
        return updateBooking(bookingId, cv);
    }

    /**
     * Updates every row whose bookingId matches. Returns true when at least one row changed and
     * false when none matched. String.valueOf turns a null bookingId into the text null.
     */
    public boolean updateBooking(String bookingId, ContentValues cv) {
        boolean success = false;
        databaseManager.acquire();
        int updatedCount = databaseManager.getWritableDb().update(this.getTableName(), cv, "bookingId = ?", new String[]{String.valueOf(bookingId)});
        if (updatedCount > 0) {
            success = true;
        }
        databaseManager.decrement();
        databaseManager.release();
        return success;
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor. A null cursor, or
     * one still before its first row, yields an empty CarBooking. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static CarBooking fromCursor(Cursor cursor) {
        CarBooking model = new CarBooking();
        if (cursor == null || cursor.getPosition() == -1) {
            return model;
        }

        model.system = cursor.getString(cursor.getColumnIndexOrThrow("system"));
        model.bookingId = cursor.getString(cursor.getColumnIndexOrThrow("bookingId"));
        model.setBookingStatus(cursor.getString(cursor.getColumnIndexOrThrow("bookingStatus")));
        model.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
        model.statusCode = cursor.getInt(cursor.getColumnIndexOrThrow("statusCode"));
        // requestId and sessionId are read here, although insertBooking does not write them.
        model.requestId = cursor.getString(cursor.getColumnIndexOrThrow("requestId"));
        model.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("sessionId"));
        model.inventory = cursor.getString(cursor.getColumnIndexOrThrow("inventory"));
        model.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
        model.pickUpDate = cursor.getString(cursor.getColumnIndexOrThrow("pickUpDate"));
        model.pickUpTime = cursor.getString(cursor.getColumnIndexOrThrow("pickUpTime"));
        model.pickUpLocation = cursor.getString(cursor.getColumnIndexOrThrow("pickUpLocation"));
        model.carImage = cursor.getString(cursor.getColumnIndexOrThrow("carImage"));
        model.companyImage = cursor.getString(cursor.getColumnIndexOrThrow("companyImage"));
        model.rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        model.pickUpTimeInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("pickUpTimeInMillisecond"));
        model.dropOffTimeInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("dropOffTimeInMillisecond"));
        // Only the stored value 1 counts as paid.
        model.isOrderPaid = cursor.getInt(cursor.getColumnIndexOrThrow("isOrderPaid")) == 1;
        model.bookingState = cursor.getInt(cursor.getColumnIndexOrThrow("isCanceled"));
        model.partnerPhone = cursor.getString(cursor.getColumnIndexOrThrow("partnerPhone"));
        model.carId = cursor.getString(cursor.getColumnIndexOrThrow("carId"));
        return model;
    }
}
