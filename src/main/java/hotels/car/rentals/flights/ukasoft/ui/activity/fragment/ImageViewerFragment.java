/*
 * Shows a set of image URIs as swipeable full-screen pages, each page carrying the same optional
 * label image. getInstance packs the URIs, the label URI and the start page into the arguments,
 * onCreate reads them back, and onViewCreated hands them to ImagePagerAdapter. The adapter builds
 * one ImageDetailFragment per URI through the child fragment manager. Each page loads its picture
 * and its label with Glide once its view exists.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.customview.ImageViewWithLabel;

import java.util.ArrayList;

public class ImageViewerFragment extends BaseFragment {

	/**
	 * Keys get the simple class name as a prefix, giving for example
	 * "ImageViewerFragment.KEY_IMAGE_URIS".
	 */
	private final static String KEY_IMAGE_URIS = ImageViewerFragment.class.getSimpleName() + ".KEY_IMAGE_URIS";
	private final static String KEY_LABEL_URI =  ImageViewerFragment.class.getSimpleName() +  ".KEY_LABEL_URI";
	private final static String KEY_START_POSITION = ImageViewerFragment.class.getSimpleName() + ".KEY_START_POSITION";

	private ArrayList<Uri> uris;
	private Uri labelUri;
	private int startPosition;

	/**
	 * Values go into the arguments Bundle rather than straight into fields, so they are still
	 * there when the system recreates the fragment. startPosition is passed on to
	 * ViewPager.setCurrentItem as is.
	 */
	public static ImageViewerFragment getInstance(Uri labelUri, ArrayList<Uri> uris, int startPosition)
	{
		ImageViewerFragment fragment = new ImageViewerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(KEY_IMAGE_URIS, uris);
		bundle.putParcelable(KEY_LABEL_URI, labelUri);
		bundle.putInt(KEY_START_POSITION, startPosition);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, uris stays null and startPosition stays 0, so getCount returns 0 and
		// the pager shows no pages.
		if(args != null)
		{
			uris = args.getParcelableArrayList(KEY_IMAGE_URIS);
			startPosition = args.getInt(KEY_START_POSITION);
			labelUri = args.getParcelable(KEY_LABEL_URI);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903280, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager);
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		viewPager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), uris, labelUri));
		// This runs after setAdapter so the start page exists. With three URIs and startPosition
		// 2, the last image is shown first.
		viewPager.setCurrentItem(startPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActionBar().setTitle(null);
	}

	/**
	 * One pager page. It holds a single image URI and the shared label URI in its arguments and,
	 * once its view exists, draws the image and attaches the label bitmap to the
	 * ImageViewWithLabel.
	 */
	public static class ImageDetailFragment extends Fragment {

		private final static String KEY_IMAGE_URI = ImageDetailFragment.class.getSimpleName() + ".KEY_IMAGE_URI";
		private final static String KEY_LABEL_URI = ImageDetailFragment.class.getSimpleName() + ".KEY_LABEL_URI";

		private Uri imageUri;
		private Uri labelUri;

		/**
		 * Kept as a field because the asynchronous label callback writes to it after onViewCreated
		 * has returned.
		 */
		ImageViewWithLabel imageView;

		public static ImageDetailFragment newInstance(Uri labelUri, Uri imageUri)
		{
			ImageDetailFragment fragment = new ImageDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_LABEL_URI, labelUri);
			bundle.putParcelable(KEY_IMAGE_URI, imageUri);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if(getArguments() != null)
			{
				imageUri = getArguments().getParcelable(KEY_IMAGE_URI);
				labelUri = getArguments().getParcelable(KEY_LABEL_URI);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(2130903194, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			imageView = (ImageViewWithLabel)view.findViewById(R.id.imageView);
			// The image is fitted inside the view, and thumbnail(0.1f) shows a copy at a tenth of
			// the size while the full image loads. A null URI leaves the view empty.
			if(imageUri != null)
				Glide.with(getContext()).load(imageUri).fitCenter().thumbnail(0.1f).into(imageView);
			if(labelUri != null)
			{
				// The label is decoded as a Bitmap at its original width and height and handed to
				// the view through setBitmapLabel, not drawn as the main image.
				Glide.with(getContext()).load(labelUri).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						imageView.setBitmapLabel(resource);
					}
				});
			}
		}
	}

	/**
	 * FragmentStatePagerAdapter keeps only the saved state of pages that are out of view, so each
	 * page is rebuilt from its arguments when it comes back.
	 */
	static class ImagePagerAdapter extends FragmentStatePagerAdapter{

		private ArrayList<Uri> uris;
		private Uri labelUri;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<Uri> uris, Uri labelUri) {
			super(fm);
			this.uris = uris;
			this.labelUri = labelUri;
		}

		@Override
		public int getCount() {
			return uris != null ? uris.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			// The index is checked against the list size. Every page gets the same labelUri;
			// position 1 of three URIs gets uris.get(1).
			return uris != null && uris.size() > position ? ImageDetailFragment.newInstance(labelUri, uris.get(position)) : null;
		}
	}
}
