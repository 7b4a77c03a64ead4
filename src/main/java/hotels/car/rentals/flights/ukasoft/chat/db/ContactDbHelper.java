/*
 * Reads and writes contact rows through the content provider's contacts URI, matching rows by the
 * uid column. Adding a contact first tries to update an existing row with the new name and avatar,
 * and it inserts only when that update reports zero rows. Writes that change names, avatars or
 * priority then notify the grouped-by-messages URI, so views built on it reload.
 */
package hotels.car.rentals.flights.ukasoft.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class ContactDbHelper {

    private static final String TAG = "c";

    /**
     * The phone number is matched against the uid column, not the phone column.
     */
    public static void setPresence(Context context, String phoneNumber, String presence) {
        ContentValues values = new ContentValues();
        values.put("presence", presence);
        context.getContentResolver().update(ChatContentProvider.contactsUri,
                values, "uid=?",
                new String[]{phoneNumber});
    }

    public static Uri addUser(Context context, String uid, String name, String url) {
        return addUserWithPriority(context, uid, name, url, 1); //Default priority
    }
    /**
     * Returns the inserted row's URI, or null when an existing row was updated or when updateUser
     * returned -1 for a null context.
     */
    public static Uri addUserWithPriority(Context context,final String uid, final String name, final String url, final int priority) {
        if (updateUser(context, uid, name, url) ==0) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            // Unlike updateUser, this checks only for null, so an empty name or URL is still
            // stored; name_lower holds a default-locale lower-case copy.
            if (name!= null) {
                values.put("name", name);
                values.put("name_lower", name.toLowerCase(Locale.getDefault()));
            }
            if (url!=null) {
                values.put("avatar_url", url);
            }
            values.put("presence", (String) null);
            values.put("order_priority", priority);
            Uri addedUserUri = context.getContentResolver().insert(ChatContentProvider.contactsUri, values);
            context.getContentResolver().notifyChange(ChatContentProvider.groupedByMessagesUri,null);
            return addedUserUri;
        }
        return null;
    }

    /**
     * Returns the number of matched rows, or -1 when context is null. It returns 0 without
     * touching the database when both name and url are empty, which makes addUserWithPriority go
     * on to insert.
     */
    private static int  updateUser(Context context,final String uid, final String name, final String url){
        ContentValues values = new ContentValues();
        int numUpdated = -1;
        if (!TextUtils.isEmpty(name)) {
            values.put("name", name);
            values.put("name_lower", name.toLowerCase(Locale.getDefault()));
        }
        if (!TextUtils.isEmpty(url)) {
            values.put("avatar_url", url);
        }
        if (values.size() == 0) {
            return 0;
        }

        if (context != null) {
            numUpdated = context.getContentResolver().update(ChatContentProvider.contactsUri, values, "uid = ?", new String[]{uid});
            context.getContentResolver().notifyChange(ChatContentProvider.groupedByMessagesUri,null);
        }
        return numUpdated;
    }

    /**
     * Sets order_priority to 0, below the default of 1 given to new rows, and returns the rows
     * changed, or -1 for a null context.
     */
    public static int resetOrderPriority(Context context, String jid) {
        ContentValues values = new ContentValues();
        values.put("order_priority", 0);
        int numUpdated = -1;
        if (context != null) {
            numUpdated = context.getContentResolver().update(ChatContentProvider.contactsUri, values, "uid = ?", new String[] {
                    jid });
            context.getContentResolver().notifyChange(ChatContentProvider.groupedByMessagesUri,null);
        }
        return numUpdated;
    }

    /**
     * Returns null when context is null or when no contact has that uid.
     */
    public static String getUserName(Context context,final String uid){
        String name = null;
        if (context!=null) {
            Cursor c = context.getContentResolver().query(ChatContentProvider.contactsUri, new String[]{"name"}, "uid = ?", new String[]{uid}, null);
            if (c.moveToFirst()) {
                name = c.getString(c.getColumnIndex("name"));
            }
            c.close();
        }
        return name;
    }

    public static String getPresence(Context context,final String phoneNumber){
        String presence = null;
        Cursor c = context.getContentResolver().query(ChatContentProvider.contactsUri,new String[]{"presence"},"uid = ?",new String[]{phoneNumber},null);
        if (c.moveToFirst()) {
            presence = c.getString(c.getColumnIndex("presence"));
        }
        c.close();
        return presence;
    }
}
