/*
 * Binds one chat-list row to the first row of a cursor. It shows the last message, an unread
 * count, and the date and time of that message. The child views are looked up once in the
 * constructor, and updateViews may be called again with a new cursor to refresh them.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui.viewholders;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.db.projections.ChatsListProjectionBuilder;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SupportViewHolder extends BaseViewHolder {
    /**
     * These are found once in the constructor and reused on every updateViews call.
     */
    public final ImageView imageViewAvatar;
    public final TextView textViewCount;
    public final TextView textViewChatFrom;
    public final TextView textViewChatMessage;
    public final TextView textViewDate;
    public final TextView textViewTime;

    public SupportViewHolder(final View container) {
        super(container);
        this.imageViewAvatar = (ImageView) container.findViewById(R.id.imageViewAvatar);
        this.textViewChatFrom = (TextView) container.findViewById(R.id.textViewChatFrom);
        this.textViewChatMessage = (TextView) container.findViewById(R.id.textViewChatMessage);
        this.textViewCount = (TextView) container.findViewById(R.id.textViewCount);
        this.textViewDate = (TextView) container.findViewById(R.id.textViewDate);
        this.textViewTime = (TextView) container.findViewById(R.id.textViewTime);
    }

    public void updateViews(final Context context, final Cursor cursor){
        // getColumnIndex returns -1 for a missing column. This test needs an index above zero, so
        // a "msg" column at index 0 also takes this branch. That branch hides only the date, and
        // the other views keep whatever they showed before.
        if (cursor == null || !cursor.moveToFirst() || !(cursor.getColumnIndex("msg") > 0)){
            textViewDate.setVisibility(View.GONE);
        }else{
            String lastMessage = cursor.getString(cursor.getColumnIndex("msg"));
            // The count column is read under the alias that ChatsListProjectionBuilder supplies,
            // so it must match the alias used by the query that built this cursor.
            int msgCount = cursor.getInt(cursor.getColumnIndex(ChatsListProjectionBuilder.getCountColumnAlias()));
            // The value is used as milliseconds since the epoch when it is turned into a Date.
            long created = cursor.getLong(cursor.getColumnIndex("alias_created"));
            if (lastMessage.contains("content://")){
                textViewChatMessage.setText(Html.fromHtml("<i>image</i>"));
            }
            else{
                textViewChatMessage.setText(lastMessage);
            }
            // With no unread messages the badge is made INVISIBLE rather than GONE, so it keeps
            // its space and the row layout does not shift.
            if (msgCount > 0){
                textViewCount.setVisibility(View.VISIBLE);
                textViewChatFrom.setTypeface(null, Typeface.NORMAL);
                textViewChatMessage.setTypeface(null, Typeface.NORMAL);
            }
            else{
                textViewCount.setVisibility(View.INVISIBLE);
                textViewChatFrom.setTypeface(null, Typeface.NORMAL);
                textViewChatMessage.setTypeface(null, Typeface.NORMAL);
            }

            textViewCount.setText(String.valueOf(msgCount));

            // The date is shown without the year, and the time format is taken from the context.
            SimpleDateFormat customDateFormat = DateUtil.getCustomDateFormatWithoutYear();
            SimpleDateFormat customTimeFormat = DateUtil.getTimeFormat(context);

            Date dateTime = new Date(created);
            textViewDate.setText(customDateFormat.format(dateTime));
            textViewTime.setText(customTimeFormat.format(dateTime));
            textViewChatMessage.setVisibility(View.VISIBLE);
            textViewDate.setVisibility(View.VISIBLE);
        }
        // This runs on both branches, so every row shows the same generic avatar.
        imageViewAvatar.setImageResource(R.drawable.ic_account_circle_black_24dp);

    }

}
