/*
 * Exposes the chat SQLite database (contacts, messages, chats, chat members and images) through
 * Android's ContentProvider interface. Each call matches the Uri against uriMatcher to pick a
 * table or join, runs the operation on the ChatDatabaseHelper database and notifies observers of
 * that Uri. Most routes accept a trailing numeric id, which is ANDed with any caller selection. A
 * few message routes build raw SQL with grouping, a support-chat-first union or a latest-N window.
 * Deleting a chat also removes its messages and members, and applyBatch wraps a list of operations
 * in one transaction.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("ConstantConditions")
public class ChatContentProvider extends ContentProvider
{
	/**
	 * Authority used in every Uri built and matched below; it must agree with the authority under
	 * which the provider is declared to the system.
	 */
	public final static String authorityAndPack = "hotels.car.rentals.flights.ukasoft."
			+ ChatContentProvider.class.getSimpleName();

	/**
	 * Name of the query parameter that carries the support contact uid for the
	 * GroupedByWithSupport route.
	 */
	public static final String supportIdKey = ChatContentProvider.class.getSimpleName() + "support_id";
	/**
	 * Name of the query parameter whose value becomes the GROUP BY clause of the grouped message
	 * routes.
	 */
	public static final String groupByParam = ChatContentProvider.class.getSimpleName()
			+ "_support_id";

	private ChatDatabaseHelper dbHelper;

	/**
	 * A Uri that matches no route yields NO_MATCH, which falls to the default branch of each
	 * switch and throws IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	// Used for the UriMacher
	private static final int CONTACTS = 10;
	private static final int CONTACTS_CACHED = 12;
	private static final int CONTACTS_ID = 11;
	private static final int MESSAGES = 20;
	private static final int MESSAGES_ID = 21;
	private static final int MESSAGES_GROUP_BY = 22;
	private static final int MESSAGES_LAST_10 = 23;
	private static final int MESSAGES_GROUP_BY_SUPPORT = 24;
	private static final int CHATS = 40;
	private static final int CHATS_ID = 41;
	private static final int CHATS_WITH_MEMBERS = 42;
	private static final int CHATS_WITH_MEMBERS_WITH_CONTATCS = 43;
	private static final int CHATS_WITH_MEMBERS_WITH_CONTATCS_GROUP_BY = 44;
	private static final int CHATS_MEMBERS = 50;
	private static final int CHATS_MEMBERS_ID = 51;
	private static final int CHATS_MEMBERS_GROUP_BY = 52;
	private static final int IMAGE_ID = 61;
	private static final int IMAGES = 60;

	static
	{
		uriMatcher.addURI(authorityAndPack, "contacts", CONTACTS);
		uriMatcher.addURI(authorityAndPack, "contacts_cached", CONTACTS_CACHED);
		// # matches one numeric segment, which the handlers read back with getLastPathSegment as
		// the row id.
		uriMatcher.addURI(authorityAndPack, "contacts/#", CONTACTS_ID);
		uriMatcher.addURI(authorityAndPack, "messages", MESSAGES);
		uriMatcher.addURI(authorityAndPack, "messages/#", MESSAGES_ID);
		uriMatcher.addURI(authorityAndPack, "messages/groupedby", MESSAGES_GROUP_BY);
		uriMatcher.addURI(authorityAndPack, "messages/GroupedByWithSupport",
				MESSAGES_GROUP_BY_SUPPORT);
		uriMatcher.addURI(authorityAndPack, "messages/last10", MESSAGES_LAST_10);
		uriMatcher.addURI(authorityAndPack, "chats", CHATS);
		uriMatcher.addURI(authorityAndPack, "chats/#", CHATS_ID);
		uriMatcher.addURI(authorityAndPack, "chats_with_members", CHATS_WITH_MEMBERS);
		uriMatcher.addURI(authorityAndPack, "chats_with_members_with_contacts",
				CHATS_WITH_MEMBERS_WITH_CONTATCS);
		// * accepts any segment, and query uses it as the GROUP BY column, so a path ending in
		// groupedby/jid groups on jid.
		uriMatcher.addURI(authorityAndPack,
				"chats_with_members_with_contacts/groupedby/*",
				CHATS_WITH_MEMBERS_WITH_CONTATCS_GROUP_BY);
		uriMatcher.addURI(authorityAndPack, "chats_members", CHATS_MEMBERS);
		uriMatcher.addURI(authorityAndPack, "chats_members/#", CHATS_MEMBERS_ID);
		uriMatcher.addURI(authorityAndPack, "chats_members/groupedby/*",
				CHATS_MEMBERS_GROUP_BY);
		uriMatcher.addURI(authorityAndPack, "images/#", IMAGE_ID);
		uriMatcher.addURI(authorityAndPack, "images", IMAGES);

	}

	/**
	 * Ready-made Uris for callers, each equal to a path registered above. contactsCachedUri and
	 * last10MessagesUri also serve as extra notification targets for writes elsewhere in this
	 * class.
	 */
	public final static Uri contactsUri = Uri
			.parse("content://" + authorityAndPack + "/contacts");

	public final static Uri contactsCachedUri = Uri
			.parse("content://" + authorityAndPack + "/contacts_cached");

	public final static Uri messagesUri = Uri
			.parse("content://" + authorityAndPack + "/messages");

	public final static Uri last10MessagesUri = Uri
			.parse("content://" + authorityAndPack + "/messages/last10");

	public final static Uri groupedByMessagesUri = Uri
			.parse("content://" + authorityAndPack + "/messages/groupedby");

	public final static Uri groupedByWithSupportUri = Uri
			.parse("content://" + authorityAndPack + "/messages/GroupedByWithSupport");

	public final static Uri chatsUri = Uri.parse("content://" + authorityAndPack + "/chats");

	public final static Uri chatsWithMembersUri = Uri
			.parse("content://" + authorityAndPack + "/chats_with_members");

	public final static Uri chatsMembersUri = Uri
			.parse("content://" + authorityAndPack + "/chats_members");

	@Override
	public boolean onCreate()
	{
		// Only the helper is created here; the database is opened when a call first asks for it
		// through getReadableDatabase or getWritableDatabase.
		dbHelper = new ChatDatabaseHelper(getContext());
		return false;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Set the table
		String groupBy = null;
		switch (uriMatcher.match(uri))
		{
			case CONTACTS:
				queryBuilder.setTables("contacts");
				break;
			case CONTACTS_ID:
				queryBuilder.setTables("contacts");
				// The id comes from a # segment, so it is numeric and is appended to the WHERE
				// clause without quoting.
				queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
				break;
			case MESSAGES:
				queryBuilder.setTables("messages");
				break;
			case MESSAGES_ID:
				queryBuilder.setTables("messages");
				queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
				break;
			case CHATS:
				queryBuilder.setTables(ChatsTable.TABLE_NAME);
				break;
			case CHATS_ID:
				queryBuilder.setTables(ChatsTable.TABLE_NAME);
				queryBuilder.appendWhere(ChatsTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			case CHATS_WITH_MEMBERS:
				queryBuilder.setTables(
						ChatsTable.TABLE_NAME + " LEFT JOIN " + ChatsMembersTable.TABLE_NAME
								+ " ON (" + ChatsTable.TABLE_NAME + "." + ChatsTable.COLUMN_ID
								+ " = "
								+ ChatsMembersTable.TABLE_NAME + "."
								+ ChatsMembersTable.COLUMN_CHAT_ID + ")");
				break;
			case CHATS_WITH_MEMBERS_WITH_CONTATCS:
				queryBuilder.setTables(
						ChatsTable.TABLE_NAME + " LEFT JOIN " + ChatsMembersTable.TABLE_NAME
								+ " ON (" + ChatsTable.TABLE_NAME + "." + ChatsTable.COLUMN_ID
								+ " = "
								+ ChatsMembersTable.TABLE_NAME + "."
								+ ChatsMembersTable.COLUMN_CHAT_ID + ") LEFT JOIN contacts ON ("
								+ ChatsMembersTable.TABLE_NAME + ".jid"
								+ " = contacts.uid)");
				break;
			// Same three-table join as the route above, grouped by the last path segment.
			case CHATS_WITH_MEMBERS_WITH_CONTATCS_GROUP_BY:
				queryBuilder.setTables(
						ChatsTable.TABLE_NAME + " LEFT JOIN " + ChatsMembersTable.TABLE_NAME
								+ " ON (" + ChatsTable.TABLE_NAME + "." + ChatsTable.COLUMN_ID
								+ " = "
								+ ChatsMembersTable.TABLE_NAME + "."
								+ ChatsMembersTable.COLUMN_CHAT_ID + ") LEFT JOIN contacts ON ("
								+ ChatsMembersTable.TABLE_NAME + ".jid"
								+ " = contacts.uid)");
				groupBy = uri.getLastPathSegment();
				break;
			case CHATS_MEMBERS:
				queryBuilder.setTables(ChatsMembersTable.TABLE_NAME);
				break;
			case CHATS_MEMBERS_GROUP_BY:
				queryBuilder.setTables(ChatsMembersTable.TABLE_NAME);
				groupBy = uri.getLastPathSegment();
				break;
			case IMAGE_ID:
				queryBuilder.setTables("images");
				queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
				break;
			case IMAGES:
				queryBuilder.setTables("images");
				break;
			// Joins each message to its chat members, their contact rows and the chat. Grouping
			// comes from the groupByParam query parameter, and this branch returns its own cursor
			// instead of reaching the shared query at the end.
			case MESSAGES_GROUP_BY:
				queryBuilder.setTables(
						messagesUri.getLastPathSegment()
								+ " LEFT  JOIN chats_members ON (chats_members.chat_id = messages.chat_id)"
								+ " LEFT JOIN contacts ON (contacts.uid = chats_members.jid)"
								+ " LEFT JOIN chats ON (chats._id = chats_members.chat_id)");

				groupBy = uri.getQueryParameter(groupByParam);
				Cursor cursor = queryBuilder
						.query(database, projection, selection, selectionArgs, groupBy, null,
								sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case MESSAGES_GROUP_BY_SUPPORT:
				// Builds the column list: ["a","b"] first becomes "a, b, ", and removing the last
				// comma leaves "a, b ", so no trailing comma reaches the SQL. A null or empty
				// projection keeps *.
				String content = "*";
				if (projection != null && projection.length != 0)
				{
					StringBuilder builder = new StringBuilder();
					for (String s : projection)
					{
						builder.append(s).append(",").append(" ");
					}
					builder.deleteCharAt(builder.lastIndexOf(","));
					content = builder.toString();
				}

				groupBy = uri.getQueryParameter(groupByParam);
				// A missing parameter becomes the string "null" through String.valueOf, and the
				// value is quoted with sqlEscapeString before it goes into the SQL.
				String supportId = uri.getQueryParameter(supportIdKey);
				// Support chats first, then the chats matching the selection
				String query = "SELECT * FROM (SELECT "
						+ content + " FROM messages"
						+ " LEFT  JOIN chats_members ON (chats_members.chat_id = messages.chat_id)"
						+ " LEFT JOIN contacts ON (contacts.uid = chats_members.jid)"
						+ " LEFT JOIN chats ON (chats._id = chats_members.chat_id)"
						+ " WHERE contacts.uid == "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(supportId))
						+ " GROUP BY " + groupBy + " ORDER BY " + sortOrder + " ) DUMMU1 "
						+ " UNION ALL SELECT *"
						+ " FROM (SELECT "
						+ content + " FROM messages"
						+ " LEFT  JOIN chats_members ON (chats_members.chat_id = messages.chat_id)"
						+ " LEFT JOIN contacts ON (contacts.uid = chats_members.jid)"
						+ " LEFT JOIN chats ON (chats._id = chats_members.chat_id)"
						+ " WHERE " + selection +
						" GROUP BY "
						+ groupBy + " ORDER BY " + sortOrder + " ) DUMMU2 ";

				// selectionArgs bind only to placeholders in the second subquery, because the
				// first carries the support id inline. The notification Uri is messagesUri, so any
				// change to messages refreshes this result.
				cursor = database.rawQuery(query, selectionArgs);
				cursor.setNotificationUri(getContext().getContentResolver(), messagesUri);
				return cursor;
			case MESSAGES_LAST_10:
				content = "*";
				// TextUtils.join separates the columns with ", ", so ["a","b"] yields "a, b".
				if (projection != null)
					content = TextUtils.join(", ", projection);

				// The inner query keeps the newest rows by created, cut off by the LIMIT ?
				// placeholder, and the outer query puts them back in oldest-first order. The limit
				// is bound from the last element of selectionArgs, after the ones used by
				// selection. For example, selection "chat_id=?" with args {"5","10"} returns chat
				// 5's ten latest messages in ascending order.
				query = "SELECT * FROM(SELECT " + content + " FROM messages" +
						" WHERE " + selection + " ORDER BY created DESC LIMIT ?)" +
						" ORDER BY created ASC";

				cursor = database.rawQuery(query, selectionArgs);
				cursor.setNotificationUri(getContext().getContentResolver(), messagesUri);
				return cursor;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Shared path for every route that only configured queryBuilder above.
		Cursor cursor = queryBuilder
				.query(database, projection, selection, selectionArgs, groupBy, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		long id;
		switch (uriType)
		{
			case CONTACTS:
				// CONFLICT_REPLACE overwrites a conflicting contact row instead of failing.
				// Observers of contactsCachedUri are told as well as those of the inserted Uri.
				id = sqlDB.insertWithOnConflict("contacts", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(contactsCachedUri, null);
				break;
			case CHATS:
				id = sqlDB.insert(ChatsTable.TABLE_NAME, null, values);
				break;
			case MESSAGES:
				// CONFLICT_IGNORE drops a message that conflicts with a stored one;
				// insertWithOnConflict then returns -1, so the returned Uri ends in /-1.
				id = sqlDB.insertWithOnConflict("messages", null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
				break;
			case CHATS_MEMBERS:
				id = sqlDB.insert(ChatsMembersTable.TABLE_NAME, null, values);
				break;
			case IMAGES:
				id = sqlDB.insert("images", null, values);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null); //notify listeners about insert
		// The new row id is appended to the Uri, so inserting a message that gets id 42 returns
		// .../messages/42.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int rowsDeleted;
		String id;
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		switch (uriType)
		{
			case CONTACTS:
				rowsDeleted = sqlDB.delete("contacts", selection, selectionArgs);
				break;
			case CONTACTS_ID:
				id = uri.getLastPathSegment();
				// With no extra selection the id alone decides; otherwise it is ANDed with the
				// caller's selection and its args.
				if (TextUtils.isEmpty(selection))
				{
					rowsDeleted = sqlDB.delete("contacts",
							"_id=" + id, null);
				}
				else
				{
					rowsDeleted = sqlDB.delete("contacts",
							"_id=" + id + " and " +
							selection,
							selectionArgs);
				}
				break;
			case MESSAGES:
				rowsDeleted = sqlDB.delete("messages", selection, selectionArgs);
				break;
			case MESSAGES_ID:
				id = uri.getLastPathSegment();
				// The row is read before deletion so that its msg column is still available
				// afterwards.
				Cursor data = query(uri, null, null, null, null);
				if (TextUtils.isEmpty(selection))
				{
					rowsDeleted = sqlDB.delete("messages",
							"_id=" + id, null);
				}
				else
				{
					rowsDeleted = sqlDB.delete("messages",
							"_id=" + id + " and " + selection, selectionArgs);
				}
				if (data.moveToFirst())
				{
					String cont = data
							.getString(data.getColumnIndex("msg"));
					// A message whose text holds a content: Uri points at another row, such as an
					// image. That Uri is passed back into delete, and a Uri this provider does not
					// match throws IllegalArgumentException, which propagates to the caller.
					if (cont.contains("content:"))
					{
						Uri uri1 = Uri.parse(cont);
						try
						{
							delete(uri1, null, null);
						}
						catch (Throwable e)
						{
							throw e;
						}
					}
				}
				data.close();
				break;
			case CHATS:
				// Builds a subquery of the chat ids the selection targets, e.g. " IN (SELECT _id
				// FROM chats WHERE jid=?)", reused below with the same selectionArgs.
				String chatIds = " IN (SELECT " + ChatsTable.COLUMN_ID + " FROM "
						+ ChatsTable.TABLE_NAME
						+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")";
				// Messages and members are removed first, because once the chats rows are gone the
				// subquery would select nothing.
				delete(messagesUri, "chat_id" + chatIds, selectionArgs);
				delete(chatsMembersUri, ChatsMembersTable.COLUMN_CHAT_ID + chatIds, selectionArgs);
				rowsDeleted = sqlDB.delete(ChatsTable.TABLE_NAME, selection, selectionArgs);
				break;
			case CHATS_ID:
				id = uri.getLastPathSegment();
				// The chat's children are deleted through the provider, so observers of those Uris
				// are notified too.
				delete(messagesUri, "chat_id=?", new String[]{id});
				delete(chatsMembersUri, ChatsMembersTable.COLUMN_CHAT_ID + "=?",
						new String[]{id});
				if (TextUtils.isEmpty(selection))
				{
					rowsDeleted = sqlDB.delete(ChatsTable.TABLE_NAME,
							ChatsTable.COLUMN_ID + "=" + id,
							null);
				}
				else
				{
					rowsDeleted = sqlDB.delete(ChatsTable.TABLE_NAME,
							ChatsTable.COLUMN_ID + "=" + id + " and " +
							selection,
							selectionArgs);
				}
				break;
			case CHATS_MEMBERS:
				rowsDeleted = sqlDB.delete(ChatsMembersTable.TABLE_NAME, selection, selectionArgs);
				break;
			case CHATS_MEMBERS_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					// Here the numeric segment is a chat id, not a row id, so chats_members/5
					// removes every member of chat 5.
					rowsDeleted = sqlDB.delete(ChatsMembersTable.TABLE_NAME,
							ChatsMembersTable.COLUMN_CHAT_ID + "=" + id,
							null);
				}
				else
				{
					rowsDeleted = sqlDB.delete(ChatsMembersTable.TABLE_NAME,
							ChatsMembersTable.COLUMN_CHAT_ID + "=" + id + " and " +
							selection,
							selectionArgs);
				}
				break;
			case IMAGE_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					rowsDeleted = sqlDB.delete("images",
							"_id=" + id,
							null);
				}
				else
				{
					rowsDeleted = sqlDB.delete("images",
							"_id=" + id + " and " +
							selection,
							selectionArgs);
				}
				break;
			case IMAGES:
				rowsDeleted = sqlDB.delete("images", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated;
		String id;
		switch (uriType)
		{
			case CONTACTS:
				rowsUpdated = sqlDB.update("contacts", values, selection,
						selectionArgs);
				// Contact updates also notify contactsCachedUri, as insert does.
				getContext().getContentResolver().notifyChange(contactsCachedUri, null);
				break;
			case CONTACTS_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					rowsUpdated = sqlDB.update("contacts", values,
							"_id=" + id,
							null);
				}
				else
				{
					rowsUpdated = sqlDB.update("contacts", values,
							"_id=" + id + " and " + selection,
							selectionArgs);
				}
				getContext().getContentResolver().notifyChange(contactsCachedUri, null);
				break;
			case MESSAGES:
				rowsUpdated = sqlDB.update("messages", values, selection,
						selectionArgs);
				break;
			case MESSAGES_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					rowsUpdated = sqlDB.update("messages", values,
							"_id=" + id,
							null);
				}
				else
				{
					rowsUpdated = sqlDB.update("messages", values,
							"_id=" + id + " and " + selection, selectionArgs);
				}
				break;
			case CHATS:
				rowsUpdated = sqlDB.update(ChatsTable.TABLE_NAME, values, selection, selectionArgs);
				break;
			case IMAGE_ID:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					rowsUpdated = sqlDB.update("images", values,
							"_id=" + id,
							null);
				}
				else
				{
					rowsUpdated = sqlDB.update("images", values,
							"_id=" + id + " and " + selection, selectionArgs);
				}
				// Updating a single image also notifies observers of the latest-messages query.
				getContext().getContentResolver().notifyChange(last10MessagesUri, null);
				break;
			case IMAGES:
				rowsUpdated = sqlDB.update("images", values, selection,
						selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException
	{
		ContentProviderResult[] result = new ContentProviderResult[operations.size()];
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// All operations run inside one transaction; each one calls back into this provider's
		// insert, update or delete, which get their databases from the same helper.
		db.beginTransaction();
		int i = 0;
		try
		{
			for (ContentProviderOperation operation : operations)
			{
				// Each result is stored at its operation's index, and the array is passed in so
				// later operations can use earlier results as back-references.
				result[i] = operation.apply(this, result, ++i);
			}
			db.setTransactionSuccessful();
		}
		catch (OperationApplicationException e1)
		{
			e1.printStackTrace();
			throw e1;
		}
		finally
		{
			// If any operation throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back every change from the batch.
			db.endTransaction();
		}
		return result;
	}
}
