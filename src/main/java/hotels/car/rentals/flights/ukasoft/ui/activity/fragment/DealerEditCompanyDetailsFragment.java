/*
 * First step of editing company data: it hosts a DealerCompanyDetailsFragment for the details form
 * and a next button. Next validates that form, writes its values into dealerDetails and navigates
 * to DealerEditCompanyLocationFragment with a clone of the updated object. The location step then
 * leads on to DealerDetailsSummaryFragment.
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

public class DealerEditCompanyDetailsFragment extends DealerBaseFragment implements View.OnClickListener {

    private static final String KEY_DEALER_DETAILS = DealerEditCompanyDetailsFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    // UI
    private DealerCompanyDetailsFragment dealerCompanyDetailsFragment;
    private DealerDetails dealerDetails;

    @NonNull
    public static DealerEditCompanyDetailsFragment newInstance(@NonNull DealerDetails dealerDetails) {
        DealerEditCompanyDetailsFragment dealerEditCompanyDetailsFragment = new DealerEditCompanyDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DEALER_DETAILS, dealerDetails);
        dealerEditCompanyDetailsFragment.setArguments(bundle);

        return dealerEditCompanyDetailsFragment;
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
        return inflater.inflate(R.layout.tab_info_fragment_dealer_page_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.menu_item_dealer_partner_companyDetails, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public boolean isAllInformationValid() {
        return dealerCompanyDetailsFragment != null && dealerCompanyDetailsFragment.validate();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_tab_info_details_next:

                if (isAllInformationValid() && dealerCompanyDetailsFragment != null) {
                    // The form's values are written into this fragment's own dealerDetails before
                    // it is cloned.
                    dealerCompanyDetailsFragment.saveDealerDetails(dealerDetails);

                    DealerDetails dealerDetailsCopy = null;
                    try {
                        // The next step receives a clone rather than this fragment's object; if
                        // cloning throws, the same object is passed on instead.
                        dealerDetailsCopy = dealerDetails.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        dealerDetailsCopy = dealerDetails;
                    }

                    getHostActivity().navigateTo(DealerEditCompanyLocationFragment.newInstance(dealerDetailsCopy), true);
                }

                break;
        }

    }

    private void initViews(@NonNull View view) {
        view.findViewById(R.id.button_tab_info_details_next).setOnClickListener(this);
        // The form fragment is obtained from DealerCompanyDetailsFragment.show with the activity's
        // fragment manager and the current dealerDetails.
        dealerCompanyDetailsFragment = DealerCompanyDetailsFragment.show(getActivity().getSupportFragmentManager(), dealerDetails);
    }

}
