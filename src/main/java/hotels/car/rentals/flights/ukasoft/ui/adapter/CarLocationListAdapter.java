/*
 * Feeds a list view of location choices for car rental search: section headers, city and airport
 * suggestions, and rows from past searches. Every row inflates one layout that holds a section
 * part, an item part and a history part, and getView shows the part that matches the row and fills
 * it from the row's concrete class. Callers replace, append or clear the rows through setList,
 * addList and clearData, and each of these calls notifyDataSetChanged so the list redraws. Section
 * rows are reported as disabled so they cannot be selected.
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
import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult.AutocompleteSection;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.dao.SearchHistoryDaoModel;
import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter.ListItem;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class CarLocationListAdapter extends BaseAdapter {

  /**
   * Rows are LocationAutocompleteAdapter.ListItem, the type City, Airport and the autocomplete
   * sections implement. Must equal the number of its ItemType values, because getItemViewType
   * returns their values directly. Adding a type means raising this.
   */
  public static final int VIEW_TYPE_COUNT = 3;

  private LayoutInflater layoutInflater;
  /**
   * Year-less date-time format built once from the context, used only to print the pick-up and
   * drop-off range of history rows.
   */
  private DateFormat dateFormatDate;

  /**
   * Assigned only in the constructor, so the null checks in the mutators below always pass in the
   * shown code.
   */
  private ArrayList<ListItem> list;
  private Context context;

  public CarLocationListAdapter(Context context) {
    this.context = context;
    this.layoutInflater = LayoutInflater.from(context);
    this.list = new ArrayList<>();
    dateFormatDate = DateUtil.getDateTimeFormatWithoutYear(context);
  }

  @Override
  public View getView(final int position, View rowView, ViewGroup parent) {
    // Holder pattern: a new row stores its looked-up views in its tag, and a recycled row reads
    // them back, which skips the findViewById calls.
    ViewHolder viewHolder = null;
    ListItem item = getItem(position);

    if (rowView == null) {
      viewHolder = new ViewHolder();
      rowView = layoutInflater.inflate(R.layout.list_item_airport, parent, false);
      viewHolder.textViewTitle = (TextView) rowView.findViewById(R.id.text_view_airport_name);
      viewHolder.textViewSubTitle = (TextView) rowView.findViewById(R.id.text_view_airport_code);
      viewHolder.textViewSectionTitle = (TextView) rowView.findViewById(R.id.text_view_section_title);
      viewHolder.layoutSection = rowView.findViewById(R.id.layout_airport_section);
      viewHolder.layoutItem = rowView.findViewById(R.id.layout_airport_item);
      viewHolder.textViewTitleHistory = (TextView) rowView.findViewById(R.id.text_view_airport_name_history);
      viewHolder.textViewSubTitleHistory = (TextView) rowView.findViewById(R.id.text_view_airport_code_history);
      viewHolder.imageViewIcon = (ImageView) rowView.findViewById(R.id.image_view_airport_icon);
      viewHolder.layoutHistory = (RelativeLayout) rowView.findViewById(R.id.layout_airport_history);
      viewHolder.imageViewHistoryIcon = (ImageView) rowView.findViewById(R.id.image_view_airport_history_icon);
      rowView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) rowView.getTag();
    }

    // The holder can be null only if a recycled view arrives without this adapter's tag.
    if (viewHolder != null) {
      // Visibility is reset on every bind because a recycled row may still show the parts set for
      // a different row type.
      viewHolder.layoutSection.setVisibility(item.isSection() ? View.VISIBLE : View.GONE);
      viewHolder.layoutItem.setVisibility(!item.isSection() ? View.VISIBLE : View.GONE);
      viewHolder.layoutHistory.setVisibility(item.isSection() ? View.GONE : View.VISIBLE);
      if (item.isSection()) {
        initSection(item, viewHolder);
      } else {
        // The switch hides one more part, so an ITEM row shows only the item part and a
        // HISTORY_ITEM row shows only the history part.
        switch (item.getItemType()) {
          case ITEM:
            viewHolder.layoutHistory.setVisibility(View.GONE);
            initItem(item, viewHolder);
            break;
          case HISTORY_ITEM:
            viewHolder.layoutItem.setVisibility(View.GONE);
            initHistory(item, viewHolder);
            break;

          default:
            break;
        }
      }
    }

    return rowView;
  }

  @Override
  public int getViewTypeCount() {
    return VIEW_TYPE_COUNT;
  }

  @Override
  public int getItemViewType(int position) {
    ListItem item = list.get(position);
    return item.getItemType().value;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public ListItem getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Returning false makes the list ask isEnabled for each position, which keeps section headers
   * from being clicked or selected.
   */
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return !getItem(position).isSection();
  }

  public Context getContext() {
    return context;
  }

  /**
   * Empties the rows and still notifies, so the list redraws as empty.
   */
  public void clearData() {
    if (list != null) {
      list.clear();
    }
    notifyDataSetChanged();
  }

  /**
   * Copies the given items into the adapter's own list, so later changes to the caller's list do
   * not alter the rows. A null argument leaves the list empty.
   */
  public void setList(List<ListItem> data) {
    if (list != null) {
      list.clear();
      if (data != null) {
        list.addAll(data);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Appends after the existing rows. A null argument changes nothing but still triggers a redraw.
   */
  public void addList(List<ListItem> data) {
    if (list != null) {
      if (data != null) {
        list.addAll(data);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Only AutocompleteSection rows set the title, so any other section row keeps whatever text the
   * recycled view held.
   */
  private void initSection(ListItem item, ViewHolder viewHolder) {
    if (item instanceof AutocompleteSection) {
      AutocompleteSection section = (AutocompleteSection) item;
      viewHolder.textViewSectionTitle.setText(section.getDisplayName());
    }
  }

  /**
   * City rows blank the title and put the whole description in the subtitle. For example, name
   * "Springfield" with state code "IL" gives "Springfield, IL" followed by the country from the
   * format resource.
   */
  private void initItem(ListItem item, ViewHolder viewHolder) {
    if (item instanceof City) {
      viewHolder.textViewTitle.setTextColor(context.getResources().getColor(R.color.main_text_color));
      viewHolder.imageViewIcon.setImageResource(R.drawable.ic_map_marker_dark);
      City city = (City) item;
      String subTitle;
      String name = city.getCity();
      // City names may contain HTML-escaped parentheses
      if (name != null) {
        name = name.replaceAll("&#40;", "(")
            .replaceAll("&#41;", ")");
      }
      // An empty or null state code is left out, so no stray ", " appears before the country.
      if (city.getStateCode() != null && !city.getStateCode().equals("")) {
        subTitle = name + ", " + city.getStateCode() + context.getString(R.string.format_string_comma_country, city.getCountry());
      } else {
        subTitle = name + context.getString(R.string.format_string_comma_country, city.getCountry());
      }
      viewHolder.textViewTitle.setText("");
      viewHolder.textViewSubTitle.setText(subTitle);
    } else if (item instanceof Airport) {
      viewHolder.imageViewIcon.setImageResource(R.drawable.ic_airplane);
      Airport airport = (Airport) item;
      // The title color is set on every bind because a recycled row may still carry the city
      // color.
      viewHolder.textViewTitle.setTextColor(context.getResources().getColor(R.color.primary_text));
      // For example, code "JFK" shows the title "JFK, " with the airport name as the subtitle.
      viewHolder.textViewTitle.setText(airport.getCode() + ", ");
      viewHolder.textViewSubTitle.setText(airport.getAirportName());
    }
  }

  private void initHistory(ListItem item, ViewHolder viewHolder) {
    if (item instanceof SearchHistoryDaoModel) {
      SearchHistoryDaoModel city = (SearchHistoryDaoModel) item;
      // A city pick shows name, state code and country code; otherwise the pick is shown as code
      // then name with the plane icon.
      if (city.isPickCity()) {
        viewHolder.imageViewHistoryIcon.setImageResource(R.drawable.ic_map_marker_dark);
        viewHolder.textViewTitleHistory.setText(city.getPickDisplayName() + ", " + city.getPickStateCode() + ", " + city.getPickCountryCode());
      } else {
        viewHolder.imageViewHistoryIcon.setImageResource(R.drawable.ic_airplane);
        viewHolder.textViewTitleHistory.setText(city.getPickCode() + ", " + city.getPickDisplayName());
      }
      // Both times use the year-less format and are joined with " - ", and a leading space is
      // added before the text is shown.
      String dates = dateFormatDate.format(city.getPickDateTime()) + " - " + dateFormatDate.format(city.getDropDateTime());
      viewHolder.textViewSubTitleHistory.setText(" " + dates);
    }
  }

  /**
   * Holds every view of the shared row layout, so a recycled row of any type can be bound to any
   * other type.
   */
  public static class ViewHolder {
    public TextView textViewTitle;
    public TextView textViewSubTitle;
    public TextView textViewSectionTitle;
    public ImageView imageViewIcon;
    public View layoutSection;
    public View layoutItem;
    public RelativeLayout layoutHistory;
    public TextView textViewTitleHistory;
    public TextView textViewSubTitleHistory;
    public ImageView imageViewHistoryIcon;
  }
}
