/*
 * Binds car search result rows from a database Cursor into list items of a layout chosen by the
 * caller. newView inflates that layout and tags it with a ViewHolder of child views found once.
 * bindView then reads the current row by column name and fills those views with Glide images,
 * formatted prices, transmission, mileage and seat text, and a share button. getItem turns a row
 * into a CarSearchResultItem. Share clicks send a generated deep link and a DeepLinkInfo to the
 * OnDeepLinkButtonClickListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnDeepLinkButtonClickListener;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.graphics.ImageUtil;

public class CarListCursorAdapter extends CursorAdapter {
    /**
     * Checked when the share button is clicked, so it can be set after rows are bound.
     */
    OnDeepLinkButtonClickListener onDeepLinkButtonClickListener;
    /**
     * Filled by getCurrency on its first call and never reset.
     */
    private String priceSign;
    private int resource;

    public CarListCursorAdapter(Context context, Cursor c, int resource) {
        // False turns off CursorAdapter's auto-requery, so content changes do not refresh the
        // cursor by themselves.
        super(context, c, false);
        this.resource = resource;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // newView set this tag, so binding never runs findViewById.
        final ViewHolder holder = (ViewHolder) view.getTag();

        final String posterUrl = cursor.getString(cursor.getColumnIndex("randomCarPoster"));
        final String videoUrl = cursor.getString(cursor.getColumnIndex("videoLink"));
        String currency = cursor.getString(cursor.getColumnIndex("currency"));

        // Views are recycled, so both branches are needed. Without the clear, a row with no poster
        // could keep the previous row's image or receive that row's pending Glide load.
        if (posterUrl != null) {
            Glide.with(context).load(posterUrl)
                    .error(R.drawable.car_bg_timeline)
                    .centerCrop()
                    .crossFade()
                    .thumbnail(0.1f)
                    .into(holder.imageViewPicture);
        } else {
            Glide.clear(holder.imageViewPicture);
            holder.imageViewPicture.setImageDrawable(null);
        }

        // For the same recycling reason, the logo, slogan, model and share views are shown or
        // hidden on every bind; a null column hides its view.
        if (cursor.getString(cursor.getColumnIndex("partnerLogo")) != null) {
            holder.imageViewImageCompany.setVisibility(View.VISIBLE);
            ImageUtil.showCirclePicture(context, cursor.getString(cursor.getColumnIndex("partnerLogo")), holder.imageViewImageCompany, 0.001f);
        } else {
            holder.imageViewImageCompany.setVisibility(View.GONE);
        }

        if (cursor.getString(cursor.getColumnIndex("bookNowImg")) != null) {
            holder.imageViewSlogan.setVisibility(View.VISIBLE);
            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("bookNowImg")))
                    .crossFade()
                    .thumbnail(0.1f)
                    .into(holder.imageViewSlogan);
        } else {
            holder.imageViewSlogan.setVisibility(View.GONE);
        }

        // basePrice is read as a float, but totalPrice and due_now are read as strings, so two
        // PriceUtil.formatPrice overloads do the formatting, each with the row's currency.
        final float basePrice = cursor.getFloat(cursor.getColumnIndex("basePrice"));
        holder.textViewCarBasePrice.setText(PriceUtil.formatPrice(basePrice, currency));
        final String priceTotal = cursor.getString(cursor.getColumnIndex("totalPrice"));

        holder.textViewCarTotalPrice.setText(PriceUtil.formatPrice(priceTotal, currency));
        int transmission = cursor.getInt(cursor.getColumnIndex("automaticTransmission"));

        // Only 1 means automatic; 0 or any other value shows the manual text.
        if (transmission == 1) {
            holder.textViewTransmissionDetails.setText(context.getString(R.string.automatic_transmission));
        } else {
            holder.textViewTransmissionDetails.setText(context.getString(R.string.manual_transmission));
        }

        if (cursor.getString(cursor.getColumnIndex("carExample")) != null) {
            holder.textViewCarModel.setVisibility(View.VISIBLE);
            String model = cursor.getString(cursor.getColumnIndex("carExample"));
            // replaceAll takes "or similar" as a regex, but it has no special characters, so only
            // that literal phrase is replaced by the localized one; the result is then trimmed.
            holder.textViewCarModel.setText(model.replaceAll("or similar", context.getString(R.string.or_similar)).trim());
        } else {
            holder.textViewCarModel.setVisibility(View.GONE);
        }

        final String carTypeName = CarSearchResultItem.getCarTypeName(context, cursor.getString(cursor.getColumnIndex("carTypeName")));

        // A baseType of day shows as /day.
        holder.textViewCarBasePriceCaptionRate.setText("/" + cursor.getString(cursor.getColumnIndex("baseType")));

        holder.textViewCancellation.setText(cursor
                .getString(cursor.getColumnIndex("cancellationText")));

        holder.textViewCarDueNowPrice.setText(PriceUtil.formatPrice(cursor.getString(cursor.getColumnIndex("due_now")), currency));

        // The mileage type is added after a space only when its column is not SQL NULL: miles 100
        // with type "per day" gives "100 per day", and with a NULL type just "100".
        holder.textViewMileageDetails.setText(cursor.getString(cursor.getColumnIndex("miles")) + (!cursor.isNull(cursor.getColumnIndex("mileageType")) ? " " + cursor.getString(cursor.getColumnIndex("mileageType")) : ""));

        holder.textViewBookNowText.setText(cursor.getString(cursor.getColumnIndex("bookNowText")));

        final int passengers = cursor.getInt(cursor.getColumnIndex("passengers"));
        // The passenger count both picks the plural form and fills its format argument, so 4
        // passengers selects the form for 4 and inserts 4.
        holder.textViewSeatsCount.setText(context.getResources().getQuantityString(R.plurals.plus_car_seats, passengers, passengers));

        final String carId = cursor.getString(cursor.getColumnIndex("carId"));
        // Sharing is offered only for rows that have a car id and whose system is "our";
        // "our".equals also returns false when system is null.
        if (carId == null || !"our".equals(cursor.getString(cursor.getColumnIndex("system")))) {
            holder.imageButtonShareCar.setVisibility(View.GONE);
        } else {
            holder.imageButtonShareCar.setVisibility(View.VISIBLE);

            // These values and the final locals above are captured now, because by the time of the
            // click the cursor will have moved to other rows.
            final String carExample = cursor.getString(cursor.getColumnIndex("carExample"));
            final int year = cursor.getInt(cursor.getColumnIndex("year"));
            holder.imageButtonShareCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeepLinkButtonClickListener != null) {
                        // Joins year, model and car type name with spaces. The same text fills
                        // both text fields of DeepLinkInfo, and the link is built from carId and
                        // "our".
                        String textMessage = RentalAppUtils.makeTextWithSeparator(" ", String.valueOf(year), carExample, carTypeName);
                        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(textMessage, textMessage, context.getString(R.string.car));
                        deepLinkInfo.setImageUrl(posterUrl);
                        deepLinkInfo.setVideoUrl(videoUrl);
                        onDeepLinkButtonClickListener.onDeepLinkButtonClick(v, DeepLinkUtil.generateGetResultsForCarDeepLink(context, carId, "our"), deepLinkInfo);
                    }
                }
            });
        }
    }

    @Override
    public CarSearchResultItem getItem(int position) {

        // CursorAdapter moves the shared cursor to this position and returns it. A new
        // CarSearchResultTempDataSource then converts that row on each call.
        Cursor cursor = (Cursor) super.getItem(position);

        return new CarSearchResultTempDataSource(mContext).getCarSearchResultItem(cursor);

    }

    public void setOnDeepLinkButtonClickListener(OnDeepLinkButtonClickListener onDeepLinkButtonClickListener) {
        this.onDeepLinkButtonClickListener = onDeepLinkButtonClickListener;
    }

    private String getCurrency(Cursor cursor) {
        if (priceSign == null) {
            // Set once from the first row passed in: "USD" gives "$" and anything else gives an
            // empty string. Later calls return that cached value, whatever their row's currency.
            priceSign = "USD".equals(cursor.getString(cursor.getColumnIndex("currency"))) ? "$" : "";
        }
        return priceSign;
    }

    static class ViewHolder {
        TextView textViewCarBasePrice;
        TextView textViewCarTotalPrice;
        TextView textViewCarBasePriceCaptionRate;
        TextView textViewCarModel;
        ImageView imageViewPicture;
        ImageView imageViewImageCompany;
        ImageView imageViewSlogan;
        TextView textViewTransmissionDetails;
        TextView textViewMileageDetails;
        TextView textViewCancellation;
        TextView textViewCarDueNowPrice;
        View imageButtonShareCar;
        TextView textViewSeatsCount;
        TextView textViewBookNowText;

        public ViewHolder(View view) {

            textViewCarBasePrice = (TextView) view.findViewById(R.id.textViewCarBasePrice);
            textViewCarTotalPrice = (TextView) view.findViewById(R.id.textViewCarTotalPrice);
            textViewCarBasePriceCaptionRate = (TextView) view.findViewById(R.id.textViewCarBasePriceCaptionRate);
            textViewCarModel = (TextView) view.findViewById(R.id.textViewCarModel);
            // Bound to imageViewCarImage, the only id here that differs from its field name.
            imageViewPicture = (ImageView) view.findViewById(R.id.imageViewCarImage);
            imageViewImageCompany = (ImageView) view.findViewById(R.id.imageViewImageCompany);
            imageViewSlogan = (ImageView) view.findViewById(R.id.imageViewSlogan);
            textViewTransmissionDetails = (TextView) view.findViewById(R.id.textViewTransmissionDetails);
            textViewMileageDetails = (TextView) view.findViewById(R.id.textViewMileageDetails);
            textViewCancellation = (TextView) view.findViewById(R.id.textViewCancellation);
            textViewCarDueNowPrice = (TextView) view.findViewById(R.id.textViewCarDueNowPrice);
            // Kept as a plain View, because only its visibility and a click listener are set.
            imageButtonShareCar = view.findViewById(R.id.imageButtonShareCar);
            textViewSeatsCount = (TextView) view.findViewById(R.id.textViewSeatsCount);
            textViewBookNowText = (TextView) view.findViewById(R.id.textViewBookNowText);

        }
    }

}
