/*
 * Shows a card with a thumbnail for a details video, or hides the card when there is no usable
 * URL; the constructor finds both views and updateViews binds them for each item.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

public class CarVideoViewHolder extends BaseViewHolder {

    public ViewGroup cardViewVideo;
    public ImageView imageViewCarVideoThumbnail;

    public CarVideoViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void updateViews(Context context, String detailsVideoUrl, View.OnClickListener onVideoClickListener) {
        // The card shows only for a non-null string that URLUtil.isValidUrl accepts; any other
        // value hides it, while the listener and thumbnail from an earlier bind stay on the hidden
        // card.
        if (detailsVideoUrl != null && URLUtil.isValidUrl(detailsVideoUrl)) {
            cardViewVideo.setVisibility(View.VISIBLE);
            cardViewVideo.setOnClickListener(onVideoClickListener);
            // UiUtils derives the thumbnail URL from the parsed video Uri, and Glide loads it
            // center-cropped with a small preview first and a placeholder on failure.
            Glide.with(context)
                    .load(UiUtils.getYoutubeThumbnailUrl(Uri.parse(detailsVideoUrl)))
                    .centerCrop()
                    .error(R.drawable.ic_image_not_found)
                    .thumbnail(0.1f)
                    .into(imageViewCarVideoThumbnail);
        } else {
            cardViewVideo.setVisibility(View.GONE);
        }
    }

    private void initViews(View itemView) {
        cardViewVideo = (ViewGroup) itemView.findViewById(R.id.cardViewVideo);
        imageViewCarVideoThumbnail = (ImageView) itemView.findViewById(R.id.imageViewCarVideoThumbnail);
    }

}
