/*
 * Schema helper for the chats_members table, which links a chat id to member jids along with a
 * creation time. recreate drops the table and creates it again, discarding all rows. The table has
 * no key or unique constraint, so the same chat and jid pair can be stored more than once.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class ChatsMembersTable
{
	public final static String TABLE_NAME = "chats_members";
	// Database table
	public final static String COLUMN_CHAT_ID = "chat_id";
	public final static String COLUMN_JID = "jid";
	public final static String COLUMN_CREATED = "created";

	// Database drop sql statement
	private final static String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	// Drops and creates the table again
	public static void recreate(SQLiteDatabase database)
	{
		Log.w(ChatsTable.class.getName(), "Upgrading database from version "
				+ 0 + " to " +
				0 + ", which will destroy all old data");
		//drop
		database.execSQL(DATABASE_DROP);
		//create
		database.execSQL("create table " + TABLE_NAME
				+ "("
				+ COLUMN_CHAT_ID + " integer, "
				+ COLUMN_JID + " text, "
				+ COLUMN_CREATED + " integer "
				+ ");");

	}
}
