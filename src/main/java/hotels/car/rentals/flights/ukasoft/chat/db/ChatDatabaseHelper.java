/*
 * Opens and creates the chat SQLite database at schema version 5. It builds the messages,
 * contacts, chats, chat members and images tables, and it passes version changes to
 * MigrationHelper. It also offers a way to drop and rebuild most tables.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabaseHelper extends SQLiteOpenHelper{
    public static final String TAG = "e";

    public ChatDatabaseHelper(Context context) {
        super(context, "chat.sqlite", (SQLiteDatabase.CursorFactory) null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MessageTableHelper.createMessagesTable(db);
        // Contacts are keyed by uid and phone, both unique; order_priority defaults to 1, the same
        // default that the 4-to-5 migration adds.
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, uid TEXT UNIQUE, name_lower TEXT, phone TEXT UNIQUE, presence TEXT,avatar_url TEXT,order_priority INTEGER DEFAULT 1);");
        ChatsTable.create(db);
        db.execSQL("create table chats_members(chat_id integer, jid text, created integer );");
        ImageTableHelper.createImagesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationHelper.applyMigration(db, oldVersion, newVersion);
    }

    /**
     * Clears stored data by dropping and recreating tables on the writable database.
     */
    public final void rebuildTables() {
        SQLiteDatabase db = getWritableDatabase();
        MessageTableHelper.recreateMessagesTable(db);
        MigrationHelper.applyMigration(db, 0, 0);
        ChatsTable.recreate(db);
        ChatsMembersTable.recreate(db);
        ImageTableHelper.recreateImagesTable(db);
    }
}
