/*
 * Collects payment card details and a billing address for a car booking, checks them and hands
 * them on as a CreditCardInfo. newInstance passes a ContractResult through the arguments. onCreate
 * cuts its payment methods down to four card names and maps each name to its code, and
 * onViewCreated binds the form, sets input limits and fills the country list from the contract.
 * Picker dialogs for card type, expiry year and expiry month return their choices through
 * onActivityResult under request codes 0, 1 and 2. validateFields walks the form from top to
 * bottom and stops at the first problem, and getCreditCardInfo copies the current card fields into
 * one reused object.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Country;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.PaymentMethod;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Region;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.PaymentSystem;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CvvHelpDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardMonthDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardYearDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PaymentSystemDialog;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;
import hotels.car.rentals.flights.ukasoft.util.watcher.CardNumberWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Credit card and billing address form for a car booking. The holder name, address, city, postal
 * code, country and state are restored from AppPreferences under "car_customer_info" and
 * saved back there when the view is destroyed.
 */
public class CarsCreditCardFragment extends CarBaseFragment implements
        View.OnClickListener {

    /**
     * Argument key; when its boolean is true, validateFields runs once, from onActivityCreated, as
     * soon as the form is shown.
     */
    public static final String CHECK_FIELDS_KEY = CarsCreditCardFragment.class
            .getCanonicalName() + ".CHECK_FIELDS";
    /**
     * Only read, never changed here; it gates restoring the saved country and state selections in
     * the two spinner setup methods.
     */
    boolean firstLoad = true;
    Spinner countrySpinner;
    Spinner countryStateSpinner;
    TextView countryView;
    TextView countryStateView;
    FloatingEditText postalCodeField;
    // name of the credit card
    private static final String[] CARD_TYPE_NAMES = {"American Express",
            "Discover", "MasterCard", "VISA"};
    private TextView paymentSystemView;
    private FloatingEditText cardNumberField;
    /**
     * Numeric month from the month dialog. It stays 0 until one is picked, so getCreditCardInfo
     * would then send "0".
     */
    private int expirationMonth;
    private TextView expirationMonthView;
    private TextView expirationYearView;
    private FloatingEditText cvvField;
    private FloatingEditText firstNameField;
    private FloatingEditText lastNameField;
    private FloatingEditText billingAddressField;
    /**
     * Maps a country display name to its Country and is filled by setupCountrySpinner. The spinner
     * items are the same names, so the selected item works as a key; two countries with one name
     * would keep only the later one.
     */
    Map<String, Country> countryMap;
    /**
     * Maps a region name to its Region. The placeholder entry at spinner position 0 maps to null.
     */
    HashMap<String, Region> regionMap;
    private FloatingEditText cityField;
    private ContractResult contractResult;
    private CreditCardInfo creditCardInfo;
    /**
     * Maps a payment method name to its code, built from the already filtered contract list.
     */
    private HashMap<String, String> paymentCodeMap;
    /**
     * One of the four card names, set by the payment system dialog. It is null until a card type
     * is picked, and validateFields reports that before anything else.
     */
    private String creditCardType;
    /**
     * Copied from the arguments under CHECK_FIELDS_KEY and cleared after the first validation.
     */
    private boolean checkFields;
    private AlphaFilterDialog nameInputFilter;
    private CardNumberWatcher cardNumberWatcher;

    /**
     * Commits a replace transaction into containerId and returns the fragment at once. Its
     * onCreate has not run yet, so getCreditCardInfo or saveCustomerInfo called on the returned
     * object before its view exists would hit null fields.
     */
    public static CarsCreditCardFragment newInstance(int containerId,
                                                     FragmentManager fragmentManager,
                                                     ContractResult contractResult) {
        CarsCreditCardFragment fragment = new CarsCreditCardFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the contract survives the fragment being recreated by the
        // system.
        bundle.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment,
                CarsCreditCardFragment.class.getSimpleName());
        // commit only schedules the transaction; the fragment is attached later by the
        // FragmentManager.
        transaction.commit();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contractResult = bundle
                    .getParcelable(BundleKeys.CONTRACT_RESULT.name());
            checkFields = bundle.getBoolean(CHECK_FIELDS_KEY);
        }
        // One filter instance is shared by the first and last name fields in onViewCreated.
        nameInputFilter = new AlphaFilterDialog(getContext());
        // The single object that getCreditCardInfo refills on every call, so every caller gets the
        // same instance back.
        creditCardInfo = new CreditCardInfo();
        // cut the list of cards to a few selected types
        if (contractResult != null) {
            // Expects a non-null list. A method is kept only when its name exactly equals one of
            // CARD_TYPE_NAMES; for example [VISA, JCB, MasterCard] becomes [VISA, MasterCard].
            ArrayList<PaymentMethod> paymentMethodList = contractResult.getPaymentMethodList();
            ArrayList<PaymentMethod> reducedPaymentMethodList = new ArrayList<>();
            for (PaymentMethod paymentMethod : paymentMethodList) {
                if (Arrays.asList(CARD_TYPE_NAMES).contains(
                        paymentMethod.getName())) {
                    reducedPaymentMethodList.add(paymentMethod);
                }
            }
            // Replaces the list on the contract object held by this fragment, so later readers of
            // that object see only the kept methods.
            contractResult.setPaymentMethodList(reducedPaymentMethodList);
        }

        // Runs after the filtering, so paymentCodeMap holds only the kept card names.
        buildPaymentCodes();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cars_credit_card, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same view that onCreateView just returned.
        View rootView = getView();

        paymentSystemView = (TextView) rootView
                .findViewById(R.id.textViewPaymentSystem);
        paymentSystemView.setOnClickListener(this);
        cardNumberField = (FloatingEditText) rootView
                .findViewById(R.id.editTextCardNumber);
        expirationMonthView = (TextView) rootView
                .findViewById(R.id.textViewExpirationMonth);
        expirationMonthView.setOnClickListener(this);
        expirationYearView = (TextView) rootView
                .findViewById(R.id.textViewExpirationYear);
        expirationYearView.setOnClickListener(this);
        cvvField = (FloatingEditText) rootView
                .findViewById(R.id.editTextCardCvv);

        // CVV starts limited to 3 characters; onActivityResult widens this to 4 when American
        // Express is picked.
        cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        rootView.findViewById(R.id.imageButtonCreditCardCVV)
                .setOnClickListener(this);
        firstNameField = (FloatingEditText) rootView
                .findViewById(R.id.editTextFirstNameOnCreditCard);
        lastNameField = (FloatingEditText) rootView
                .findViewById(R.id.editTextLastNameOnCreditCard);

        firstNameField.setFilters(new InputFilter[]{nameInputFilter});
        lastNameField.setFilters(new InputFilter[]{nameInputFilter});

        billingAddressField = (FloatingEditText) rootView
                .findViewById(R.id.editTextBillingAddress);
        countryView = (TextView) rootView
                .findViewById(R.id.textViewCountry);
        countryView.setOnClickListener(this);
        countryStateView = (TextView) rootView
                .findViewById(R.id.textViewCountryState);
        countryStateView.setOnClickListener(this);


        cityField = (FloatingEditText) rootView
                .findViewById(R.id.editTextCity);

        postalCodeField = (FloatingEditText) rootView
                .findViewById(R.id.editTextPostalCode);

        // validateCardNumber later reads this watcher's maxLength.
        cardNumberWatcher = new CardNumberWatcher(cardNumberField, getContext().getApplicationContext());

        cardNumberField.addTextChangedListener(cardNumberWatcher);
        // Bound before setupCountrySpinner, because setupCountryStateSpinner later puts its
        // adapter on this spinner.
        countryStateSpinner = (Spinner) rootView.findViewById(R.id.spinnerCountryState);

        // May be null when nothing was saved yet. Country and state are restored through the
        // spinner setup, and the plain text fields are filled only when a record exists.
        final CustomerInfo info = AppPreferences.loadCustomerInfo("car_customer_info");
        setupCountrySpinner(rootView, info);
        if (info != null) {
            cityField.setText(info.getCustomerCity());
            postalCodeField.setText(info.getCustomerPostalCode());
            billingAddressField.setText(info.getCustomerBillingAddress());
            firstNameField.setText(info.getCreditCardFirstName());
            lastNameField.setText(info.getCreditCardLastName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared first, so this instance runs the check only once even if its view is
        // created again.
        if (checkFields) {
            checkFields = false;
            validateFields();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the address and name fields each time the view is torn down; onViewCreated loads
        // them back from the same key.
        saveCustomerInfo();
        UiUtils.hideKeyboard(getContext().getApplicationContext(), getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled dialog or a result without data changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 0 is the payment system dialog, set in onClick through
                // setTargetFragment.
                case 0:
                    if (data.hasExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM)) {
                        PaymentSystem paymentSystem = (PaymentSystem) data
                                .getSerializableExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM);
                        paymentSystemView
                                .setText(paymentSystem.getPaymentSystemTitleResource());
                        paymentSystemView.setHint(null);
                        //Get type name for specific card.
                        switch (paymentSystem) {
                            case VISA:
                                creditCardType = "VISA";
                                break;
                            case AMERICAN_EXPRESS:
                                creditCardType = "American Express";
                                break;
                            case MASTERCARD:
                                creditCardType = "MasterCard";
                                break;
                            case DISCOVER:
                                creditCardType = "Discover";
                                break;
                        }
                        //If choosing American Express, we must change max valid length
                        if (paymentSystem == PaymentSystem.AMERICAN_EXPRESS) {
                            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        } else {
                            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                            // Setting a shorter filter does not trim text that is already there,
                            // so the CVV is cut by hand. For example, "1234" typed for American
                            // Express becomes "123" after switching to VISA.
                            if (cvvField.getText().toString().length() > 3) {
                                CharSequence shortened = cvvField.getText().subSequence(0, 3);
                                cvvField.setText(shortened);
                            }
                        }
                    }
                    break;
                // Request code 1 is the year dialog; its text is later sent as is by
                // getCreditCardInfo.
                case 1:
                    if (data.hasExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR)) {
                        String cardYearStr = data
                                .getStringExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR);
                        expirationYearView.setText(cardYearStr);
                    }
                    break;
                // Request code 2 is the month dialog. Both the number and the display name must be
                // present, because the number feeds getCreditCardInfo and the name is only shown.
                case 2:
                    if (data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH)
                            && data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME)) {
                        int month = data.getIntExtra(
                                CreditCardMonthDialogFragment.KEY_SELECTED_MONTH, 0);
                        String monthStr = data
                                .getStringExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME);
                        expirationMonth = month;
                        expirationMonthView.setText(monthStr);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The request codes set here (0 payment system, 2 month, 1 year) must match the cases in
        // onActivityResult. Each dialog is shown only while this fragment is visible, so a tap at
        // any other time does nothing. Country and state clicks do not arrive here, because
        // setupCountrySpinner and setupCountryStateSpinner put their own listeners on those views.
        switch (view.getId()) {
            case R.id.textViewPaymentSystem:
                PaymentSystemDialog paymentSystemDialogFragment = PaymentSystemDialog
                        .newInstance();
                paymentSystemDialogFragment.setTargetFragment(this, 0);
                if (isVisible()) {
                    paymentSystemDialogFragment.show(
                            getActivity().getSupportFragmentManager(),
                            PaymentSystemDialog.class.getSimpleName());
                }

                break;
            case R.id.textViewExpirationMonth:
                CreditCardMonthDialogFragment creditCardMonthDialogFragment = CreditCardMonthDialogFragment
                        .newInstance();
                creditCardMonthDialogFragment.setTargetFragment(this, 2);
                if (isVisible()) {
                    creditCardMonthDialogFragment.show(
                            getActivity().getSupportFragmentManager(),
                            CreditCardMonthDialogFragment.class
                                    .getSimpleName());
                }
                break;
            case R.id.textViewExpirationYear:
                CreditCardYearDialogFragment creditCardYearDialogFragment = CreditCardYearDialogFragment
                        .newInstance();
                creditCardYearDialogFragment.setTargetFragment(this, 1);
                if (isVisible()) {
                    creditCardYearDialogFragment.show(
                            getActivity().getSupportFragmentManager(),
                            CreditCardYearDialogFragment.class
                                    .getSimpleName());
                }
                break;
            case R.id.imageButtonCreditCardCVV:
                // The help dialog has no target fragment and returns no result.
                CvvHelpDialog cvvHelpDialogFragment = new CvvHelpDialog();
                if (isVisible()) {
                    cvvHelpDialogFragment.show(
                            getActivity().getSupportFragmentManager(),
                            CvvHelpDialog.class.getSimpleName());
                }
                break;
        }
    }

    /**
     * Generates credit card details
     */
    public final CreditCardInfo getCreditCardInfo() {

        // No checks are made here; validateFields is the separate step that rejects a missing or
        // short value.
        creditCardInfo.setCreditCardType(creditCardType);
        // Spaces are stripped, so a field showing "4111 1111" sends "41111111".
        creditCardInfo.setCreditCardNumber(cardNumberField.getText().toString().replaceAll(" ",""));
        // Sent as a number without zero padding, so March goes out as "3".
        creditCardInfo.setCreditCardMonth(String.valueOf(expirationMonth));
        creditCardInfo.setCreditCardYear(expirationYearView.getText()
                .toString());
        creditCardInfo.setCreditCardCVV(cvvField.getText().toString());
        return creditCardInfo;
    }

    /**
     * A null field counts as valid. An empty one shows a dialog whose message names the field by
     * its hint, marks the field invalid, moves focus to it and returns false.
     */
    private boolean validateNotEmpty(FloatingEditText editText) {
        if (editText != null
                && TextUtils.isEmpty(editText.getText())) {
            String message = getString(
                    R.string.toast_message_field_should_not_be_empty,
                    editText.getHint());
            showErrorDialog(message);
            editText.setValidateResult(false, message);
            editText.requestFocus();
            return false;
        } else return true;
    }

    /**
     * A null field passes. A non-empty number fails if the watcher has not verified it, if it is
     * shorter than the watcher's maxLength, or if it starts with 0.
     */
    private boolean validateCardNumber() {
        if (cardNumberField != null) {
            String message = getString(
                    R.string.toast_message_field_should_not_be_empty,
                    cardNumberField.getHint());
            if (TextUtils.isEmpty(cardNumberField.getText())) {
                showErrorDialog(message);
                cardNumberField.setValidateResult(false, message);
                cardNumberField.requestFocus();
                return false;
            } else {
                try {
                    // Any one of three things fails the check: the watcher has not verified the
                    // number, the text is shorter than the watcher's maxLength, or the first
                    // character is '0' (for example "0123…"). The length is measured on the text
                    // as shown, not on the space-free number that getCreditCardInfo sends.
                    if (!cardNumberField.isVerified() || cardNumberField.getText().length() < cardNumberWatcher.maxLength || cardNumberField.getText().toString().substring(0, 1).matches("[0]")) {
                        cardNumberField.setValidateResult(false, getString(R.string.wrong_cc_number));
                        showErrorDialog(getString(R.string.wrong_cc_number));
                        return false;
                    }
                } catch (StringIndexOutOfBoundsException stringIndexOutOfBounds) {
                    stringIndexOutOfBounds.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order: card type, card number, month, year, CVV, first name, last
     * name, address, country, state, city, postal code. The first failure shows its dialog and
     * ends the checks, and true comes back only when the postal code check, the last one, passes.
     * For example, with everything filled in except the city, the user sees one dialog for the
     * city and false is returned.
     */
    public final boolean validateFields() {
        boolean valid = false;
        if (creditCardType == null) {
            showErrorDialog(getString(R.string.toast_message_credit_card_type_should_not_be_empty));
        } else if (validateCardNumber()) {
            if (expirationMonthView != null
                    && TextUtils.isEmpty(expirationMonthView.getText())) {
                showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty,
                        expirationMonthView.getHint()));
            } else if (expirationYearView != null
                    && TextUtils.isEmpty(expirationYearView.getText())) {
                showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty,
                        expirationYearView.getHint()));
            } else {
                boolean cvvValid = true;
                if (cvvField != null) {
                    if (TextUtils.isEmpty(cvvField.getText())) {
                        cvvValid = false;
                        String message = getString(R.string.toast_message_field_should_not_be_empty,
                                cvvField.getHint());
                        showErrorDialog(message);
                        cvvField.setValidateResult(false, message);
                        cvvField.requestFocus();
                    } else {
                        //Validate CVV code depending on card type
                        //If chosen card is Amex, required length must be 4, otherwise 3
                        if (creditCardType.equals(paymentCodeMap.get("American Express"))) {
                            if (cvvField.getText().length() < 4) {
                                if (cvvField != null) {
                                    cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 4));
                                    cvvField.requestFocus();
                                    showErrorDialog(getString(R.string.wrong_cvv, 4));
                                }
                                cvvValid = false;
                            }
                        } else {
                            if (cvvField.getText().length() < 3) {

                                cvvValid = false;
                                cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 3));
                                cvvField.requestFocus();
                                showErrorDialog(getString(R.string.wrong_cvv, 3));
                            }
                        }
                        // Runs the length check again, this time keyed on the name "American
                        // Express": 4 digits for it and 3 for the others. For example, American
                        // Express with "123" fails here with the 4-digit message.
                        if (cvvValid) {
                            if (creditCardType.equals("American Express")) {
                                if (cvvField.getText().length() < 4) {

                                    cvvValid = false;
                                    cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 4));
                                    cvvField.requestFocus();
                                    showErrorDialog(getString(R.string.wrong_cvv, 4));
                                }
                            } else {
                                if (cvvField.getText().length() < 3) {

                                    cvvValid = false;
                                    cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 3));
                                    cvvField.requestFocus();
                                    showErrorDialog(getString(R.string.wrong_cvv, 3));
                                }
                            }
                        }
                    }
                }
                // Short-circuit evaluation means each name or address check runs only if the one
                // before it passed, so at most one dialog appears.
                if (cvvValid
                        && validateNotEmpty(firstNameField)
                        && validateNotEmpty(lastNameField)
                        && validateNotEmpty(billingAddressField)) {

                    // Unlike the text fields, these two checks show a dialog but do not move
                    // focus. setupCountryStateSpinner clears countryStateView on each country
                    // change, so a state has to be picked again after switching country.
                    if (countryView != null
                            && TextUtils.isEmpty(countryView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty,
                                countryView.getHint()));
                    } else if (countryStateView != null && TextUtils.isEmpty(countryStateView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty,
                                countryStateView.getHint()));

                    } else if (validateNotEmpty(cityField)) {
                        // The postal code check alone decides the result once every earlier check
                        // has passed.
                        valid = validateNotEmpty(postalCodeField);
                    }
                }


            }
        }
        return valid;
    }

    /**
     * Starts from the stored record, so CustomerInfo values this method does not set keep their
     * saved values. It needs the views and countrySpinner bound, which happens in onViewCreated.
     */
    public final void saveCustomerInfo() {
        CustomerInfo customerInfo = AppPreferences
                .loadCustomerInfo("car_customer_info");
        if (customerInfo == null)
            customerInfo = new CustomerInfo();
        // save customer info
        customerInfo.setCustomerCity(cityField.getText().toString());
        // Country is saved only when one is selected. Otherwise the stored country stays as it was.
        if (countrySpinner.getSelectedItem() != null) {
            // The selected item is a country name, so it is resolved through countryMap to get
            // both the code and the name.
            customerInfo.setCustomerCountryCode(countryMap.get(countrySpinner.getSelectedItem()).getCode());
            customerInfo.setCustomerCountry(countryMap.get(countrySpinner.getSelectedItem()).getName());
        }

        // A state is saved only when a real region is selected. Position 0 is the placeholder,
        // which maps to null; in that case the state stored earlier is left in place.
        if (regionMap != null && countryStateSpinner != null && countryStateSpinner.getSelectedItemPosition() != 0 && regionMap.get(countryStateSpinner.getSelectedItem()) != null) {
            customerInfo.setCustomerCountryState(regionMap.get(countryStateSpinner.getSelectedItem()).getName());
            customerInfo.setCustomerCountryStateCode(regionMap.get(countryStateSpinner.getSelectedItem()).getCode());
        }

        customerInfo
                .setCustomerPostalCode(postalCodeField.getText().toString());
        customerInfo.setCustomerBillingAddress(billingAddressField.getText()
                .toString());
        customerInfo.setCreditCardFirstName(firstNameField.getText()
                .toString());
        customerInfo.setCreditCardLastName(lastNameField.getText().toString());
        AppPreferences.saveCustomerInfo(customerInfo, "car_customer_info");
    }

    private void setupCountrySpinner(View rootView, CustomerInfo customerInfo) {
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinnerCountry);
        countryMap = new HashMap<>();
        // Needs contractResult and its customer locations to be present; the countries keep the
        // contract's order in the spinner.
        List<Country> countryList = contractResult.getCustomerLocations().getCountryList();

        String[] items = new String[countryList.size()];


        for (int i = 0; i < countryList.size(); i++) {
            items[i] = countryList.get(i).getName();
            countryMap.put(items[i], countryList.get(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        countrySpinner.setAdapter(adapter);
        // Selects the entry whose name equals the united_states string as the default; a saved
        // country checked below takes its place.
        countrySpinner.setSelection(adapter.getPosition(getString(R.string.united_states)));
        // The listener receives the loaded record, which may be null.
        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this, customerInfo));
        // Replaces the fragment's own click listener that onViewCreated set on countryView, so
        // onClick never sees country clicks.
        countryView.setOnClickListener(new CountryClickListener(this));
        // The saved selection is restored only when the stored name is still among the contract's
        // countries.
        if (firstLoad && customerInfo != null) {
            String country = customerInfo.getCustomerCountry();
            if (country != null && countryMap.containsKey(country))
                countrySpinner.setSelection(adapter.getPosition(country));

        }


    }

    /**
     * Builds the state list for one country with a placeholder at index 0. For example, regions
     * [Alberta, Ontario] give items [placeholder, Alberta, Ontario] and a regionMap in which the
     * placeholder maps to null. A country without regions gets only the placeholder.
     */
    void setupCountryStateSpinner(Country country, CustomerInfo customerInfo) {
        List<Region> regionList = country.getRegionList();
        regionMap = new HashMap<>();
        // first entry stands for "nothing selected"
        String[] items = new String[regionList.size() + 1];
        items[0] = getString(R.string.spinner_unselected_item);
        regionMap.put(items[0], null);
        for (int i = 1; i < regionList.size() + 1; i++) {
            items[i] = regionList.get(i - 1).getName();
            regionMap.put(items[i], regionList.get(i - 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        countryStateSpinner.setAdapter(adapter);
        // Country code "CA" uses the province hint and every other code uses the state hint.
        // Clearing the text means the state has to be chosen again before validateFields passes.
        countryStateView.setHint(country.getCode().equals("CA") ? getString(R.string.province)
                : getString(R.string.state));
        countryStateView.setText("");
        // Canadian postal codes are alphanumeric, others are numeric
        if ("CA".equals(country.getCode())) {
            // Code "CA" allows up to 7 characters of upper-case text (letters, digits and a
            // space). Every other country allows up to 5 digits.
            postalCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            postalCodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else {
            postalCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            postalCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Replaces the fragment's own click listener on countryStateView, so state clicks also
        // bypass onClick.
        countryStateSpinner.setOnItemSelectedListener(new CountryStateSelectedListener(this));
        countryStateView.setOnClickListener(new CountryStateClickListener(this));
        // Restores the saved state only when its name exists among this country's regions.
        if (firstLoad && customerInfo != null) {
            String countryState = customerInfo.getCustomerCountryState();
            if (countryState != null && regionMap.containsKey(countryState))
                countryStateSpinner.setSelection(adapter.getPosition(countryState));
        }
    }

    /**
     * A null contract leaves the map empty. If two methods share a name, the later code wins.
     */
    private void buildPaymentCodes() {
        paymentCodeMap = new HashMap<>();
        if (contractResult != null)
            for (PaymentMethod paymentMethod : contractResult
                    .getPaymentMethodList()) {
                paymentCodeMap.put(paymentMethod.getName(),
                        paymentMethod.getCode());
            }

    }

}
