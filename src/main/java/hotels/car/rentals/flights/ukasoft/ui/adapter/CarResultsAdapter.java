/*
 * Shows car search results in a RecyclerView. Position 0 is a header row with the pick-up and
 * drop-off dates and headerText, and each entry of items then gets its own car_item row.
 * getItemCount adds one row for the header, getItemViewType maps position 0 to type 0 and every
 * other position to type 1, and onBindViewHolder subtracts one from the position to reach an item.
 * The public fields items, the two dates, headerText and both listeners are read only during
 * binding, so changes to them show once the affected rows are rebound. Date taps go to
 * DateClickListener and car taps go to CarClickListener with the item index.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.ui.listener.CarClickListener;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

import java.util.Date;
import java.util.List;

public final class CarResultsAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating layouts, starting Glide requests and reading strings, colours and
     * plurals.
     */
    private Context context;
    /**
     * A null list makes the adapter completely empty, with no header row.
     */
    public List<CarSearchResultItem> items;
    public Date pickUpDate;
    public Date dropOffDate;

    public CarClickListener carClickListener;
    public DateClickListener dateClickListener;
    public String headerText;

    public CarResultsAdapter(Context context, List<CarSearchResultItem> items, Date pickUpDate, Date dropOffDate) {
        this.context = context;
        this.items = items;
        this.pickUpDate = pickUpDate;
        this.dropOffDate = dropOffDate;
    }

    @Override
    public int getItemCount() {
        // Header plus items: 3 items give 4 rows. A null list gives 0 rows, while an empty list
        // still gives 1 row, the header alone.
        return items != null ? 1 + items.size() : 0;
    }

    /**
     * Indexes items directly, with no header offset, and returns null outside 0 to size-1. For
     * example, 3 items accept positions 0, 1 and 2.
     */
    public CarSearchResultItem getItem(int position) {
        return position >= 0 && items != null && items.size() - 1 >= position ? items.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the date header and type 1 builds a car row.
        switch (viewType) {
            case 0:
                return new DateRangeViewHolder(LayoutInflater.from(context).inflate(R.layout.deeplink_pickup_drop_off_dates, parent, false));
            case 1:
                return new CarItemViewHolder(LayoutInflater.from(context).inflate(R.layout.car_item, parent, false));
        }
        // Any other view type gets an empty placeholder holder tagged with position -1.
        return new ResultViewHolder(new View(context), -1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a car row.
        switch (position) {
            case 0:
                return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder created above extends ResultViewHolder, so this cast holds for all types.
        ResultViewHolder itemHolder = (ResultViewHolder) holder;
        switch (getItemViewType(position)) {
            case 0: {
                // Binds the header only when the recycled holder really is a date-range holder.
                if (itemHolder instanceof DateRangeViewHolder) {
                    DateRangeViewHolder dateRangeViewHolder = (DateRangeViewHolder) itemHolder;
                    dateRangeViewHolder.pickUpLocationView.setText(headerText);
                    UiUtils.bindDateViews(context, pickUpDate, dateRangeViewHolder.pickUpDayView, dateRangeViewHolder.pickUpDayOfWeekView, dateRangeViewHolder.pickUpTimeView);
                    UiUtils.bindDateViews(context, dropOffDate, dateRangeViewHolder.dropOffDayView, dateRangeViewHolder.dropOffDayOfWeekView, dateRangeViewHolder.dropOffTimeView);
                    // Click listeners are attached only if dateClickListener is set at bind time.
                    // If it is set later, the header must be rebound before taps reach it.
                    if (dateClickListener != null) {
                        dateRangeViewHolder.pickUpTimeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateClickListener.onPickUpClick();
                            }
                        });
                    }
                    if (dateClickListener != null) {
                        dateRangeViewHolder.dropOffTimeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateClickListener.onDropOffClick();
                            }
                        });
                    }
                }
            }
            break;
            case 1: {
                CarItemViewHolder carItemViewHolder = (CarItemViewHolder) itemHolder;
                // The listener captures the position at bind time. If carClickListener is null at
                // click time, the tap does nothing.
                carItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (carClickListener != null) {
                            // row 0 is the date header, so items start one row later
                            carClickListener.onResultSelected(position - 1);
                        }
                    }
                });

                // Allowing position up to items.size() keeps index position - 1 within 0 to
                // size-1. For example, 3 items bind rows 1 to 3 to indexes 0 to 2.
                if (items != null && items.size() >= position) {
                    CarSearchResultItem item = items.get(position - 1);
                    String currency = item.getCurrency();

                    // A null image URL is replaced by an empty string, so this view always gets a
                    // new request instead of keeping a recycled picture.
                    DrawableRequestBuilder<String> glideRequest = Glide.with(context).load(item.getImageUrl() != null ? item.getImageUrl() : "")
                            .error(R.drawable.ic_image_not_found)
                            .centerCrop()
                            .crossFade()
                            .thumbnail(0.1f);

                    glideRequest.into(carItemViewHolder.pictureView);

                    // The logo, slogan and demo label are each hidden with GONE when their value
                    // is null, and loaded otherwise.
                    if (item.getPartnerLogo() != null) {
                        carItemViewHolder.companyLogoView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(context, item.getPartnerLogo(), carItemViewHolder.companyLogoView);
                    } else {
                        carItemViewHolder.companyLogoView.setVisibility(View.GONE);
                    }
                    if (item.getBookNowImg() != null) {
                        carItemViewHolder.sloganView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(item.getBookNowImg()).crossFade().thumbnail(0.1f).into(carItemViewHolder.sloganView);
                    } else {
                        carItemViewHolder.sloganView.setVisibility(View.GONE);
                    }

                    if (item.getDemoCarImg() != null) {
                        carItemViewHolder.demoLabelView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(item.getDemoCarImg()).crossFade().thumbnail(0.1f).into(carItemViewHolder.demoLabelView);
                    } else {
                        carItemViewHolder.demoLabelView.setVisibility(View.GONE);
                    }

                    // The base price uses the item's currency code and currency sign.
                    carItemViewHolder.basePriceView.setText(PriceFormatter.formatPriceWithSymbol(item.getBasePrice(), currency, item.getCurrencySign()));

                    // Both branches set the line mode and text colour because a recycled view
                    // keeps the previous row's settings. A present total is a single-line grey
                    // price; a missing total becomes multi-line accent-coloured text from the
                    // select-dates string.
                    if (item.getTotalPrice() != null) {
                        carItemViewHolder.totalPriceView.setSingleLine(true);
                        carItemViewHolder.totalPriceView.setTextColor(context.getResources().getColor(R.color.text_view_light_grey));
                        carItemViewHolder.totalPriceView.setText(PriceFormatter.formatPriceWithSymbol(item.getTotalPrice(), currency, item.getCurrencySign()));
                    } else {
                        carItemViewHolder.totalPriceView.setSingleLine(false);
                        carItemViewHolder.totalPriceView.setTextColor(context.getResources().getColor(R.color.color_accent));
                        carItemViewHolder.totalPriceView.setText(R.string.text_view_title_select_dates);
                    }

                    if (item.getIsAutomaticTransmission()) {
                        carItemViewHolder.transmissionView.setText(context.getString(R.string.car_info_automatic_transmissions));
                    } else {
                        carItemViewHolder.transmissionView.setText(context.getString(R.string.text_title_car_details_manual));
                    }

                    // A year of 0 becomes an empty string. The year, make, car example and
                    // description are then joined with spaces.
                    carItemViewHolder.modelView.setText(RentalAppUtils.makeTextWithSeparator(" ", new String[]{item.getYear() != 0 ? String.valueOf(item.getYear()) : "", item.getMake(), item.getCarExample(), item.getDescription()}));
                    carItemViewHolder.basePriceRateView.setText("/" + item.getBaseType());
                    carItemViewHolder.cancellationView.setText(item.getCancellationText());
                    carItemViewHolder.dueNowView.setText(PriceFormatter.formatPriceStringWithSymbol(item.getDueNow(), currency, item.getCurrencySign()));
                    // The mileage type is appended after a space only when it is not null.
                    carItemViewHolder.mileageView.setText(item.getMiles() + (item.getMileageType() != null ? " " + item.getMileageType() : ""));
                    carItemViewHolder.bookNowTextView.setText(item.getBookNowText());

                    // The passenger count both picks the plural form and fills in its number.
                    carItemViewHolder.seatsView.setText(context.getResources().
                            getQuantityString(R.plurals.text_view_title_passengers_count, item.getPassengers(), item.getPassengers()));

                }
                break;
            }
        }
    }

    /**
     * Common base holder, so onBindViewHolder can cast every holder this adapter creates.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set at creation: 0 for the header, 1 for a car row, -1 for the placeholder.
         */
        private int position;

        ResultViewHolder(View itemView, int position) {
            super(itemView);
            this.position = position;
        }
    }

    public final static class CarItemViewHolder extends ResultViewHolder {

        public TextView basePriceView;
        public TextView totalPriceView;
        public TextView basePriceRateView;
        public TextView modelView;
        public ImageView pictureView;
        public ImageView companyLogoView;
        public ImageView sloganView;
        public ImageView demoLabelView;
        public TextView transmissionView;
        public TextView mileageView;
        public TextView cancellationView;
        public TextView dueNowView;
        public TextView seatsView;
        public TextView bookNowTextView;
        public TextView totalPriceCaptionView;

        CarItemViewHolder(View itemView) {
            // Passes 1, the car-row view type, as its position tag.
            super(itemView, 1);
            this.basePriceView = (TextView) itemView.findViewById(R.id.textViewCarBasePrice);
            this.totalPriceView = (TextView) itemView.findViewById(R.id.textViewCarTotalPrice);
            this.basePriceRateView = (TextView) itemView.findViewById(R.id.textViewCarBasePriceCaptionRate);
            this.modelView = (TextView) itemView.findViewById(R.id.textViewCarModel);
            this.totalPriceCaptionView = (TextView) itemView.findViewById(R.id.textViewCarTotalPriceCaption);
            this.pictureView = (ImageView) itemView.findViewById(R.id.imageViewPicture);
            this.companyLogoView = (ImageView) itemView.findViewById(R.id.imageViewImageCompany);
            this.sloganView = (ImageView) itemView.findViewById(R.id.imageViewSlogan);
            this.demoLabelView = (ImageView) itemView.findViewById(R.id.imageViewDemoLabel);
            this.transmissionView = (TextView) itemView.findViewById(R.id.textViewTransmissionDetails);
            this.mileageView = (TextView) itemView.findViewById(R.id.textViewMileageDetails);
            this.cancellationView = (TextView) itemView.findViewById(R.id.textViewCancellation);
            this.dueNowView = (TextView) itemView.findViewById(R.id.textViewCarDueNowPrice);
            this.seatsView = (TextView) itemView.findViewById(R.id.textViewSeatsCount);
            this.bookNowTextView = (TextView) itemView.findViewById(R.id.textViewBookNowText);
        }
    }

    /**
     * Holds the header's location text, both date triples and the two tappable time areas.
     */
    public final static class DateRangeViewHolder extends ResultViewHolder {

        public TextView pickUpLocationView;
        public TextView pickUpDayView;
        public TextView pickUpDayOfWeekView;
        public TextView pickUpTimeView;
        public TextView dropOffDayView;
        public TextView dropOffDayOfWeekView;
        public TextView dropOffTimeView;
        public View pickUpTimeLayout;
        public View dropOffTimeLayout;

        DateRangeViewHolder(View itemView) {
            // Passes 0, the header view type, as its position tag.
            super(itemView, 0);
            this.pickUpLocationView = (TextView) itemView.findViewById(R.id.textViewPickUpLocation);


            this.pickUpDayView = (TextView) itemView.findViewById(R.id.textViewPickUpDay);
            this.pickUpDayOfWeekView = (TextView) itemView.findViewById(R.id.textViewPickUpDayOfWeekAndMonth);
            this.pickUpTimeView = (TextView) itemView.findViewById(R.id.textViewPickUpTime);

            this.dropOffDayView = (TextView) itemView.findViewById(R.id.textViewDropOffDay);
            this.dropOffDayOfWeekView = (TextView) itemView.findViewById(R.id.textViewDropOffDayOfWeekAndMonth);
            this.dropOffTimeView = (TextView) itemView.findViewById(R.id.textViewDropOffTime);

            this.pickUpTimeLayout = itemView.findViewById(R.id.layoutPickUpTime);
            this.dropOffTimeLayout = itemView.findViewById(R.id.layoutDropOffTime);
        }
    }

    /**
     * Callbacks fired when the pick-up or drop-off time area in the header is tapped.
     */
    public interface DateClickListener {
        void onPickUpClick();

        void onDropOffClick();
    }
}
