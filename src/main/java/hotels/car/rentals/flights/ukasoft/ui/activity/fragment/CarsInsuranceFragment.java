/*
 * Shows an optional insurance offer and the contract's special requests for a car booking, and
 * collects the driver's initials when insurance is chosen. onCreate reads the contract, restores
 * three visibility flags from the saved state and works out the number of rental days.
 * onViewCreated binds the views, fills the price texts, builds one checkbox row per special
 * request and decides where the card form goes. The insurance and optional-items checkboxes drive
 * visibility through onCheckedChanged, while each request row writes its state into its
 * SpecialRequest. Check states survive view recreation through savedCheckStates, and the initials
 * and insurance choice go to the shared "car_customer_info" record when the view is destroyed.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.material.widget.CheckBox;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.SpecialRequest;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.request.SelectedSpecialRequestItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CarsInsuranceFragment extends CarBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String SHOW_INSURANCE_CALCULATION_KEY = CarsInsuranceFragment.class.getCanonicalName()
            + ".SHOW_INSURANCE_CALCULATION";
    private static final String SHOW_PAYMENT_INFO_KEY = CarsInsuranceFragment.class.getCanonicalName()
            + ".SHOW_PAYMENT_INFO";
    private static final String SHOW_OPTIONAL_ITEMS_KEY = CarsInsuranceFragment.class.getCanonicalName()
            + ".SHOW_OPTIONAL_ITEMS";

    /**
     * Whether the special-requests list is expanded; written to the instance state and restored in
     * onCreate.
     */
    private boolean optionalItemsShown;
    private List<SpecialRequest> specialRequests;
    /**
     * Snapshot of each request's used flag, taken in onDestroyView. It is kept only in memory, so
     * it restores the checks when this same instance rebuilds its view, not after the fragment is
     * recreated from a bundle.
     */
    private List<Boolean> savedCheckStates;
    /**
     * One checkbox per special request in list order, rebuilt on each view creation; index i lines
     * up with index i of savedCheckStates.
     */
    private LinkedList<CheckBox> optionalCheckBoxes;
    private TextView noteText;
    private FloatingEditText initialsField;
    private AlphaFilterDialog initialsFilter;
    /**
     * Whether the card layout should show; it follows the insurance checkbox only when no
     * guarantee applies.
     */
    boolean paymentInfoShown;
    CarsCreditCardFragment creditCardFragment;
    /**
     * Requests an initials check when the view is next created; onViewCreated runs it once and
     * always leaves the flag false afterwards.
     */
    boolean pendingValidation;
    private TextView calculationText;
    private TextView finalPriceText;
    private TextView tipsText;
    private LinearLayout optionalItemsContainer;
    private View optionalNoteView;
    private CompoundButton optionalItemsCheckBox;
    private LinearLayout insuranceContainer;
    private RelativeLayout insuranceValueLayout;
    private CompoundButton insuranceCheckBox;
    private View creditCardLayout;
    private ContractResult contractResult;
    private boolean guaranteeNecessary;
    /**
     * Insurance checkbox state. It drives the value layout and note visibility, decides whether
     * initials are required, and is stored as the insurance flag.
     */
    private boolean insuranceChecked;
    /**
     * Starts at 1 and stays 1 when the dates can't be read or span one day or less.
     */
    private int rentalDays = 1;
    private SimpleDateFormat dateFormat;

    public static CarsInsuranceFragment newInstance(ContractResult contractResult) {
        CarsInsuranceFragment fragment = new CarsInsuranceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.contractResult = arguments
                    .getParcelable(BundleKeys.CONTRACT_RESULT.name());
            if(this.contractResult != null) {
                this.guaranteeNecessary = this.contractResult.isGuaranteeNecessary();
            }
        }

        // Each flag is true only when its key exists and holds true; on first creation all three
        // stay false.
        if (savedInstanceState != null) {
            this.insuranceChecked = savedInstanceState.containsKey(SHOW_INSURANCE_CALCULATION_KEY)
                    && savedInstanceState.getBoolean(SHOW_INSURANCE_CALCULATION_KEY);
            this.paymentInfoShown = savedInstanceState.containsKey(SHOW_PAYMENT_INFO_KEY)
                    && savedInstanceState.getBoolean(SHOW_PAYMENT_INFO_KEY);
            this.optionalItemsShown = savedInstanceState.containsKey(SHOW_OPTIONAL_ITEMS_KEY)
                    && savedInstanceState.getBoolean(SHOW_OPTIONAL_ITEMS_KEY);
        }

        if(this.contractResult != null) {
            this.specialRequests = this.contractResult.getSpecialRequestList();
        }


        if(this.contractResult != null ) {
            try {

                // Pickup arrives as text in the server format and is parsed here, while dropoff is
                // already a Date. Example: a pickup at local midnight and a dropoff three days and
                // two hours later give countDays 3, so rentalDays is 3; a one-day or shorter
                // rental gives 1.
                dateFormat = new SimpleDateFormat(getString(R.string.car_server_date_format), Locale.getDefault());
                Date pickUpDate = dateFormat.parse(this.contractResult.getPickupDate());
                Date dropoffDate = this.contractResult.getDropoffTimeText();
                if(countDays(pickUpDate, dropoffDate) > 1) {
                    this.rentalDays = countDays(pickUpDate, dropoffDate);
                } else {
                    rentalDays = 1;
                }

            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        this.optionalCheckBoxes = new LinkedList<>();
        this.savedCheckStates = new ArrayList<>();
        this.initialsFilter = new AlphaFilterDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cars_insurance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared because setupOptionalItems appends a checkbox for every request on each view
        // creation; without this, indices would no longer line up with savedCheckStates.
        optionalCheckBoxes.clear();
        View rootView = getView();
        this.insuranceCheckBox = (CompoundButton) rootView.findViewById(R.id.checkBoxInsurance);
        this.insuranceCheckBox.setOnCheckedChangeListener(this);
        this.insuranceValueLayout = (RelativeLayout) rootView.findViewById(R.id.layoutInsuranceValue);
        // Visibility comes from the restored flag, so the expanded insurance value survives
        // recreation without any checkbox event.
        this.insuranceValueLayout.setVisibility(this.insuranceChecked ?
                View.VISIBLE : View.GONE);

        this.calculationText = (TextView) rootView.findViewById(R.id.customFontTextViewCalculation);
        this.finalPriceText = (TextView) rootView.findViewById(R.id.customFontTextViewFinalPrice);
        this.tipsText = (TextView) rootView.findViewById(R.id.textViewInsuranceTips);

        // The constant 11 goes into both texts, and the final price is that constant times
        // rentalDays; for example, 4 days gives 44. Every comma in the formatted result becomes a
        // dot, which also turns a locale's decimal comma into a dot.
        calculationText.setText(
                getString(R.string.textview_title_rent_calculation,
                        rentalDays, 11f).replace(',', '.'));

        finalPriceText.setText(getString(R.string.textview_title_final_price, (11f * rentalDays)).replace(',', '.'));

        tipsText.setText(Html.fromHtml(getString(R.string.insurance_tips)));

        this.creditCardLayout = rootView.findViewById(R.id.layoutCreditCard);
        this.creditCardLayout.setVisibility(this.paymentInfoShown ? View.VISIBLE : View.GONE);

        this.noteText = (TextView) rootView.findViewById(R.id.textViewNoteText);
        this.noteText.setVisibility(this.insuranceChecked ? View.VISIBLE : View.GONE);

        this.initialsField = (FloatingEditText) rootView.findViewById(R.id.editTextInitials);
        // Initials take only the characters the filter lets through, and at most 2 of them; the
        // filters also apply to the stored value set below.
        this.initialsField.setFilters(new InputFilter[] {
                this.initialsFilter, new InputFilter.LengthFilter(2)
        });

        this.insuranceContainer = (LinearLayout) rootView.findViewById(R.id.layoutInsurance);
        // The section is hidden for locales not supported for insurance; the flags are still
        // applied to the hidden views.
        this.insuranceContainer
                .setVisibility(RentalAppUtils.isSupportedLocaleForInsurance() ? View.VISIBLE : View.GONE);

        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        if (customerInfo != null) {
            this.initialsField.setText(customerInfo.getCustomerInitials());
        }
        // Rows are built before the pending check and before onViewStateRestored, which needs
        // optionalCheckBoxes filled to reapply the saved states.
        setupOptionalItems(getView());
        if (this.pendingValidation) {
            this.pendingValidation = validateInitials();
        }

        // The card form lives here only when there is no guarantee, or no contract. Under a
        // guarantee, CarsDriverInfoFragment hosts the card form, and this note gets the
        // charged-cost text instead.
        if(!this.guaranteeNecessary) {
            this.creditCardFragment = CarsCreditCardFragment.newInstance(
                    R.id.layoutCreditCard, getChildFragmentManager(), this.contractResult);
        } else {
            this.noteText.setText(R.string.textview_title_insuranc_cost_will_be_charged);
        }
        this.pendingValidation = false;
    }

    @Override
    @TargetApi(17)
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Applies only when the counts match, so the empty snapshot on first creation is ignored
        // when requests exist. setChecked fires each row's listener, which writes the state back
        // into its SpecialRequest.
        if (savedCheckStates.size() == optionalCheckBoxes.size()) {
            for (int i = 0; i < savedCheckStates.size(); i++) {
                optionalCheckBoxes.get(i).setChecked(savedCheckStates.get(i));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three visibility flags go into the bundle; check states and initials rely on
        // savedCheckStates and the stored customer record.
        outState.putBoolean(SHOW_PAYMENT_INFO_KEY, this.paymentInfoShown);
        outState.putBoolean(SHOW_INSURANCE_CALCULATION_KEY, this.insuranceChecked);
        outState.putBoolean(SHOW_OPTIONAL_ITEMS_KEY, this.optionalItemsShown);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The snapshot is read from the SpecialRequest objects rather than the widgets, since each
        // row's listener keeps isUsed in step with its checkbox.
        savedCheckStates.clear();
        if(specialRequests != null) {
            for (SpecialRequest specialRequest : specialRequests) {
                savedCheckStates.add(specialRequest.isUsed());
            }
        }
        // Keeps the initials and insurance choice when the view goes away, using the same
        // load-then-save pattern as CarsDriverInfoFragment.saveCustomerInfo.
        saveCustomerInitials();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.checkBoxOptionalItems:
                // When the container isn't bound, only the flag changes.
                if (optionalItemsContainer != null) {
                    this.optionalItemsContainer
                            .setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    this.optionalNoteView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                this.optionalItemsShown = isChecked;
            break;
            case R.id.checkBoxInsurance:
                this.insuranceValueLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Under a guarantee, paymentInfoShown keeps its value, and the check below always
                // hides the card layout. Without a guarantee, checking shows the card layout and
                // unchecking hides it.
                if (!guaranteeNecessary) {
                    this.paymentInfoShown = isChecked;
                }
                this.insuranceChecked = isChecked;
                if (paymentInfoShown && (contractResult == null || !contractResult.isGuaranteeNecessary())) {
                    this.creditCardLayout.setVisibility(View.VISIBLE);
                } else {
                    this.creditCardLayout.setVisibility(View.GONE);
                }

                this.noteText.setVisibility(this.insuranceChecked ? View.VISIBLE : View.GONE);
            break;
        }

    }

    /**
     * Returns an empty list when there are no rows or the list is collapsed, so collapsing it
     * drops every selection from the result even if boxes are checked. Child i is matched to
     * special request i by code, and each checked one is sent with quantity 1. It reads the
     * container, so the view must already exist.
     */
    public final ArrayList<SelectedSpecialRequestItem> getSelectedOptionalItems() {
        int count = this.optionalItemsContainer.getChildCount();
        ArrayList<SelectedSpecialRequestItem> items = new ArrayList<>();
        if (count > 0 && this.optionalItemsContainer.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < count; i++) {
                String code = contractResult.getSpecialRequestList().get(i).getCode();
                if (((CheckBox) optionalItemsContainer.findViewWithTag(code)).isChecked()) {
                    items.add(new SelectedSpecialRequestItem(code, 1));
                }
            }
        }
        return items;
    }

    /**
     * Only the initials and the insurance flag ("1" or "0") are overwritten; the contact fields
     * saved by CarsDriverInfoFragment stay.
     */
    public final void saveCustomerInitials() {
        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        if (customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
        customerInfo.setCustomerInitials(this.initialsField.getText().toString());
        customerInfo.setCdwSelected(this.insuranceChecked ? "1" : "0");
        AppPreferences.saveCustomerInfo(customerInfo, "car_customer_info");
    }

    final boolean validateInitials() {
        // Initials are required only while insurance is checked; with it unchecked, empty initials
        // pass.
        if (this.insuranceChecked && TextUtils.isEmpty(this.initialsField.getText())) {
            String message = getString(R.string.toast_message_field_should_not_be_empty,
                    getString(R.string.textview_initials_error_text));
            showMessage(message);
            this.initialsField.setValidateResult(false, message);
            this.initialsField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 86,400,000 ms per day of wall-clock time, with integer division, so a daylight-saving change
     * does not shorten a day. Example: 1.5 days of difference gives 1.
     */
    private static int countDays(Date start, Date end) {
        // Example: from local midnight to local midnight three days later across a spring-forward
        // change, the raw difference is 71 hours, which would give 2. Adding each instant's offset
        // restores 72 hours, which gives 3.
        long diff = end.getTime() + TimeZone.getDefault().getOffset(end.getTime())
                - start.getTime() - TimeZone.getDefault().getOffset(start.getTime());
        return (int )(diff / (24 * 60 * 60 * 1000));
    }


    private void setupOptionalItems(View rootView) {

        this.optionalNoteView = rootView.findViewById(R.id.textNoteOptionalRequests);
        this.optionalItemsCheckBox = (CompoundButton) rootView.findViewById(R.id.checkBoxOptionalItems);
        this.optionalItemsCheckBox.setOnCheckedChangeListener(this);
        this.optionalItemsContainer = (LinearLayout) rootView
                .findViewById(R.id.layoutOptionalItemsContainer);
        // With no requests, the note and the whole section are hidden and no checkboxes are added.
        if (this.specialRequests != null && this.specialRequests.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (SpecialRequest specialRequest : specialRequests) {
                View row = inflater.inflate(R.layout.optional_item_row, null, false);
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBoxOptionalItem);
                checkBox.setText(specialRequest.getName(getContext().getApplicationContext()));
                // Each listener is bound to its own request, so a check writes straight into that
                // request's used flag, which onDestroyView later snapshots.
                checkBox.setOnCheckedChangeListener(new OptionalItemCheckedListener(this, specialRequest));
                this.optionalCheckBoxes.add(checkBox);
                // The row is tagged with the request code, which getSelectedOptionalItems looks
                // up.
                row.setTag(specialRequest.getCode());
                // The container never takes more rows than the contract has special requests,
                // although a checkbox is still recorded for every request.
                if(optionalItemsContainer.getChildCount() < contractResult.getSpecialRequestList().size()) {
                    optionalItemsContainer.addView(row);
                }

            }
        } else {
            optionalNoteView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutOptionalItems).setVisibility(View.GONE);
        }
        // The expanded state comes from the saved flag rather than from the toggle's checked
        // state.
        optionalItemsContainer.setVisibility(optionalItemsShown ? View.VISIBLE : View.GONE);
        this.optionalNoteView.setVisibility(this.optionalItemsShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps one SpecialRequest's used flag equal to its row's checkbox state.
     */
    private class OptionalItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private SpecialRequest specialRequest;

        private OptionalItemCheckedListener(
                CarsInsuranceFragment carsInsuranceFragment,
                SpecialRequest specialRequest) {
            this.specialRequest = specialRequest;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            specialRequest.setUsed(isChecked);
        }
    }
}
