/*
 * Full-screen image gallery. newInstance stores the image Uris, an optional label Uri and a start
 * index in the arguments, which onCreate reads back. onViewCreated feeds them to a ViewPager
 * through ImagePagerAdapter, built on the child fragment manager so the pages belong to this
 * fragment. The adapter creates one ImageViewerDetailFragment per Uri. Each page loads its image
 * with Glide and, given a label Uri, decodes the label as a bitmap at original size and sets it on
 * the ImageViewWithLabel.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.customview.ImageViewWithLabel;

import java.util.ArrayList;

public class ImageViewerPagerFragment extends BaseFragment {

    private static final String imageUrisKey = ImageViewerPagerFragment.class.getSimpleName() + ".KEY_IMAGE_URIS";

    private static final String labelUriKey = ImageViewerPagerFragment.class.getSimpleName() + ".KEY_LABEL_URI";

    private static final String startPositionKey = ImageViewerPagerFragment.class.getSimpleName() + ".KEY_START_POSITION";

    /**
     * Null without arguments; the adapter then reports zero pages.
     */
    private ArrayList<Uri> imageUris;

    /**
     * Page selected first; stays 0 without arguments.
     */
    private int startPosition;

    /**
     * The same label is drawn on every page.
     */
    private Uri labelUri;

    public ImageViewerPagerFragment() {
    }

    public static ImageViewerPagerFragment newInstance(
            Uri labelUri, ArrayList<Uri> imageUris, int startPosition
    ) {
        ImageViewerPagerFragment fragment = new ImageViewerPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(imageUrisKey, imageUris);
        bundle.putParcelable(labelUriKey, labelUri);
        bundle.putInt(startPositionKey, startPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUris = bundle.getParcelableArrayList(imageUrisKey);
            startPosition = bundle.getInt(startPositionKey);
            labelUri = bundle.getParcelable(labelUriKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.view_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), imageUris, labelUri));
        // ViewPager clamps an index past the last page to the last page, and a negative one to 0.
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the title so the action bar shows no text over the gallery.
        getActionBar().setTitle((CharSequence) null);
    }

    /**
     * A state pager adapter keeps only the saved state of off-screen pages, so a long gallery does
     * not hold every page fragment.
     */
    static final class ImagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private ArrayList<Uri> imageUris;

        private Uri labelUri;

        public ImagePagerAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<Uri> imageUris, Uri labelUri) {
            super(fm);
            this.imageUris = imageUris;
            this.labelUri = labelUri;
        }

        @Override
        public final int getCount() {
            return imageUris != null ? imageUris.size() : 0;
        }

        @Override
        public final Fragment getItem(int position) {
            // Out-of-range positions return null; the pager requests only positions below
            // getCount.
            if (imageUris != null && imageUris.size() > position) {
                return ImageViewerDetailFragment.newInstance(labelUri, imageUris.get(position));
            }
            return null;
        }
    }

    /**
     * Public static with a no-argument constructor, so the framework can recreate it from its
     * arguments.
     */
    public static class ImageViewerDetailFragment extends Fragment {

        private static final String imageUriKey = ImageViewerDetailFragment.class.getSimpleName() + ".KEY_IMAGE_URI";

        private static final String labelUriKey = ImageViewerDetailFragment.class.getSimpleName() + ".KEY_LABEL_URI";

        private ImageViewWithLabel imageView;

        private Uri imageUri;

        private Uri labelUri;

        public ImageViewerDetailFragment() {
        }

        public static ImageViewerDetailFragment newInstance(Uri labelUri, Uri imageUri) {
            ImageViewerDetailFragment fragment = new ImageViewerDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(labelUriKey, labelUri);
            bundle.putParcelable(imageUriKey, imageUri);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                imageUri = getArguments().getParcelable(imageUriKey);
                labelUri = getArguments().getParcelable(labelUriKey);
            }
        }

        @Nullable
        @Override
        public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
        ) {
            return inflater.inflate(R.layout.image_viewer_detail_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            imageView = (ImageViewWithLabel) view.findViewById(R.id.imageViewViewer);
            if (imageUri != null) {
                // thumbnail(0.1f) shows a copy at a tenth of the size while the full image loads;
                // fitCenter keeps the whole image in view.
                Glide.with(getContext())
                        .load(imageUri)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .into(imageView);
            }

            if (labelUri != null) {
                // SIZE_ORIGINAL decodes the label at its own pixel size. The callback writes to
                // the imageView field set just above, so that field must be assigned before this
                // load starts.
                Glide.with(getContext())
                        .load(labelUri)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(
                                SimpleTarget.SIZE_ORIGINAL,
                                SimpleTarget.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(
                                Bitmap resource,
                                GlideAnimation<? super Bitmap> glideAnimation) {
                                imageView.setBitmapLabel(resource);
                            }
                        });
            }
        }
    }
}
