package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.ITaxesItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Breakdown;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.EstimatedChargesViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.TaxesDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the estimated charges for one contract and opens the taxes-and-fees dialog from its link.
 */
public class CarEstimatedChargesFragment extends CarBaseFragment implements View.OnClickListener {

    private ContractResult contractResult;
    /**
     * Filled once in onCreate and never null. It is empty when the contract has no breakdown data.
     */
    private ArrayList<ITaxesItem> breakdowns;

    public static CarEstimatedChargesFragment initEstimatedChargesFragment(int containerResId, FragmentManager fragmentManager, ContractResult contractResult) {
        CarEstimatedChargesFragment carDetailsFragment = CarEstimatedChargesFragment.newInstance(contractResult);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerResId, carDetailsFragment, CarEstimatedChargesFragment.class.getSimpleName());
        fragmentTransaction.commit();

        return carDetailsFragment;
    }

    public static CarEstimatedChargesFragment newInstance(ContractResult contractResult) {
        CarEstimatedChargesFragment fragment = new CarEstimatedChargesFragment();
        Bundle args = new Bundle();
        args.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static so other screens can open the same dialog. It does nothing when the contract has no
     * pricing, and contractResult itself must not be null.
     */
    public static void showTaxesAndFees(ContractResult contractResult, List<? extends ITaxesItem> breakdown, String money, BaseActivity activity) {
        if (contractResult.getPricing() != null) {
            TaxesDialogFragment taxesAndFeesBreakdownFragment = TaxesDialogFragment.newInstance(breakdown, money);
            taxesAndFeesBreakdownFragment.show(activity.getSupportFragmentManager(), TaxesDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            contractResult = args.getParcelable(BundleKeys.CONTRACT_RESULT.name());
        }

        breakdowns = new ArrayList<>();
        if (contractResult != null && contractResult.getPricing() != null
                && contractResult.getPricing().getTaxesAndFees() != null
                && contractResult.getPricing().getTaxesAndFees().getBreakdownData() != null) {
            // The copy keeps the filtering below from touching the list held by the contract.
            List<Breakdown> breakdownsData = new ArrayList<>(contractResult.getPricing().getTaxesAndFees().getBreakdownData());
            String total = contractResult.getPricing().getTaxesAndFees().getTotal();
            // For the "rez" system, leave out items whose price equals the total
            if ("rez".equalsIgnoreCase(contractResult.getSystem()) && total != null) {
                for (Breakdown breakdown : breakdownsData) {
                    // The match is an exact string match: with a total of "45.00", an item "45.00"
                    // is dropped but "45.0" is kept. Null items are dropped only on this path,
                    // while the else branch copies them as they are.
                    if (breakdown != null && !total.equals(breakdown.getPrice())) {
                        breakdowns.add(breakdown);
                    }
                }
            } else {
                breakdowns.addAll(breakdownsData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_estimated_charges, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This fragment is the click listener, so a tap on the taxes link reaches onClick.
        new EstimatedChargesViewHolder(view).updateViews(getContext(), contractResult, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view_car_show_taxes_and_fees:
                // Passes the filtered list built in onCreate, not the raw breakdown from the
                // contract.
                showTaxesAndFees(contractResult, breakdowns, RentalGuiUtils.getMoneySign(contractResult), getParentActivity());
                break;
        }
    }
}
