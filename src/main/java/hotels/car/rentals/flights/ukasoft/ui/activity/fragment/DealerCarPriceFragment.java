/*
 * Drives the dealer's pricing form for one car: the price model (hourly, daily with optional week
 * and weekend rates, or fixed), currency, taxes and surcharge, cancellation fees, the credit card
 * rule and mileage terms. The form reads from and writes into a DealerCarDetails record, which is
 * the host's record when editing and the inherited carDetails otherwise. onCreate loads the option
 * lists. onViewCreated then runs initViews, which binds widgets and computes spinner positions
 * from the record, and then updateViews, which fills fields, checks radio buttons and attaches
 * spinner adapters. Radio and spinner callbacks show or hide sections and copy choices into text
 * views. The Next button runs isAllInformationValid, then saveCarDetails, then opens the summary
 * screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarDetailsFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.input.filters.PriceInputFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, spinner and radio group listener, so each callback switches on the id of
 * the view that fired it; a new button, spinner or group needs a case in the matching switch or it
 * does nothing.
 */
public class DealerCarPriceFragment extends CarDetailsFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Matches the -1 that RadioGroup.getCheckedRadioButtonId returns when no button in the group
     * is checked.
     */
    private static final int RADIO_GROUP_NO_SELECTED = -1;

    /**
     * One static filter array is shared by every price field of every instance of this fragment.
     */
    private static final InputFilter[] PRICE_INPUT_FILTERS = new InputFilter[]{new PriceInputFilter()};

    /**
     * Mutable copies of resource string arrays, built in onCreate; they back the spinner adapters
     * and the index lookups used to restore and save choices.
     */
    private List<String> currencyList;
    private List<String> cancellationDaysList;
    private List<String> cancellationFeesList;
    private List<String> mileageTypesList;
    private List<String> mileageLimitationUnitsList;

    private Spinner spinnerCancellationFees;
    /**
     * Shows the chosen cancellation option's label; saveCarDetails stores this text as the penalty
     * info unless the amount option is chosen.
     */
    private TextView textViewCancellationFees;

    /**
     * These text views hold the mileage spinner choices, written by onItemSelected; saveCarDetails
     * reads the unit and type from them rather than from the spinners.
     */
    private TextView textLimitedMileageUnit;
    private TextView textMileageType;
    private TextView textMileageTypeSecond;
    private TextView mileageUnit;

    private FloatingEditText editTextCarPricePerDay;
    private FloatingEditText editTextCarPricePerHour;
    private FloatingEditText editTextCarPricePerWeek;
    private FloatingEditText editTextCarPricePerWeekend;
    private FloatingEditText editTextCarFixedPrice;
    private FloatingEditText editTextCarTaxes;
    private FloatingEditText editTextCarSurcharge;
    private FloatingEditText editTextCarPriceDescription;
    private FloatingEditText editTextCarInsurancePolicy;
    private FloatingEditText editTextCarTermsAndCondition;
    private FloatingEditText editTextCarPenalty;
    private FloatingEditText mileageAddCharge;
    private EditText limitedMileageVolume;

    private Spinner spinnerMileageTypes;
    private Spinner spinnerMileageTypesSecond;
    private Spinner spinnerLimitedMileageUnit;

    /**
     * Holds the penalty amount field; onItemSelected shows it only for cancellation spinner
     * positions 2 and up.
     */
    private LinearLayout layoutPenalty;

    /**
     * Holds the chosen currency label; saveCarDetails derives the saved currency code from its
     * first characters.
     */
    private TextView textViewCompanyCurrency;

    /**
     * Currency labels beside the amount fields, filled with the selected currency by
     * onItemSelected; the taxes label instead keeps the fixed text set in initViews.
     */
    private TextView textViewCarPricePerHourCurrency;
    private TextView textViewCarPricePerDayCurrency;
    private TextView textViewCarFixedPriceCurrency;
    private TextView textViewCarTaxesCurrency;
    private TextView textViewCarPenaltyCurrency;
    private TextView mileageCurrency;

    /**
     * Position 0 of this spinner counts as no currency: onItemSelected ignores it and
     * isAllInformationValid rejects it.
     */
    private Spinner spinnerCompanyCurrency;

    /**
     * Section containers whose visibility onCheckedChanged and the reset helpers switch as the
     * radio choices change.
     */
    private View layoutOptional;
    private View layoutPriceHourly;
    private View layoutPriceDaily;
    private View layoutPriceDailyOptional;
    private View layoutPriceFixed;
    private View layoutChargeCancellationFees;
    private View layoutMileageAddCharge;
    private View layoutLimitedMileageVolume;
    private View layoutAfterLimitText;

    /**
     * Spinner indexes computed from the record by getRestoredPositionOfSpinner and applied by
     * spinnerSetting, which turns each into -1 once applied. They start at 0, so a spinner with no
     * match in the record is set to its first entry on the first attach.
     */
    private int restoredPositionOfCurrencySpinner;
    private int restoredPositionOfCancellationFeesSpinner;
    private int restoredPositionOfMileageTypesSpinner;
    private int restoredPositionOfMileageTypesSpinnerSecond;
    private int restoredPositionOfLimitedMileageUnitSpiner;

    /**
     * The four radio groups drive both validation and saving; each is read through
     * getCheckedRadioButtonId, and an unchecked group means no choice was made.
     */
    private RadioGroup radioGroupPrice;
    private RadioGroup radioGroupIsCreditCardRequired;
    private RadioGroup radioGroupCancellationFees;
    private RadioGroup radioGroupMileage;

    /**
     * Set by the first updateViews call that has a record; after that, the price, cancellation and
     * mileage radio choices are no longer pushed from the record for as long as this fragment
     * instance lives.
     */
    private boolean isOnViewCreatedCalled;

    public static DealerCarPriceFragment newInstance() {
        return new DealerCarPriceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onViewCreated, because initViews looks up restore positions in these
        // lists and updateViews builds adapters from them.
        currencyList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.currencies)));
        cancellationDaysList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.cancellation_days)));
        cancellationFeesList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.cancellation_fees)));
        mileageTypesList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mileage_types)));
        mileageLimitationUnitsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mileage_limitation_units)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_car_price, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it binds the widgets and listeners that updateViews fills, and
        // computes the spinner positions that updateViews applies when it attaches adapters.
        initViews(view);
        // Edit mode shows the host's record, otherwise carDetails; updateViews copes with a null
        // record by only setting up the spinners.
        if (isEditing()) {
            updateViews(getHostCarDetails());
        } else {
            updateViews(carDetails);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the edit record is saved on pause, and without validation; in this class a new car
        // is written to carDetails only by the Next button.
        if (isEditing()) {
            saveCarDetails(getHostCarDetails());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title text is styled with a font that FontUtils loads by file name.
        getActionBar().setTitle(FontUtils.createFontSpannable(
                getContext().getApplicationContext(),
                R.string.text_price_and_location,
                "Bebas_Neue_Bold.ttf"));
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, either showing an error
     * dialog or marking the field. result stays false until the final step, so every early return
     * yields false and true means all checks passed.
     */
    public boolean isAllInformationValid() {
        boolean result = false;

        if (spinnerCompanyCurrency.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(R.string.enter_company_currency));
        } else {
            // Only the field of the chosen price model must be filled; the week and weekend fields
            // of the daily model are not checked here.
            switch (radioGroupPrice.getCheckedRadioButtonId()) {
                case RADIO_GROUP_NO_SELECTED:
                    showErrorDialog(getString(R.string.select_currency));
                    return result;
                case R.id.radio_button_hour:
                    if (!validateField(editTextCarPricePerHour)) {
                        return result;
                    }
                    break;
                case R.id.radio_button_day:
                    if (!validateField(editTextCarPricePerDay)) {
                        return result;
                    }
                    break;
                case R.id.radio_button_fixed:
                    if (!validateField(editTextCarFixedPrice)) {
                        return result;
                    }
                    break;
            }

            if (!validateField(editTextCarTaxes)) {
                return result;
            }

            // Taxes above 50 are rejected and the field is marked and focused: 50 passes, 50.5
            // fails. Text that does not parse as a number is only logged, so it does not block the
            // form.
            try {
                Double taxesSum = Double.valueOf(editTextCarTaxes.getText().toString());
                if (taxesSum > 50) {
                    editTextCarTaxes.setValidateResult(false, getString(R.string.you_should_add_same_or));
                    editTextCarTaxes.requestFocus();
                    return result;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // With fees charged, spinner position 0 counts as no choice and position 2 needs a
            // penalty amount; any other position passes without one. Choosing no fees needs
            // nothing more.
            switch (radioGroupCancellationFees.getCheckedRadioButtonId()) {
                case RADIO_GROUP_NO_SELECTED: {
                    showErrorDialog(getResources().getString(R.string.select_cancellation_charge_option));
                    return result;
                }
                case R.id.radio_button_charge_cancellation_fees: {
                    if (spinnerCancellationFees.getSelectedItemPosition() == 0) {
                        showErrorDialog(getString(R.string.cancellation_error));
                        return result;
                    } else if (spinnerCancellationFees.getSelectedItemPosition() == 2) {
                        if (!validateField(editTextCarPenalty)) {
                            return result;
                        }
                    }
                    break;
                }
            }

            // Only an unanswered credit card question fails; either answer passes.
            switch (radioGroupIsCreditCardRequired.getCheckedRadioButtonId()) {
                case RADIO_GROUP_NO_SELECTED:
                    showErrorDialog(getString(R.string.is_credit_card_required_error));
                    return result;
            }

            // Limited mileage needs a volume that is not empty and not exactly "0.0", the text
            // saveCarDetails stores for the no_unlimited_mileage option, plus an add-charge
            // amount. For example "0" passes this check while "0.0" fails.
            switch (radioGroupMileage.getCheckedRadioButtonId()) {
                case R.id.radio_button_limited_mileage_volume: {
                    if (limitedMileageVolume.getText() == null
                            || TextUtils.isEmpty(limitedMileageVolume.getText())
                            || "0.0".equals(limitedMileageVolume.getText().toString())) {
                        showErrorDialog(getString(R.string.limited_mileage_validation));
                        return result;
                    } else if (mileageAddCharge.getText() == null
                            || TextUtils.isEmpty(mileageAddCharge.getText())) {
                        showErrorDialog(getString(R.string.mileage_limitation_validation));
                        return result;
                    }
                }
            }
            // The no_unlimited_mileage option needs only the add-charge amount; unlimited mileage
            // needs nothing here.
            switch (radioGroupMileage.getCheckedRadioButtonId()) {
                case R.id.radio_button_no_unlimited_mileage:
                    if (mileageAddCharge.getText() == null
                            || TextUtils.isEmpty(mileageAddCharge.getText())) {
                        showErrorDialog(getString(R.string.mileage_limitation_validation));
                        return result;
                    }
            }

            // Any surcharge text makes the price description required.
            if (editTextCarSurcharge.length() > 0) {
                if (!validateField(editTextCarPriceDescription)) {
                    return result;
                }
            }
            result = true;
        }

        return result;
    }

    @Override
    public void saveCarDetails(DealerCarDetails dealerCarDetails) {
        if (dealerCarDetails != null) {
            // The saved currency is the label's first four characters with spaces removed: for a
            // label that starts with "EUR " followed by more text, the saved value is "EUR". Text
            // shorter than three characters saves null.
            if (textViewCompanyCurrency.getText() != null
                    && textViewCompanyCurrency.getText().length() >= 3) {
                dealerCarDetails.setCurrency(textViewCompanyCurrency.getText().toString().substring(0, 4).replaceAll(" ", ""));
            } else {
                dealerCarDetails.setCurrency(null);
            }

            switch (radioGroupCancellationFees.getCheckedRadioButtonId()) {
                case R.id.radio_button_no_cancellation_fees: {
                    dealerCarDetails.setPenaltyInfo(null);
                    break;
                }
                // The amount option is found by its label's index in cancellationFeesList; for it
                // the typed penalty is saved, for any other position the option label itself,
                // which getRestoredPositionOfSpinner maps back to a spinner position.
                case R.id.radio_button_charge_cancellation_fees: {
                    if (spinnerCancellationFees.getSelectedItemPosition() == cancellationFeesList.indexOf(getString(R.string.cancellation_fees_in_amount))) {
                        dealerCarDetails.setPenaltyInfo(editTextCarPenalty.getText().toString());
                    } else {
                        dealerCarDetails.setPenaltyInfo(textViewCancellationFees.getText().toString());
                    }
                    break;
                }
            }

            // Saving one price model clears the others, so the record carries only the chosen
            // model. updateViews depends on this, because it infers the model from the first
            // non-null price in the order hour, day, fixed.
            switch (radioGroupPrice.getCheckedRadioButtonId()) {
                case R.id.radio_button_day:
                    // Week and weekend are optional and parsed separately, so an empty one fails
                    // only its own parse and leaves its earlier value in the record.
                    try {
                        dealerCarDetails.setPricePerDay(Double.valueOf(editTextCarPricePerDay.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        dealerCarDetails.setPricePerWeekend(Double.valueOf(editTextCarPricePerWeekend.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        dealerCarDetails.setPricePerWeek(Double.valueOf(editTextCarPricePerWeek.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The daily model keeps no hourly or fixed price.
                    dealerCarDetails.setPricePerHour(null);
                    dealerCarDetails.setFixedPrice(null);
                    break;
                case R.id.radio_button_fixed:
                    try {
                        dealerCarDetails.setFixedPrice(Double.valueOf(editTextCarFixedPrice.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The fixed model clears every other price, even when the fixed price itself
                    // fails to parse.
                    dealerCarDetails.setPricePerHour(null);
                    dealerCarDetails.setPricePerDay(null);
                    dealerCarDetails.setPricePerWeekend(null);
                    dealerCarDetails.setPricePerWeek(null);
                    break;
                // The other prices are cleared inside the same try, so they are cleared only when
                // the hourly price parses.
                case R.id.radio_button_hour:
                    try {
                        dealerCarDetails.setPricePerHour(Double.valueOf(editTextCarPricePerHour.getText().toString()));
                        dealerCarDetails.setPricePerDay(null);
                        dealerCarDetails.setPricePerWeekend(null);
                        dealerCarDetails.setPricePerWeek(null);
                        dealerCarDetails.setFixedPrice(null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // An unchecked group leaves the stored answer unchanged.
            switch (radioGroupIsCreditCardRequired.getCheckedRadioButtonId()) {
                case R.id.radio_button_required:
                    dealerCarDetails.setIsCreditCardRequired(true);
                    break;
                case R.id.radio_button_do_not_required:
                    dealerCarDetails.setIsCreditCardRequired(false);
                    break;
            }

            // Mileage is encoded in the limitation text: the unlimited string for unlimited, the
            // typed volume for limited, and "0.0" for no_unlimited_mileage. updateViews decodes it
            // as no digit means unlimited, "0.0" means no_unlimited_mileage, anything else means
            // limited. Type and unit are saved uppercased and lowercased again when restored.
            switch (radioGroupMileage.getCheckedRadioButtonId()) {
                case R.id.radio_button_unlimited_mileage:
                    dealerCarDetails.setMileageLimitation(getString(R.string.unlimited));
                    break;

                case R.id.radio_button_limited_mileage_volume:
                    dealerCarDetails.setMileageLimitation(limitedMileageVolume.getText().toString());
                    dealerCarDetails.setMileageLimitationUnit(textLimitedMileageUnit.getText().toString().toUpperCase());
                    dealerCarDetails.setMileageAddCharge(mileageAddCharge.getText().toString());
                    dealerCarDetails.setMileageType(textMileageType.getText().toString().toUpperCase());
                    break;

                case R.id.radio_button_no_unlimited_mileage:
                    dealerCarDetails.setMileageLimitation("0.0");
                    dealerCarDetails.setMileageAddCharge(mileageAddCharge.getText().toString());
                    dealerCarDetails.setMileageType(textMileageTypeSecond.getText().toString().toUpperCase());
                    break;
            }

            // Taxes and surcharge are parsed on every save; an empty surcharge fails to parse and
            // keeps the earlier value.
            try {
                dealerCarDetails.setTaxes(Double.valueOf(editTextCarTaxes.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                dealerCarDetails.setSurcharge(Double.valueOf(editTextCarSurcharge.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Free-text fields are saved as typed, even when empty.
            dealerCarDetails.setPriceDescription(editTextCarPriceDescription.getText().toString());
            dealerCarDetails.setInsurance(editTextCarInsurancePolicy.getText().toString());
            dealerCarDetails.setTermsCond(editTextCarTermsAndCondition.getText().toString());
        }
    }

    @Override
    public boolean isEditing() {
        // Edit mode is on whenever the host holds the car being edited.
        return getHostCarDetails() != null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Navigation happens only after validation passes. The form is saved first, into the
            // edit record or the cached new car, so the summary sees the current values.
            case R.id.button_next:
                if (isAllInformationValid()) {
                    if (isEditing()) {
                        saveCarDetails(getHostCarDetails());
                    } else {
                        saveCarDetails(carDetails);
                        AppPreferences.saveDealerCarDetails(carDetails);
                    }
                    getHostActivity().navigateTo(new DealerCarSummaryFragment(), true);
                }
                break;
            // These text views stand in for their spinners: a tap opens the spinner's dropdown,
            // and onItemSelected writes the choice back into the text view.
            case R.id.text_view_company_currency:
                spinnerCompanyCurrency.performClick();
                break;
            case R.id.text_view_cancellation_fees:
                spinnerCancellationFees.performClick();
                break;
            case R.id.text_mileage_types_first:
                spinnerMileageTypes.performClick();
                break;
            case R.id.text_mileage_types_second:
                spinnerMileageTypesSecond.performClick();
                break;
            case R.id.text_mileage_unit_first:
                spinnerLimitedMileageUnit.performClick();
                break;
            // Each info button shows the matching field's hint in a dialog; the credit card button
            // uses a fixed string instead.
            case R.id.button_car_price_per_hour:
                showInfoDialog(editTextCarPricePerHour.getHint().toString());
                break;
            case R.id.button_car_price_per_day:
                showInfoDialog(editTextCarPricePerDay.getHint().toString());
                break;
            case R.id.button_car_fixed_price:
                showInfoDialog(editTextCarFixedPrice.getHint().toString());
                break;
            case R.id.button_car_taxes:
                showInfoDialog(editTextCarTaxes.getHint().toString());
                break;
            case R.id.button_car_penalty:
                showInfoDialog(editTextCarPenalty.getHint().toString());
                break;
            case R.id.button_is_credit_card_required:
                showInfoDialog(getString(R.string.credit_card_required_toast));
                break;
            case R.id.button_car_price_per_weeknd:
                showInfoDialog(editTextCarPricePerWeekend.getHint().toString());
                break;
            case R.id.button_car_price_per_week:
                showInfoDialog(editTextCarPricePerWeek.getHint().toString());
                break;
            case R.id.button_car_surcharge:
                showInfoDialog(editTextCarSurcharge.getHint().toString());
                break;
            case R.id.button_car_price_description:
                showInfoDialog(editTextCarPriceDescription.getHint().toString());
                break;
            case R.id.button_car_insurance_policy:
                showInfoDialog(editTextCarInsurancePolicy.getHint().toString());
                break;
            case R.id.button_car_terms_and_condition:
                showInfoDialog(editTextCarTermsAndCondition.getHint().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinner_company_currency:
                // Position 0 leaves the currency labels untouched, so an earlier choice stays
                // visible. Any other choice goes to the company currency text and to the hourly,
                // daily, fixed, penalty and mileage currency labels; the taxes label keeps its own
                // text.
                if (i > 0) {
                    textViewCompanyCurrency.setText((String) adapterView.getSelectedItem());
                    setCurrencyHintInTextView(textViewCarPricePerHourCurrency, (String) adapterView.getSelectedItem());
                    setCurrencyHintInTextView(textViewCarPricePerDayCurrency, (String) adapterView.getSelectedItem());
                    setCurrencyHintInTextView(textViewCarFixedPriceCurrency, (String) adapterView.getSelectedItem());
                    setCurrencyHintInTextView(textViewCarPenaltyCurrency, (String) adapterView.getSelectedItem());
                    setCurrencyHintInTextView(mileageCurrency, (String) adapterView.getSelectedItem());
                }
                break;
            case R.id.spinner_cancellation_fees:
                textViewCancellationFees.setText((String) adapterView.getSelectedItem());
                // The penalty amount field shows for positions 2 and up and hides for 0 and 1.
                if (spinnerCancellationFees.getSelectedItemPosition() > 1) {
                    layoutPenalty.setVisibility(View.VISIBLE);
                } else {
                    layoutPenalty.setVisibility(View.GONE);
                }
                break;
            case R.id.spinner_mileage_types_first:
                // The first mileage type is also copied into mileageUnit, the label shown with the
                // limited option.
                textMileageType.setText((String) adapterView.getSelectedItem());
                mileageUnit.setText((String) adapterView.getSelectedItem());
                break;
            case R.id.spinner_mileage_types_second:
                textMileageTypeSecond.setText((String) adapterView.getSelectedItem());
                break;
            case R.id.spinner_mileage_unit_first:
                textLimitedMileageUnit.setText((String) adapterView.getSelectedItem());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (radioGroup.getId()) {
            case R.id.radio_group_price:
                // Switching price model clears the fields of the other models through the reset
                // helpers, so a value typed for one model is lost when another is picked.
                // layoutOptional is shown by every model and never hidden here.
                switch (checkedId) {
                    case R.id.radio_button_hour:
                        layoutPriceHourly.setVisibility(View.VISIBLE);
                        layoutOptional.setVisibility(View.VISIBLE);
                        resetDaily();
                        resetFixed();
                        break;
                    case R.id.radio_button_fixed:
                        layoutPriceFixed.setVisibility(View.VISIBLE);
                        layoutOptional.setVisibility(View.VISIBLE);
                        resetHourly();
                        resetDaily();
                        break;
                    case R.id.radio_button_day:
                        layoutPriceDaily.setVisibility(View.VISIBLE);
                        layoutOptional.setVisibility(View.VISIBLE);
                        layoutPriceDailyOptional.setVisibility(View.VISIBLE);
                        resetHourly();
                        resetFixed();
                        break;
                }
                break;
            case R.id.radio_group_cancellation_fees:
                switch (checkedId) {
                    case R.id.radio_button_no_cancellation_fees:
                        // Charging fees forces the credit card answer to required and disables the
                        // group's first child; choosing no fees enables it again. Because
                        // updateViews checks the credit card answer before the cancellation
                        // option, a record with penalty info ends up showing required.
                        layoutChargeCancellationFees.setVisibility(View.GONE);
                        radioGroupIsCreditCardRequired.getChildAt(0).setEnabled(true);
                        break;
                    case R.id.radio_button_charge_cancellation_fees:
                        layoutChargeCancellationFees.setVisibility(View.VISIBLE);
                        radioGroupIsCreditCardRequired.check(R.id.radio_button_required);
                        radioGroupIsCreditCardRequired.getChildAt(0).setEnabled(false);
                        break;
                }
                break;
            case R.id.radio_group_mileage_type:
                // Unlimited hides the add-charge, volume and after-limit sections. Limited shows
                // them along with mileageUnit and makes the second type label invisible.
                // no_unlimited_mileage shows only the add-charge section with the second type
                // label.
                switch (checkedId) {
                    case R.id.radio_button_unlimited_mileage: {
                        layoutMileageAddCharge.setVisibility(View.GONE);
                        layoutLimitedMileageVolume.setVisibility(View.GONE);
                        layoutAfterLimitText.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.radio_button_limited_mileage_volume: {
                        textMileageTypeSecond.setVisibility(View.INVISIBLE);
                        mileageUnit.setVisibility(View.VISIBLE);
                        layoutLimitedMileageVolume.setVisibility(View.VISIBLE);
                        layoutAfterLimitText.setVisibility(View.VISIBLE);
                        layoutMileageAddCharge.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.radio_button_no_unlimited_mileage: {
                        layoutLimitedMileageVolume.setVisibility(View.GONE);
                        layoutAfterLimitText.setVisibility(View.GONE);
                        mileageUnit.setVisibility(View.GONE);
                        layoutMileageAddCharge.setVisibility(View.VISIBLE);
                        textMileageTypeSecond.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes a currency label visible and sets its text to the chosen currency.
     */
    private void setCurrencyHintInTextView(TextView textView, String selectedItem) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(selectedItem);
    }

    /**
     * Each reset clears its field and hides its section, so saveCarDetails later finds nothing to
     * parse for that model.
     */
    private void resetHourly() {
        editTextCarPricePerHour.setText(null);
        layoutPriceHourly.setVisibility(View.GONE);
    }

    private void resetFixed() {
        editTextCarFixedPrice.setText(null);
        layoutPriceFixed.setVisibility(View.GONE);
    }

    /**
     * Only the day price is cleared; week and weekend keep their text but are hidden with the
     * optional daily section.
     */
    private void resetDaily() {
        editTextCarPricePerDay.setText(null);
        layoutPriceDaily.setVisibility(View.GONE);
        layoutPriceDailyOptional.setVisibility(View.GONE);
    }

    /**
     * Binds every widget to a field and registers this fragment as listener; it must run before
     * updateViews, which uses these fields. It ends by computing spinner positions, which needs
     * the option lists from onCreate.
     */
    private void initViews(View view) {
        view.findViewById(R.id.button_next).setOnClickListener(this);
        radioGroupPrice = (RadioGroup) view.findViewById(R.id.radio_group_price);
        radioGroupPrice.setOnCheckedChangeListener(this);
        radioGroupIsCreditCardRequired = (RadioGroup) view.findViewById(R.id.radio_group_is_credit_card_required);
        radioGroupIsCreditCardRequired.setOnCheckedChangeListener(this);
        radioGroupCancellationFees = (RadioGroup) view.findViewById(R.id.radio_group_cancellation_fees);
        radioGroupCancellationFees.setOnCheckedChangeListener(this);
        radioGroupMileage = (RadioGroup) view.findViewById(R.id.radio_group_mileage_type);
        radioGroupMileage.setOnCheckedChangeListener(this);


        layoutPriceHourly = view.findViewById(R.id.layout_price_hourly);
        layoutPriceDaily = view.findViewById(R.id.layout_price_daily);
        layoutPriceFixed = view.findViewById(R.id.layout_price_fixed);
        layoutOptional = view.findViewById(R.id.layout_optional);
        layoutPriceDailyOptional = view.findViewById(R.id.layout_price_daily_optional);
        layoutChargeCancellationFees = view.findViewById(R.id.layout_cancellation_charge_fees);
        layoutMileageAddCharge = view.findViewById(R.id.layout_mileage_add_charge);
        layoutLimitedMileageVolume = view.findViewById(R.id.layout_limited_mileage_volume);
        layoutAfterLimitText = view.findViewById(R.id.layout_after_limit_text);

        view.findViewById(R.id.button_car_price_per_hour).setOnClickListener(this);
        view.findViewById(R.id.button_car_fixed_price).setOnClickListener(this);
        view.findViewById(R.id.button_car_price_per_day).setOnClickListener(this);
        view.findViewById(R.id.button_is_credit_card_required).setOnClickListener(this);
        view.findViewById(R.id.button_car_price_per_weeknd).setOnClickListener(this);
        view.findViewById(R.id.button_car_price_per_week).setOnClickListener(this);
        view.findViewById(R.id.button_car_surcharge).setOnClickListener(this);
        view.findViewById(R.id.button_car_taxes).setOnClickListener(this);
        view.findViewById(R.id.button_car_price_description).setOnClickListener(this);
        view.findViewById(R.id.button_car_insurance_policy).setOnClickListener(this);
        view.findViewById(R.id.button_car_terms_and_condition).setOnClickListener(this);
        view.findViewById(R.id.button_car_penalty).setOnClickListener(this);

        textViewCompanyCurrency = (TextView) view.findViewById(R.id.text_view_company_currency);
        textViewCompanyCurrency.setOnClickListener(this);
        textViewCancellationFees = (TextView) view.findViewById(R.id.text_view_cancellation_fees);
        textViewCancellationFees.setOnClickListener(this);
        textMileageType = (TextView) view.findViewById(R.id.text_mileage_types_first);
        textMileageType.setOnClickListener(this);
        textMileageTypeSecond = (TextView) view.findViewById(R.id.text_mileage_types_second);
        textMileageTypeSecond.setOnClickListener(this);
        textLimitedMileageUnit = (TextView) view.findViewById(R.id.text_mileage_unit_first);
        textLimitedMileageUnit.setOnClickListener(this);
        mileageUnit = (TextView) view.findViewById(R.id.mileage_unit);

        layoutPenalty = (LinearLayout) view.findViewById(R.id.layout_penalty);

        // The numeric price fields share the price input filter; the fields below without filters
        // accept any text.
        editTextCarPricePerHour = (FloatingEditText) view.findViewById(R.id.edit_text_car_price_per_hour);
        editTextCarPricePerHour.setFilters(PRICE_INPUT_FILTERS);

        editTextCarPricePerDay = (FloatingEditText) view.findViewById(R.id.edit_text_car_price_per_day);
        editTextCarPricePerDay.setFilters(PRICE_INPUT_FILTERS);

        editTextCarPricePerWeekend = (FloatingEditText) view.findViewById(R.id.edit_text_car_price_per_weekend);
        editTextCarPricePerWeekend.setFilters(PRICE_INPUT_FILTERS);

        editTextCarPricePerWeek = (FloatingEditText) view.findViewById(R.id.edit_text_car_price_per_week);
        editTextCarPricePerWeek.setFilters(PRICE_INPUT_FILTERS);

        editTextCarFixedPrice = (FloatingEditText) view.findViewById(R.id.edit_text_car_fixed_price);
        editTextCarFixedPrice.setFilters(PRICE_INPUT_FILTERS);

        editTextCarSurcharge = (FloatingEditText) view.findViewById(R.id.edit_text_car_surcharge);
        editTextCarSurcharge.setFilters(PRICE_INPUT_FILTERS);

        editTextCarTaxes = (FloatingEditText) view.findViewById(R.id.edit_text_car_taxes);
        editTextCarTaxes.setFilters(PRICE_INPUT_FILTERS);

        editTextCarPriceDescription = (FloatingEditText) view.findViewById(R.id.edit_text_car_price_description);

        editTextCarInsurancePolicy = (FloatingEditText) view.findViewById(R.id.edit_text_car_insurance_policy);

        editTextCarTermsAndCondition = (FloatingEditText) view.findViewById(R.id.edit_text_car_terms_and_condition);

        editTextCarPenalty = (FloatingEditText) view.findViewById(R.id.edit_text_car_penalty);

        limitedMileageVolume = (EditText) view.findViewById(R.id.edit_text_limited_mileage_volume);
        mileageAddCharge = (FloatingEditText) view.findViewById(R.id.edit_text_mileage_add_charge_per_kilometrs);

        textViewCarPricePerHourCurrency = (TextView) view.findViewById(R.id.car_price_per_hour_currency);
        textViewCarPricePerDayCurrency = (TextView) view.findViewById(R.id.car_price_per_day_currency);
        textViewCarFixedPriceCurrency = (TextView) view.findViewById(R.id.car_fixed_price_currency);
        textViewCarTaxesCurrency = (TextView) view.findViewById(R.id.car_taxes_currency);
        textViewCarPenaltyCurrency = (TextView) view.findViewById(R.id.car_penalty_currency);
        mileageCurrency = (TextView) view.findViewById(R.id.mileage_add_charge_per_kilometrs_currency);

        // The taxes label shows a fixed string rather than the currency, and onItemSelected never
        // changes it.
        textViewCarTaxesCurrency.setVisibility(View.VISIBLE);
        textViewCarTaxesCurrency.setText(R.string.text_max_to_200);

        spinnerCompanyCurrency = (Spinner) view.findViewById(R.id.spinner_company_currency);
        spinnerCancellationFees = (Spinner) view.findViewById(R.id.spinner_cancellation_fees);
        spinnerMileageTypes = (Spinner) view.findViewById(R.id.spinner_mileage_types_first);
        spinnerMileageTypesSecond = (Spinner) view.findViewById(R.id.spinner_mileage_types_second);
        spinnerLimitedMileageUnit = (Spinner) view.findViewById(R.id.spinner_mileage_unit_first);

        getRestoredPositionOfSpinner();
    }

    /**
     * Fills the form from the record, then attaches all spinner adapters. Text fields are
     * refreshed on every call, but the radio choices only on the first call that has a record.
     * With a null record only the adapters are set.
     */
    private void updateViews(DealerCarDetails dealerCarDetails) {
        if (dealerCarDetails != null) {
            if (dealerCarDetails.getTaxes() != null) {
                editTextCarTaxes.setText(PriceUtil.formatPrice(dealerCarDetails.getTaxes()));
            }
            if (dealerCarDetails.getSurcharge() != null) {
                editTextCarSurcharge.setText(PriceUtil.formatPrice(dealerCarDetails.getSurcharge()));
            }
            editTextCarPriceDescription.setText(dealerCarDetails.getPriceDescription());
            editTextCarInsurancePolicy.setText(dealerCarDetails.getInsurance());
            editTextCarTermsAndCondition.setText(dealerCarDetails.getTermsCond());
            // The penalty text goes into the amount field whatever it holds, including a saved
            // option label.
            editTextCarPenalty.setText(dealerCarDetails.getPenaltyInfo());

            // A null answer leaves the group unchecked, which isAllInformationValid then reports.
            if (dealerCarDetails.isCreditCardRequired() != null) {
                radioGroupIsCreditCardRequired.check(dealerCarDetails.isCreditCardRequired()
                        ? R.id.radio_button_required : R.id.radio_button_do_not_required);
            }

            // The flag is set before the checks below, whose onCheckedChanged callbacks change
            // visibility and clear the fields of the other price models.
            if (!isOnViewCreatedCalled) {
                isOnViewCreatedCalled = true;

                // A record with no price at all leaves the price group unchecked.
                if (dealerCarDetails.getPricePerHour() != null) {
                    radioGroupPrice.check(R.id.radio_button_hour);
                    editTextCarPricePerHour.setText(PriceUtil.formatPrice(dealerCarDetails.getPricePerHour()));
                } else if (dealerCarDetails.getPricePerDay() != null) {
                    radioGroupPrice.check(R.id.radio_button_day);
                    editTextCarPricePerDay.setText(PriceUtil.formatPrice(dealerCarDetails.getPricePerDay()));
                    if (dealerCarDetails.getPricePerWeek() != null) {
                        editTextCarPricePerWeek.setText(PriceUtil.formatPrice(dealerCarDetails.getPricePerWeek()));
                    }
                    if (dealerCarDetails.getPricePerWeekend() != null) {
                        editTextCarPricePerWeekend.setText(PriceUtil.formatPrice(dealerCarDetails.getPricePerWeekend()));
                    }
                } else if (dealerCarDetails.getFixedPrice() != null) {
                    radioGroupPrice.check(R.id.radio_button_fixed);
                    editTextCarFixedPrice.setText(PriceUtil.formatPrice(dealerCarDetails.getFixedPrice()));
                }

                // Any penalty info, even empty text, selects the charge option; only null selects
                // no fees.
                if (dealerCarDetails.getPenaltyInfo() == null) {
                    radioGroupCancellationFees.check(R.id.radio_button_no_cancellation_fees);
                } else {
                    radioGroupCancellationFees.check(R.id.radio_button_charge_cancellation_fees);
                }
                // Mileage is restored only when the limitation or the add charge is present; the
                // checks below then read the limitation. For example "150" selects limited and
                // fills volume and charge, "0.0" selects no_unlimited_mileage and fills the
                // charge, and text with no digit selects unlimited and clears both fields.
                if (!((dealerCarDetails.getMileageLimitation() == null) && (dealerCarDetails.getMileageAddCharge() == null))) {
                    if (!dealerCarDetails.getMileageLimitation().matches(".*\\d+.*")) {
                        this.mileageAddCharge.setText(null);
                        this.limitedMileageVolume.setText(null);
                        radioGroupMileage.check(R.id.radio_button_unlimited_mileage);
                    }
                    else if (!dealerCarDetails.getMileageLimitation().equals("0.0")) {
                        this.limitedMileageVolume.setText(dealerCarDetails.getMileageLimitation());
                        this.mileageAddCharge.setText(dealerCarDetails.getMileageAddCharge());
                        radioGroupMileage.check(R.id.radio_button_limited_mileage_volume);
                    } else {
                        this.mileageAddCharge.setText(dealerCarDetails.getMileageAddCharge());
                        radioGroupMileage.check(R.id.radio_button_no_unlimited_mileage);
                    }
                }

            }
        }

        // Adapters are rebuilt on each call from the lists loaded in onCreate; both mileage type
        // spinners share one adapter.
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, currencyList);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ArrayAdapter<String> cancellationDaysAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, cancellationDaysList);
        cancellationDaysAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ArrayAdapter<String> cancellationFeesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, cancellationFeesList);
        cancellationFeesAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ArrayAdapter<String> mileageFeesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, mileageTypesList);
        mileageFeesAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ArrayAdapter<String> limitedMileageUnitAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, mileageLimitationUnitsList);
        limitedMileageUnitAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Each spinnerSetting call applies the stored position once and returns -1, so a later
        // updateViews call keeps the current selection instead of resetting it.
        restoredPositionOfCurrencySpinner = spinnerSetting(spinnerCompanyCurrency, currencyAdapter, restoredPositionOfCurrencySpinner);
        restoredPositionOfCancellationFeesSpinner = spinnerSetting(spinnerCancellationFees, cancellationFeesAdapter, restoredPositionOfCancellationFeesSpinner);
        restoredPositionOfMileageTypesSpinner = spinnerSetting(spinnerMileageTypes, mileageFeesAdapter, restoredPositionOfMileageTypesSpinner);
        restoredPositionOfMileageTypesSpinnerSecond = spinnerSetting(spinnerMileageTypesSecond, mileageFeesAdapter, restoredPositionOfMileageTypesSpinnerSecond);
        restoredPositionOfLimitedMileageUnitSpiner = spinnerSetting(spinnerLimitedMileageUnit, limitedMileageUnitAdapter, restoredPositionOfLimitedMileageUnitSpiner);
    }

    /**
     * Computes spinner positions from the record that updateViews will show, choosing it the same
     * way as onViewCreated. A missing field leaves its position as it was, 0 on the first run.
     */
    private void getRestoredPositionOfSpinner() {
        DealerCarDetails dealerCarDetails;

        if (isEditing()) {
            dealerCarDetails = getHostCarDetails();
        } else {
            dealerCarDetails = carDetails;
        }

        if (dealerCarDetails != null) {

            if (currencyList != null) {
                // A currency entry matches when its first three characters equal the saved
                // currency, ignoring case; the first match wins and null entries are skipped.
                for (int i = 0; i < currencyList.size(); i++) {
                    if (currencyList.get(i) == null) continue;
                    if (currencyList.get(i).substring(0, 3).equalsIgnoreCase(dealerCarDetails.getCurrency())) {
                        restoredPositionOfCurrencySpinner = i;
                        break;
                    }
                }
            }

            // Positions 1 and 2 are fixed here, matching the position checks in
            // isAllInformationValid and onItemSelected. In saveCarDetails, position 1 stores
            // the option's own label, so that label maps back to 1. Any other text, such as a
            // typed penalty amount, maps to 2.
            if (dealerCarDetails.getPenaltyInfo() != null) {
                if (dealerCarDetails.getPenaltyInfo().equals(getString(R.string.text_for_a_flat_amount))) {
                    restoredPositionOfCancellationFeesSpinner = 1;
                } else {
                    restoredPositionOfCancellationFeesSpinner = 2;
                }
            }

            // Both mileage type spinners start from the same saved type. The saved text is
            // uppercase, so it is lowercased before lookup; only a lowercase list entry can match,
            // and an unknown type falls back to position 0.
            if (dealerCarDetails.getMileageType() != null) {
                if (mileageTypesList.contains(dealerCarDetails.getMileageType().toLowerCase())) {
                    restoredPositionOfMileageTypesSpinner = mileageTypesList.indexOf(dealerCarDetails.getMileageType().toLowerCase());
                } else {
                    restoredPositionOfMileageTypesSpinner = 0;
                }
            }

            if (dealerCarDetails.getMileageType() != null) {
                if (mileageTypesList.contains(dealerCarDetails.getMileageType().toLowerCase())) {
                    restoredPositionOfMileageTypesSpinnerSecond = mileageTypesList.indexOf(dealerCarDetails.getMileageType().toLowerCase());
                } else {
                    restoredPositionOfMileageTypesSpinnerSecond = 0;
                }
            }

            // The unit lookup works the same way, lowercasing the saved uppercase unit.
            if (dealerCarDetails.getMileageLimitationUnit() != null) {
                if (mileageLimitationUnitsList.contains(dealerCarDetails.getMileageLimitationUnit().toLowerCase())) {
                    restoredPositionOfLimitedMileageUnitSpiner = mileageLimitationUnitsList.indexOf(dealerCarDetails.getMileageLimitationUnit().toLowerCase());
                } else {
                    restoredPositionOfLimitedMileageUnitSpiner = 0;
                }
            }
        }
    }

    /**
     * Used for all five spinners. Attaches the adapter, applies restoreValue unless it is -1, then
     * sets this fragment as listener. It returns -1 in both cases, so callers store the result
     * back and the position is applied only once.
     */
    private int spinnerSetting(Spinner spinnerCompanyCurrency, ArrayAdapter<String> currencyAdapter, int restoreValue) {
        spinnerCompanyCurrency.setAdapter(currencyAdapter);
        if (restoreValue != -1) {
            spinnerCompanyCurrency.setSelection(restoreValue);
            restoreValue = -1;
        }
        spinnerCompanyCurrency.setOnItemSelectedListener(this);
        return restoreValue;
    }
}
