/*
 * Inflates the ordinary chat row layout with no parent view and sets its sender field to the fixed
 * label "DEBUG", giving a placeholder row.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

public class DebugViewHolder extends BaseViewHolder {

    public DebugViewHolder(final Context context){
        super(LayoutInflater.from(context).inflate(R.layout.item_chat, null));
        TextView textViewChatFrom = (TextView) getContainer().findViewById(R.id.textViewChatFrom);
        textViewChatFrom.setText("DEBUG");
    }

}
