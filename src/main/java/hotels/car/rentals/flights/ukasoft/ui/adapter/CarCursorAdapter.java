/*
 * Binds car search results read straight from a database cursor into the car_item layout. newView
 * inflates the layout and caches its child views in a CarCursorViewHolder stored as the view's
 * tag. bindView reads columns by name from the cursor's current row and fills those cached views,
 * loading pictures through Glide or ImageLoader. getItem and getCarItem turn the row at a position
 * into a CarSearchResultItem through CarSearchResultDao.fromCursor. The share button reports to
 * the public actionListener, which is checked on every click, so it can be set or cleared at any
 * time.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DeepLinkListener;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

public final class CarCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    /**
     * Layout inflated by newView for every new row view.
     */
    private int layoutId = R.layout.car_item;

    @Override
    public Object getItem(int position) {
        // Returns a parsed CarSearchResultItem instead of the raw Cursor the base CursorAdapter
        // would return.
        return getCarItem(position);
    }

    public CarCursorAdapter(Context context) {
        // Starts with a null cursor, so no rows appear until a cursor is supplied, for example
        // through changeCursor or swapCursor.
        super(context, null, false);
    }

    /**
     * Receives share taps; while it is null, tapping share does nothing.
     */
    public DeepLinkListener actionListener;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Caching the looked-up child views lets bindView reuse them on every rebind instead of
        // searching the view tree again.
        view.setTag(new CarCursorViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        CarCursorViewHolder holder = (CarCursorViewHolder) view.getTag();
        // These values are held in final locals because the share listener reads them later, when
        // the shared cursor may already point at another row.
        final String randomCarPoster = cursor.getString(cursor.getColumnIndex("randomCarPoster"));
        final String videoLink = cursor.getString(cursor.getColumnIndex("videoLink"));
        final String currency = cursor.getString(cursor.getColumnIndex("currency"));

        // Without a poster, no image request is made and the picture view is cleared.
        if (randomCarPoster != null) {
            // A failed load shows the not-found drawable; thumbnail(0.1f) first shows a copy at a
            // tenth of the size while the full image loads.
            DrawableRequestBuilder<String> glideRequest = Glide.with(context).load(randomCarPoster)
                    .error(R.drawable.ic_image_not_found)
                    .centerCrop()
                    .crossFade()
                    .thumbnail(0.1f);
            glideRequest.into(holder.pictureView);
        } else {
            // Clearing cancels any pending load on this recycled view, so an earlier row's poster
            // cannot land in it after it was blanked.
            Glide.clear(holder.pictureView);
            holder.pictureView.setImageDrawable(null);
        }

        // The logo and slogan views are set to GONE when their column is null, so the layout
        // closes up around them.
        if (cursor.getString(cursor.getColumnIndex("partnerLogo")) != null) {
            holder.companyLogoView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, cursor.getString(cursor.getColumnIndex("partnerLogo")), holder.companyLogoView);
        } else {
            holder.companyLogoView.setVisibility(View.GONE);
        }
        if (cursor.getString(cursor.getColumnIndex("bookNowImg")) != null) {
            holder.sloganView.setVisibility(View.VISIBLE);
            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("bookNowImg"))).crossFade().thumbnail(0.1f).into(holder.sloganView);
        } else {
            holder.sloganView.setVisibility(View.GONE);
        }

        // The base price is read as a float and formatted with two fraction digits in the row's
        // currency. The total and due-now prices are read as strings and formatted with a null
        // third argument.
        holder.basePriceView.setText(PriceFormatter.createNumberFormat(2, true, currency).
                format(cursor.getFloat(cursor.getColumnIndex("basePrice"))));
        holder.totalPriceView.setText(PriceFormatter.formatPriceStringWithSymbol(cursor.getString(cursor.getColumnIndex("totalPrice")), currency, null));

        // Any value other than 1 shows the manual-transmission text.
        if (cursor.getInt(cursor.getColumnIndex("automaticTransmission")) == 1) {
            holder.transmissionView.setText(context.getString(R.string.car_info_automatic_transmissions));
        } else {
            holder.transmissionView.setText(context.getString(R.string.text_title_car_details_manual));
        }
        if (cursor.getString(cursor.getColumnIndex("carExample")) != null) {
            holder.modelView.setVisibility(View.VISIBLE);
            // Swaps the English phrase "or similar" for its localized string, then trims
            // surrounding spaces.
            holder.modelView.setText(cursor.getString(cursor.getColumnIndex("carExample")).replaceAll("or similar", context.getString(R.string.or_similar)).trim());
        } else {
            holder.modelView.setVisibility(View.GONE);
        }
        final String carTypeName = CarSearchResultItem.getCarTypeName(context, cursor.getString(cursor.getColumnIndex("carTypeName")));
        holder.basePriceRateView.setText("/" + cursor.getString(cursor.getColumnIndex("baseType")));
        holder.cancellationView.setText(cursor.getString(cursor.getColumnIndex("cancellationText")));
        holder.dueNowView.setText(PriceFormatter.formatPriceStringWithSymbol(cursor.getString(cursor.getColumnIndex("due_now")), currency, null));
        // The mileage type is added after a space only when its column is not null. For example,
        // miles "100" with type "per day" gives "100 per day", and with a null type gives just
        // "100".
        holder.mileageView.setText(cursor.getString(cursor.getColumnIndex("miles")) + (!cursor.isNull(cursor.getColumnIndex("mileageType")) ? " " + cursor.getString(cursor.getColumnIndex("mileageType")) : ""));
        holder.bookNowTextView.setText(cursor.getString(cursor.getColumnIndex("bookNowText")));

        int passengers = cursor.getInt(cursor.getColumnIndex("passengers"));

        // The passenger count both picks the plural form and fills its number, e.g. 1 and 5 can
        // pick different wordings.
        holder.seatsView.setText(context.getResources().
                getQuantityString(R.plurals.text_view_title_passengers_count, passengers, passengers));
        final String carId = cursor.getString(cursor.getColumnIndex("carId"));
        // Sharing is offered only for rows that have a car id and whose system column is exactly
        // "our". The constant-first equals also covers a null system. The same "our" value is
        // passed on when building the deep link.
        if (carId != null && "our".equals(cursor.getString(cursor.getColumnIndex("system")))) {
            holder.shareButton.setVisibility(View.VISIBLE);

            // Captured now for the click listener, for the same reason as the values read at the
            // top.
            final String carExample = cursor.getString(cursor.getColumnIndex("carExample"));
            final int year = cursor.getInt(cursor.getColumnIndex("year"));
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The share title joins the year, the car example and the car type name
                        // with single spaces.
                        String title = RentalAppUtils.makeTextWithSeparator(" ", new String[]{String.valueOf(year), carExample, carTypeName});
                        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(title, title,
                                context.getString(R.string.deeplink_call_to_cation_text_see_car));
                        deepLinkInfo.setImageUrl(randomCarPoster);
                        deepLinkInfo.setVideoUrl(videoLink);
                        actionListener.onDeepLinkClick(v, DeepLinkUtils.buildSearchResultsDeepLink(context, carId, "our"), deepLinkInfo);
                    }
                }
            });
        } else {
            holder.shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once per inflated row, so bindView can set them without looking
     * them up again.
     */
    static final class CarCursorViewHolder {
        TextView basePriceView;
        TextView totalPriceView;
        TextView basePriceRateView;
        TextView modelView;
        ImageView pictureView;
        ImageView companyLogoView;
        ImageView sloganView;
        TextView transmissionView;
        TextView mileageView;
        TextView cancellationView;
        TextView dueNowView;
        TextView seatsView;
        View shareButton;
        TextView bookNowTextView;

        public CarCursorViewHolder(View view) {
            this.basePriceView = (TextView) view.findViewById(R.id.textViewCarBasePrice);
            this.totalPriceView = (TextView) view.findViewById(R.id.textViewCarTotalPrice);
            this.basePriceRateView = (TextView) view.findViewById(R.id.textViewCarBasePriceCaptionRate);
            this.modelView = (TextView) view.findViewById(R.id.textViewCarModel);
            this.pictureView = (ImageView) view.findViewById(R.id.imageViewPicture);
            this.companyLogoView = (ImageView) view.findViewById(R.id.imageViewImageCompany);
            this.sloganView = (ImageView) view.findViewById(R.id.imageViewSlogan);
            this.transmissionView = (TextView) view.findViewById(R.id.textViewTransmissionDetails);
            this.mileageView = (TextView) view.findViewById(R.id.textViewMileageDetails);
            this.cancellationView = (TextView) view.findViewById(R.id.textViewCancellation);
            this.dueNowView = (TextView) view.findViewById(R.id.textViewCarDueNowPrice);

            // Kept as a plain View because only its visibility and click listener are used.
            this.shareButton = view.findViewById(R.id.imageButtonShareCar);
            this.seatsView = (TextView) view.findViewById(R.id.textViewSeatsCount);
            this.bookNowTextView = (TextView) view.findViewById(R.id.textViewBookNowText);
        }
    }

    /**
     * The base getItem moves the cursor to position and returns it. fromCursor then maps that
     * current row, so the result reflects the row as it is at call time.
     */
    public CarSearchResultItem getCarItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        new CarSearchResultDao(mContext);
        return CarSearchResultDao.fromCursor(cursor);
    }
}
