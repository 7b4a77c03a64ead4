/*
 * Keeps one process-wide manager around a single SQLiteOpenHelper, which is supplied once through
 * initialize; later calls to initialize keep the first helper. Callers get the manager from
 * getInstance, which throws before initialize has run. They count their use of the database with
 * acquire and release. release closes the helper when the count reaches zero, and getDatabase
 * opens a writable database again when it is next needed.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;

    private static SQLiteOpenHelper openHelper;

    private AtomicInteger refCount = new AtomicInteger();

    public static synchronized void initialize(final SQLiteOpenHelper helper) {

        if (instance == null) {
            instance = new DatabaseManager();
            openHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public static SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public final synchronized SQLiteDatabase getDatabase() {
        return getWritableDb();
    }

    public final synchronized int acquire() {
        return refCount.incrementAndGet();
    }

    public final synchronized int decrement() {
        int result = 0;
        // Keeps the count from going below zero: with a count of 0 this returns 0 and leaves it
        // unchanged.
        if (refCount.get() != 0) {
            result = refCount.decrementAndGet();
        }

        return result;
    }

    public final synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            openHelper.close();
        }
    }

    public final synchronized SQLiteDatabase getWritableDb() {
        return openHelper.getWritableDatabase();
    }

}
