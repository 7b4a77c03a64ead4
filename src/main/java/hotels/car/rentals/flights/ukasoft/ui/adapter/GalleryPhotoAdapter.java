/*
 * Renders the photo slots of a dealer gallery on top of DealerPhotoAdapter, which supplies the
 * context, the items list and getItem. A slot with a picture shows it with a clear button and,
 * during an unfinished upload, a progress bar; an empty slot shows a placeholder, and only slot 0
 * also shows a prompt text. The clear button reports its slot position to removeListener.
 * findPhotoByUri and isUniquePhoto scan items to find an existing photo or to check that a new one
 * is not already present.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.GalleryPhotoAdapterModel;
import hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop.DealerPhotoAdapter;

import java.util.List;

public final class GalleryPhotoAdapter extends DealerPhotoAdapter {
    /**
     * Checked for null on each click, so it may be assigned after the adapter is built.
     */
    public RemoveClickListener removeListener;

    public GalleryPhotoAdapter(Context context, List<GalleryPhotoAdapterModel> items) {
        super(context, items);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        PhotoViewHolder photoViewHolder;
        // A new view gets its holder stored in the tag; a recycled view reuses that holder and
        // skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_gallery_item, null);
            photoViewHolder = new PhotoViewHolder(convertView);
            convertView.setTag(photoViewHolder);
        }
        else
            photoViewHolder = (PhotoViewHolder)convertView.getTag();

        GalleryPhotoAdapterModel currentPhoto = (GalleryPhotoAdapterModel)getItem(i);

        // Other slots get null text so a recycled view drops the prompt it showed at position 0.
        photoViewHolder.titleView.setText(i == 0 ? context.getString(R.string.text_title_company_click_to_add_main_photo) : null);

        Uri uri = currentPhoto.getUri();
        int sizePx = context.getResources().getDimensionPixelSize(R.dimen.default_layout_width_and_layout_height_of_image);
        // A null uri and Uri.EMPTY both mean an empty slot.
        if(uri != null && !uri.equals(Uri.EMPTY)) {

            // Decoding is limited to a square of the configured size, and a failed load shows the
            // not-found drawable.
            Glide.with(context)
                    .load(uri)
                    .override(sizePx, sizePx)
                    .error(R.drawable.ic_image_not_found)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(photoViewHolder.photoView);
            photoViewHolder.titleView.setVisibility(View.GONE);
            photoViewHolder.clearButton.setVisibility(View.VISIBLE);

            // The progress bar shows only while the upload animation is on and the upload has not
            // completed.
            if(currentPhoto.isShowUploadAnimation() && !currentPhoto.isUploadComplete()){
                photoViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else{
                photoViewHolder.progressBar.setVisibility(View.GONE);
            }

        }
        else {
            photoViewHolder.progressBar.setVisibility(View.GONE);
            photoViewHolder.photoView.setImageResource(R.drawable.ic_dealer_photo);
            photoViewHolder.titleView.setVisibility(View.VISIBLE);
            photoViewHolder.clearButton.setVisibility(View.GONE);
        }

        // Set again on every call so the listener carries this view's current position i.
        photoViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(removeListener != null) {
                    removeListener.onRemoveClick(i);
                }
            }
        });

        return convertView;
    }

    public interface RemoveClickListener{
        void onRemoveClick(int position);
    }

    /**
     * Returns the first item whose non-empty uri equals the given uri in full, or null when none
     * matches.
     */
    public GalleryPhotoAdapterModel findPhotoByUri(Uri uri){
        for(Object entry : items) {
            if (entry != null && entry instanceof GalleryPhotoAdapterModel) {
                GalleryPhotoAdapterModel photoCandidate = (GalleryPhotoAdapterModel) entry;
                if (photoCandidate.getUri() != null && !Uri.EMPTY.equals(photoCandidate.getUri())) {
                    if (photoCandidate.getUri().equals(uri)) {
                        return photoCandidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares only uri paths, so two uris with the same path but a different scheme or authority
     * count as duplicates; a null uri is reported as not unique.
     */
    public boolean isUniquePhoto(Uri uri){
        if(uri != null) {
            for(Object entry : items){
                if(entry != null){
                    GalleryPhotoAdapterModel photoCandidate = (GalleryPhotoAdapterModel)entry;
                    // empty slots have no uri and cannot match
                    if(photoCandidate.getUri() != null && uri.getPath().equals(photoCandidate.getUri().getPath())){
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    final class PhotoViewHolder {

        private ImageView photoView;
        private TextView titleView;
        private ProgressBar progressBar;
        private ImageButton clearButton;

        private PhotoViewHolder(View view) {
            if (view != null) {
                titleView = (TextView) view.findViewById(R.id.textViewImageCarPhotoTitle);
                photoView = (ImageView) view.findViewById(R.id.imageViewCarPhoto);
                clearButton = (ImageButton) view.findViewById(R.id.imageButtonClearPhoto);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            }
        }
    }
}
