/*
 * Shows the first four photos of a hotel as a preview grid with a button for hotel deals, and one
 * click listener serves all four images and the button. Images load through Glide. Empty URLs or
 * too few photos clear the images, so a recycled row does not keep earlier pictures.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;

public class HotelDealsViewHolder extends BaseViewHolder {
    private ImageView imageViewFirst;
    private ImageView imageViewSecond;
    private ImageView imageViewThird;
    private ImageView imageViewFourth;
    private View buttonShowHotelDeals;

    public HotelDealsViewHolder(View itemView) {
        super(itemView);
        imageViewFirst = (ImageView) itemView.findViewById(R.id.imageViewFirst);
        imageViewSecond = (ImageView) itemView.findViewById(R.id.imageViewSecond);
        imageViewThird = (ImageView) itemView.findViewById(R.id.imageViewThird);
        imageViewFourth = (ImageView) itemView.findViewById(R.id.imageViewFourth);
        buttonShowHotelDeals = itemView.findViewById(R.id.buttonShowHotelDeals);
    }

    public void updateViews(final Context context, final Hotel hotel, View.OnClickListener onClickListener) {
        // Photos show only when the hotel has at least four (size > 3). With three or fewer, every
        // image is cleared, and listeners set by an earlier bind stay on the images.
        if (hotel != null && hotel.getHotelPhotos() != null
                && hotel.getHotelPhotos().size() > 3) {
            showImage(context, hotel.getHotelPhotos().get(0), imageViewFirst);
            showImage(context, hotel.getHotelPhotos().get(1), imageViewSecond);
            showImage(context, hotel.getHotelPhotos().get(2), imageViewThird);
            showImage(context, hotel.getHotelPhotos().get(3), imageViewFourth);
            imageViewFirst.setOnClickListener(onClickListener);
            imageViewSecond.setOnClickListener(onClickListener);
            imageViewThird.setOnClickListener(onClickListener);
            imageViewFourth.setOnClickListener(onClickListener);
        } else {
            imageViewFirst.setImageBitmap(null);
            imageViewSecond.setImageBitmap(null);
            imageViewThird.setImageBitmap(null);
            imageViewFourth.setImageBitmap(null);
        }
        // The button gets the listener in both branches, even when the hotel is null.
        buttonShowHotelDeals.setOnClickListener(onClickListener);
    }

    /**
     * A null or empty url clears the image instead of starting a load; otherwise Glide loads it
     * center-cropped with the not-found drawable on error and no thumbnail preview.
     */
    private void showImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.ic_image_not_found)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }
    }
}
