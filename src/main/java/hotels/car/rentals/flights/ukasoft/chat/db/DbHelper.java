/*
 * Opens the chat.sqlite database at schema version 5 through Android's SQLiteOpenHelper. The
 * helper calls onCreate on a new database and onUpgrade when the stored version is lower.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = DbHelper.class.getSimpleName();

    private static final int DATABASE_VERSION = 5;

    // Database Name
    private static final String DATABASE_NAME = "chat.sqlite";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        MessagesTable.onCreate(database);
        ContactsTable.onCreate(database);
        ChatsTable.create(database);
        ChatMembersTable.onCreate(database);
        ImagesTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the contacts table has a schema migration
           ContactsTable.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Each table's drop-and-recreate path is reused with versions 0 and 0. For contacts that pair
     * matches no migration case, so the contacts table and its rows stay in place.
     */
    public void clearDb() {
        SQLiteDatabase db = this.getWritableDatabase();
        MessagesTable.onUpgrade(db, 0, 0);
        ContactsTable.onUpgrade(db, 0, 0);
        ChatsTable.recreate(db);
        ChatMembersTable.onUpgrade(db, 0, 0);
        ImagesTable.onUpgrade(db, 0, 0);
    }
}
