/*
 * Feeds a RecyclerView with one header row followed by one row per dealer order. The header builds
 * a grid of filter shortcuts, three per row, from filterItems and highlights selectedFilterIndex.
 * Order rows show car, dates, pricing and status, and choose their action buttons from the current
 * filterName. updateOrders swaps the list and the filter together and rebinds everything. Clicks
 * do not change data here: they go out through the public listener fields, which callers set after
 * construction, and each callback is skipped while its listener is null.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Breakdown;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerOrder;
import hotels.car.rentals.flights.ukasoft.model.OrderFilterItem;
import hotels.car.rentals.flights.ukasoft.ui.BookingStatusStyler;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FilterItemListener;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Position 0 is always the header, so order i of the list is shown at adapter position i + 1.
 */
public final class DealerOrdersAdapter extends RecyclerView.Adapter {
  private Context context;
  /**
   * Medium date with short time in the default locale, shared by the pick-up and drop-off texts.
   */
  private DateFormat dateFormat;
  private List<DealerOrder> orders;
  /**
   * Set from outside; while it is null or empty the header row is hidden but still takes position
   * 0.
   */
  public List<OrderFilterItem> filterItems;
  public FilterItemListener filterListener;
  public OnOrderActionListener actionListener;
  public OnEmptyFilterListener emptyFilterListener;
  /**
   * Chooses which action buttons order rows show; null hides both buttons.
   */
  OrderFilterItem.FilterName filterName;
  /**
   * Index into filterItems of the highlighted shortcut; starts at 0, so the first item is
   * highlighted until one is clicked.
   */
  int selectedFilterIndex;
  public OnOrderDetailsListener orderDetailsListener;

  public DealerOrdersAdapter(Context context, List<DealerOrder> orders) {
    this.context = context;
    this.orders = orders;
    this.filterItems = null;
    this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
  }

  @Override
  public int getItemCount() {
    // A null list gives no rows at all, not even the header; an empty list gives just the header
    // (size 0 + 1 = 1).
    return orders != null ? orders.size() + 1 : 0;
  }

  /**
   * Orders and filter are replaced together because the filter decides the buttons of every order
   * row, so all rows are rebound at once.
   */
  public void updateOrders(List<DealerOrder> orders, OrderFilterItem.FilterName filterName) {
    this.orders = orders;
    this.filterName = filterName;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DealerOrdersBaseViewHolder baseViewHolder = (DealerOrdersBaseViewHolder) holder;
    // The case values match getItemViewType: 0 for the header at position 0, 1 for every order
    // row.
    switch (getItemViewType(position)) {
      case 0:
        if (baseViewHolder != null && baseViewHolder instanceof DealerOrdersHeaderViewHolder) {
          DealerOrdersHeaderViewHolder headerViewHolder = (DealerOrdersHeaderViewHolder) baseViewHolder;
          TableLayout tableLayout = headerViewHolder.filterShortcutTable;
          CardView cv = headerViewHolder.filterShortcutCard;
          cv.setVisibility(View.VISIBLE);
          // Cleared on each bind because the shortcut views are rebuilt from scratch; without this
          // a recycled header would show the old grid plus the new one.
          tableLayout.removeAllViews();
          if (filterItems == null || filterItems.isEmpty()) {
            baseViewHolder.itemView.setVisibility(View.GONE);
          } else {
            holder.itemView.setVisibility(View.VISIBLE);
            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            // Counts the items in the current TableRow; when it reaches 3 the row is closed and a
            // new one begins. For 7 items this gives rows of 3, 3 and 1.
            int rowColumnCount = 0;
            for (int i = 0; i < filterItems.size(); i++) {
              final OrderFilterItem item = filterItems.get(i);
              final int index = i;
              View view = LayoutInflater.from(context).inflate(R.layout.dealer_filter_item, null, false);
              TextView filterTitle = view.findViewById(R.id.textViewOrderTitle);
              filterTitle.setText(item.getTitle());
              TextView filterValue = view.findViewById(R.id.textViewOrderValue);
              filterValue.setText(String.valueOf(item.getValue()));

              // Only the highlighted item decides the empty-result panel: when its count is 0 the
              // panel and its share button are shown, otherwise they are hidden.
              if (i == selectedFilterIndex) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_primary_blue));
                filterTitle.setTextColor(Color.WHITE);
                filterValue.setTextColor(Color.WHITE);

                if (item.getValue() == 0) {
                  headerViewHolder.zeroFilterLayout.setVisibility(View.VISIBLE);
                  headerViewHolder.zeroFilterCard.setVisibility(View.VISIBLE);
                  headerViewHolder.shareMyCarsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (emptyFilterListener != null) {
                        emptyFilterListener.onEmptyFilterClick();
                      }
                    }
                  });
                } else {
                  headerViewHolder.zeroFilterLayout.setVisibility(View.GONE);
                  headerViewHolder.zeroFilterCard.setVisibility(View.GONE);
                }
              }

              view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Only the index is stored here; the highlight moves on the next bind, for
                  // example after updateOrders calls notifyDataSetChanged.
                  selectedFilterIndex = index;
                  if (filterListener != null) {
                    filterListener.onFilterItemSelected(item);
                  }
                }
              });

              // Width 0 with weight 1 splits each row's width evenly among its items.
              TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
              rowLayoutParams.weight = 1;
              int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_between_content_small);
              rowLayoutParams.setMargins(margin, margin, margin, margin);
              view.setLayoutParams(rowLayoutParams);

              // Start a new row after every three filter items
              if (rowColumnCount == 3) {
                tableLayout.addView(tableRow);
                tableRow = new TableRow(context);
                tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                rowColumnCount = 0;
              }
              tableRow.addView(view);
              rowColumnCount++;
            }
            // Adds the last row, which holds between 1 and 3 items.
            tableLayout.addView(tableRow);
          }
        }
        break;
      case 1:
        bindOrderViewHolder(baseViewHolder, position);
        break;
    }
  }

  private void bindOrderViewHolder(DealerOrdersBaseViewHolder holder, int position) {
    if (holder != null && holder instanceof DealerOrderViewHolder) {
      final DealerOrderViewHolder orderViewHolder = (DealerOrderViewHolder) holder;
      // Maps the adapter position back to the list index (position 1 is orders.get(0)). When the
      // index is out of range an empty DealerOrder is bound, so every getter below may return
      // null.
      final DealerOrder selectedOrder = orders != null && orders.size() > position - 1
                                        ? orders.get(position - 1)
                                        : new DealerOrder();
      String bookingStatus = selectedOrder.getBookingStatus();
      // Button layout per filter: NEW_PENDING shows accept and decline, PICK_UPS_TODAY and
      // CONFIRMED show only a cancel button, and every other filter shows none.
      if (filterName != null) {
        switch (filterName) {
          default:
            orderViewHolder.approveButton.setVisibility(View.GONE);
            orderViewHolder.suggestNewTimeButton.setVisibility(View.GONE);
            break;
          case PICK_UPS_TODAY:
            orderViewHolder.approveButton.setVisibility(View.GONE);
            orderViewHolder.suggestNewTimeButton.setVisibility(View.VISIBLE);
            orderViewHolder.suggestNewTimeButton.setText(R.string.button_title_order_item_cancel);
            break;
          case RETURNS_TODAY:
          case COMPLETED:
          case CANCELLED:
            orderViewHolder.approveButton.setVisibility(View.GONE);
            orderViewHolder.suggestNewTimeButton.setVisibility(View.GONE);
            break;
          case CONFIRMED:
            orderViewHolder.approveButton.setVisibility(View.GONE);
            orderViewHolder.suggestNewTimeButton.setVisibility(View.VISIBLE);
            orderViewHolder.suggestNewTimeButton.setText(R.string.button_title_order_item_cancel);
            break;
          case NEW_PENDING:
            orderViewHolder.approveButton.setVisibility(View.VISIBLE);
            orderViewHolder.suggestNewTimeButton.setVisibility(View.VISIBLE);
            orderViewHolder.approveButton.setText(R.string.button_title_order_item_accept);
            orderViewHolder.suggestNewTimeButton.setText(R.string.button_title_order_item_decline);
            break;
        }
      } else {
        orderViewHolder.approveButton.setVisibility(View.GONE);
        orderViewHolder.suggestNewTimeButton.setVisibility(View.GONE);
      }
      // The second button always sends "CANCELLED", whether it is labelled cancel or decline.
      orderViewHolder.suggestNewTimeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (actionListener != null) {
            actionListener.onOrderActionClick("CANCELLED", selectedOrder);
          }
        }
      });
      orderViewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dispatches on the position of the current filter in OrderFilterItem.FilterName
          if (filterName == null || actionListener == null) {
            return;
          }
          // Only ordinals 0, 3 and 4 send an action: 0 sends "CONFIRMED", and 3 and 4 both send
          // "COMPLETED"; all others do nothing.
          switch (filterName.ordinal()) {
            case 0:
              actionListener.onOrderActionClick("CONFIRMED", selectedOrder);
              break;
            case 3:
              actionListener.onOrderActionClick("COMPLETED", selectedOrder);
              break;
            case 4:
              actionListener.onOrderActionClick("COMPLETED", selectedOrder);
              break;
            default:
              break;
          }
        }
      });

      // Only the first URL is used. A null first URL shows the no-image picture.
      if (selectedOrder.getImageUrls() != null && !selectedOrder.getImageUrls().isEmpty()) {
        String url = selectedOrder.getImageUrls().get(0);
        if (url != null) {
          Glide.with(context).load(url).centerCrop().crossFade().thumbnail(0.1f).into(orderViewHolder.pictureView);
        } else {
          Glide.with(context).load(R.drawable.ic_no_car_image).centerCrop().crossFade().thumbnail(0.1f)
              .into(orderViewHolder.pictureView);
        }
      } else {
        Glide.with(context).load(R.drawable.ic_no_car_image).centerCrop().crossFade().thumbnail(0.1f)
            .into(orderViewHolder.pictureView);
      }
      // When the car example is present, the title joins year, make, example and description with
      // single spaces; otherwise the view is hidden and its text cleared so that a recycled row
      // shows no stale title.
      if (selectedOrder.getCarExample() != null) {
        orderViewHolder.carModelView.setVisibility(View.VISIBLE);
        orderViewHolder.carModelView
            .setText(selectedOrder.getYear() + " " + selectedOrder.getMake() + " " + selectedOrder.getCarExample()
                + " " + selectedOrder.getCarDescription());
      } else {
        orderViewHolder.carModelView.setVisibility(View.GONE);
        orderViewHolder.carModelView.setText(null);
      }
      if (selectedOrder.getCarTypeName() != null) {
        orderViewHolder.carTypeView.setText(selectedOrder.getCarTypeName().toUpperCase(Locale.getDefault()));
      } else {
        orderViewHolder.carTypeView.setText(null);
      }
      // Each optional field is set or cleared in both branches so that recycled rows never keep
      // another order's text.
      if (selectedOrder.getPickupDate() != null) {
        orderViewHolder.pickUpView.setText(dateFormat.format(selectedOrder.getPickupDate()));
      } else {
        orderViewHolder.pickUpView.setText(null);
      }
      if (selectedOrder.getDropOffDate() != null) {
        orderViewHolder.dropOffView.setText(dateFormat.format(selectedOrder.getDropOffDate()));
      } else {
        orderViewHolder.dropOffView.setText(null);
      }
      if (selectedOrder.getPricing() != null) {
        // The taxes row is hidden only when the total is exactly the empty string; it is shown for
        // any other value.
        if (!TextUtils.equals(selectedOrder.getPricing().getTaxesAndFees().getTotal(), "")) {
          orderViewHolder.taxesLayout.setVisibility(View.VISIBLE);
          orderViewHolder.taxesAndFeesView.setText(PriceFormatter.formatParsedAmount(selectedOrder.getPricing()
              .getTaxesAndFees().getTotal()) + " " + selectedOrder.getPricing().getCurrency());
        } else {
          orderViewHolder.taxesLayout.setVisibility(View.GONE);
        }
        // Amounts are shown as the formatted number, a space, then the currency code.
        orderViewHolder.totalView.setText(PriceFormatter.formatParsedAmount(selectedOrder.getPricing().getTotal()) +
            " " + selectedOrder.getPricing().getCurrency());
        // "PAID" puts the status itself into the total title; any other status uses the
        // due-at-pick-up wording instead.
        if (bookingStatus != null) {
          switch (bookingStatus) {
            case "PAID":
              orderViewHolder.totalTitleView
                  .setText(context.getString(R.string.text_view_title_order_total, bookingStatus));
              break;
            default:
              orderViewHolder.totalTitleView.setText(context.getString(R.string.text_view_title_order_total,
                  context.getString(R.string.text_view_title_due_at_pick_up)));
              break;
          }
        } else {
          // A null status shows the approve button even when the filter switch above has hidden
          // it.
          orderViewHolder.approveButton.setVisibility(View.VISIBLE);
        }
        // Cleared before adding so that a recycled row holds at most one breakdown view.
        orderViewHolder.timePricingLayout.removeAllViews();
        if (selectedOrder.getPricing().getBreakdowns() != null) {
          orderViewHolder.timePricingLayout.setVisibility(View.VISIBLE);
          View breakdownView = LayoutInflater.from(context).inflate(R.layout.time_pricing, null);
          TextView timeTypeView = (TextView) breakdownView.findViewById(R.id.textViewTimeType);
          TextView timeTypeTitleView = (TextView) breakdownView.findViewById(R.id.textViewTimeTypeTitle);
          timeTypeTitleView.setText(context.getString(R.string.text_title_estimated_rental_price));
          // Stays "N/A" when the breakdown list is empty. Otherwise each pass overwrites it, so it
          // ends as the last breakdown's price times its factor; for example, price "20" with
          // factor 3 gives "60.0". A price that is not a number makes parseFloat throw
          // NumberFormatException.
          String amount = "N/A";
          for (Breakdown breakdown : selectedOrder.getPricing().getBreakdowns()) {
            amount = String.valueOf(Float.parseFloat(breakdown.getPrice()) * breakdown.getFactor());
          }
          timeTypeView.setText(
              context.getString(R.string.text_view_booking_price_pattern, PriceFormatter.formatParsedAmount(amount),
                  selectedOrder.getPricing().getCurrency()));
          orderViewHolder.timePricingLayout.addView(breakdownView);
        }
      } else {
        // Without pricing, all price views are hidden or cleared.
        orderViewHolder.timePricingLayout.setVisibility(View.GONE);
        orderViewHolder.taxesLayout.setVisibility(View.GONE);
        orderViewHolder.totalView.setText(null);
        orderViewHolder.totalTitleView.setText(null);
      }

      // Reads the status from the order again; it may be null when the empty fallback order is
      // bound.
      BookingStatusStyler
          .styleStatusText(context, orderViewHolder.bookingStatusView, selectedOrder.getBookingStatus());
      orderViewHolder.bookingIdView.setText(context.getString(R.string.text_view_title_status_id, selectedOrder.getId()));

      // Tapping the taxes-and-total area opens the order details for this row's order.
      orderViewHolder.taxesLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (orderDetailsListener != null) {
            orderDetailsListener.onOrderDetailsClick(selectedOrder);
          }
        }
      });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    // getItemViewType returns only 0 or 1, so the default branch with a bare View is not reached
    // from it.
    switch (viewType) {
      case 0:
        viewHolder = new DealerOrdersHeaderViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.dealer_orders_header, parent, false));
        break;
      case 1:
        viewHolder = new DealerOrderViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.dealer_orders_item, parent, false));
        break;
      default:
        viewHolder = new DealerOrdersBaseViewHolder(new View(context));
        break;
    }
    return viewHolder;
  }

  @Override
  public int getItemViewType(int position) {
    // Header at position 0, order rows everywhere else.
    return position == 0 ? 0 : 1;
  }

  public static class DealerOrdersBaseViewHolder extends RecyclerView.ViewHolder {
    public DealerOrdersBaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Holds the shortcut grid and the panel shown when the highlighted filter has no orders.
   */
  public static final class DealerOrdersHeaderViewHolder extends DealerOrdersBaseViewHolder {
    public TableLayout filterShortcutTable;
    public CardView filterShortcutCard;
    public CardView zeroFilterCard;
    public LinearLayout zeroFilterLayout;
    public LinearLayout shareMyCarsLayout;


    public DealerOrdersHeaderViewHolder(View itemView) {
      super(itemView);

      filterShortcutCard = itemView.findViewById(R.id.cardViewTableLayoutOrdersFilterShortcut);
      zeroFilterCard = itemView.findViewById(R.id.cardViewLayoutWhenOrderFilterItemIsZero);
      filterShortcutTable = itemView.findViewById(R.id.tableLayoutOrdersFilterShortcut);
      zeroFilterLayout = itemView.findViewById(R.id.layoutWhenOrderFilterItemIsZero);
      shareMyCarsLayout = itemView.findViewById(R.id.buttonShareMyCars);
    }
  }

  /**
   * Holds the views of one order row; some looked-up fields are not written by
   * bindOrderViewHolder.
   */
  public static final class DealerOrderViewHolder extends DealerOrdersBaseViewHolder {
    public TextView basePriceView;
    public TextView carTypeView;
    public TextView carModelView;
    public ImageView pictureView;
    public TextView pickUpView;
    public TextView dropOffView;
    public TextView cancellationView;
    public TextView taxesAndFeesView;
    public TextView totalView;
    public TextView totalTitleView;
    public TextView bookingStatusView;
    public TextView bookingIdView;
    public Button approveButton;
    public Button suggestNewTimeButton;
    public View orderContainer;
    public View taxesLayout;
    public ViewGroup timePricingLayout;

    public DealerOrderViewHolder(View itemView) {
      super(itemView);

      orderContainer = itemView.findViewById(R.id.viewOrderContainer);
      basePriceView = itemView.findViewById(R.id.textViewCarBasePrice);
      carTypeView = itemView.findViewById(R.id.textViewCarType);
      carModelView = itemView.findViewById(R.id.textViewCarModel);
      pictureView = itemView.findViewById(R.id.imageViewPicture);
      pickUpView = itemView.findViewById(R.id.textViewPickUpDateAndTime);
      dropOffView = itemView.findViewById(R.id.textViewDropOffDateAndTime);
      cancellationView = itemView.findViewById(R.id.textViewCancellation);
      taxesAndFeesView = itemView.findViewById(R.id.textViewTaxesAndFees);
      totalView = itemView.findViewById(R.id.textViewTotal);
      totalTitleView = itemView.findViewById(R.id.textViewTotalTitle);
      bookingStatusView = itemView.findViewById(R.id.textViewBookingStatus);
      bookingIdView = itemView.findViewById(R.id.textViewBookingId);
      taxesLayout = itemView.findViewById(R.id.layoutTotalTaxes);
      suggestNewTimeButton = itemView.findViewById(R.id.buttonSuggestNewTime);
      approveButton = itemView.findViewById(R.id.buttonApprove);
      timePricingLayout = itemView.findViewById(R.id.layoutTimePricing);
    }
  }

  /**
   * actionId carries the target status, one of "CONFIRMED", "COMPLETED" or "CANCELLED".
   */
  public interface OnOrderActionListener {
    void onOrderActionClick(String actionId, DealerOrder order);
  }

  public interface OnEmptyFilterListener {
    void onEmptyFilterClick();
  }

  public interface OnOrderDetailsListener {
    void onOrderDetailsClick(DealerOrder order);
  }
}
