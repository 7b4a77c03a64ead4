/*
 * Shows one tappable photo per URI from the arguments and opens ImageViewerActivity on the tapped
 * one. onCreate reads the URI list, and onViewCreated finds the container and fills it through
 * updateViews. updateViews inflates one item per URI, loads its image with Glide and tags the item
 * with its index. onClick passes that index together with the full list, so list positions and
 * tags must match. onDestroyView clears the ImageViews collected while filling.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.ImageViewerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment for displaying car photos
 */
public class PhotoGalleryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Unique tag to get photo uris list from arguments
     */
    private static final String KEY_IMAGE_URIS = PhotoGalleryFragment.class.getSimpleName() + ".KEY_IMAGE_URIS";

    /**
     * {@link ViewGroup} that contains car photos views
     */
    private ViewGroup layoutCarPhotos;

    /**
     * {@link ArrayList} contains photo uris that need to display
     */
    private ArrayList<Uri> photoUris;

    /**
     * {@link ArrayList} contains {@link ImageView} for each car photo
     */
    private ArrayList<ImageView> imageViews;

    /**
     * Builds the fragment with newInstance and puts it in the container, replacing whatever
     * fragment is there, tagged with the class name; commit only schedules the transaction, so the
     * returned fragment has no view yet.
     */
    public static PhotoGalleryFragment initPhotoGalleryFragment(int containerId, FragmentManager fragmentManager, ArrayList<Uri> uris) {
        PhotoGalleryFragment photoGalleryFragment = PhotoGalleryFragment.newInstance(uris);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, photoGalleryFragment, PhotoGalleryFragment.class.getSimpleName());
        ft.commit();
        return photoGalleryFragment;
    }

    public PhotoGalleryFragment() {

    }

    public static PhotoGalleryFragment newInstance(ArrayList<Uri> photoUris) {
        PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
        Bundle arg = new Bundle();
        arg.putParcelableArrayList(KEY_IMAGE_URIS, photoUris);
        photoGalleryFragment.setArguments(arg);
        return photoGalleryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            photoUris = args.getParcelableArrayList(KEY_IMAGE_URIS);
        }
        // imageViews is created here, so it exists for onDestroyView even when no URI list was
        // passed.
        imageViews = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_gallery, null, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing each image drops the references to the loaded photos when the view is torn
        // down.
        for (ImageView itemImage : imageViews) {
            itemImage.setImageBitmap(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_car_photo:
                // The tag is the Integer index set in updateViews; it is a position in photoUris
                // and becomes the viewer's start position.
                int photoPosition = (int) view.getTag();
                Intent intent = new Intent(getContext().getApplicationContext(), ImageViewerActivity.class);
                intent.putExtra(ImageViewerActivity.imagesUrisKey, photoUris);
                intent.putExtra(ImageViewerActivity.startPositionKey, photoPosition);
                startActivity(intent);
                break;
        }
    }

    private void initViews(View view) {
        layoutCarPhotos = (ViewGroup) view.findViewById(R.id.layout_car_photos);
    }

    /**
     * Initialize views with car photo
     */
    private void updateViews() {
        imageViews.clear();

        if (photoUris != null) {

            // Null entries are removed before indices are assigned, so tags line up with the list
            // the viewer receives: [a, null, b] becomes [a, b] with tags 0 and 1. This changes the
            // list taken from the arguments.
            photoUris.removeAll(Collections.singleton(null));

            for (int i = 0; i < photoUris.size(); i++) {
                View photoItem = LayoutInflater.from(getContext()).inflate(R.layout.car_photo_item, null, false);

                View carPhoto = photoItem.findViewById(R.id.image_view_car_photo);
                if (carPhoto != null) {
                    carPhoto.setOnClickListener(this);
                    // The index is stored on the clickable view so onClick can tell which photo
                    // was tapped without a lookup.
                    carPhoto.setTag(i);
                }

                ImageView photoCar = (ImageView) photoItem.findViewById(R.id.image_view_photo);

                imageViews.add(photoCar);

                if (photoUris.get(i) != null) {
                    // Loads a tenth-size thumbnail first, then the full image cropped to fill the
                    // view, and shows the ic_car_empty drawable if loading fails.
                    Glide.with(getContext())
                            .load(photoUris.get(i))
                            .error(R.drawable.ic_car_empty)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(photoCar);
                }

                layoutCarPhotos.addView(photoItem);
            }
        }
    }
}
