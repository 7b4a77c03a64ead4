/*
 * Renders rows of the chat messages table as list items in five view types. getItemViewType maps
 * each row's direction and type columns to 1 or 2 for incoming text or image and 3 or 4 for
 * outgoing; any other row gets BaseAdapter's 0 and becomes an empty View. newView inflates the
 * matching layout and stores a holder in the view's tag. bindView passes text and image rows to
 * their binders, and both binders first fill status icons and the day header through
 * bindCommonFields. Binding also has a side effect: an unread row is marked read in
 * ChatContentProvider and reported to the OnMessageReadListener.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.MessagesTable;
import hotels.car.rentals.flights.ukasoft.ui.activity.ImageViewerActivity;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Cursor adapter for chat messages.
 */
public final class MessageCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    /**
     * Message read event listener.
     */
    public interface OnMessageReadListener {
        /**
         * When message read event occurred.
         *
         * @param participant participant
         * @param packetId    packet id
         */
        void onMessageRead(String participant, String packetId);
    }

    /**
     * Time-of-day format for each message's time label; dayDateFormat, the system date format,
     * fills the day header.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dayDateFormat;
    private final OnMessageReadListener listener;
    private final DisplayMetrics displayMetrics;

    public MessageCursorAdapter(Context context, OnMessageReadListener listener) {
        super(context, null, 0);
        this.dateFormat = DateFormats.getTimeFormat(context);
        java.text.DateFormat df = DateFormat.getDateFormat(context.getApplicationContext());
        // The cast relies on the platform's date format being a SimpleDateFormat.
        dayDateFormat = (SimpleDateFormat) df;
        // May be null; bindDeliveryStatus checks before calling it.
        this.listener = listener;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // View type 0 binds nothing, because its plain View has no child views and its holder's
        // fields are all null.
        switch (getItemViewType(cursor.getPosition())) {
            case 0:
            default:
                break;
            case 1:
            case 3:
                bindTextMessage(view, cursor);
                break;
            case 2:
            case 4:
                bindImageMessage(view, context, cursor);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View resultView;
        BaseMessageHolder holder;
        // Example: an outgoing text row has type 3, so it gets chat_msg_item and a
        // TextMessageHolder; an incoming image row has type 2, so it gets incoming_image_chat_item
        // and an ImageMessageHolder sized from the display metrics.
        switch (getItemViewType(cursor.getPosition())) {
            case 1:
                resultView = LayoutInflater.from(context).inflate(R.layout.chat_msg_from_item, null);
                holder = new TextMessageHolder(resultView);
                break;
            case 2:
                resultView = LayoutInflater.from(context).inflate(R.layout.incoming_image_chat_item, null);
                holder = new ImageMessageHolder(resultView, displayMetrics);
                break;
            case 3:
                resultView = LayoutInflater.from(context).inflate(R.layout.chat_msg_item, null);
                holder = new TextMessageHolder(resultView);
                break;
            case 4:
                resultView = LayoutInflater.from(context).inflate(R.layout.outgoing_image_chat_item, null);
                holder = new ImageMessageHolder(resultView, displayMetrics);
                break;
            case 0:
            default:
                resultView = new View(context);
                holder = new BaseMessageHolder(resultView);
        }
        resultView.setTag(holder);
        return resultView;
    }

    @Override
    public int getItemViewType(int position) {
        // CursorAdapter.getItem moves the shared cursor to this position, which is why the columns
        // below are read from getCursor() for the requested row.
        Cursor c = (Cursor) getItem(position);
        if (c != null) {
            // Direction picks between the outgoing and incoming tables of view types, and the
            // row's type then picks text or image.
            int direction = getCursor().getInt(getCursor().getColumnIndex("direction"));
            int type = getCursor().getInt(getCursor().getColumnIndex("type"));
            switch (direction) {
                // outgoing
                case MessagesTable.OUTGOING:
                    switch (type) {
                        case MessagesTable.TYPE_TEXT:
                            return 3;
                        case MessagesTable.TYPE_IMAGE:
                            return 4;
                        default:
                            return super.getItemViewType(position);
                    }
                // incoming
                case MessagesTable.INCOMING:
                    switch (type) {
                        case MessagesTable.TYPE_TEXT:
                            return 1;
                        case MessagesTable.TYPE_IMAGE:
                            return 2;
                        default:
                            return super.getItemViewType(position);
                    }
                default:
                    return super.getItemViewType(position);
            }
        }

        // With no cursor there is no row to classify, so the base value 0 applies.
        return super.getItemViewType(position);
    }

    /**
     * Open image viewer.
     *
     * @param context       context
     * @param startImageUri start image's uri
     */
    public static void openImageViewer(Context context, Uri startImageUri) {
        List<Uri> images = new ArrayList<>();
        // A null URI starts nothing. Otherwise the viewer opens with a one-image list positioned
        // at index 0.
        if (startImageUri != null) {
            images.add(startImageUri);
            Intent intent = new Intent(context.getApplicationContext(), ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.imagesUrisKey, (ArrayList) images);
            intent.putExtra(ImageViewerActivity.startPositionKey, 0);
            context.startActivity(intent);
        }
    }

    private void bindImageMessage(View v, Context context, Cursor cursor) {
        bindCommonFields(v, cursor);
        // For image rows the msg column holds the image address that is parsed into a URI.
        String imageUrl = cursor.getString(cursor.getColumnIndex("msg"));
        Uri imageUri = null;
        if (imageUrl != null) {
            imageUri = Uri.parse(imageUrl);
        }
        final ImageMessageHolder holder = (ImageMessageHolder) v.getTag();
        // With a null address, no image is loaded and no click listener is set on this bind.
        if (imageUri != null) {
            // Glide center-crops the image, first shows a tenth-size thumbnail, and shows the
            // not-found drawable if loading fails.
            Glide.with(context)
                    .load(imageUri)
                    .centerCrop()
                    .error(R.drawable.ic_image_not_found)
                    .thumbnail(0.1f)
                    .into(holder.chatImageView);
            final Uri finalUri = imageUri;
            // A tap opens the full-screen viewer on this one image.
            holder.chatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MessageCursorAdapter.openImageViewer(context, finalUri);
                }
            });
        }
    }

    private void bindTextMessage(View v, Cursor cursor) {
        bindCommonFields(v, cursor);
        TextMessageHolder holder = (TextMessageHolder) v.getTag();
        String body = cursor.getString(cursor.getColumnIndex("msg"));
        holder.messageTextView.setVisibility(View.VISIBLE);
        holder.messageTextView.setText(body);
        holder.messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageTextView.setClickable(true);
        // Linkify turns URLs, emails, phone numbers and addresses in the body into spans; the
        // LinkMovementMethod makes those spans respond to taps.
        Linkify.addLinks(holder.messageTextView, Linkify.ALL);
        holder.messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageTextView.setClickable(true);
    }

    private void bindCommonFields(View v, Cursor cursor) {
        BaseMessageHolder holder = (BaseMessageHolder) v.getTag();
        bindDeliveryStatus(cursor, holder);
        bindDateHeader(cursor, holder);
    }

    private void bindDeliveryStatus(Cursor cursor, BaseMessageHolder holder) {
        String participant = cursor.getString(cursor.getColumnIndex("user_id"));
        String packetId = cursor.getString(cursor.getColumnIndex("packet_id"));
        int deliveryStatus = cursor.getInt(cursor.getColumnIndex("delivery"));
        // _id identifies the row for the read-flag update below; user_id and packet_id are passed
        // on to the listener.
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        int direction = cursor.getInt(cursor.getColumnIndex("direction"));
        int isUnread = cursor.getInt(cursor.getColumnIndex("is_unread"));
        // Maps the delivery column to two icons: new and sent show only a sent icon, acked and
        // read add a delivered or read icon, and any other value shows the not-sent icon.
        switch (deliveryStatus) {
            case MessagesTable.DS_NEW:
                holder.sentStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_new);
                holder.deliveryStatusView.setImageDrawable(null);
                break;
            case MessagesTable.DS_SENT:
                holder.sentStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_sent);
                holder.deliveryStatusView.setImageDrawable(null);
                break;
            case MessagesTable.DS_ACKED:
                holder.sentStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_sent);
                holder.deliveryStatusView.setImageResource(R.drawable.ic_chat_message_delivery_status_delivered);
                break;
            case MessagesTable.DS_READ:
                holder.sentStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_sent);
                holder.deliveryStatusView.setImageResource(R.drawable.ic_chat_message_delivery_status_read);
                break;
            default:
                holder.sentStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_sent);
                holder.deliveryStatusView.setImageResource(R.drawable.ic_chat_message_sent_status_not_sent);
        }
        // status icons are shown for outgoing messages only
        if (direction == MessagesTable.OUTGOING) {
            holder.deliveryStatusView.setVisibility(View.VISIBLE);
            holder.sentStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryStatusView.setVisibility(View.INVISIBLE);
            holder.sentStatusView.setVisibility(View.INVISIBLE);
        }

        // Marks the row read in the content provider as soon as it is bound on screen, then
        // reports the participant and packet id to the listener if one was given.
        if (isUnread == MessagesTable.UNREAD) {
            ContentValues cv = new ContentValues();
            cv.put("is_unread", Integer.valueOf(MessagesTable.READ));
            mContext.getContentResolver().update(ChatContentProvider.messagesUri,
                    cv, "_id=?", new String[]{String.valueOf(rowId)});
            if (listener != null) {
                listener.onMessageRead(participant, packetId);
            }
        }
    }

    /**
     * The header shows the today string or the formatted date. It is hidden when the previous row
     * falls on the same calendar day, compared by year and day-of-year. Example: two messages two
     * hours apart on the same day leave only the first row's header visible.
     */
    private void bindDateHeader(Cursor cursor, BaseMessageHolder holder) {
        long msgTime = cursor.getLong(cursor.getColumnIndex("created"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(msgTime);
        if (DateUtils.isToday(msgTime)) {
            holder.dayDateView.setText(R.string.chat_view_today);
        } else {
            holder.dayDateView.setText(dayDateFormat.format(cal.getTime()));
        }
        // Row 0, or a failed move back, has no previous message, so its header stays visible.
        if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
            long prevMsgTime = cursor.getLong(cursor.getColumnIndex("created"));
            Calendar prevMsgCal = Calendar.getInstance();
            prevMsgCal.setTimeInMillis(prevMsgTime);
            if (cal.get(Calendar.YEAR) == prevMsgCal.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == prevMsgCal.get(Calendar.DAY_OF_YEAR)) {
                holder.dayDateView.setVisibility(View.GONE);
            } else {
                holder.dayDateView.setVisibility(View.VISIBLE);
            }
            // Moves the cursor back to the row being bound, since moveToPrevious above shifted the
            // shared cursor.
            cursor.moveToNext();
        } else {
            holder.dayDateView.setVisibility(View.VISIBLE);
        }

        // Uses the calendar built from this row, so the time label is correct even though the
        // cursor moved in between.
        holder.timeView.setText(dateFormat.format(cal.getTime()));
    }

    /**
     * TextMessageHolder.
     */
    static final class TextMessageHolder extends BaseMessageHolder {
        TextView messageTextView;

        TextMessageHolder(View view) {
            super(view);
            if (view != null) {
                messageTextView = (TextView) view.findViewById(R.id.textViewMessageText);
            }
        }
    }

    /**
     * ImageMessageHolder.
     */
    static final class ImageMessageHolder extends BaseMessageHolder {
        ImageView chatImageView;

        /**
         * Example: on a 1080×1920 display, the image view gets 540 pixels of width and 640 of
         * height.
         */
        ImageMessageHolder(View view, DisplayMetrics dm) {
            super(view);
            if (view != null) {
                chatImageView = (ImageView) view.findViewById(R.id.imageViewChatImage);
                if (dm != null) {
                    ViewGroup.LayoutParams ll = chatImageView.getLayoutParams();
                    ll.width = dm.widthPixels / 2;
                    ll.height = dm.heightPixels / 3;
                    chatImageView.setLayoutParams(ll);
                }
            }
        }
    }

    /**
     * BaseMessageHolder.
     */
    static class BaseMessageHolder {
        /**
         * Every child lookup is by id, so fields stay null when the layout lacks an id or the view
         * itself is null, as in the plain view for type 0.
         */
        View itemView;
        ImageView avatarView;
        TextView dayDateView;
        TextView timeView;
        ImageView deliveryStatusView;
        ImageView sentStatusView;

        public BaseMessageHolder(View view) {
            itemView = view;
            if (view != null) {
                avatarView = (ImageView) view.findViewById(R.id.imageViewAvatar);
                dayDateView = (TextView) view.findViewById(R.id.textViewDayDate);
                timeView = (TextView) view.findViewById(R.id.textViewMessageTime);
                deliveryStatusView = (ImageView) view.findViewById(R.id.imageViewMessageDeliveryStatus);
                sentStatusView = (ImageView) view.findViewById(R.id.imageViewMessageStatusSent);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Five types cover the values 0 to 4 returned by getItemViewType; the framework requires
        // every returned type to be below this count.
        return 5;
    }
}
