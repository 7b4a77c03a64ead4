/*
 * Shows title/description pairs in a list, each row with its title upper-cased in the device's
 * default locale above its description. Views are recycled through a holder kept in the view's
 * tag, and isEnabled returns false, so no row can be selected.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

import java.util.List;
import java.util.Locale;

public final class ImportantInfoAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<Pair<String, String>> items;
    private LayoutInflater inflater;

    /**
     * Construct adapter
     *
     * @param ctx Context
     * @param array List of title/description pairs
     */
    public ImportantInfoAdapter(Context ctx, List<Pair<String, String>> array) {
        this.items = array;

        inflater = LayoutInflater.from(ctx);
    }

    private Pair<String, String> getPair(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getPair(i);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list gives no selection or click feedback for any item.
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImportantInfoViewHolder viewHolder;

        Pair<String, String> item = getPair(position);

        // A new view gets its holder stored in the tag; a recycled one reuses the holder from the
        // tag.
        if(convertView == null) {
            viewHolder = new ImportantInfoViewHolder();
            convertView = inflater.inflate(R.layout.important_info_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textViewImportantInformationTitle);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.textViewImportantInformationDescription);
            viewHolder.container = convertView.findViewById(R.id.linearLayoutImportantInformationTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImportantInfoViewHolder)convertView.getTag();
        }

        String title = item.first;
        String description = item.second;

        // A null or empty title hides the whole title container, leaving only the description; a
        // title such as "deposit" is shown as "DEPOSIT".
        if (title != null && title.length()!= 0){
            viewHolder.titleView.setText(title.toUpperCase(Locale.getDefault()));
            viewHolder.container.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.container.setVisibility(View.GONE);
        }

        viewHolder.descriptionView.setText(description);

        return convertView;
    }

    final class ImportantInfoViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public View container;
    }
}
