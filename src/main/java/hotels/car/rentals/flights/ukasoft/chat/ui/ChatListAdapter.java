/*
 * Renders one row per chat in the chat list from a grouped message cursor, showing the contact
 * name, avatar, last message, unread count and the time of the last message. newView inflates the
 * row and caches its child views in a ViewHolder stored as the view's tag. bindView later reads
 * that tag and fills it from the current cursor row. The column aliases it reads must match the
 * projection built by ChatListFragment's loader.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts with no cursor; the owning fragment supplies one later through swapCursor.
 */
public final class ChatListAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    /**
     * Formats the month abbreviation and day followed by a comma and space; the time is shown by a
     * separate view using timeFormat.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("LLL dd, ", Locale.getDefault());
    private SimpleDateFormat timeFormat;

    public ChatListAdapter(Context context) {
        // Passes a null cursor with autoRequery set to true, so the list is empty until a cursor
        // is swapped in.
        super(context, null, true);

        timeFormat = DateFormats.getTimeFormat(context);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        // The holder was attached in newView, so this cast relies on every row having been created
        // by this adapter.
        final ViewHolder holder = (ViewHolder) view.getTag();

        // The _count column is the sum of is_unread over the chat's messages, so it is the number
        // of unread messages in that chat.
        final int unreadCount = cursor.getInt(cursor.getColumnIndex("_count"));
        final long createdTime = cursor.getLong(cursor.getColumnIndex("alias_created"));
        final String contactAvatar = cursor.getString(cursor.getColumnIndex("alias_contact_avatar"));
        final String lastMessage = cursor.getString(cursor.getColumnIndex("alias_last_message"));
        final String name = cursor.getString(cursor.getColumnIndex("alias_name"));

        holder.chatFrom.setText(name);

        // An empty or null avatar URL goes straight to the default icon without starting a Glide
        // request; a failed load also falls back to that icon.
        if (!TextUtils.isEmpty(contactAvatar)) {
            Glide.with(context).load(contactAvatar)
                    .error(R.drawable.icon_user_default)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_user_default);
        }

        // A last message containing a content URI is an attachment, so the row shows an italic
        // "image" label instead of the raw URI.
        if (lastMessage.contains("content://")) {
            holder.chatMessage.setText(Html.fromHtml("<i>" + "image" + "</i>"));
        } else {
            holder.chatMessage.setText(lastMessage);
        }

        // Unread chats get a visible count badge and a gray background. Read chats hide the badge
        // with INVISIBLE rather than GONE, so the row keeps its layout width.
        if (unreadCount > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.tablet_gray_background_color));
            holder.chatFrom.setTypeface(null, Typeface.NORMAL);
            holder.chatMessage.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.item.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.count.setVisibility(View.INVISIBLE);
            holder.chatFrom.setTypeface(null, Typeface.NORMAL);
            holder.chatMessage.setTypeface(null, Typeface.NORMAL);
        }

        // The count text is set in both cases, so a recycled row never shows a stale number behind
        // a hidden badge.
        holder.count.setText(String.valueOf(unreadCount));

        holder.chatMessage.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);

        // alias_created holds epoch milliseconds, and the date and time views show the same
        // instant.
        final Date date = new Date(createdTime);
        holder.date.setText(dateFormat.format(date));
        holder.time.setText(timeFormat.format(date));
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.chat_list_item, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.avatar = (ImageView) view.findViewById(R.id.imageViewAvatar);
        holder.chatFrom = (TextView) view.findViewById(R.id.textViewChatFrom);
        holder.chatMessage = (TextView) view.findViewById(R.id.textViewChatMessage);
        holder.count = (TextView) view.findViewById(R.id.textViewCount);
        holder.date = (TextView) view.findViewById(R.id.textViewDate);
        holder.time = (TextView) view.findViewById(R.id.textViewTime);
        holder.layoutContainer = (ViewGroup) view.findViewById(R.id.layoutContainer);
        holder.item = view.findViewById(R.id.layoutItem);
        view.setTag(holder);

        return view;
    }

    /**
     * Caches the row's child views so that bindView avoids a findViewById call on every scroll.
     */
    static final class ViewHolder {
        ImageView avatar;
        TextView chatFrom;
        TextView chatMessage;
        TextView count;
        TextView date;
        TextView time;
        View item;
        ViewGroup layoutContainer;
    }
}
