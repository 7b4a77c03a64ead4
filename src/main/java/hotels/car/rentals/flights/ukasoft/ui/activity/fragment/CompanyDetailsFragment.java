/*
 * Runs the company step of the dealer details flow. The DealerDetails it receives travels as a
 * fragment argument. onViewCreated shows a DealerCompanyDetailsFragment form for that same object
 * and keeps a reference to it. When Next is tapped, the form is asked to validate and then write
 * its fields into the details. A copy of the details is then handed to LocationDetailsFragment,
 * which is the next step.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CoreFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class CompanyDetailsFragment extends CoreFragment implements View.OnClickListener {

    /**
     * The key is prefixed with the class's simple name so it cannot collide with other keys placed
     * in the same arguments Bundle.
     */
    private static final String keyDealerDetails = CompanyDetailsFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    private DealerDetails dealerDetails;
    private DealerCompanyDetailsFragment companyPresenter;

    /**
     * The details are stored as a Parcelable argument, so onCreate can read them back even when
     * the framework recreates the fragment from its arguments.
     */
    public static CompanyDetailsFragment newInstance(DealerDetails dealerDetails) {
        CompanyDetailsFragment fragment = new CompanyDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable(keyDealerDetails, dealerDetails);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A fragment built without arguments starts from an empty DealerDetails instead of leaving
        // the model unset.
        if (args != null) {
            dealerDetails = args.getParcelable(keyDealerDetails);
        } else {
            dealerDetails = new DealerDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_edit_company_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View buttonNext = view.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);

        // The embedded form is given the same details object, and the value it returns is kept so
        // onClick can validate and save through it.
        companyPresenter = DealerCompanyDetailsFragment.show(getFragmentManager(), dealerDetails);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext().getApplicationContext();
        getActionBar().setTitle(FontUtils.createFontSpannable(context,
                R.string.action_bar_title_dealer_company_details, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNext: {

                // The step does not advance if the form is missing or if its validation fails.
                boolean isValid = companyPresenter != null && companyPresenter.validate();

                if (isValid) {
                    if (companyPresenter != null) {
                        companyPresenter.saveDealerDetails(dealerDetails);

                        // The next step gets a clone, so its edits land on a separate copy. If
                        // cloning throws, the same instance is passed on instead.
                        DealerDetails details = dealerDetails;
                        try {
                            details = dealerDetails.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        getHostActivity().showFragment(LocationDetailsFragment.newInstance(details), true, false);
                    }
                }
            }
            break;
        }
    }

}
