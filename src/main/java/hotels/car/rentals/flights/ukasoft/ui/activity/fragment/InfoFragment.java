/*
 * Shows a title in the action bar, a block of info text and a button that pops the fragment back
 * stack. The texts travel in the arguments from newInstance and are read in onCreate. Views and
 * the title are filled later in the lifecycle, and a missing button title falls back to a string
 * resource.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

	private final static String KEY_TITLE = InfoFragment.class.getSimpleName() + ".KEY_TITLE";
	private final static String KEY_INFO = InfoFragment.class.getSimpleName() + ".KEY_INFO";
	private final static String KEY_BUTTON_TITLE = InfoFragment.class.getSimpleName() + ".KEY_BUTTON_TITLE";

	private String title;
	private String info;
	private String buttonTitle;

	/**
	 * The two-argument form passes a null button title, which onCreate replaces with the default
	 * string.
	 */
	public static InfoFragment newInstance(String title, String info)
	{
		return newInstance(title, info, null);
	}

	public static InfoFragment newInstance(String title, String info, String buttonTitle)
	{
		InfoFragment fragment = new InfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_TITLE, title);
		bundle.putSerializable(KEY_INFO, info);
		bundle.putSerializable(KEY_BUTTON_TITLE, buttonTitle);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null)
		{
			title = args.getString(KEY_TITLE);
			info = args.getString(KEY_INFO);
			// Bundle.getString with a default returns that default both when the key is absent and
			// when it maps to null. So newInstance("Help", "text") puts the resource string on the
			// button.
			buttonTitle = args.getString(KEY_BUTTON_TITLE, getString(2131230808));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903186, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The title read in onCreate is passed to FontUtils.createFontSpannable with the font file
		// name and the application context.
		getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), title, "Roboto_Bold_Condensed.ttf"));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		PaperButton button = (PaperButton)view.findViewById(2131690222);
		// Both views are null-checked, so a layout lacking the button or the text view still opens
		// without a crash.
		if(button != null)
		{
			button.setText(buttonTitle);
			button.setOnClickListener(this);
		}

		TextView infoTextView = (TextView)view.findViewById(R.id.infoTextView);
		if(infoTextView != null)
		{
			infoTextView.setText(info);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case 2131690222:
				// getFragmentManager returns null once the fragment is detached, and in that case
				// the click does nothing.
				if(getFragmentManager() != null)
					getFragmentManager().popBackStack();
				break;
		}
	}
}
