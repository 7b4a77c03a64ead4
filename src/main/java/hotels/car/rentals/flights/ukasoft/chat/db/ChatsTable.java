/*
 * Schema helper for the chats table: one row per chat, holding its jid, creation time and the
 * is_group, is_joined and is_owner columns. create issues a plain CREATE TABLE, so it fails if the
 * table already exists. recreate drops the table first and then calls create, losing all stored
 * chats.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChatsTable
{
	public final static String TABLE_NAME = "chats";
	// Database table
	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_JID = "jid";
	public final static String COLUMN_CREATED = "created";
	public final static String COLUMN_IS_GROUP = "is_group";
	public final static String COLUMN_IS_JOINED = "is_joined";
	public final static String COLUMN_YOU_ARE_OWNER = "is_owner";
	public final static String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	// Database creation sql statement
	private final static String DATABASE_CREATE = "create table "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_JID + " text, "
			+ COLUMN_CREATED + " integer, "
			+ COLUMN_IS_GROUP + " integer, "
			+ COLUMN_IS_JOINED + " integer, "
			+ COLUMN_YOU_ARE_OWNER + " interger"
			+ ");";
	// Method to create a db
	public static void create(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
	}

	public static void recreate(SQLiteDatabase database)
	{
		Log.w(ChatsTable.class.getName(), "Upgrading database from version "
				+ 0 + " to " +
				0 + ", which will destroy all old data");
		database.execSQL(DATABASE_DROP);
		create(database);
	}
}
