/*
 * Lays out car photos in three rows with one, three and four slots, sizes the rows from the screen
 * width, loads each photo with Glide, and opens a full-screen viewer at the tapped position.
 * initViews stores the eight slots in display order in imageViewList, and updateViews indexes that
 * list by photo position, so a urls list longer than eight throws IndexOutOfBoundsException. An
 * optional label image is loaded once and applied to every slot.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.ImageViewerActivity;
import hotels.car.rentals.flights.ukasoft.ui.customview.ImageViewWithLabel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CarCompactGalleryViewHolder extends BaseViewHolder {

	private static final int PHOTO_COUNT_IN_FIRST_ROW = 1;
	private static final int PHOTO_COUNT_IN_SECOND_ROW = 3;
	private static final int PHOTO_COUNT_IN_THIRD_ROW = 4;
	/**
	 * These two constants make the first photo's height three quarters of the screen width.
	 */
	private static final int RELATIVE_PHOTO_WIDTH = 3;
	private static final int RELATIVE_PHOTO_HEIGHT = 4;
	private LinearLayout photoSecondRow;
	private LinearLayout photoThirdRow;
	private ImageViewWithLabel firstPhotoFirstRow;
	private List<ImageViewWithLabel> imageViewList;
	private LinearLayout.LayoutParams llp;
	private int standaloneImageHeight;
	private int displayWidth;

	public CarCompactGalleryViewHolder(View itemView) {
		super(itemView);
		initViews(itemView);
	}

	public void initViews(View view) {
		photoSecondRow = (LinearLayout) view.findViewById(R.id.photoSecondRow);
		photoThirdRow = (LinearLayout) view.findViewById(R.id.photoThirdRow);
		firstPhotoFirstRow = (ImageViewWithLabel) view.findViewById(R.id.firstPhotoFirstRow);
		ImageViewWithLabel firstPhotoSecondRow = (ImageViewWithLabel) view.findViewById(R.id.firstPhotoSecondRow);
		ImageViewWithLabel secondPhotoSecondRow = (ImageViewWithLabel) view.findViewById(R.id.secondPhotoSecondRow);
		ImageViewWithLabel thirdPhotoSecondRow = (ImageViewWithLabel) view.findViewById(R.id.thirdPhotoSecondRow);
		ImageViewWithLabel firstPhotoThirdRow = (ImageViewWithLabel) view.findViewById(R.id.firstPhotoThirdRow);
		ImageViewWithLabel secondPhotoThirdRow = (ImageViewWithLabel) view.findViewById(R.id.secondPhotoThirdRow);
		ImageViewWithLabel thirdPhotoThirdRow = (ImageViewWithLabel) view.findViewById(R.id.thirdPhotoThirdRow);
		ImageViewWithLabel fourthPhotoThirdRow = (ImageViewWithLabel) view.findViewById(R.id.fourthPhotoThirdRow);
		imageViewList = new LinkedList<>();
		imageViewList.add(firstPhotoFirstRow);
		imageViewList.add(firstPhotoSecondRow);
		imageViewList.add(secondPhotoSecondRow);
		imageViewList.add(thirdPhotoSecondRow);
		imageViewList.add(firstPhotoThirdRow);
		imageViewList.add(secondPhotoThirdRow);
		imageViewList.add(thirdPhotoThirdRow);
		imageViewList.add(fourthPhotoThirdRow);
	}

	/**
	 * urls must be non-null and hold at most eight entries; photo i goes into slot i of
	 * imageViewList.
	 */
	public void updateViews(final Context context, final Uri labelUrl, final ArrayList<Uri> urls) {
		initPhotoHolderSizes(context, urls.size());
		for (int i = 0; i < urls.size(); i++) {

			// set click listener for all images
			setPhotoClickListener(context, labelUrl, i, urls);

			// output the image if its url exists
			photoOutput(context, i, urls.get(i));
		}
		// The label is loaded at its original size and given to all eight slots, including ones
		// that show no photo.
		if (labelUrl != null) {
			Glide.with(context)
				.load(labelUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						for (ImageViewWithLabel label : imageViewList) {
							label.setBitmapLabel(resource);
						}
					}
				});
		}
	}

	/**
	 * Example: a 1080 px width gives a first-row height of 810. With 6 photos, the second row gets
	 * min(5, 3) = 3 photos and a height of 270, and the third row gets 6 - 4 = 2 photos and a
	 * height of 405.
	 */
	private void initPhotoHolderSizes(Context context, int imageCount) {
		displayWidth = getDisplayWidth(context);
		standaloneImageHeight = displayWidth * RELATIVE_PHOTO_WIDTH / RELATIVE_PHOTO_HEIGHT;
		int imagesInSecondRow = imageCount - PHOTO_COUNT_IN_FIRST_ROW;
		if (imagesInSecondRow > PHOTO_COUNT_IN_SECOND_ROW) {
			imagesInSecondRow = PHOTO_COUNT_IN_SECOND_ROW;
		}
		// No cap is needed here, because at most eight photos leave at most four for the third
		// row.
		int imagesInThirdRow = imageCount - PHOTO_COUNT_IN_THIRD_ROW;
		// llp is overwritten again by setRowImageHeight, so after this method it holds the last
		// row's params.
		llp = new LinearLayout.LayoutParams(displayWidth, standaloneImageHeight);
		firstPhotoFirstRow.setLayoutParams(llp);
		if (imagesInSecondRow > 0) {
			setRowImageHeight(imagesInSecondRow, photoSecondRow);
		}
		if (imagesInThirdRow > 0) {
			setRowImageHeight(imagesInThirdRow, photoThirdRow);
		}
	}

	private void setRowImageHeight(int phostoCount, LinearLayout secondPhotoRow) {
		// With n slots sharing the row width equally, each slot's height:width stays 3:4. Integer
		// division drops the remainder, so 810 / 4 gives 202.
		int imageHeight = standaloneImageHeight / phostoCount;
		llp = new LinearLayout.LayoutParams(displayWidth, imageHeight);
		secondPhotoRow.setVisibility(View.VISIBLE);
		secondPhotoRow.setLayoutParams(llp);
	}

	private void setPhotoClickListener(final Context context, final Uri labelUrl, final int index, final ArrayList<Uri> urls) {
		// The listener captures the index and the whole list so the viewer can open at this photo
		// and page through the rest.
		imageViewList.get(index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFullSizeImage(context, labelUrl, index, urls);
			}
		});
	}

	private void showFullSizeImage(Context context, Uri labelUrl, int index, ArrayList<Uri> carPhotoUris) {
		// The intent carries the label URI, every photo URI and the start index under the viewer's
		// keys.
		Intent intent = new Intent(context.getApplicationContext(), ImageViewerActivity.class);
		intent.putExtra(ImageViewerActivity.labelUriKey, labelUrl);
		intent.putExtra(ImageViewerActivity.imagesUrisKey, carPhotoUris);
		intent.putExtra(ImageViewerActivity.startPositionKey, index);
		context.startActivity(intent);
	}

	private void photoOutput(Context context, int i, Uri imageUrl) {
		// The slot is made visible even when no load starts, so a null or empty URI leaves a
		// visible slot showing whatever it last held.
		imageViewList.get(i).setVisibility(View.VISIBLE);
		// Uri.EMPTY is handled the same as null.
		if (imageUrl != null && !imageUrl.equals(Uri.EMPTY)) {
			Glide.with(context)
				.load(imageUrl)
				.centerCrop()
				.error(R.drawable.ic_image_not_found)
				.into(imageViewList.get(i));
		}
	}

	/**
	 * Returns the full width in pixels of the default display, not the width of this holder's
	 * view.
	 */
	private int getDisplayWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
}
