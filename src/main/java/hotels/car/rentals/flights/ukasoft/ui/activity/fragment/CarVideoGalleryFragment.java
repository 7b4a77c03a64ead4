/*
 * Shows an optional video card and an embedded photo gallery. newInstance packs the video link and
 * the image URL strings into the arguments. onCreate then turns each non-null string into a Uri,
 * and leaves imagesUris null when the list is missing or empty. onViewCreated first binds the
 * views and, if imagesUris is non-null, puts a PhotoGalleryFragment into the gallery container
 * through the activity's fragment manager. It then either hides the video card or loads its
 * thumbnail and makes a tap open the link.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;

import java.util.ArrayList;

public class CarVideoGalleryFragment extends CarBaseFragment implements View.OnClickListener {
    private static final String KEY_VIDEO_LINK = CarVideoGalleryFragment.class.getSimpleName() + ".KEY_VIDEO_LINK";
    private static final String KEY_IMAGE_LIST = CarVideoGalleryFragment.class.getSimpleName() + ".KEY_IMAGE_LIST";

    private CardView cardViewVideo;
    private ImageView imageViewCarVideoThumbnail;
    private String videoLink;
    private ArrayList<Uri> imagesUris;

    public static CarVideoGalleryFragment initCarVideoGalleryFragment(int containerViewId, FragmentManager fragmentManager,
                                                                      String videoLink, ArrayList<String> imageList) {
        CarVideoGalleryFragment fragment = CarVideoGalleryFragment.newInstance(videoLink, imageList);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, CarVideoGalleryFragment.class.getSimpleName());
        transaction.commit();

        return fragment;
    }

    public static CarVideoGalleryFragment newInstance(String videoLink, ArrayList<String> imageList) {
        CarVideoGalleryFragment fragment = new CarVideoGalleryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_LINK, videoLink);
        args.putStringArrayList(KEY_IMAGE_LIST, imageList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.videoLink = arguments.getString(KEY_VIDEO_LINK);
            ArrayList<String> imgList = arguments.getStringArrayList(KEY_IMAGE_LIST);
            // Input ["a", null] gives one Uri. An empty list leaves imagesUris null, so no gallery
            // is added. Input [null] gives an empty but non-null list, so a gallery is still added
            // with no images.
            if (imgList != null && !imgList.isEmpty()) {
                imagesUris = new ArrayList<>();
                for (String url : imgList) {
                    if (url != null) {
                        imagesUris.add(Uri.parse(url));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_video_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        updateViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardViewVideo: {
                // This case is only reached after updateViews has registered the listener, which
                // happens only when videoLink passed the null and URL checks.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                // startActivity would throw ActivityNotFoundException when no installed app
                // handles ACTION_VIEW for this Uri, so the tap does nothing in that case.
                if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void initViews(View view) {
        cardViewVideo = (CardView) view.findViewById(R.id.cardViewVideo);
        imageViewCarVideoThumbnail = (ImageView) view.findViewById(R.id.imageViewCarVideoThumbnail);
        if (imagesUris != null) {
            // The gallery is placed through the activity's fragment manager, not this fragment's
            // child manager. This relies on the gallery container being part of the layout this
            // fragment inflated.
            PhotoGalleryFragment.initPhotoGalleryFragment(R.id.frameLayoutPhotoGallery, getActivity().getSupportFragmentManager(),
                    imagesUris);
        }
    }

    private void updateViews() {

        // The null check comes first because the argument may be absent. A hidden card never gets
        // a click listener, so onClick cannot run with an invalid link.
        if (videoLink == null || !URLUtil.isValidUrl(videoLink)) {
            cardViewVideo.setVisibility(View.GONE);
        } else {
            cardViewVideo.setOnClickListener(this);

            // RentalGuiUtils derives the image address from the link. A one-tenth-size version is
            // shown while the full image loads, and the default car drawable replaces it if
            // loading fails.
            Glide.with(getContext())
                    .load(RentalGuiUtils.getYouTubeThumbnail(Uri.parse(videoLink)))
                    .centerCrop()
                    .error(R.drawable.default_car_image_36dp)
                    .thumbnail(0.1f)
                    .into(imageViewCarVideoThumbnail);
        }
    }
}
