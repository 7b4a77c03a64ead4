/*
 * Second step of editing company data: it hosts a DealerCompanyLocationFragment for the location
 * form and a next button. Next validates that form, writes the location into the dealerDetails
 * received from the details step and opens DealerDetailsSummaryFragment with it. The location form
 * is created in initViews with the activity's fragment manager, so validation is false before the
 * view exists.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class DealerEditCompanyLocationFragment extends DealerBaseFragment implements View.OnClickListener {

    private static final String KEY_DEALER_DETAILS = DealerEditCompanyLocationFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    // UI
    private DealerCompanyLocationFragment dealerCompanyLocationFragment;
    private DealerDetails dealerDetails;

    @NonNull
    public static DealerEditCompanyLocationFragment newInstance(@NonNull DealerDetails dealerDetails) {
        DealerEditCompanyLocationFragment dealerEditCompanyLocationFragment = new DealerEditCompanyLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DEALER_DETAILS, dealerDetails);
        dealerEditCompanyLocationFragment.setArguments(bundle);

        return dealerEditCompanyLocationFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dealerDetails = bundle.getParcelable(KEY_DEALER_DETAILS);
        } else {
            dealerDetails = new DealerDetails();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_info_fragment_dealer_page_location, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.menu_item_dealer_partner_CompanyLocation, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public boolean isAllInformationValid() {
        return dealerCompanyLocationFragment != null && dealerCompanyLocationFragment.validate();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_tab_info_details_next:
                if (isAllInformationValid() && dealerCompanyLocationFragment != null) {
                    dealerCompanyLocationFragment.saveDealerDetails(dealerDetails);
                    // The summary receives dealerDetails itself, not a clone as the details step
                    // passes.
                    getHostActivity().navigateTo(DealerDetailsSummaryFragment.newInstance(dealerDetails), true);
                }

                break;
        }

    }

    private void initViews(@NonNull View view) {
        view.findViewById(R.id.button_tab_info_details_next).setOnClickListener(this);
        // The form fragment is obtained from DealerCompanyLocationFragment.show with the
        // activity's fragment manager and the current dealerDetails.
        dealerCompanyLocationFragment = DealerCompanyLocationFragment.show(getActivity().getSupportFragmentManager(), dealerDetails);
    }

}
