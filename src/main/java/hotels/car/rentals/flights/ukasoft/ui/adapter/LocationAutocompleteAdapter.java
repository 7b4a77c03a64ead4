/*
 * Backs a location autocomplete list whose rows come from the public items list and are drawn as a
 * section header, a city or airport suggestion, or a past search. Each item reports its ItemType
 * and whether it is a section; the type's number is the view type, and section rows are disabled
 * so they cannot be picked. getView inflates one shared layout holding all three sub-layouts and
 * shows only the one that fits the item. Callers fill items directly, and the adapter does not
 * notify the list of changes on its own.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryModel;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;

import java.text.DateFormat;
import java.util.ArrayList;

public final class LocationAutocompleteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Month, day and time format taken from the context once, used for the date ranges of history
     * rows.
     */
    private DateFormat dateFormat;

    // Children
    public ArrayList<ListItem> items;

    // View types
    public enum ItemType {
        /**
         * Each value is returned as the view type, so the values must stay between 0 and
         * getViewTypeCount() minus 1.
         */
        ITEM(0),
        SECTION(1),
        HISTORY_ITEM(2);

        int value;

        private ItemType(int value) {
            this.value = value;
        }
    }

    // Interface
    public interface ListItem {
        ItemType getItemType();

        /**
         * Decides both whether a row is enabled and whether its section sub-layout is shown, apart
         * from getItemType.
         */
        boolean isSection();
    }

    @Override
    public int getViewTypeCount() {
        // Three, matching the three ItemType values.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItemAt(position);

        return item.getItemType().value;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemAt(pos);
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headers are disabled; because areAllItemsEnabled returns false the list checks
        // this per row.
        return !getItemAt(position).isSection();
    }

    private ListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift.
        return position;
    }

    // Construct the Adapter
    public LocationAutocompleteAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.dateFormat = DateFormats.getMonthDayTimeFormat(context);
    }

    public final static class ViewHolder {
        public View sectionLayout;
        public TextView sectionText;
        public View itemLayout;
        public RelativeLayout historyLayout;
        public TextView titleText;
        public TextView subtitleText;
        public TextView historyTitleText;
        public TextView historySubtitleText;
        public ImageView iconImage;
        public ImageView historyIconImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItemAt(position);

        ViewHolder viewHolder = null;

        // All view types use the same layout, so any recycled view already carries a ViewHolder in
        // its tag.
        if (convertView == null) {
            // Inflate the layout
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.location_list_item, parent, false);
            // Init ViewHolder
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.textViewAutoCompleteTitle);
            viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.textViewAutoCompleteSubTitle);
            viewHolder.sectionText = (TextView) convertView.findViewById(R.id.textViewAutoCompleteSection);
            viewHolder.sectionLayout = convertView.findViewById(R.id.layoutListItemSection);
            viewHolder.itemLayout = convertView.findViewById(R.id.layoutListItem);
            viewHolder.historyTitleText = (TextView) convertView.findViewById(R.id.textViewAutoCompleteTitleHistory);
            viewHolder.historySubtitleText = (TextView) convertView.findViewById(R.id.textViewAutoCompleteSubTitleHistory);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            viewHolder.historyLayout = (RelativeLayout) convertView.findViewById(R.id.layoutListHistoryItem);
            viewHolder.historyIconImage = (ImageView) convertView.findViewById(R.id.imageViewHistoryIcon);

            // Save ViewHolder in the convertView
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every call because a recycled view may last have shown a
        // different kind of row.
        if (viewHolder != null) {
            viewHolder.sectionLayout.setVisibility(item.isSection() ? View.VISIBLE : View.GONE);
            viewHolder.itemLayout.setVisibility(item.isSection() ? View.GONE : View.VISIBLE);
            viewHolder.historyLayout.setVisibility(item.isSection() ? View.GONE : View.VISIBLE);

            // Setup Data
            if (item.isSection()) {
                // Text is set only for AutocompleteSection items; other section items keep the
                // text the recycled view last had.
                if (item instanceof AutocompleteResult.AutocompleteSection) {
                    AutocompleteResult.AutocompleteSection sectionItem = (AutocompleteResult.AutocompleteSection) item;
                    viewHolder.sectionText.setText(sectionItem.getDisplayName());
                }
            } else {
                switch (item.getItemType()) {
                    case ITEM:
                        viewHolder.historyLayout.setVisibility(View.GONE);
                        if (item instanceof City) {
                            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_color_headline_of_selection));
                            viewHolder.iconImage.setImageResource(R.drawable.ic_city);
                            City location = (City) item;
                            String suggestion = location.getCity();

                            if (suggestion != null) {
                                // Parentheses stored as numeric character references are turned
                                // back into "(" and ")".
                                suggestion = suggestion.replaceAll("&#40;", "(");
                                suggestion = suggestion.replaceAll("&#41;", ")");
                            }

                            // A non-empty state code is added after a comma before the country
                            // pattern, and an empty or null one is skipped; the title is cleared
                            // and the whole address goes into the subtitle.
                            String address = (location.getStateCode() != null && !location.getStateCode().equals("") ?
                                    suggestion + ", " + location.getStateCode() +
                                            context.getString(R.string.textview_auto_suggest_subtitle_pattern, location.getCountry()) :
                                    suggestion + context.getString(R.string.textview_auto_suggest_subtitle_pattern, location.getCountry()));

                            viewHolder.titleText.setText("");
                            viewHolder.subtitleText.setText(address);

                        } else if (item instanceof Airport) {
                            viewHolder.iconImage.setImageResource(R.drawable.ic_airport);
                            Airport airport = (Airport) item;
                            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_accent));
                            // The airport code, in the accent color and followed by a comma, goes
                            // in the title and the airport name in the subtitle.
                            viewHolder.titleText.setText(airport.getCode() + ", ");
                            viewHolder.subtitleText.setText(airport.getAirportName());
                        }
                        break;
                    case HISTORY_ITEM:
                        viewHolder.itemLayout.setVisibility(View.GONE);
                        if (item instanceof SearchHistoryModel) {
                            SearchHistoryModel historyItem = (SearchHistoryModel) item;

                            // City history rows show name, an optional state code and the country
                            // code; airport rows show code then name.
                            if (historyItem.pickIsCity) {
                                viewHolder.historyIconImage.setImageResource(R.drawable.ic_city);
                                viewHolder.historyTitleText.setText(historyItem.pickDisplayName
                                        + (historyItem.pickStateCode != null && !"".equals(historyItem.pickStateCode) ? ", " + historyItem.pickStateCode : "")
                                        + ", " + historyItem.pickCountryCode);
                            } else {
                                viewHolder.historyIconImage.setImageResource(R.drawable.ic_airport);
                                viewHolder.historyTitleText.setText(historyItem.pickCode + ", " + historyItem.pickDisplayName);
                            }

                            // Pick-up and drop-off times are formatted with the shared format and
                            // joined with a dash; the subtitle gets a leading space.
                            String dates = dateFormat.format(historyItem.pickDateTime) + " - " + dateFormat.format(historyItem.dropDateTime);

                            viewHolder.historySubtitleText.setText(" " + dates);
                        }
                        break;
                }
            }
        }

        return convertView;
    }
}
