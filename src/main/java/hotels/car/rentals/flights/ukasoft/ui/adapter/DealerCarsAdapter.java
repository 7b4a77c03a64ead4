/*
 * Feeds a RecyclerView with one header row followed by one row per dealer car. getItemCount adds
 * one for the header, getItemViewType gives position 0 the header type, and onBindViewHolder
 * shifts every other position back by one to index the cars list. The header lays out filter
 * shortcuts in a table three to a row, and sends its add-car button to this adapter's onClick,
 * which opens the car details screen. Car rows load a picture with Glide, fill their text, and
 * pass share, click and long-click to the public listeners, which callers set after construction.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.model.CarFilterItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FilterItemListener;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.util.List;

public final class DealerCarsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Only position 0 gets this type; every other position is a car row.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CAR = 1;

    private Context context;
    /**
     * May be null, and then getItemCount reports zero rows, so not even the header is shown.
     */
    private List<DealerCarDetails> cars;
    /**
     * Read each time the header is bound, so a new list shows after the next notify call.
     */
    public List<CarFilterItem> filters;
    /**
     * Checked for null at click time, so it can be set or cleared at any point.
     */
    public FilterItemListener filterItemListener;
    public CarActionListener carActionListener;
    public CarShareListener carShareListener;

    public DealerCarsAdapter(Context context, List<DealerCarDetails> cars, List<CarFilterItem> filters) {
        this.context = context;
        this.cars = cars;
        this.filters = filters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 or 1, so the fallback empty DealerViewHolder below is
        // reached only for other view types.
        switch (viewType){
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.dealer_orders_header, parent, false));
            case VIEW_TYPE_CAR:
                return new CarViewHolder(LayoutInflater.from(context).inflate(R.layout.my_cars_adapter_item, parent, false));
        }
        return new DealerViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder made by onCreateViewHolder extends DealerViewHolder, so this cast holds for
        // both row types.
        DealerViewHolder dealerViewHolder = (DealerViewHolder)holder;
        switch(getItemViewType(position)){
            case VIEW_TYPE_HEADER:
                if(dealerViewHolder != null && dealerViewHolder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) dealerViewHolder;
                    // Set on every bind because a recycled header holder may have been hidden or
                    // had other listeners.
                    dealerViewHolder.itemView.findViewById(R.id.buttonAddCar).setVisibility(View.VISIBLE);
                    dealerViewHolder.itemView.findViewById(R.id.buttonAddCar).setOnClickListener(this);
                    TableLayout filterTable = headerViewHolder.filterTable;
                    // Clearing first stops filter cells from piling up when the same header holder
                    // is bound again.
                    filterTable.removeAllViews();
                    // With a null or empty filter list the whole header, add-car button included,
                    // is hidden in the else branch.
                    if (filters != null && !filters.isEmpty()) {
                        dealerViewHolder.itemView.setVisibility(View.VISIBLE);
                        // Counts the cells already placed in the row now being filled.
                        int currentColumn = 0;
                        TableRow filterRow = new TableRow(context);
                        filterRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        for (final CarFilterItem item : filters) {
                            View row = LayoutInflater.from(context).inflate(R.layout.dealer_filter_item, null, false);

                            TextView orderTitle = (TextView)row.findViewById(R.id.textViewOrderTitle);
                            orderTitle.setText(item.getTitle());

                            TextView orderValue = (TextView)row.findViewById(R.id.textViewOrderValue);
                            orderValue.setText(String.valueOf(item.getValue()));
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(filterItemListener != null){
                                        filterItemListener.onFilterItemSelected(item);
                                    }
                                }
                            });

                            // Width 0 with weight 1 gives each cell an equal share of the row, so
                            // a partial last row still splits its width evenly.
                            TableRow.LayoutParams itemParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
                            itemParams.weight = 1;
                            int marginInhere = context.getResources().getDimensionPixelSize(R.dimen.margin_between_content_small);
                            itemParams.setMargins(marginInhere, marginInhere, marginInhere, marginInhere);
                            row.setLayoutParams(itemParams);

                            // A row is committed only when the next item arrives and three cells
                            // are already in it; for 7 filters this gives rows of 3, 3 and 1.
                            if(currentColumn == 3){
                                filterTable.addView(filterRow);
                                filterRow = new TableRow(context);
                                filterRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                currentColumn = 0;
                            }
                            filterRow.addView(row);
                            currentColumn++;
                        }
                        // The last, possibly partial, row is added after the loop.
                        filterTable.addView(filterRow);
                        filterTable.setVisibility(View.VISIBLE);
                    } else{
                        dealerViewHolder.itemView.setVisibility(View.GONE);
                    }
                }
                break;
            case VIEW_TYPE_CAR:
                if(dealerViewHolder != null && dealerViewHolder instanceof CarViewHolder){
                    CarViewHolder carViewHolder = (CarViewHolder)dealerViewHolder;
                    // Position 0 is the header, so position 1 binds cars.get(0); if cars is null
                    // or shorter than position, an empty DealerCarDetails is bound instead.
                    final DealerCarDetails details = (this.cars != null && this.cars.size() >= position) ? this.cars.get(position - 1) : new DealerCarDetails();

                    if (details.getCarImage() != null) {
                        String carImageUrl = details.getImages().get(0);

                        if (carImageUrl != null){
                            Glide.with(context)
                                    .load(carImageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .thumbnail(0.1f)
                                    .into(carViewHolder.mainPicture);
                        }
                    } else {
                        // Cancels any pending load and drops the old image so a recycled row does
                        // not show the previous car's picture.
                        Glide.clear(carViewHolder.mainPicture);
                        carViewHolder.mainPicture.setImageDrawable(null);
                    }

                    carViewHolder.typeView.setText(details.getCarTypeName());
                    // A year of 0 is replaced by an empty string before it is joined with make,
                    // example and description using a space separator.
                    carViewHolder.modelView.setText(RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                            details.getYear().intValue() != 0 ? String.valueOf(details.getYear()) : "",
                            details.getMake(),
                            details.getCarExample(),
                            details.getCarDescription()}));

                    // Each listener captures the details of this bind and is replaced on the next
                    // bind, so a recycled row always reports its current car.
                    carViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (carShareListener != null) {
                                carShareListener.onShareCar(details);
                            }
                        }
                    });

                    carViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(carActionListener!=null){
                                carActionListener.onCarClick(details);
                            }
                        }
                    });

                    carViewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener(){

                        @Override
                        public boolean onLongClick(View v) {
                            if(carActionListener!=null){
                                carActionListener.onCarLongClick(details);
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire for it.
                            return true;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        if(cars != null){
            // One extra row for the header; a non-null empty list still yields one row.
            return cars.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeader = position == 0;
        return isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CAR;
    }

    @Override
    public void onClick(View v) {
        // Only the header's add-car button is given this adapter as its click listener.
        if(v.getId() == R.id.buttonAddCar){
            context.startActivity(new Intent(context.getApplicationContext(), DealerCarDetailsActivity.class));
        }
    }

    public void setCars(List<DealerCarDetails> cars){
        this.cars = cars;
        // A full refresh rebinds the header as well as every car row.
        notifyDataSetChanged();
    }

    /**
     * Common base type that lets onBindViewHolder cast any holder before checking its concrete
     * type.
     */
    public static class DealerViewHolder extends RecyclerView.ViewHolder{

        public DealerViewHolder(View itemView) {
            super(itemView);
        }
    }
    public static final class CarViewHolder extends DealerViewHolder {

        public ImageView mainPicture;
        public TextView typeView;
        public TextView modelView;
        public RatingBar ratingBar;
        public TextView reviewsView;
        public ImageButton shareButton;
        public ImageView sloganView;
        public View containerView;

        /**
         * Looks up every child view once; if itemView is null all fields stay null.
         */
        public CarViewHolder(View itemView) {
            super(itemView);

            if (itemView != null) {
                mainPicture = (ImageView) itemView.findViewById(R.id.imageViewCarMainPicture);
                typeView = (TextView) itemView.findViewById(R.id.textViewCarType);
                modelView = (TextView) itemView.findViewById(R.id.textViewCarModel);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBarCarRating);
                reviewsView = (TextView) itemView.findViewById(R.id.textViewReviews);
                shareButton = (ImageButton) itemView.findViewById(R.id.imageButtonShareCar);
                sloganView = (ImageView) itemView.findViewById(R.id.imageViewSlogan);
                containerView = itemView.findViewById(R.id.carViewContainer);
            }
        }
    }

    public static final class HeaderViewHolder extends DealerViewHolder{

        public TableLayout filterTable;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The table is filled and cleared by onBindViewHolder on each header bind.
            filterTable = (TableLayout)itemView.findViewById(R.id.tableLayoutOrdersFilterShortcut);
        }
    }



    /**
     * Both callbacks receive the DealerCarDetails that was bound to the tapped row.
     */
    public interface CarActionListener{
        void onCarClick(DealerCarDetails details);
        void onCarLongClick(DealerCarDetails details);
    }

    public interface CarShareListener {
        void onShareCar(DealerCarDetails details);
    }
}
