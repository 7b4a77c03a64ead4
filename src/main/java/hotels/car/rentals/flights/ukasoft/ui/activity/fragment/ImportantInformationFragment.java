/*
 * Turns lists of important-information entries and car policies into title and text pairs and
 * shows them in a ListView through ImportantInfoAdapter. newInstance stores both lists as
 * serialized arguments. onCreate reads them back, strips the anchor markers from each text with
 * cleanDescription, and builds items, which initViews later hands to the adapter, so items must be
 * built before the view is set up. A control in the layout pops the activity's back stack when
 * clicked.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.CarPolicy;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ImportantInformation;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.ImportantInfoAdapter;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ImportantInformationFragment extends CarBaseFragment implements View.OnClickListener {

	private final static String KEY_IMPORTANT_INFORMATION_LIST = ImportantInformationFragment.class.getSimpleName() + ".KEY_IMPORTANT_INFORMATION_LIST";
	private final static String KEY_CAR_POLICIES = ImportantInformationFragment.class.getSimpleName() + ".KEY_CAR_POLICIES";


	/**
	 * These marker strings appear inside the description texts. Each start and end marker is
	 * removed, and the text between them is kept. '#' has no special meaning in a regex, so
	 * replaceAll matches the markers literally.
	 */
	private final static String START_ANCHOR_RENTAL = "#START_ANCHOR_RENTALPOLICYANDRULES#";
	private final static String END_ANCHOR_RENTAL = "#END_ANCHOR_RENTALPOLICYANDRULES#";
	private final static String START_ANCHOR_TERMS = "#START_ANCHOR_TERMSANDCONDITIONS#";
	private final static String END_ANCHOR_TERMS = "#END_ANCHOR_TERMSANDCONDITIONS#";
	private final static String START_ANCHOR_PRIVACY = "#START_ANCHOR_PRIVACYPOLICY#";
	private final static String END_ANCHOR_PRIVACY = "#END_ANCHOR_PRIVACYPOLICY#";
	private final static String START_ANCHOR_PARTNER = "#START_ANCHOR_PARTNERPAYMENTOPTIONS#";
	private final static String END_ANCHOR_PARTNER = "#END_ANCHOR_PARTNERPAYMENTOPTIONS#";



	/**
	 * Ordered pairs of title and cleaned text. This stays null when the fragment has no arguments.
	 */
	private LinkedList<Pair<String,String>> items;

	/**
	 * Both lists are stored with putSerializable, so their elements must be Serializable for the
	 * Bundle to be saved.
	 */
	public static ImportantInformationFragment newInstance(ArrayList<ImportantInformation> importantInformationList, ArrayList<CarPolicy> carPolicies)
	{
		ImportantInformationFragment fragment = new ImportantInformationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_IMPORTANT_INFORMATION_LIST, importantInformationList);
		bundle.putSerializable(KEY_CAR_POLICIES, carPolicies);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null)
		{
			ArrayList<ImportantInformation> importantInformationList = (ArrayList<ImportantInformation>) args.getSerializable(KEY_IMPORTANT_INFORMATION_LIST);
			ArrayList<CarPolicy> carPolicies = (ArrayList<CarPolicy>) args.getSerializable(KEY_CAR_POLICIES);

			// Important-information entries are added first, then car policies, and null entries
			// are skipped. With two entries and one policy, the list holds three pairs in that
			// order.
			items = new LinkedList<>();

			if(importantInformationList != null)
			{
				for(ImportantInformation importantInformation : importantInformationList)
					if(importantInformation != null)
						items.add(new Pair<String, String>(importantInformation.getTitle(), cleanDescription(importantInformation.getText())));
			}
			if(carPolicies != null)
			{
				for(CarPolicy carPolicy : carPolicies)
				{
					if(carPolicy != null)
						items.add(new Pair<String, String>(carPolicy.getTitle(), cleanDescription(carPolicy.getDescription())));
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903195, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActionBar().setTitle(FontUtils.createFontSpannable(getContext(), 2131230800, "Roboto_Bold_Condensed.ttf"));
	}

	@Override
	public void onClick(View v) {
		// Only the view registered in initViews has this id. Clicking it pops the top entry of the
		// activity's support fragment back stack.
		switch (v.getId()){
			case 2131690238:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
		}
	}

	private void initViews(View view)
	{
		// The click target is found by the same literal id that onClick switches on, so the two
		// must change together.
		view.findViewById(2131690238).setOnClickListener(this);
		ListView list = (ListView)view.findViewById(R.id.importantInfoList);
		// items is passed as is, so its order is the order the adapter receives.
		list.setAdapter(new ImportantInfoAdapter(getContext(), items));
	}

	/**
	 * Each of the eight markers is removed wherever it appears. For example,
	 * "#START_ANCHOR_TERMSANDCONDITIONS#Pay at desk#END_ANCHOR_TERMSANDCONDITIONS#" becomes "Pay
	 * at desk". A null description is returned unchanged.
	 */
	private String cleanDescription(String description)
	{
		return description != null ? description
		.replaceAll(START_ANCHOR_RENTAL, "")
		.replaceAll(END_ANCHOR_RENTAL, "")
		.replaceAll(START_ANCHOR_TERMS, "")
		.replaceAll(END_ANCHOR_TERMS, "")
		.replaceAll(START_ANCHOR_PRIVACY, "")
		.replaceAll(END_ANCHOR_PRIVACY, "")
		.replaceAll(START_ANCHOR_PARTNER, "")
		.replaceAll(END_ANCHOR_PARTNER, "") : description;
	}
}
