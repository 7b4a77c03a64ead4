/*
 * Runs the location step of the dealer details flow. It shows a DealerCompanyLocationFragment form
 * for the DealerDetails it received as an argument. When Next is tapped, the form validates and
 * writes the location into that object, and then DealerSummaryFragment opens with it. Unlike the
 * company step, this step passes the same instance on rather than a clone, so the summary works on
 * the object this step edited.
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

public class LocationDetailsFragment extends CoreFragment implements View.OnClickListener {

    /**
     * The key is prefixed with the class's simple name so it cannot collide with other keys in the
     * same arguments Bundle.
     */
    private static final String keyDealerDetails = LocationDetailsFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    private DealerDetails dealerDetails;
    private DealerCompanyLocationFragment locationPresenter;

    public static LocationDetailsFragment newInstance(DealerDetails dealerDetails) {
        LocationDetailsFragment fragment = new LocationDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable(keyDealerDetails, dealerDetails);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the step starts from an empty DealerDetails.
        Bundle args = getArguments();
        if (args != null) {
            dealerDetails = args.getParcelable(keyDealerDetails);
        } else {
            dealerDetails = new DealerDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_edit_company_location, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        View buttonNext = view.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);

        // The form edits the same details object, and the value it returns is kept for validation
        // and saving in onClick.
        locationPresenter = DealerCompanyLocationFragment.show(getFragmentManager(), dealerDetails);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext().getApplicationContext();
        getActionBar().setTitle(FontUtils.createFontSpannable(context,
                R.string.action_bar_title_dealer_company_location, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonNext: {
                // A missing form or a failed validation keeps the user on this step.
                boolean isValid = locationPresenter != null && locationPresenter.validate();

                if (isValid) {
                    if (locationPresenter != null) {
                        locationPresenter.saveDealerDetails(dealerDetails);
                        getHostActivity().showFragment(DealerSummaryFragment.newInstance(dealerDetails), true, false);
                    }
                }
            }
            break;
        }
    }

}
