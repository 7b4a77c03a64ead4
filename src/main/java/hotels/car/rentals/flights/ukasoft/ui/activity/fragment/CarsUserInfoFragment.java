/*
 * Collects the driver, contact, insurance, billing and credit-card details for a car booking,
 * checks them, and then starts BookingConfirmActivity with the search, the contract and, when
 * needed, the card data. onCreate reads the arguments packed by newInstance and loads saved
 * customer info from shared preferences. onViewCreated wires the views with initViews and then
 * fills them with updateViews, and every onPause writes the fields back to preferences. The card
 * brand, expiration month and year come from dialog fragments that target this fragment and report
 * back through onActivityResult. Country and state spinners are built from the contract's customer
 * locations. The guarantee flag and the insurance answer decide whether the card section is shown
 * and validated.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Country;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.PaymentMethod;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Region;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.PaymentSystem;
import hotels.car.rentals.flights.ukasoft.ui.activity.BookingConfirmActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CvvHelpDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardMonthDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardYearDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PaymentSystemDialog;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.filters.PersonNameInputFilter;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.CreditCardNumberTextWatcher;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.EmailTextWatcher;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.PhoneNumberTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves as the click, spinner, radio-group, checkbox and name-filter listener, so
 * each callback tells its sources apart by view id.
 */
public class CarsUserInfoFragment extends CarBaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        PersonNameInputFilter.OnWrongCharInputListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * The request codes tell the three dialog results and the permission callback apart, so all
     * four values must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_PAYMENT_SYSTEM = 0;
    private static final int REQUEST_CODE_SELECT_YEAR = 1;
    private static final int REQUEST_CODE_SELECT_MONTH = 2;
    private static final int REQUEST_CODE_REQUEST_GET_ACCOUNTS = 3;

    /**
     * The positions in this array matter: changePaymentSystem and validateCvv index into it, and
     * index 0 is the American Express entry. filterCreditCardType also uses these names to decide
     * which contract payment methods to keep.
     */
    private static final String[] CARD_TYPES = {
            "American Express",
            "Discover",
            "MasterCard",
            "VISA"
    };
    /**
     * When the selected country has this code, the state field gets the province hint and the
     * postal code allows 7 uppercase characters instead of 5 digits.
     */
    private static final String CA = "CA";
    /**
     * CVV length for every brand except American Express, which uses the 4-digit value below. It
     * is used both as an input length filter and as the minimum length in validateCvvCode.
     */
    private static final int CVV_LENGTH = 3;
    private static final int CVV_LENGTH_AMERICAN_EXPRESS = 4;

    private CreditCardInfo creditCardInfo;
    private CustomerInfo customerInfo;
    private CarSearchProperties carSearchProperties;
    private CarSearchResultItem carSearchResultItem;
    private ContractResult contractResult;

    private FloatingEditText editTextDriverFirstName, editTextDriverLastName, editTextPhoneNumber, editTextEmail,
            editTextCardNumber, editTextCardCvv, editTextCdwInitials,
            editTextFirstNameOnCard, editTextLastNameOnCard,
            editTextBillingAddress, editTextCity, editTextPostalCode;
    private CheckBox checkBoxIsBillingNameTheSame;
    private TextView textViewExpirationMonth, textViewExpirationYear;
    private TextView textViewCountry, textViewCountryState;

    private TextView textViewInsuranceOfferText;
    private TextView textViewSatisfactionGuarantee;
    private PersonNameInputFilter personNameInputFilter;
    /**
     * Numeric month from the month dialog. It stays 0 until a month is picked and is sent as
     * String.valueOf, so 3 becomes "3" with no leading zero.
     */
    private int creditCardMonth;
    /**
     * Holds one of the CARD_TYPES names, set by changePaymentSystem. It stays null until a brand
     * is chosen, and checkCreditCardInfo rejects the form in that case.
     */
    private String creditCardTypeCode;
    /**
     * Maps each payment-method name to its code. It is built by prepareCards from the contract
     * list after that list has been filtered.
     */
    private HashMap<String, String> cardsHashMap;
    private TextView textViewPaymentSystem;

    private RadioGroup radioGroupIsInsuranceSelected;
    private RadioButton radioButtonYes, radioButtonNo;
    private View carInsuranceLayout;
    /**
     * Copied from the contract in onCreate. When true, the card section is always shown and always
     * validated, whatever the insurance answer.
     */
    private boolean isGuaranteeNecessary;
    private CreditCardNumberTextWatcher creditCardNumberTextWatcher;
    private View creditCardFragmentContainer;
    Spinner spinnerCountry;
    Spinner spinnerStates;
    private View layoutStates;
    private View layoutCountry;
    /**
     * Keyed by the country name shown in the spinner, so the selected label can be turned back
     * into a Country. Duplicate names would keep only the last country.
     */
    private Map<String, Country> countriesMap;
    /**
     * Keyed by region name. It also holds the "not selected" placeholder mapped to null, so it is
     * never empty once a country with regions has been chosen.
     */
    private HashMap<String, Region> regionsMap;
    /**
     * Stays true until the user taps the country or state text. While it is true, the spinner
     * setup restores the selection saved in customerInfo; afterwards the user's own choice is not
     * overwritten.
     */
    boolean isCreated = true;

    /**
     * Puts the three parcelables into the arguments under BundleKeys names, so onCreate can read
     * them back, also after the fragment is recreated.
     */
    public static CarsUserInfoFragment newInstance(CarSearchProperties carSearchProperties,
                                                   ContractResult contractResult,
                                                   CarSearchResultItem carSearchResultItem) {
        CarsUserInfoFragment fragment = new CarsUserInfoFragment();

        Bundle args = new Bundle();
        args.putParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name(), carSearchProperties);
        args.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        args.putParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), carSearchResultItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for GET_ACCOUNTS only when it is not granted and no rationale is due. A granted
        // result is used in onRequestPermissionsResult to prefill the email.
        super.onCreate(savedInstanceState);

        //if we do not have a permission which has been required
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {

            // No permission has been granted, so request it.
            requestPermissions(
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    REQUEST_CODE_REQUEST_GET_ACCOUNTS);

        }

        // All three fields stay null when no arguments are present, and later steps such as
        // initViews and saveCustomerInfo expect contractResult to be set.
        Bundle incomingArgs = getArguments();
        if (incomingArgs != null) {
            carSearchProperties = incomingArgs.getParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name());
            contractResult = incomingArgs.getParcelable(BundleKeys.CONTRACT_RESULT.name());
            carSearchResultItem = incomingArgs.getParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name());
        }
        if (contractResult != null) {
            isGuaranteeNecessary = contractResult.isGuaranteeNecessary();
        }
        // One filter instance is shared by all four name fields, and it reports rejected
        // characters back to onWrongCharInput.
        personNameInputFilter = new PersonNameInputFilter(getContext());
        personNameInputFilter.setOnWrongCharInputListener(this);
        creditCardInfo = new CreditCardInfo();
        // This must run after contractResult is read, because it trims the contract's
        // payment-method list in place and then builds cardsHashMap from it.
        filterCreditCardType();
        // Uses the same preferences key that saveCustomerInfo writes, so data saved in onPause
        // prefills the form in updateViews.
        customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_user_filling_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because updateViews uses the view fields it assigns.
        initViews(view);
        updateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connectivity check runs on every resume, including the return from
        // BookingConfirmActivity.
        RentalGuiUtils.checkInternetConnection(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the form whenever the fragment is paused, so typed data survives leaving the
        // screen. This expects the views and contractResult to be set.
        saveCustomerInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result changes state only when it is RESULT_OK and carries the expected extras. Any
        // other request code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PAYMENT_SYSTEM:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM)) {
                            changePaymentSystem((PaymentSystem) data.getSerializableExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM));
                        }
                        break;
                }
                break;
            case REQUEST_CODE_SELECT_YEAR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR)) {
                            textViewExpirationYear.setText(data.getStringExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR));
                        }
                        break;
                }
                break;
            case REQUEST_CODE_SELECT_MONTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Both extras are required: the number is kept for the card data and the
                        // name is only displayed. The default of 0 means no month was picked.
                        if (data != null && data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH) &&
                                data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME)) {
                            creditCardMonth = data.getIntExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH, 0);
                            textViewExpirationMonth.setText(data.getStringExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME));
                        }
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // An empty grant array means the request was cancelled, and it is handled like a
            // denial.
            case REQUEST_CODE_REQUEST_GET_ACCOUNTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The email is filled only when the view exists and the field is still empty,
                    // so a typed or restored address is not replaced.
                    if (editTextEmail != null && TextUtils.isEmpty(editTextEmail.getText().toString())) {
                        editTextEmail.setText(RentalAppUtils.getPrimaryUserEmail(getContext()));
                    }
                } else {
                    // permission denied
                    Toast.makeText(getContext(), R.string.msg_insufficent_permissions_hide_email_suggestion, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onClick(View v) {
        // The country and state text views also send clicks here but match no case. When countries
        // exist, initCountriesSpinner replaces the country listener with one that opens the
        // spinner.
        switch (v.getId()) {
            case R.id.buttonBook:
                confirmBooking();
                break;
            case R.id.textViewInfo:
                RentalGuiUtils.showTermsAndConditions(contractResult, getHostActivity());
                break;
            case R.id.textViewPaymentSystem:
                showPaymentSystemDialog();
                break;
            case R.id.textViewExpirationMonthValue:
                showExpirationMonthDialog();
                break;
            case R.id.textViewExpirationYearValue:
                showExpirationYearDialog();
                break;
            case R.id.imageViewCvvHelp:
                CvvHelpDialog cvvHelpDialogFragment = new CvvHelpDialog();
                // The dialog is shown only while the fragment is visible, so no fragment
                // transaction is started when it is hidden.
                if (isVisible()) {
                    cvvHelpDialogFragment.show(getActivity().getSupportFragmentManager(), CvvHelpDialog.class.getSimpleName());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onWrongCharInput(char inputtedChar) {
        // Called by PersonNameInputFilter with the rejected character, which is passed into the
        // formatted message.
        MessageDialog.newInstance(getString(R.string.wrong_char_input), getString(R.string.personName_notEnglishInputInfo, inputtedChar))
                .show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Stores the CDW choice as "1" or "0" in customerInfo, which is persisted in onPause, and
        // shows or hides the card section to match.
        switch (group.getId()) {
            case R.id.radioGroupIsInsuranceSelected:
                switch (checkedId) {
                    case R.id.radioButtonYes:
                        customerInfo.setCdwSelected("1");
                        changeCreditCardLayoutVisibility(View.VISIBLE);
                        break;
                    case R.id.radioButtonNo:
                        customerInfo.setCdwSelected("0");
                        changeCreditCardLayoutVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    private void changeCreditCardLayoutVisibility(int visibility) {
        // When a guarantee is needed the card section must stay visible, so the insurance answer
        // does not hide it.
        if (!isGuaranteeNecessary && creditCardFragmentContainer != null) {
            creditCardFragmentContainer.setVisibility(visibility);
        }
    }

    /**
     * Copies the card fields into creditCardInfo just before the booking screen starts. Spaces are
     * removed from the number, so "4111 1111" becomes "41111111".
     */
    private void prepareCreditCardInfo() {
        creditCardInfo.setCreditCardType(creditCardTypeCode);
        creditCardInfo.setCreditCardNumber(editTextCardNumber.getText().toString().replaceAll(" ", ""));
        creditCardInfo.setCreditCardMonth(String.valueOf(creditCardMonth));
        creditCardInfo.setCreditCardYear(textViewExpirationYear.getText().toString());
        creditCardInfo.setCreditCardCVV(editTextCardCvv.getText().toString());
        creditCardInfo.setCdwInitials(editTextCdwInitials.getText().toString());
    }

    /**
     * Reads the current view contents into customerInfo and writes it to preferences. The stored
     * country is the display name, which is what initCountriesSpinner later looks up.
     */
    private void saveCustomerInfo() {
        customerInfo.setDriverFirstName(editTextDriverFirstName.getText().toString());
        customerInfo.setDriverLastName(editTextDriverLastName.getText().toString());
        customerInfo.setCustomerPhone(editTextPhoneNumber.getText().toString());
        customerInfo.setCustomerEmail(editTextEmail.getText().toString());
        customerInfo.setBookingBundle(contractResult.getCarBookBundle());

        customerInfo.setCustomerCity(editTextCity.getText().toString());
        // The country fields are updated only when the selected label is found in countriesMap.
        // Otherwise the values saved earlier are kept.
        if (spinnerCountry.getSelectedItem() != null
                && countriesMap.get(spinnerCountry.getSelectedItem()) != null) {
            customerInfo.setCustomerCountryCode(countriesMap.get(spinnerCountry.getSelectedItem()).getCode());
            customerInfo.setCustomerCountry(countriesMap.get(spinnerCountry.getSelectedItem()).getName());
        }
        // Position 0 is the "not selected" placeholder, so the state is saved only for a real
        // region. Choosing the placeholder leaves any earlier saved state in place.
        if (regionsMap != null
                && spinnerStates != null
                && spinnerStates.getSelectedItemPosition() != 0
                && regionsMap.get(spinnerStates.getSelectedItem()) != null) {
            customerInfo.setCustomerCountryState(regionsMap.get(spinnerStates.getSelectedItem()).getName());
            customerInfo.setCustomerCountryStateCode(regionsMap.get(spinnerStates.getSelectedItem()).getCode());
        }
        customerInfo.setCustomerPostalCode(editTextPostalCode.getText().toString());
        customerInfo.setCustomerBillingAddress(editTextBillingAddress.getText().toString());

        // When the checkbox says the billing name matches, the card holder name is taken from the
        // driver fields, which ignores the hidden card-name fields.
        if (checkBoxIsBillingNameTheSame.isChecked()) {
            customerInfo.setCreditCardFirstName(editTextDriverFirstName.getText().toString());
            customerInfo.setCreditCardLastName(editTextDriverLastName.getText().toString());
        } else {
            customerInfo.setCreditCardFirstName(editTextFirstNameOnCard.getText().toString());
            customerInfo.setCreditCardLastName(editTextLastNameOnCard.getText().toString());
        }

        SharedPreferencesHelper.saveCustomerInfoToPreferences(customerInfo, "car_customer_info");
    }

    /**
     * Looks up every view the fragment uses. The book, info and CVV-help views are null-checked
     * before a listener is attached, while the other lookups assume the layout contains them.
     */
    private void initViews(View fragment) {
        if (fragment.findViewById(R.id.buttonBook) != null) {
            fragment.findViewById(R.id.buttonBook).setOnClickListener(this);
        }
        if (fragment.findViewById(R.id.textViewInfo) != null) {
            fragment.findViewById(R.id.textViewInfo).setOnClickListener(CarsUserInfoFragment.this);
        }
        TextView partnerText = (TextView) fragment.findViewById(R.id.partner_text);
        // The partner line appears only for bookings that need a guarantee, but its text is always
        // set from the contract's partner name.
        partnerText.setVisibility(isGuaranteeNecessary ? View.VISIBLE : View.GONE);
        partnerText.setText(getString(R.string.booking_with, contractResult.getPartnerName()));
        editTextDriverFirstName = (FloatingEditText) fragment.findViewById(R.id.editTextDriverFirstName);
        editTextDriverLastName = (FloatingEditText) fragment.findViewById(R.id.editTextDriverLastName);
        editTextPhoneNumber = (FloatingEditText) fragment.findViewById(R.id.editTextPhoneNumber);
        editTextEmail = (FloatingEditText) fragment.findViewById(R.id.editTextEmail);
        carInsuranceLayout =  fragment.findViewById(R.id.car_insurance_layout);
        textViewInsuranceOfferText = (TextView) fragment.findViewById(R.id.textViewInsuranceOfferText);
        textViewSatisfactionGuarantee = (TextView) fragment.findViewById(R.id.textViewSatisfactionGuarantee);
        radioGroupIsInsuranceSelected = (RadioGroup) fragment.findViewById(R.id.radioGroupIsInsuranceSelected);
        radioButtonYes = (RadioButton) fragment.findViewById(R.id.radioButtonYes);
        radioButtonNo = (RadioButton) fragment.findViewById(R.id.radioButtonNo);
        if (fragment.findViewById(R.id.imageViewCvvHelp) != null) {
            fragment.findViewById(R.id.imageViewCvvHelp).setOnClickListener(this);
        }
        creditCardFragmentContainer = fragment.findViewById(R.id.credit_card_frame_container);
        layoutStates = fragment.findViewById(R.id.layoutStates);
        layoutCountry = fragment.findViewById(R.id.layoutCountry);
        textViewPaymentSystem = (TextView) fragment.findViewById(R.id.textViewPaymentSystem);
        editTextCardNumber = (FloatingEditText) fragment.findViewById(R.id.editTextCardNumber);
        textViewExpirationMonth = (TextView) fragment.findViewById(R.id.textViewExpirationMonthValue);
        textViewExpirationYear = (TextView) fragment.findViewById(R.id.textViewExpirationYearValue);
        editTextCardCvv = (FloatingEditText) fragment.findViewById(R.id.editTextCardCvv);
        editTextCdwInitials = (FloatingEditText) fragment.findViewById(R.id.editTextCdwInitials);
        checkBoxIsBillingNameTheSame = (CheckBox) fragment.findViewById(R.id.checkBoxIsBillingNameTheSame);
        editTextFirstNameOnCard = (FloatingEditText) fragment.findViewById(R.id.editTextFirstNameOnCard);
        editTextLastNameOnCard = (FloatingEditText) fragment.findViewById(R.id.editTextLastNameOnCard);
        editTextBillingAddress = (FloatingEditText) fragment.findViewById(R.id.editTextBillingAddress);
        textViewCountry = (TextView) fragment.findViewById(R.id.texViewCountry);
        textViewCountryState = (TextView) fragment.findViewById(R.id.textViewCountryState);
        editTextCity = (FloatingEditText) fragment.findViewById(R.id.editTextCity);
        editTextPostalCode = (FloatingEditText) fragment.findViewById(R.id.editTextPostalCode);
        spinnerStates = (Spinner)fragment.findViewById(R.id.spinnerCountryState);
        spinnerCountry = (Spinner)fragment.findViewById(R.id.spinnerCountry);
    }

    private void updateViews() {
        // The insurance block is shown only when isInsuranceEnable passes. When it is hidden,
        // checkInsuranceRadioGroup does not require an answer.
        carInsuranceLayout.setVisibility(isInsuranceEnable() ? View.VISIBLE : View.GONE);
        if (isGuaranteeNecessary) {
            creditCardFragmentContainer.setVisibility(View.VISIBLE);
        }
        if (contractResult != null && contractResult.getInsurance() != null) {
            // The offer text gets a space and then an HTML link string appended.
            // LinkMovementMethod is needed for that link to react to taps.
            if (!TextUtils.isEmpty(contractResult.getInsurance().getOfferText())) {
                textViewInsuranceOfferText.setText(contractResult.getInsurance().getOfferText());
                textViewInsuranceOfferText.append(" ");
                textViewInsuranceOfferText.append(Html.fromHtml(getString(R.string.view_insurance_rates)));
                textViewInsuranceOfferText.setLinksClickable(true);
                textViewInsuranceOfferText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            if (!TextUtils.isEmpty(contractResult.getInsurance().getSatisfactionGuarantee())) {
                textViewSatisfactionGuarantee.setText(RentalAppUtils.prepareFormattedSatisfactionGuarantee(contractResult.getInsurance().getSatisfactionGuarantee(), getContext()));
            }

            if (contractResult.getInsurance() != null) {
                radioButtonYes.setText(contractResult.getInsurance().getOption1());
                radioButtonNo.setText(contractResult.getInsurance().getOption2());
            }
        }
        // All four name fields use the same filter. setFilters replaces the whole filter array, so
        // any filter the layout set is dropped.
        editTextDriverFirstName.setFilters(new InputFilter[]{personNameInputFilter});
        editTextDriverLastName.setFilters(new InputFilter[]{personNameInputFilter});
        editTextPhoneNumber.addTextChangedListener(new PhoneNumberTextWatcher(editTextPhoneNumber, getContext().getApplicationContext()));
        editTextEmail.addTextChangedListener(new EmailTextWatcher(editTextEmail, getContext()));
        // Until a brand is chosen, the CVV is capped at 3 characters. changePaymentSystem changes
        // this to 4 for American Express.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(3);
        editTextCardCvv.setFilters(FilterArray);
        editTextFirstNameOnCard.setFilters(new InputFilter[]{personNameInputFilter});
        editTextLastNameOnCard.setFilters(new InputFilter[]{personNameInputFilter});
        textViewPaymentSystem.setOnClickListener(this);
        textViewExpirationMonth.setOnClickListener(this);
        textViewExpirationYear.setOnClickListener(this);
        textViewCountry.setOnClickListener(this);
        textViewCountryState.setOnClickListener(this);
        // The watcher is kept in a field because validateCardNumber asks it for the expected card
        // length.
        creditCardNumberTextWatcher = new CreditCardNumberTextWatcher(editTextCardNumber, getContext().getApplicationContext());
        editTextCardNumber.addTextChangedListener(creditCardNumberTextWatcher);
        // The spinner is built before the text fields are filled. Setting its selection triggers
        // onItemSelected, which fills the country text and the states spinner.
        initCountriesSpinner(customerInfo);
        if (customerInfo != null) {
            editTextDriverFirstName.setText(customerInfo.getDriverFirstName());
            editTextDriverLastName.setText(customerInfo.getDriverLastName());
            editTextPhoneNumber.setText(customerInfo.getCustomerPhone());
            editTextEmail.setText(customerInfo.getCustomerEmail());
            editTextCity.setText(customerInfo.getCustomerCity());
            editTextPostalCode.setText(customerInfo.getCustomerPostalCode());
            editTextBillingAddress.setText(customerInfo.getCustomerBillingAddress());
        }
        // These listeners are attached after the fields are filled.
        radioGroupIsInsuranceSelected.setOnCheckedChangeListener(this);
        checkBoxIsBillingNameTheSame.setOnCheckedChangeListener(this);
    }

    /**
     * Builds a name array and countriesMap from the contract's country list, in list order. If the
     * list is missing or empty, the country and state rows are hidden and the country text is
     * cleared.
     */
    private void initCountriesSpinner(CustomerInfo customerInfo) {
        countriesMap = new HashMap<>();
        if (contractResult != null
                && contractResult.getCustomerLocations() != null
                && contractResult.getCustomerLocations().getCountryList() != null
                && !contractResult.getCustomerLocations().getCountryList().isEmpty()) {
            List<Country> countryList = contractResult.getCustomerLocations().getCountryList();
            layoutCountry.setVisibility(View.VISIBLE);
            String[] countryArr = new String[countryList.size()];
            for (int i = 0; i < countryList.size(); i++) {
                countryArr[i] = countryList.get(i).getName();
                countriesMap.put(countryArr[i], countryList.get(i));
            }
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_dropdown_item_1line, countryArr);
            stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spinnerCountry.setAdapter(stringArrayAdapter);
            // The first selection is the entry whose text equals a string resource. After that,
            // the saved country is applied on top while isCreated is still true.
            int position = stringArrayAdapter.getPosition(getString(R.string.number_your_country));
            spinnerCountry.setSelection(position);
            spinnerCountry.setOnItemSelectedListener(this);
            textViewCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isCreated here means later rebuilds of the states spinner no longer
                    // restore the saved state over the user's choice.
                    isCreated = false;
                    spinnerCountry.performClick();
                }
            });
            if (isCreated && customerInfo != null) {
                String codeCountry = customerInfo.getCustomerCountry();
                // The saved value is the country name written by saveCustomerInfo, and it is
                // applied only when it matches a spinner entry.
                if (codeCountry != null && countriesMap.containsKey(codeCountry)) {
                    spinnerCountry.setSelection(stringArrayAdapter.getPosition(codeCountry));
                }
            }
        } else {
            textViewCountry.setText("");
            layoutCountry.setVisibility(View.GONE);
            layoutStates.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the region list with a placeholder at index 0. For example, 3 regions give an array
     * of 4, where index 0 is "not selected" and indexes 1 to 3 hold region i-1. A country without
     * regions hides the state row.
     */
    private void initStatesSpinner(Country country, CustomerInfo customerInfo) {
        List<Region> regionList = country.getRegionList();
        regionsMap = new HashMap<>();
        if (regionList != null && !regionList.isEmpty()) {
            layoutStates.setVisibility(View.VISIBLE);
            String[] regionArr = new String[regionList.size() + 1];
            regionArr[0] = getString(R.string.not_selected);
            regionsMap.put(regionArr[0], null);
            for (int i = 1; i < regionList.size() + 1; i++) {
                regionArr[i] = regionList.get(i - 1).getName();
                regionsMap.put(regionArr[i], regionList.get(i - 1));
            }
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_dropdown_item_1line, regionArr);
            stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spinnerStates.setAdapter(stringArrayAdapter);
            // The hint and the postal-code rules follow the country code: CA gives the province
            // hint and 7 uppercase text characters, and any other code gives the state hint and 5
            // digits.
            textViewCountryState.setHint(country.getCode().equals(CA)
                    ? getString(R.string.car_renter_info_region_province)
                    : getString(R.string.car_renter_info_state));
            // The state text is cleared on every rebuild, so a state from the previous country is
            // not left showing until onItemSelected fills it again.
            textViewCountryState.setText("");
            if (CA.equals(country.getCode())) {
                prepareInputFiltersForPostalCode(7, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); // for Canada
            } else {
                prepareInputFiltersForPostalCode(5, InputType.TYPE_CLASS_NUMBER); // for US
            }

            spinnerStates.setOnItemSelectedListener(this);
            textViewCountryState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCreated = false;
                    spinnerStates.performClick();
                }
            });
            // Restores the saved state name only while isCreated is true and the name is one of
            // the current country's regions.
            if (isCreated && customerInfo != null) {
                String textState = customerInfo.getCustomerCountryState();
                if (textState != null && regionsMap.containsKey(textState)) {
                    spinnerStates.setSelection(stringArrayAdapter.getPosition(textState));
                }
            }
        } else {
            textViewCountryState.setText("");
            layoutStates.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the postal-code filter array and input type at the same time. Text already in the
     * field is not cut to the new length.
     */
    private void prepareInputFiltersForPostalCode(int lengthPostalCode, int inputType) {
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(lengthPostalCode)
        };
        editTextPostalCode.setFilters(filters);
        editTextPostalCode.setInputType(inputType);
    }

    /**
     * Card data is copied and the keyboard hidden only after every check passes. On failure, the
     * check that failed has already shown its dialog.
     */
    private void confirmBooking() {
        if (checkFields()) {
            prepareCreditCardInfo();
            RentalGuiUtils.hideSoftInput(getContext().getApplicationContext(), getView());
            runBookingInfoActivity();
        }
    }

    private boolean checkFields() {
        // A card is required when a guarantee is needed or when the insurance answer is Yes.
        // Because of the short-circuit, only the first failing group shows its dialog.
        boolean isUseCreditCard = isGuaranteeNecessary ? isGuaranteeNecessary : radioGroupIsInsuranceSelected.getCheckedRadioButtonId() == R.id.radioButtonYes;
        return checkDriverInfoFields()
                && checkInsuranceRadioGroup()
                && (!isUseCreditCard || checkCreditCardInfo());
    }

    /**
     * Each empty required field reports its own error. The phone must give a count from
     * PhoneNumberTextWatcher.getNumberOccurrence between 10 and 15 inclusive, and the email must
     * then match Patterns.EMAIL_ADDRESS.
     */
    private boolean checkDriverInfoFields() {
        if (isEditTextValid(editTextDriverFirstName) && isEditTextValid(editTextDriverLastName)
                && isEditTextValid(editTextPhoneNumber)) {

            int numberOccurrence = PhoneNumberTextWatcher.getNumberOccurrence(editTextPhoneNumber.getText().toString());
            if (numberOccurrence >= 10 && numberOccurrence <= 15) {
                if (!isEditTextValid(editTextEmail)) {
                    return false;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
                    editTextEmail.setValidateResult(false, getString(R.string.car_customer_fill_email_not_correct));
                    showErrorDialog(getString(R.string.car_customer_fill_email_not_correct));
                    return false;
                }
            } else {
                editTextPhoneNumber.setValidateResult(false, getString(R.string.hotel_user_fill_incorrect_phone));
                showErrorDialog(getString(R.string.hotel_user_fill_incorrect_phone));
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean checkInsuranceRadioGroup() {
        // A checked id of -1 means neither Yes nor No is selected. This counts only when the
        // insurance block is enabled.
        if (isInsuranceEnable() && radioGroupIsInsuranceSelected.getCheckedRadioButtonId() == -1) {
            showErrorDialog(getString(R.string.car_user_fill_check_is_insurance));
            return false;
        }
        return true;
    }

    private boolean checkCreditCardInfo() {
        // Since && binds tighter than ||, the card-name fields are checked only when the same-name
        // box is unchecked. The later checks run one at a time, each showing its own dialog, and
        // only the last branch returns true.
        if (checkBoxIsBillingNameTheSame.isChecked() || isEditTextValid(editTextFirstNameOnCard)
                && isEditTextValid(editTextLastNameOnCard)) {
            if ((layoutCountry.getVisibility() == View.VISIBLE && textViewCountry != null
                    && TextUtils.isEmpty(textViewCountry.getText()))) {
                showErrorDialog(getString(R.string.car_user_fill_error_not_fill, textViewCountry.getHint()));
            } else if ((layoutStates.getVisibility() == View.VISIBLE && !regionsMap.isEmpty() && textViewCountryState != null
                    && TextUtils.isEmpty(textViewCountryState.getText()))) {
                showErrorDialog(getString(R.string.car_user_fill_error_not_fill, textViewCountryState.getHint()));
            } else if (isEditTextValid(editTextCity) && isEditTextValid(editTextPostalCode)
                    && isEditTextValid(editTextBillingAddress)) {
                // A brand must be chosen in the payment dialog before the number is checked,
                // because the CVV rules depend on it.
                if (creditCardTypeCode == null) {
                    showErrorDialog(getString(R.string.car_user_fill_select_card_type));
                } else if (validateCardNumber()) {
                    if (textViewExpirationMonth != null && TextUtils.isEmpty(textViewExpirationMonth.getText())) {
                        showErrorDialog(getString(R.string.car_user_fill_error_not_fill, textViewExpirationMonth.getHint()));
                    } else if (textViewExpirationYear != null && TextUtils.isEmpty(textViewExpirationYear.getText())) {
                        showErrorDialog(getString(R.string.car_user_fill_error_not_fill, textViewExpirationYear.getHint()));
                    } else if (validateCvv() && isEditTextValid(editTextCdwInitials)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The search, contract and item are always passed. Card info is added when insurance is Yes,
     * together with the insurance flag, or when a guarantee is needed; both cases write the same
     * key with the same object.
     */
    private void runBookingInfoActivity() {
        Intent intent = new Intent(getContext(), BookingConfirmActivity.class);
        intent.putExtra(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) carSearchResultItem);
        intent.putExtra(BundleKeys.CONTRACT_RESULT.name(), (Parcelable) contractResult);
        intent.putExtra(BundleKeys.CAR_SEARCH_PROPERTIES.name(), (Parcelable) carSearchProperties);
        if (radioGroupIsInsuranceSelected.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            intent.putExtra(BundleKeys.CREDIT_CARD_INFO.name(), creditCardInfo);
            intent.putExtra(BookingConfirmActivity.useInsuranceKey, true);
        }
        if (isGuaranteeNecessary) {
            intent.putExtra(BundleKeys.CREDIT_CARD_INFO.name(), creditCardInfo);
        }
        this.startActivity(intent);
    }

    /**
     * A null field counts as valid. An empty field shows the error dialog, marks the widget
     * invalid with the same message, and takes focus.
     */
    private boolean isEditTextValid(FloatingEditText editText) {
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            String errorMessage = getString(R.string.car_user_fill_error_not_fill, editText.getHint());
            showErrorDialog(errorMessage);
            editText.setValidateResult(false, errorMessage);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean validateCvv() {
        // A missing CVV field passes. Otherwise the CVV must be non-empty, and its length is
        // checked against the brand's required length through validateCvvCode, which shows its own
        // error.
        return editTextCardCvv == null || (isEditTextValid(editTextCardCvv) &&
                ((creditCardTypeCode.equals(cardsHashMap.get(CARD_TYPES[0]))
                        ? editTextCardCvv.getText().length() >= CVV_LENGTH_AMERICAN_EXPRESS
                        || !validateCvvCode(CVV_LENGTH_AMERICAN_EXPRESS)
                        : !validateCvvCode(CVV_LENGTH)))
                && (creditCardTypeCode.equals(CARD_TYPES[0])
                ? !validateCvvCode(CVV_LENGTH_AMERICAN_EXPRESS)
                : !validateCvvCode(CVV_LENGTH)));
    }

    /**
     * Returns true when the CVV is too short, so callers negate it. For example, "12" against a
     * length of 3 returns true and shows the length error.
     */
    private boolean validateCvvCode(int validCvvLength) {
        boolean isInvalid = editTextCardCvv.getText().length() < validCvvLength;
        if (isInvalid) {
            editTextCardCvv.setValidateResult(false, getString(R.string.car_user_fill_invalid_cvv_code_length, validCvvLength));
            editTextCardCvv.requestFocus();
            showErrorDialog(getString(R.string.car_user_fill_invalid_cvv_code_length, validCvvLength));
        }

        return isInvalid;
    }

    private boolean validateCardNumber() {
        // An empty number shows the hint-based "not filled" error. Otherwise the widget must be
        // verified, the text must be at least the watcher's expected length, and the first
        // character must not be 0, so "0411…" is rejected.
        if (editTextCardNumber != null) {
            String errorMessage = getString(R.string.car_user_fill_error_not_fill, editTextCardNumber.getHint());
            if (TextUtils.isEmpty(editTextCardNumber.getText())) {
                showErrorDialog(errorMessage);
                editTextCardNumber.setValidateResult(false, errorMessage);
                editTextCardNumber.requestFocus();
                return false;
            } else {
                try {
                    boolean isVerifiedCard =
                            editTextCardNumber.isVerified() && editTextCardNumber.getText().length() >= creditCardNumberTextWatcher.getActualCardNumberLength()
                                    && !editTextCardNumber.getText().toString().substring(0, 1).matches("[0]");
                    if (isVerifiedCard) return true;
                    else {
                        editTextCardNumber.setValidateResult(false, getString(R.string.car_user_fill_invalid_credit_card_number));
                        editTextCardNumber.requestFocus();
                        showErrorDialog(getString(R.string.car_user_fill_invalid_credit_card_number));
                        return false;
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Keeps only the payment methods whose names are in CARD_TYPES and writes the shorter list
     * back into contractResult, which is later passed to the confirm screen. A null list is left
     * as it is.
     */
    private void filterCreditCardType() {
        //filter credit card types
        if (contractResult != null) {
            ArrayList<PaymentMethod> paymentMethodList = contractResult.getPaymentMethodList();
            ArrayList<PaymentMethod> paymentListResults = new ArrayList<>();
            if (paymentMethodList != null) {
                for (PaymentMethod paymentMethod : paymentMethodList) {
                    List<String> cardsNameList = Arrays.asList(CARD_TYPES);
                    if (cardsNameList.contains(paymentMethod.getName())) {
                        paymentListResults.add(paymentMethod);
                    }
                }
                contractResult.setPaymentMethodList(paymentListResults);
            }
        }
        prepareCards();
    }

    /**
     * A fresh map is built on each call. A later method with the same name replaces the code of an
     * earlier one.
     */
    private void prepareCards() {
        cardsHashMap = new HashMap<>();
        if (contractResult != null) {
            ArrayList<PaymentMethod> paymentMethodList = contractResult.getPaymentMethodList();
            if (paymentMethodList != null) {
                for (PaymentMethod paymentMethod : paymentMethodList) {
                    cardsHashMap.put(paymentMethod.getName(), paymentMethod.getCode());
                }
            }
        }
    }

    private void changePaymentSystem(PaymentSystem paymentSystem) {
        // Clearing the hint lets the chosen brand's title show alone.
        textViewPaymentSystem.setText(paymentSystem.getPaymentSystemTitleResource());
        textViewPaymentSystem.setHint(null);
        // Each enum value maps to its CARD_TYPES entry by position. A value without a case leaves
        // the previous code in place.
        switch (paymentSystem) {
            case VISA:
                creditCardTypeCode = CARD_TYPES[3];
                break;
            case AMERICAN_EXPRESS:
                creditCardTypeCode = CARD_TYPES[0];
                break;
            case MASTERCARD:
                creditCardTypeCode = CARD_TYPES[2];
                break;
            case DISCOVER:
                creditCardTypeCode = CARD_TYPES[1];
                break;
        }

        if (paymentSystem == PaymentSystem.AMERICAN_EXPRESS) {
            editTextCardCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CVV_LENGTH_AMERICAN_EXPRESS)});
        } else {
            // A length filter only limits new input, so a 4-digit CVV typed while American Express
            // was chosen is cut by hand: "1234" becomes "123".
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            editTextCardCvv.setFilters(FilterArray);
            if (editTextCardCvv.getText().toString().length() > CVV_LENGTH) {
                editTextCardCvv.setText(editTextCardCvv.getText().subSequence(0, 3));
            }
        }
    }

    /**
     * Setting this fragment as the target with the request code makes the dialog's result arrive
     * in onActivityResult.
     */
    private void showPaymentSystemDialog() {
        PaymentSystemDialog selectCreditCardDialogFragment = PaymentSystemDialog.newInstance();
        selectCreditCardDialogFragment.setTargetFragment(CarsUserInfoFragment.this, REQUEST_CODE_SELECT_PAYMENT_SYSTEM);
        if (isVisible()) {
            selectCreditCardDialogFragment.show(getActivity().getSupportFragmentManager(), PaymentSystemDialog.class.getSimpleName());
        }
    }

    private void showExpirationYearDialog() {
        CreditCardYearDialogFragment creditCardYearDialogFragment = CreditCardYearDialogFragment.newInstance();
        creditCardYearDialogFragment.setTargetFragment(CarsUserInfoFragment.this, REQUEST_CODE_SELECT_YEAR);
        if (isVisible()) {
            creditCardYearDialogFragment.show(getActivity().getSupportFragmentManager(), CreditCardYearDialogFragment.class.getSimpleName());
        }
    }

    private void showExpirationMonthDialog() {
        CreditCardMonthDialogFragment creditCardMonthDialogFragment = CreditCardMonthDialogFragment.newInstance();
        creditCardMonthDialogFragment.setTargetFragment(CarsUserInfoFragment.this, REQUEST_CODE_SELECT_MONTH);
        if (isVisible()) {
            creditCardMonthDialogFragment.show(getActivity().getSupportFragmentManager(), CreditCardMonthDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Insurance is offered only when the contract lists customer countries and either the network
     * country or the configured locale country is "US", compared ignoring case, so a network ISO
     * of "us" matches.
     */
    private boolean isInsuranceEnable() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return (contractResult != null
                && contractResult.getCustomerLocations() != null
                && contractResult.getCustomerLocations().getCountryList() != null
                && !contractResult.getCustomerLocations().getCountryList().isEmpty()
                && tm != null && (Locale.US.getCountry().equalsIgnoreCase(tm.getNetworkCountryIso())
                || Locale.US.getCountry().equalsIgnoreCase(getContext().getResources().getConfiguration().locale.getCountry())));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The country branch looks up the selected label, shows its name and rebuilds the states
        // spinner. The state branch clears the text at position 0, the placeholder, so
        // checkCreditCardInfo treats it as unfilled.
        switch (parent.getId()) {
            case R.id.spinnerCountry: {
                Country currentCountry = countriesMap.get(parent.getSelectedItem());
                textViewCountry.setText(currentCountry.getName());
                initStatesSpinner(currentCountry, customerInfo);
                break;
            }
            case R.id.spinnerCountryState:
                if (position == 0) textViewCountryState.setText("");
                else
                    textViewCountryState.setText((String) parent.getSelectedItem());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the card-name fields are hidden because saveCustomerInfo uses the driver
        // names instead. When unchecked, they are cleared and shown again so they must be filled
        // in.
        switch (buttonView.getId()) {
            case R.id.checkBoxIsBillingNameTheSame:
                if (isChecked) {
                    editTextFirstNameOnCard.setVisibility(View.GONE);
                    editTextLastNameOnCard.setVisibility(View.GONE);
                } else {
                    editTextFirstNameOnCard.setText(null);
                    editTextLastNameOnCard.setText(null);
                    editTextFirstNameOnCard.setVisibility(View.VISIBLE);
                    editTextLastNameOnCard.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void prepareActionBar() {
        // The title is set only when an action bar exists, using a custom-font spannable built
        // from a font asset file name.
        if (getActionBar() != null) {
            getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                    R.string.booking_details_car_title, "Roboto_Bold_Condensed.ttf"));
        }
    }
}
