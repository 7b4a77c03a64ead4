/*
 * Shows a list of title and text pairs built from the important-information entries, followed by
 * the car policies, both read from Serializable arguments in onCreate. Anchor markers are stripped
 * from each text before it is shown. The list goes to ImportantInfoAdapter in onViewCreated. The
 * back button pops the fragment back stack, and the action bar title is set in a bold condensed
 * font once the activity exists.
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
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.ImportantInfoAdapter;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ImportantInfoFragment extends SimpleFragment implements View.OnClickListener {

    /**
     * Argument keys are prefixed with the class's simple name; newInstance writes them and
     * onCreate reads them.
     */
    private static final String importantInfoKey = ImportantInfoFragment.class.getSimpleName() + ".KEY_IMPORTANT_INFORMATION_LIST";
    private static final String carPoliciesKey = ImportantInfoFragment.class.getSimpleName() + ".KEY_CAR_POLICIES";

    /**
     * Built once in onCreate; it stays null when the fragment has no arguments, and that null is
     * handed to the adapter.
     */
    private LinkedList<Pair<String, String>> items;

    /**
     * Both lists are stored as Serializable, and either may be null; onCreate skips a null list.
     */
    public static ImportantInfoFragment newInstance(final ArrayList<ImportantInformation> importantInformationList, final ArrayList<CarPolicy> carPolicies) {
        final ImportantInfoFragment fragment = new ImportantInfoFragment();
        final Bundle args = new Bundle();
        args.putSerializable(importantInfoKey, importantInformationList);
        args.putSerializable(carPoliciesKey, carPolicies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // These casts are unchecked and rely on newInstance having stored ArrayLists under
            // these keys.
            final ArrayList<ImportantInformation> importantInformationList = (ArrayList<ImportantInformation>) args.getSerializable(importantInfoKey);
            final ArrayList<CarPolicy> carPolicies = (ArrayList<CarPolicy>) args.getSerializable(carPoliciesKey);

            // Information entries are added before policies, so the list shows them in that order;
            // null entries are skipped, while null titles are kept.
            items = new LinkedList<>();
            if (importantInformationList != null) {
                for (final ImportantInformation importantInformation : importantInformationList) {
                    if (importantInformation != null) {
                        items.add(new Pair<>(importantInformation.getTitle(), stripAnchors(importantInformation.getText())));
                    }
                }
            }
            if (carPolicies != null) {
                for (final CarPolicy carPolicy : carPolicies) {
                    if (carPolicy != null) {
                        items.add(new Pair<>(carPolicy.getTitle(), stripAnchors(carPolicy.getDescription())));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.important_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.buttonBack).setOnClickListener(this);

        final ListView importantInfoListView = (ListView) view.findViewById(R.id.listViewImportantInformation);
        // The adapter is given the same list instance built in onCreate.
        importantInfoListView.setAdapter(new ImportantInfoAdapter(getContext(), items));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated because the action bar comes from the host activity.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext(), R.string.action_bar_title_terms_and_conditions, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Removes each of eight fixed markers wherever it appears and passes null through; for
     * example, "See #START_ANCHOR_PRIVACYPOLICY#policy#END_ANCHOR_PRIVACYPOLICY#." becomes "See
     * policy.", since the markers hold no regex metacharacters.
     */
    private static String stripAnchors(final String text) {
        return (text == null) ? null : text.replaceAll("#START_ANCHOR_RENTALPOLICYANDRULES#", "").replaceAll("#END_ANCHOR_RENTALPOLICYANDRULES#", "")
                .replaceAll("#START_ANCHOR_TERMSANDCONDITIONS#", "").replaceAll("#END_ANCHOR_TERMSANDCONDITIONS#", "")
                .replaceAll("#START_ANCHOR_PRIVACYPOLICY#", "").replaceAll("#END_ANCHOR_PRIVACYPOLICY#", "")
                .replaceAll("#START_ANCHOR_PARTNERPAYMENTOPTIONS#", "").replaceAll("#END_ANCHOR_PARTNERPAYMENTOPTIONS#", "");
    }
}
