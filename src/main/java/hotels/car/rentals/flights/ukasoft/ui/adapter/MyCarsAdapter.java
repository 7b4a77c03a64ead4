/*
 * Feeds a RecyclerView with a dealer's car list that is always preceded by one header row.
 * getItemCount adds a slot for the header, getItemViewType marks position 0 as the header, and
 * onBindViewHolder sends each position to initHeader or initItem. initHeader builds the filter
 * items into a grid of tappable shortcuts, three per row, and hides the header when there are
 * none. initItem fills one car card from the list. Clicks go out through listeners the host sets;
 * each is checked for null only when the click happens, so it can be set before or after binding.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.model.CarFilterItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnFilterItemClickListener;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.util.List;

/**
 * The adapter is its own View.OnClickListener only for the header's info icon; row clicks use
 * anonymous listeners created at bind time.
 */
public class MyCarsAdapter extends RecyclerView.Adapter<MyCarsAdapter.BaseViewHolder> implements View.OnClickListener {
  private static final int ITEM_VIEW_TYPE_HEADER = 0;
  private static final int ITEM_VIEW_TYPE_ITEM = 1;
  /**
   * Number of filter shortcuts per TableRow in the header; seven filters become rows of 3, 3 and
   * 1.
   */
  private static final int TABLE_COLUMN_COUNT = 3;
  /**
   * Listener fields stay null until a setter runs; every click path checks for null, so an event
   * with no listener set is dropped.
   */
  OnFilterItemClickListener onFilterItemClickListener;
  OnItemClickListener onItemClickListener;
  OnShareCarClickListener onShareCarClickListener;
  private Context context;
  /**
   * When null, the adapter reports zero rows, not even the header; an empty list still yields the
   * header row alone.
   */
  private List<DealerCarDetails> dealerCarDetailsList;
  private List<CarFilterItem> carFilterItems;

  public MyCarsAdapter(Context context, List<DealerCarDetails> dealerCarDetailsList, List<CarFilterItem> carFilterItems) {
    this.context = context;
    this.dealerCarDetailsList = dealerCarDetailsList;
    this.carFilterItems = carFilterItems;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder holder;

    switch (viewType) {
      case ITEM_VIEW_TYPE_HEADER:
        holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_header_my_cars_list, parent, false));
        break;
      case ITEM_VIEW_TYPE_ITEM:
        holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_cars, parent, false));
        break;
      default:
        // Fallback for any other view type; getItemViewType only returns the two constants above,
        // so this empty View holder is not reached through it.
        holder = new BaseViewHolder(new View(getContext()));
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    // The branch is chosen from the position, not the holder; initHeader and initItem each
    // re-check the holder's class before casting.
    switch (getItemViewType(position)) {
      case ITEM_VIEW_TYPE_HEADER:
        initHeader(holder);
        break;
      case ITEM_VIEW_TYPE_ITEM:
        initItem(holder, position);
        break;

    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the header: three cars give four rows, header at 0 and cars at 1 to 3.
    return dealerCarDetailsList != null ? dealerCarDetailsList.size() + 1 : 0;
  }

  @Override
  public int getItemViewType(int position) {
    return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_view_info_black:
        // Opens the details screen with no extras, building the intent from the application
        // context and starting it from the adapter's context.
        context.startActivity(new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class));
        break;
    }
  }

  public boolean isHeader(int position) {
    return position == 0;
  }

  public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
    this.onFilterItemClickListener = onFilterItemClickListener;
  }

  public List<DealerCarDetails> getDealerCarDetailsList() {
    return dealerCarDetailsList;
  }

  public void setDealerCarDetailsList(List<DealerCarDetails> dealerCarDetailsList) {
    // Notifies the whole data set so the header and every card are rebound against the new size.
    this.dealerCarDetailsList = dealerCarDetailsList;
    notifyDataSetChanged();
  }

  public List<CarFilterItem> getCarFilterItems() {
    return carFilterItems;
  }

  /**
   * Does not notify the RecyclerView, so new filters show only when the header is next bound, for
   * example after setDealerCarDetailsList.
   */
  public void setCarFilterItems(List<CarFilterItem> carFilterItems) {
    this.carFilterItems = carFilterItems;
  }

  public Context getContext() {
    return context;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setOnShareCarClickListener(OnShareCarClickListener onShareCarClickListener) {
    this.onShareCarClickListener = onShareCarClickListener;
  }

  private void initItem(final BaseViewHolder baseViewHolder, final int position) {
    if (baseViewHolder != null && baseViewHolder instanceof ItemViewHolder) {
      ItemViewHolder holder = (ItemViewHolder) baseViewHolder;
      final DealerCarDetails details;
      // position 0 is the header, so list entries start at position 1
      if (dealerCarDetailsList != null && dealerCarDetailsList.size() >= position) {
        details = dealerCarDetailsList.get(position - 1);
      } else {
        // When the position has no entry, an empty DealerCarDetails is bound so the text setters
        // and listeners below still run.
        details = new DealerCarDetails();
      }
      // A picture is loaded only when getCarImage is set; the URL comes from the first entry of
      // getImages, and Glide shows a 10%-size thumbnail while the full image loads.
      if (details.getCarImage() != null) {
        String url = details.getImages().get(0);
        if (url != null) {
          Glide.with(context)
              .load(url)
              .centerCrop()
              .crossFade()
              .thumbnail(0.1f)
              .into(holder.imageViewCarMainPicture);
        }
      }

      holder.textViewCarType.setText(details.getCarTypeName());
      // Year, make, example and description go to makeTextWithSeparator with a space separator; a
      // year of 0 is passed as an empty string instead of "0".
      holder.textViewCarModel.setText(RentalAppUtils.makeTextWithSeparator(
          " ",
          details.getYear() != 0 ? String.valueOf(details.getYear()) : "",
          details.getMake(),
          details.getCarExample(),
          details.getCarDescription()
      ));
      // Listeners are replaced on every bind and capture this bind's details and position, so a
      // recycled holder reports the car it currently shows.
      holder.imageButtonShareCar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onShareCarClickListener != null) {
            onShareCarClickListener.onShareCarClick(details);
          }
        }
      });

      holder.containerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, details);
          }
        }
      });

      holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (onItemClickListener != null){
            onItemClickListener.onItemLongClick(position, details);
          }
          // Returning true consumes the long press even with no listener set, so no normal click
          // follows it.
          return true;
        }
      });
    }
  }

  private void initHeader(BaseViewHolder baseViewHolder) {
    if (baseViewHolder != null && baseViewHolder instanceof HeaderViewHolder) {
      HeaderViewHolder holder = (HeaderViewHolder) baseViewHolder;
      baseViewHolder.itemView.findViewById(R.id.image_view_info_black).setVisibility(View.VISIBLE);
      // The info icon is looked up again on each bind and routed to this adapter's onClick.
      baseViewHolder.itemView.findViewById(R.id.image_view_info_black).setOnClickListener(this);
      TableLayout tableLayoutOrdersFilterShortcut = holder.tableLayoutOrdersFilterShortcut;
      // Clearing first keeps rows from piling up each time the header is rebound.
      tableLayoutOrdersFilterShortcut.removeAllViews();
      if (carFilterItems != null && !carFilterItems.isEmpty()) {
        holder.itemView.setVisibility(View.VISIBLE);
        int columnIndex = 0;
        TableRow tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (final CarFilterItem item : carFilterItems) {
          View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_filter_shortcut_item, null, false);
          ((TextView) view.findViewById(2131690127)).setText(item.getTitle());
          ((TextView) view.findViewById(R.id.text_view_value)).setText(String.valueOf(item.getValue()));
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (onFilterItemClickListener != null) {
                onFilterItemClickListener.onFilterItemClick(item);
              }
            }
          });
          // Width 0 with weight 1 makes the cells of a row share its width equally, each with the
          // dimen_6dp margin on all four sides.
          TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
          layoutParams.weight = 1f;
          int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
          layoutParams.setMargins(margin, margin, margin, margin);
          view.setLayoutParams(layoutParams);

          // A row joins the table only when it is full and another item arrives; with four filters
          // the first row is added here just before the fourth item.
          if (columnIndex == TABLE_COLUMN_COUNT) {
            tableLayoutOrdersFilterShortcut.addView(tableRow);
            tableRow = new TableRow(getContext());
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            columnIndex = 0;
          }

          tableRow.addView(view);
          columnIndex++;
        }
        // Adds the last row, which holds one to three items; with exactly three filters this is
        // the only row.
        tableLayoutOrdersFilterShortcut.addView(tableRow);
        tableLayoutOrdersFilterShortcut.setVisibility(View.VISIBLE);
      } else {
        // With no filters the header is GONE but still occupies position 0, so cars keep starting
        // at position 1.
        holder.itemView.setVisibility(View.GONE);
      }
    }
  }

  public interface OnShareCarClickListener {
    void onShareCarClick(DealerCarDetails carDetails);
  }

  /**
   * Both callbacks receive the adapter position, where the first car is 1, not 0.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, DealerCarDetails carDetails);
    void onItemLongClick(int position, DealerCarDetails carDetails);
  }

  public static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Caches the card's child views once per inflated layout so initItem does not search the
   * hierarchy on every bind.
   */
  public static class ItemViewHolder extends BaseViewHolder {
    public ImageView imageViewCarMainPicture;
    public TextView textViewCarType;
    public TextView textViewCarModel;
    public RatingBar ratingBarCarRating;
    public TextView textViewReviews;
    public ImageButton imageButtonShareCar;
    public ImageView imageViewSlogan;
    public View containerView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      if (itemView != null) {
        imageViewCarMainPicture = (ImageView) itemView.findViewById(R.id.image_view_car_main_picture);
        textViewCarType = (TextView) itemView.findViewById(R.id.text_view_car_type);
        textViewCarModel = (TextView) itemView.findViewById(R.id.text_view_car_model);
        ratingBarCarRating = (RatingBar) itemView.findViewById(R.id.rating_bar_car_rating);
        textViewReviews = (TextView) itemView.findViewById(R.id.text_view_reviews);
        imageButtonShareCar = (ImageButton) itemView.findViewById(R.id.image_button_share_car);
        imageViewSlogan = (ImageView) itemView.findViewById(R.id.image_view_slogan);
        containerView = itemView.findViewById(R.id.container_view);
      }
    }
  }

  /**
   * Only the filter table is cached here; initHeader finds the info icon through itemView on each
   * bind.
   */
  public static class HeaderViewHolder extends BaseViewHolder {
    public TableLayout tableLayoutOrdersFilterShortcut;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      tableLayoutOrdersFilterShortcut = (TableLayout) itemView.findViewById(R.id.table_layout_orders_filter_shortcut);
    }
  }
}
