/*
 * Binds rows of a messages cursor to chat bubble views in a list. getItemViewType reads a row's
 * direction and type and maps each known pair to one of four layouts. newView inflates that layout
 * and stores a matching holder in the view's tag. bindView then sends the row to text or image
 * binding, and both first update the shared status icons and the day header. Binding also writes
 * to the database: a row still marked unread is updated to read through the content resolver and
 * reported to the MessageDisplayer callback.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import androidx.cursoradapter.widget.CursorAdapter;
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
import hotels.car.rentals.flights.ukasoft.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChatAdapter extends CursorAdapter {

    private static final int TYPE_INCOMING_MESSAGE_TEXT = 1;
    private static final int TYPE_INCOMING_MESSAGE_IMAGE = 2;
    private static final int TYPE_OUTGOING_MESSAGE_TEXT = 3;
    private static final int TYPE_OUTGOING_MESSAGE_IMAGE = 4;
    /**
     * The view types run from 1 to 4, and rows with an unknown direction or type get the base
     * adapter's type, 0. A count of 5 therefore covers every value 0 through 4.
     */
    private static final int VIEW_TYPE_COUNT = 5;
    private final MessageDisplayer messageDisplayer;
    private final DisplayMetrics displayMetrics;
    /**
     * Both formats are taken from DateUtil once, in the constructor, and reused for every bound
     * row.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;

    public ChatAdapter(Context context, Cursor c, MessageDisplayer messageDisplayer) {
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        timeFormat = DateUtil.getTimeFormat(context);
        dateFormat = DateUtil.getDateFormat(context);
        this.messageDisplayer = messageDisplayer;
        Resources resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor is already on the row being bound; getItemViewType moves it to that same
        // position, so later reads in the update methods still see this row.
        int viewType = getItemViewType(cursor.getPosition());

        switch (viewType) {

            case TYPE_INCOMING_MESSAGE_TEXT:
                updateIncomingMessage(view, context, cursor);
                break;

            case TYPE_INCOMING_MESSAGE_IMAGE:
                updateIncomingImage(view, context, cursor);
                break;

            case TYPE_OUTGOING_MESSAGE_TEXT:
                updateOutgoingMessage(view, context, cursor);
                break;

            case TYPE_OUTGOING_MESSAGE_IMAGE:
                updateOutgoingImage(view, context, cursor);
                break;

            default:
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Despite its name, this variable holds the view type, not the raw direction code.
        int direction = getItemViewType(cursor.getPosition());
        switch (direction) {
            case TYPE_INCOMING_MESSAGE_TEXT:
                view = LayoutInflater.from(context).inflate(
                        R.layout.chat_incoming_message_item, null);
                viewHolder = new MessageViewHolder(view);
                break;

            case TYPE_INCOMING_MESSAGE_IMAGE:
                view = LayoutInflater.from(context).inflate(
                        R.layout.chat_incoming_image_item, null);
                viewHolder = new ImageViewHolder(view, displayMetrics);
                break;

            case TYPE_OUTGOING_MESSAGE_TEXT:
                view = LayoutInflater.from(context).inflate(
                        R.layout.chat_outgoing_message_item, null);
                viewHolder = new MessageViewHolder(view);
                break;

            case TYPE_OUTGOING_MESSAGE_IMAGE:
                view = LayoutInflater.from(context).inflate(
                        R.layout.chat_outgoing_image_item, null);
                viewHolder = new ImageViewHolder(view, displayMetrics);
                break;

            // Rows with an unrecognised type get an empty View whose holder finds no children.
            // bindView's default branch leaves it untouched, so such rows render blank.
            default:
                view = new View(context);
                viewHolder = new ViewHolder(view);
                break;
        }

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        // CursorAdapter.getItem moves the adapter's cursor to the position and returns it, or
        // returns null when the data is not valid. That move is why the next lines can read
        // getCursor() directly for this row.
        Cursor item = (Cursor) getItem(position);
        if (item != null) {
            int direction = getCursor().getInt(getCursor().getColumnIndex(MessagesTable.COLUMN_DIRECTION));
            int msgType = getCursor().getInt(getCursor().getColumnIndex(MessagesTable.COLUMN_TYPE));

            // For example, direction 1 with type 1 gives TYPE_INCOMING_MESSAGE_IMAGE (2), and
            // direction 0 with type 0 gives TYPE_OUTGOING_MESSAGE_TEXT (3). Direction 1 with any
            // other type falls back to the base type 0.
            switch (direction) {

                case MessagesTable.INCOMING:
                    switch (msgType) {

                        case MessagesTable.TYPE_TEXT:
                            itemViewType = TYPE_INCOMING_MESSAGE_TEXT;
                            break;

                        case MessagesTable.TYPE_IMAGE:
                            itemViewType = TYPE_INCOMING_MESSAGE_IMAGE;
                            break;

                        default:
                            itemViewType = super.getItemViewType(position);
                    }
                    break;

                case MessagesTable.OUTGOING:
                    switch (msgType) {

                        case MessagesTable.TYPE_TEXT:
                            itemViewType = TYPE_OUTGOING_MESSAGE_TEXT;
                            break;

                        case MessagesTable.TYPE_IMAGE:
                            itemViewType = TYPE_OUTGOING_MESSAGE_IMAGE;
                            break;

                        default:
                            itemViewType = super.getItemViewType(position);
                    }
                    break;

                default:
                    itemViewType = super.getItemViewType(position);
            }
        } else {
            itemViewType = super.getItemViewType(position);
        }

        return itemViewType;
    }

    /**
     * Wraps the single URI in a list and opens the viewer at index 0. A null URI starts nothing.
     */
    public void showImage(final Context context, Uri uri) {
        ArrayList<Uri> imagesUris = new ArrayList<>();
        if (uri != null) {
            imagesUris.add(uri);
            final Intent i = new Intent(context.getApplicationContext(), ImageViewerActivity.class);
            i.putExtra(ImageViewerActivity.imagesUrisKey, imagesUris);
            i.putExtra(ImageViewerActivity.startPositionKey, 0);
            context.startActivity(i);
        }
    }

    private void updateOutgoingImage(final View view, final Context context, final Cursor cursor) {
        updateImage(view, context, cursor);
    }

    private void updateOutgoingMessage(final View view, final Context context, final Cursor cursor) {
        updateMessage(view, context, cursor);
    }

    private void updateIncomingImage(final View view, final Context context, final Cursor cursor) {
        updateImage(view, context, cursor);
    }

    private void updateIncomingMessage(final View view, final Context context, final Cursor cursor) {
        updateMessage(view, context, cursor);
    }

    /**
     * For image rows the msg column holds the image location, and a null value is treated as
     * having no image.
     */
    private void updateImage(final View view, final Context context, final Cursor cursor) {
        updateItem(view, cursor);

        String link = cursor.getString(cursor.getColumnIndex(MessagesTable.COLUMN_MSG));
        Uri uri = null;
        if (link != null) {
            uri = Uri.parse(link);
        }

        final ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();
        if (uri != null) {
            Glide.with(context)
                    .load(uri)
                    .centerCrop()
                    .error(R.drawable.default_placeholder)
                    .thumbnail(0.1f)
                    .into(viewHolder.imageViewChatImage);

            // The click listener is set or cleared on every bind, because a recycled view would
            // otherwise keep the previous row's listener.
            final Uri finalUri = uri;
            viewHolder.imageViewChatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(context, finalUri);
                }
            });
        } else {
            // Loading null replaces whatever Glide last put into this recycled ImageView, so no
            // image from an earlier row stays visible.
            Glide.with(context)
                    .load((Uri) null)
                    .into(viewHolder.imageViewChatImage);
            viewHolder.imageViewChatImage.setOnClickListener(null);
        }
    }

    private void updateMessage(final View view, final Context context, final Cursor cursor) {
        updateItem(view, cursor);
        MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();

        String message = cursor.getString(cursor.getColumnIndex(MessagesTable.COLUMN_MSG));

        viewHolder.textViewMessageText.setVisibility(View.VISIBLE);
        viewHolder.textViewMessageText.setText(message);
        viewHolder.textViewMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.textViewMessageText.setClickable(true);

        // Linkify turns web addresses, emails and phone numbers in the text into link spans. The
        // LinkMovementMethod is what lets taps on those spans open them.
        Linkify.addLinks(viewHolder.textViewMessageText, Linkify.ALL);

        viewHolder.textViewMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.textViewMessageText.setClickable(true);
    }

    private void updateItem(View view, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        updateDeliveryAndSentStatus(cursor, viewHolder);
        updateDateAndTime(cursor, viewHolder);
    }

    /**
     * Picks the two status icons from the delivery code, shows them only on outgoing rows, and
     * marks an unread row as read.
     */
    private void updateDeliveryAndSentStatus(Cursor cursor, ViewHolder viewHolder) {
        String jid = cursor.getString(cursor.getColumnIndex(MessagesTable.COLUMN_USER_ID));
        String packetId = cursor.getString(cursor.getColumnIndex(MessagesTable.COLUMN_PACKET_ID));
        int delivery = cursor.getInt(cursor.getColumnIndex(MessagesTable.COLUMN_DELIVERY));
        int id = cursor.getInt(cursor.getColumnIndex(MessagesTable.COLUMN_ID));
        int direction = cursor.getInt(cursor.getColumnIndex(MessagesTable.COLUMN_DIRECTION));
        int statusUnread = cursor.getInt(cursor.getColumnIndex(MessagesTable.COLUMN_STATUS_UNREAD));

        // Example: DS_ACKED (2) shows the sent icon plus the acknowledged icon. DS_ERROR (-1), or
        // any code not listed here, reaches default and shows the sent icon plus the waiting icon.
        switch (delivery) {

            case MessagesTable.DS_NEW:
                viewHolder.imageViewMessageStatusSent.setImageResource(R.drawable.ic_message_item_new);
                viewHolder.imageViewMessageDeliveryStatus.setImageDrawable(null);
                break;

            case MessagesTable.DS_SENT:
                viewHolder.imageViewMessageStatusSent.setImageResource(R.drawable.ic_message_item_sent);
                viewHolder.imageViewMessageDeliveryStatus.setImageDrawable(null);
                break;

            case MessagesTable.DS_ACKED:
                viewHolder.imageViewMessageStatusSent.setImageResource(R.drawable.ic_message_item_sent);
                viewHolder.imageViewMessageDeliveryStatus.setImageResource(R.drawable.ic_message_item_acknowledged);
                break;

            case MessagesTable.DS_READ:
                viewHolder.imageViewMessageStatusSent.setImageResource(R.drawable.ic_message_item_sent);
                viewHolder.imageViewMessageDeliveryStatus.setImageResource(R.drawable.ic_message_item_confirm);
                break;

            default:
                viewHolder.imageViewMessageStatusSent.setImageResource(R.drawable.ic_message_item_sent);
                viewHolder.imageViewMessageDeliveryStatus.setImageResource(R.drawable.ic_message_item_wait);
        }

        // INVISIBLE rather than GONE hides the icons on incoming rows while keeping their layout
        // space.
        if (direction == MessagesTable.OUTGOING) {
            viewHolder.imageViewMessageDeliveryStatus.setVisibility(View.VISIBLE);
            viewHolder.imageViewMessageStatusSent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewMessageDeliveryStatus.setVisibility(View.INVISIBLE);
            viewHolder.imageViewMessageStatusSent.setVisibility(View.INVISIBLE);
        }

        // This write runs each time an unread row is bound, which means when it first appears on
        // screen. The update matches the row by _id, and the callback receives that row's user id
        // and packet id. ContentResolver.update is synchronous, so it runs on the thread that
        // binds views.
        if (statusUnread == MessagesTable.UNREAD) {
            ContentValues values = new ContentValues();
            values.put(MessagesTable.COLUMN_STATUS_UNREAD, MessagesTable.READ);
            final String WHERE_CHAT = MessagesTable.COLUMN_ID + "=?";

            String[] args = {String.valueOf(id)};
            // mContext is the context held by CursorAdapter.
            mContext.getContentResolver().update(ChatContentProvider.messagesUri, values, WHERE_CHAT, args);
            if (messageDisplayer != null) {
                messageDisplayer.onMessageShown(jid, packetId);
            }
        }
    }

    /**
     * Sets the day header to "today" or the formatted date and the time label to the message time.
     * The header is hidden when the row directly above falls on the same calendar day.
     */
    private void updateDateAndTime(Cursor cursor, ViewHolder viewHolder) {
        long created = cursor.getLong(cursor.getColumnIndex(MessagesTable.COLUMN_CREATED));
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(created);

        if (DateUtils.isToday(created)) {
            viewHolder.textViewDayDate.setText(R.string.action_today);
        } else {
            viewHolder.textViewDayDate.setText(dateFormat.format(messageTime.getTime()));
        }

        // Hide the day header when the previous message is from the same day
        if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
            // The cursor was moved back one row to read the previous timestamp, and moveToNext
            // below returns it to the row being bound. The time label is formatted from
            // messageTime, which was read before the move.
            long prevCreated = cursor.getLong(cursor.getColumnIndex(MessagesTable.COLUMN_CREATED));
            Calendar prevTime = Calendar.getInstance();
            prevTime.setTimeInMillis(prevCreated);

            // Year and day-of-year are compared together, because the same day-of-year in
            // different years must still show a header. Example: messages at 09:00 and 18:00 on
            // the same day hide the second header, while 23:55 followed by 00:05 shows it.
            if (messageTime.get(Calendar.YEAR) == prevTime.get(Calendar.YEAR)
                    && messageTime.get(Calendar.DAY_OF_YEAR) == prevTime.get(Calendar.DAY_OF_YEAR)) {
                viewHolder.textViewDayDate.setVisibility(View.GONE);
            } else {
                viewHolder.textViewDayDate.setVisibility(View.VISIBLE);
            }
            cursor.moveToNext();
        } else {
            viewHolder.textViewDayDate.setVisibility(View.VISIBLE);
        }
        viewHolder.textViewMessageTime.setText(timeFormat.format(messageTime.getTime()));
    }

    /**
     * Callback notified when an unread message is shown and marked read. The adapter accepts a
     * null listener.
     */
    public interface MessageDisplayer {

        void onMessageShown(String userId, String packetId);
    }

    /**
     * Holds the children shared by all four layouts. For the blank fallback view, and for any id a
     * layout lacks, the fields stay null.
     */
    static class ViewHolder {

        ImageView imgAvatar;

        TextView textViewDayDate;
        View container;
        TextView textViewMessageTime;
        ImageView imageViewMessageDeliveryStatus;
        ImageView imageViewMessageStatusSent;

        public ViewHolder(View view) {
            this.container = view;
            if (view != null) {
                imgAvatar = (ImageView) view.findViewById(R.id.component_avatar);
                textViewDayDate = (TextView) view.findViewById(R.id.component_chat_day_date);
                textViewMessageTime = (TextView) view.findViewById(R.id.component_chat_message_time);
                imageViewMessageDeliveryStatus = (ImageView) view.findViewById(R.id.component_chat_message_delivery_status);
                imageViewMessageStatusSent = (ImageView) view.findViewById(R.id.component_chat_message_status_sent);
            }
        }
    }

    static class MessageViewHolder extends ViewHolder {

        TextView textViewMessageText;

        MessageViewHolder(View view) {
            super(view);
            if (view != null) {
                textViewMessageText = (TextView) view.findViewById(R.id.component_chat_message_text);
            }
        }
    }

    static class ImageViewHolder extends ViewHolder {

        ImageView imageViewChatImage;

        /**
         * Sizes the image to half the screen width and a third of the screen height. On a 1080 by
         * 1920 display that gives 540 by 640 pixels.
         */
        ImageViewHolder(View view, DisplayMetrics displayMetrics) {
            super(view);
            if (view != null) {
                imageViewChatImage = (ImageView) view.findViewById(R.id.component_chat_message_image);

                if (displayMetrics != null) {
                    ViewGroup.LayoutParams params = imageViewChatImage.getLayoutParams();
                    int increaseThumbSizeOfScreen = 2;
                    params.width = displayMetrics.widthPixels / increaseThumbSizeOfScreen;
                    params.height = displayMetrics.heightPixels / 3;
                    imageViewChatImage.setLayoutParams(params);
                }
            }
        }
    }
}
