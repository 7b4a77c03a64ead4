/*
 * Lists car search results in a RecyclerView, one card per row of the cursor given to setCursor,
 * where each row stands for one car model. Binding a card runs a second query on
 * CarSearchResultTempTable for every offer with the same carExample that also matches the current
 * CarFilter, ordered by total price. Each offer becomes a clickable dealer row inside the card.
 * The first five offers show at once and the rest stay hidden until the show-more button is
 * pressed. Picture and offer clicks go to itemClickListener and the share button goes to listener;
 * both are public fields set by the owner and may be null.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.db.BaseDao;
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DeepLinkListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.CarSearchLoader;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class CarSearchAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Row cursor set by setCursor; the adapter reads it but never closes it, so its owner keeps
     * that job.
     */
    private Cursor cursor;

    /**
     * DAO whose database manager runs the per-card offer query in bindViewHolder.
     */
    private CarSearchResultDao store;
    public SearchResultClickListener itemClickListener;
    public DeepLinkListener listener;
    /**
     * Read on every bind to build the offer query and pick its sort direction, so a changed filter
     * only affects cards bound after the change.
     */
    public CarFilter carFilter;

    public CarSearchAdapter(Context context, CarFilter filter) {
        this.context = context;
        this.carFilter = filter;
        this.store = new CarSearchResultDao(context);
    }

    /**
     * Shows the rows of the given cursor (one per car model); null empties the list.
     */
    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A missing or closed cursor counts as empty, so the list shows no rows instead of calling
        // getCount on a closed cursor.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position the cursor cannot move to is left unbound, and the recycled holder keeps what
        // it last showed.
        if (cursor.moveToPosition(position)) {
            bindViewHolder(viewHolder, cursor);
        }
    }

    /**
     * Fills one card from the cursor's current row, so the caller must position the cursor first,
     * as onBindViewHolder does; the holder must be a CarViewHolder from onCreateViewHolder.
     */
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        CarViewHolder holder = (CarViewHolder) viewHolder;
        BaseDao dao = store;
        String carExample = cursor.getString(cursor.getColumnIndex("carExample"));
        CarFilter filter = this.carFilter;
        // The carExample condition comes first so its placeholder matches the first argument, and
        // the filter's arguments follow; for model "Corolla" and two filter arguments a and b the
        // array is ["Corolla", a, b].
        String selection = "carExample = ? AND " + CarSearchLoader.buildSelection(filter);
        String[] filterArgs = CarSearchLoader.buildSelectionArgs(filter);
        LinkedList<String> selectionArgs = new LinkedList<>();
        // A null model is passed as an empty string so the argument array holds no null.
        selectionArgs.add(carExample == null ? "" : carExample);
        selectionArgs.addAll(Arrays.asList(filterArgs));
        List<CarSearchResultItem> dealerItems = new ArrayList<>();

        // Load all offers for the same car model, sorted by total price
        dao.databaseManager.acquire();
        // totalPrice is cast to REAL so offers sort by number rather than as text, where "100"
        // would come before "20"; ascending when filter.isLowest() is true, otherwise descending.
        Cursor cursorDealers = dao.databaseManager.getDatabase()
                .query("CarSearchResultTempTable", null, selection,
                        selectionArgs.toArray(new String[selectionArgs.size()]), null, null,
                        "CAST(totalPrice AS REAL)" + (filter.isLowest() ? " ASC" : " DESC"));
        // A null cursor leaves dealerItems empty, which later hides show-more and removes the
        // picture click.
        if (cursorDealers != null) {
            if (cursorDealers.moveToFirst()) {
                do {
                    dealerItems.add(CarSearchResultDao.fromCursor(cursorDealers));
                } while (cursorDealers.moveToNext());
            }
            // Offers are copied into dealerItems before the cursor closes, so the click listeners
            // hold items rather than cursor rows.
            cursorDealers.close();
        }
        // These manager calls come after the offer cursor is closed, so the database stays held
        // for the whole read.
        dao.databaseManager.decrement();
        dao.databaseManager.release();

        String currency = cursor.getString(
                cursor.getColumnIndex("currency"));
        final String imageUrl = cursor.getString(
                cursor.getColumnIndex("imageUrl"));
        final String videoLink = cursor.getString(
                cursor.getColumnIndex("videoLink"));

        // With no URL the pending Glide load is cleared and the drawable removed, so a recycled
        // card does not keep the previous car's picture.
        if (imageUrl != null) {
            Glide.with(context).load(imageUrl).error(R.drawable.ic_image_not_found).centerCrop().crossFade().thumbnail(0.1f)
                    .into(holder.pictureImage);
        } else {
            Glide.clear(holder.pictureImage);
            holder.pictureImage.setImageDrawable(null);
        }

        // Both badge images set their visibility in each branch because holders are recycled; a
        // null column hides the badge instead of loading it.
        if (cursor.getString(cursor.getColumnIndex("bookNowImg")) != null) {
            holder.sloganImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(cursor.getString(
                    cursor.getColumnIndex("bookNowImg"))).thumbnail(0.1f).into(holder.sloganImage);
        } else {
            holder.sloganImage.setVisibility(View.GONE);
        }
        if (cursor.getString(cursor.getColumnIndex("demoCarImg")) != null) {
            holder.demoLabelImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("demoCarImg"))).thumbnail(0.1f)
                    .into(holder.demoLabelImage);
        } else {
            holder.demoLabelImage.setVisibility(View.GONE);
        }

        // Only the value 1 shows automatic; any other value shows manual.
        if (cursor.getInt(cursor.getColumnIndex("automaticTransmission")) == 1) {
            holder.transmissionText.setText(context.getString(R.string.car_info_automatic_transmissions));
        } else {
            holder.transmissionText.setText(context.getString(R.string.text_title_car_details_manual));
        }
        final String carTypeName = CarSearchResultItem.getCarTypeName(context,
                cursor.getString(cursor.getColumnIndex("carTypeName")));

        // The model line joins year, make, model and type name with spaces; a year of 0 is passed
        // as an empty string rather than "0".
        holder.modelText.setText(RentalAppUtils.makeTextWithSeparator(
                " ",
                new String[]{
                        cursor.getInt(cursor.getColumnIndex("year")) != 0 ? String.valueOf(
                                cursor.getInt(cursor.getColumnIndex("year"))) :
                                "", cursor.getString(cursor.getColumnIndex("make")),
                        cursor.getString(cursor.getColumnIndex("carExample")),
                        carTypeName}));
        holder.cancellationText.setText(cursor.getString(
                cursor.getColumnIndex("cancellationText")));
        // The mileage type is appended after a space only when its column is not NULL, otherwise
        // the miles text stands alone.
        holder.mileageText.setText(cursor.getString(
                cursor.getColumnIndex("miles")) + (
                !cursor.isNull(cursor.getColumnIndex("mileageType")) ? (" " +
                        cursor.getString(cursor.getColumnIndex("mileageType"))) :
                        ""));
        holder.bookNowText.setText(cursor.getString(
                cursor.getColumnIndex("bookNowText")));


        // The count both picks the plural form and fills its placeholder.
        int passengersCount = cursor.getInt(cursor.getColumnIndex("passengers"));
        holder.seatsText.setText(context.getResources()
                .getQuantityString(R.plurals.text_view_title_passengers_count, passengersCount,
                        passengersCount));

        final String carId = cursor.getString(cursor.getColumnIndex("carId"));


        // Sharing is offered only for rows whose system column is "our" and that have a carId; the
        // deep link is built from that carId.
        if (carId != null && "our".equals(cursor.getString(cursor.getColumnIndex("system")))) {
            holder.shareButton.setVisibility(View.VISIBLE);
            // Values are copied into final locals now because the cursor will have moved to
            // another row by the time the button is clicked.
            final String model = cursor.getString(cursor.getColumnIndex("carExample"));
            final int year = cursor.getInt(cursor.getColumnIndex("year"));
            final String make = cursor.getString(cursor.getColumnIndex("make"));

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share button was clicked
                    if (listener != null) {
                        // The same joined text is used as both title and description of the
                        // DeepLinkInfo, with the car's image and video attached.
                        String carData = RentalAppUtils.makeTextWithSeparator(" ", new String[]{carTypeName, ":", String.valueOf(year), make, model});
                        DeepLinkInfo info = new DeepLinkInfo(carData, carData, context.getString(R.string.deeplink_call_to_cation_text_see_car));
                        info.setImageUrl(imageUrl);
                        info.setVideoUrl(videoLink);

                        listener.onDeepLinkClick(view, DeepLinkUtils.buildSearchResultsDeepLink(context, carId, "our"), info);
                    }
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
        }
        // Car selection
        holder.carsLayout.removeAllViews();
        // Offer rows from the previous bind were removed just above; with no offers the picture
        // click is cleared so it cannot open an item from an earlier card.
        if (!dealerItems.isEmpty()) {
            addCarItems(holder, dealerItems, currency);
        } else {
            holder.showMoreButton.setVisibility(View.GONE);
            holder.pictureImage.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_item, parent, false);
        return new CarViewHolder(view);
    }

    /**
     * The picture opens the first offer, which is the cheapest when the filter asks for lowest
     * price and the dearest otherwise. All offers are inflated at once; beyond five they start
     * hidden, so 8 offers give 5 visible rows, 3 hidden ones and a button counting 3.
     */
    private void addCarItems(final CarViewHolder holder, final List<CarSearchResultItem> items, String currency) {
        if (!items.isEmpty()) {

            holder.pictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSearchResultClick(items.get(0), 0);
                    }
                }
            });
        }

        if (items.size() > 5) {

            holder.showMoreButton.setVisibility(View.VISIBLE);

            for (int i = 0; i < 5; i++) {
                addCarView(holder.carsLayout, currency, items.get(i), View.VISIBLE);
            }

            for (int i = 5; i < items.size(); i++) {
                addCarView(holder.carsLayout, currency, items.get(i), View.GONE);
            }

            holder.showMoreButton.setText(context.getString(R.string.button_title_show_more_results, items.size() - 5));
            holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button hides itself after one use, since all hidden rows are then shown.
                    view.setVisibility(View.GONE);

                    if (holder.carsLayout != null) {
                        // Reveals every child from index 5 on, which matches the order rows were
                        // added only because carsLayout holds nothing but these offer rows.
                        for (int i = 5; i < holder.carsLayout.getChildCount(); i++) {
                            View v = holder.carsLayout.getChildAt(i);
                            if (v != null) {
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

        } else {
            holder.showMoreButton.setVisibility(View.GONE);
            for (CarSearchResultItem item : items) {
                addCarView(holder.carsLayout, currency, item, View.VISIBLE);
            }
        }
    }

    /**
     * Adds one offer row to layoutCars with the given visibility; clicking it reports the item
     * with position 0 whatever its place in the list.
     */
    private void addCarView(ViewGroup layoutCars, String currency, final CarSearchResultItem item, int visibility) {
        // Inflated without a parent and attached by addView at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.company_car_item, null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSearchResultClick(item, 0);
                }
            }
        });

        TextView priceText = (TextView) view.findViewById(R.id.textViewSpecial);
        View simpleCarTable = view.findViewById(R.id.layoutSimpleCar);
        // Special text replaces the whole price table; only without it are base price, total, rate
        // and location filled.
        if (item.getSpecialText() != null) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(item.getSpecialText());
            simpleCarTable.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.GONE);
            simpleCarTable.setVisibility(View.VISIBLE);

            TextView locationInformationText = (TextView) view.findViewById(R.id.textViewLocationInformation);
            TextView totalPriceText = (TextView) view.findViewById(R.id.textViewCarTotalPrice);
            TextView priceRateText = (TextView) view.findViewById(R.id.textViewCarBasePriceCaptionRate);

            // priceText is reused for the base price view, since the special-text view stays
            // hidden in this branch.
            priceText = (TextView) view.findViewById(R.id.textViewCarBasePrice);

            priceText.setText(
                    PriceFormatter.formatPriceWithSymbol(item.getBasePrice(), currency, item.getCurrencySign()));
            totalPriceText.setText(
                    PriceFormatter.formatPriceWithSymbol(item.getTotalPrice(), currency, item.getCurrencySign()));
            priceRateText.setText(
                    "/" + item.getBaseType());
            locationInformationText.setText(item.getLocationInformation(context));
        }

        ImageView logo = (ImageView) view.findViewById(R.id.imageViewCompanyLogo);
        // With no partner logo the image view keeps whatever the inflated layout shows.
        if (item.getPartnerLogo() != null) {
            ImageLoader.loadImage(context, item.getPartnerLogo(), logo);
        }

        view.setVisibility(visibility);

        layoutCars.addView(view);
    }

    /**
     * Looks up each card view once. The price section and its divider are hidden when present
     * because prices appear per offer inside carsLayout instead.
     */
    public final class CarViewHolder extends RecyclerView.ViewHolder {

        public ImageView pictureImage;
        public ImageView logoImage;
        public ImageView sloganImage;
        public TextView transmissionText;
        public TextView mileageText;
        public TextView cancellationText;
        public View shareButton;
        public ImageView demoLabelImage;
        public TextView modelText;
        public ViewGroup dealersLayout;
        public ViewGroup carsLayout;
        public Button showMoreButton;
        public TextView seatsText;
        public TextView bookNowText;

        public CarViewHolder(View view) {
            super(view);

            if (view.findViewById(R.id.layoutPrices) != null) {
                view.findViewById(R.id.layoutPrices).setVisibility(View.GONE);
            }

            if (view.findViewById(R.id.layoutPricesDivider) != null) {
                view.findViewById(R.id.layoutPricesDivider).setVisibility(View.GONE);
            }

            modelText = (TextView) view.findViewById(R.id.textViewCarModel);
            // Right padding is set to the left padding value, keeping top and bottom as they were.
            modelText.setPadding(modelText.getPaddingLeft(), modelText.getPaddingTop(), modelText.getPaddingLeft(), modelText.getPaddingBottom());
            pictureImage = (ImageView) view.findViewById(R.id.imageViewPicture);
            pictureImage.setClickable(true);
            logoImage = (ImageView) view.findViewById(R.id.imageViewImageCompany);
            sloganImage = (ImageView) view.findViewById(R.id.imageViewSlogan);
            demoLabelImage = (ImageView) view.findViewById(R.id.imageViewDemoLabel);
            transmissionText = (TextView) view.findViewById(R.id.textViewTransmissionDetails);
            mileageText = (TextView) view.findViewById(R.id.textViewMileageDetails);
            cancellationText = (TextView) view.findViewById(R.id.textViewCancellation);
            shareButton = view.findViewById(R.id.imageButtonShareCar);
            dealersLayout = (ViewGroup) view.findViewById(R.id.layoutCarsByDealers);
            carsLayout = (ViewGroup) view.findViewById(R.id.layoutCars);
            showMoreButton = (Button) view.findViewById(R.id.buttonShowMore);
            seatsText = (TextView) view.findViewById(R.id.textViewSeatsCount);
            bookNowText = (TextView) view.findViewById(R.id.textViewBookNowText);

            if (dealersLayout != null) {
                dealersLayout.setVisibility(View.VISIBLE);
            }

        }
    }

}
