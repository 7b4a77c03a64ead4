/*
 * Drives the car-booking details form: it collects driver contact data, an optional insurance
 * choice, and card and billing details, then opens BookingConfirmActivity. onCreate reads the
 * search properties, contract and chosen result from the arguments, keeps only payment methods
 * named in SUPPORTED_CARD_TYPES, builds cardCodeMap and loads saved customer details.
 * onViewCreated binds the widgets, shows or hides the insurance, note and card sections, and
 * prefills from customerInfo. The card type, month and year come back from dialogs through
 * onActivityResult; the country and state spinners are mirrored into text views. onPause writes
 * the form back to preferences under the same key onCreate reads, so the fields return on the next
 * visit.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CvvHelpDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MonthPickerDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PaymentSystemDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.YearPickerDialog;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;
import hotels.car.rentals.flights.ukasoft.util.watcher.CardNumberWatcher;
import hotels.car.rentals.flights.ukasoft.util.watcher.EmailWatcher;
import hotels.car.rentals.flights.ukasoft.util.watcher.PhoneWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CarUserInfoFragment extends SimpleFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, AlphaFilterDialog.CharRejectListener {
    /**
     * Names a contract payment method must carry to survive the filter in onCreate;
     * buildCardCodeMap and the payment list later sent to BookingConfirmActivity only ever see
     * these names.
     */
    private static final String[] SUPPORTED_CARD_TYPES = {"American Express", "Discover", "MasterCard", "VISA"};
    /**
     * Cleared by the country and state click listeners once the user opens a dropdown. After that,
     * later rebuilds of the spinners no longer jump back to the saved country or state.
     */
    boolean prefillEnabled = true;
    private CarSearchProperties searchProperties;
    private FloatingEditText driverFirstNameEdit;
    private FloatingEditText driverLastNameEdit;
    private FloatingEditText phoneEdit;
    private FloatingEditText emailEdit;
    private AlphaFilterDialog nameFilter;
    private FloatingEditText cityEditText;
    private View creditCardLayout;
    private TextView paymentSystemView;
    private FloatingEditText cardNumberEdit;
    private TextView expirationMonthView;
    private TextView expirationYearView;
    private Spinner countrySpinner;
    private FloatingEditText cvvEdit;
    private FloatingEditText initialsEditText;
    /**
     * Numeric month returned by MonthPickerDialog, 0 until one is picked; it is stored in
     * CreditCardInfo as its decimal string, so March becomes "3".
     */
    private int expirationMonth;
    private CheckBox billingSameCheckBox;
    private FloatingEditText creditCardFirstNameEdit;
    private FloatingEditText creditCardLastNameEdit;
    /**
     * Set only in onActivityResult from the chosen PaymentSystem and stays null until then; the
     * confirm checks refuse the card section while it is null.
     */
    private String selectedCardType;
    private FloatingEditText billingAddressEdit;
    private TextView countryView;
    private TextView stateView;
    private CardNumberWatcher cardNumberWatcher;
    private View countryLayout;
    private RadioGroup insuranceRadioGroup;
    private View statesLayout;
    Spinner stateSpinner;
    private RadioButton insuranceYesButton;
    private RadioButton insuranceNoButton;
    private View insuranceLayout;
    private CarSearchResultItem selectedItem;
    private ContractResult contractResult;
    /**
     * Copied from the contract in onCreate. When true the card layout is forced visible, card
     * details are validated and sent whatever the insurance answer, and setCreditCardVisibility
     * stops changing the layout.
     */
    private boolean guaranteeNecessary;
    /**
     * Display name to Country, rebuilt by populateCountries; spinner items are these names, so a
     * lookup by the selected item gets the Country back. Two countries with the same name leave
     * only the later one.
     */
    private Map<String, Country> countryMap;
    /**
     * Display name to Region, rebuilt on each country selection, with the placeholder text mapped
     * to null. It stays null until populateRegion first runs, which onPause guards against.
     */
    private HashMap<String, Region> stateMap;
    /**
     * Payment method name to its code, built from the list already filtered in onCreate.
     */
    private HashMap<String, String> cardCodeMap;
    /**
     * Filled only when the confirm checks pass, just before it is put into the intent.
     */
    private CreditCardInfo creditCardInfo;
    private TextView insuranceOfferTextView;
    private TextView satisfactionGuaranteeView;
    /**
     * Never null once onCreate has finished, because an empty CustomerInfo replaces a missing
     * saved one.
     */
    private CustomerInfo customerInfo;
    private FloatingEditText postalCodeEdit;

    /**
     * Packs the three parcelables under the IntentExtraKey names that onCreate reads back, so the
     * fragment can be rebuilt from its arguments alone.
     */
    public static CarUserInfoFragment newInstance(final CarSearchProperties searchProperties, final ContractResult contractResult, final CarSearchResultItem selectedItem) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), searchProperties);
        bundle.putParcelable(IntentExtraKey.CONTRACT_RESULT.name(), contractResult);
        bundle.putParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), selectedItem);

        final CarUserInfoFragment carUserInfoFragment = new CarUserInfoFragment();
        carUserInfoFragment.setArguments(bundle);
        return carUserInfoFragment;
    }

    /**
     * Pulls the arguments and prepares every non-view state that onViewCreated and onClick depend
     * on, so it must finish before the view is built.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            searchProperties = bundle.getParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            contractResult = bundle.getParcelable(IntentExtraKey.CONTRACT_RESULT.name());
            selectedItem = bundle.getParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name());
        }

        if (contractResult != null) {
            guaranteeNecessary = contractResult.isGuaranteeNecessary();
        }

        // A single filter instance is shared by all four name fields; rejected characters come
        // back through onInvalidChar.
        nameFilter = new AlphaFilterDialog(getContext());
        nameFilter.listener = this;
        creditCardInfo = new CreditCardInfo();

        // Keeps only methods whose name is in SUPPORTED_CARD_TYPES. For example, a list of three
        // where one has another name becomes a two-item list.
        if (contractResult != null) {
            final ArrayList<PaymentMethod> paymentMethodList = contractResult.getPaymentMethodList();
            final ArrayList<PaymentMethod> supportedTypes = new ArrayList<>();
            if (paymentMethodList != null) {
                for (final PaymentMethod paymentMethod : paymentMethodList) {
                    if (Arrays.asList(SUPPORTED_CARD_TYPES).contains(paymentMethod.getName())) {
                        supportedTypes.add(paymentMethod);
                    }
                }
                // The filtered list replaces the contract's own list, so the contract later passed
                // to BookingConfirmActivity carries only supported methods.
                contractResult.setPaymentMethodList(supportedTypes);
            }
        }
        // Must run after the filtering above, so the name-to-code map matches the reduced list.
        buildCardCodeMap();
        // Same key that onPause saves under.
        customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        // Nothing is saved before the first visit; the form then starts from empty details.
        if (customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_user_info, container, false);
    }

    /**
     * Binds every widget and its listeners, then prefills the text fields from the saved
     * customerInfo.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button and link may be missing from the layout, so each lookup is null-checked
        // before a listener is attached.
        if (view.findViewById(R.id.buttonActionButtonConfirmBooking) != null) {
            view.findViewById(R.id.buttonActionButtonConfirmBooking).setOnClickListener(this);
        }
        if (view.findViewById(R.id.textViewShowTermsAndCondition) != null) {
            view.findViewById(R.id.textViewShowTermsAndCondition).setOnClickListener(this);
        }
        // This note is shown only when the contract requires a guarantee; its text includes the
        // partner name when a contract is present.
        final TextView ifGuaranteeTrueNoteTextView = (TextView) view.findViewById(R.id.textViewNoteText);
        ifGuaranteeTrueNoteTextView.setVisibility(guaranteeNecessary ? View.VISIBLE : View.GONE);
        if (contractResult != null) {
            ifGuaranteeTrueNoteTextView.setText(getString(R.string.textview_title_if_gurantee_true_note_text, contractResult.getPartnerName()));
        }

        driverFirstNameEdit = (FloatingEditText) view.findViewById(R.id.editTextDriverFirstName);
        driverLastNameEdit = (FloatingEditText) view.findViewById(R.id.editTextDriverLastName);
        phoneEdit = (FloatingEditText) view.findViewById(R.id.editTextPhoneNumber);
        emailEdit = (FloatingEditText) view.findViewById(R.id.editTextEmail);
        insuranceLayout = view.findViewById(R.id.carInsuranceLayout);
        insuranceOfferTextView = (TextView) view.findViewById(R.id.textViewInsuranceOfferText);
        satisfactionGuaranteeView = (TextView) view.findViewById(R.id.textViewSatisfactionGuarantee);
        insuranceRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroupIsInsuranceSelected);
        insuranceYesButton = (RadioButton) view.findViewById(R.id.radioButtonYes);
        insuranceNoButton = (RadioButton) view.findViewById(R.id.radioButtonNo);
        if (view.findViewById(R.id.imageButtonCreditCardCVV) != null) {
            view.findViewById(R.id.imageButtonCreditCardCVV).setOnClickListener(this);
        }
        creditCardLayout = view.findViewById(R.id.creditCardFragment);
        statesLayout = view.findViewById(R.id.layoutStates);
        countryLayout = view.findViewById(R.id.layoutCountry);
        paymentSystemView = (TextView) view.findViewById(R.id.textViewPaymentSystem);
        cardNumberEdit = (FloatingEditText) view.findViewById(R.id.editTextCardNumber);
        expirationMonthView = (TextView) view.findViewById(R.id.textViewExpirationMonth);
        expirationYearView = (TextView) view.findViewById(R.id.textViewExpirationYear);
        cvvEdit = (FloatingEditText) view.findViewById(R.id.editTextCardCvv);
        initialsEditText = (FloatingEditText) view.findViewById(R.id.editTextInitials);
        billingSameCheckBox = (CheckBox) view.findViewById(R.id.checkBoxIsBillingNameTheSame);
        creditCardFirstNameEdit = (FloatingEditText) view.findViewById(R.id.editTextFirstNameOnCreditCard);
        creditCardLastNameEdit = (FloatingEditText) view.findViewById(R.id.editTextLastNameOnCreditCard);
        billingAddressEdit = (FloatingEditText) view.findViewById(R.id.editTextBillingAddress);
        countryView = (TextView) view.findViewById(R.id.textViewCountry);
        stateView = (TextView) view.findViewById(R.id.textViewCountryState);
        cityEditText = (FloatingEditText) view.findViewById(R.id.editTextCity);
        postalCodeEdit = (FloatingEditText) view.findViewById(R.id.editTextPostalCode);
        stateSpinner = (Spinner) view.findViewById(R.id.spinnerCountryState);
        countrySpinner = (Spinner) view.findViewById(R.id.spinnerCountry);

        // The insurance question appears only for a device in the US locale with a contract
        // country list. Otherwise the card section shows only when a guarantee is needed or the
        // user later answers Yes.
        insuranceLayout.setVisibility(isUsLocale() ? View.VISIBLE : View.GONE);
        if (guaranteeNecessary) {
            creditCardLayout.setVisibility(View.VISIBLE);
        }

        if (contractResult != null) {
            if (contractResult.getInsurance() != null) {
                // Builds the offer as plain offer text, a space, then an HTML link string;
                // LinkMovementMethod makes that link respond to taps.
                if (!TextUtils.isEmpty(contractResult.getInsurance().getOfferText())) {
                    insuranceOfferTextView.setText(contractResult.getInsurance().getOfferText());
                    insuranceOfferTextView.append(" ");
                    insuranceOfferTextView.append(Html.fromHtml(getString(R.string.read_more_about_allianz_insurance)));
                    insuranceOfferTextView.setLinksClickable(true);
                    insuranceOfferTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (!TextUtils.isEmpty(contractResult.getInsurance().getSatisfactionGuarantee())) {
                    satisfactionGuaranteeView.setText(createSatisfactionGuaranteeText(contractResult.getInsurance().getSatisfactionGuarantee(), getContext()));
                }
                if (contractResult.getInsurance() != null) {
                    insuranceYesButton.setText(contractResult.getInsurance().getOption1());
                    insuranceNoButton.setText(contractResult.getInsurance().getOption2());
                }
            }
        }
        driverFirstNameEdit.setFilters(new InputFilter[]{nameFilter});
        driverLastNameEdit.setFilters(new InputFilter[]{nameFilter});
        phoneEdit.addTextChangedListener(new PhoneWatcher(phoneEdit, getContext().getApplicationContext()));

        emailEdit.addTextChangedListener(new EmailWatcher(emailEdit, getContext()));
        // Starts at three digits; onActivityResult switches to four for the one card type that
        // allows it and back to three for the others.
        cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        creditCardFirstNameEdit.setFilters(new InputFilter[]{nameFilter});
        creditCardLastNameEdit.setFilters(new InputFilter[]{nameFilter});

        paymentSystemView.setOnClickListener(this);
        expirationMonthView.setOnClickListener(this);
        expirationYearView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        stateView.setOnClickListener(this);

        // Kept in a field because validateCardNumber compares the entry length with this watcher's
        // maxLength.
        cardNumberWatcher = new CardNumberWatcher(cardNumberEdit, getContext().getApplicationContext());
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        // Builds the country spinner before the text fields are filled. The spinner reports its
        // selection to onItemSelected, which then builds the state list and restores the saved
        // state.
        populateCountries(customerInfo);

        if (customerInfo != null) {
            driverFirstNameEdit.setText(customerInfo.getDriverFirstName());
            driverLastNameEdit.setText(customerInfo.getDriverLastName());
            phoneEdit.setText(customerInfo.getCustomerPhone());
            emailEdit.setText(customerInfo.getCustomerEmail());
            cityEditText.setText(customerInfo.getCustomerCity());
            postalCodeEdit.setText(customerInfo.getCustomerPostalCode());
            billingAddressEdit.setText(customerInfo.getCustomerBillingAddress());
        }

        // These two listeners are attached last, after the prefilled text has been set.
        insuranceRadioGroup.setOnCheckedChangeListener(this);
        billingSameCheckBox.setOnCheckedChangeListener(this);
    }

    // The first two words of the guarantee text become the heading of the formatted message.
    private static CharSequence createSatisfactionGuaranteeText(final String satisfactionGuarantee, final Context context) {
        // Example: "Full Refund Guarantee applies" has its first space at 4 and the next at 11,
        // giving heading "Full Refund" and body " Guarantee applies", with the leading space kept.
        // Both values go into an HTML resource and are parsed together.
        CharSequence text = satisfactionGuarantee;
        if (!TextUtils.isEmpty(text)) {
            final int splitIndex = satisfactionGuarantee.indexOf(" ", satisfactionGuarantee.indexOf(" ") + 1);
            String heading = "";
            // indexOf returns -1 when the text has fewer than two spaces; the heading then stays
            // empty and the whole text becomes the body.
            if (splitIndex > 0) {
                heading = satisfactionGuarantee.substring(0, splitIndex);
                text = satisfactionGuarantee.substring(splitIndex);
            }
            text = Html.fromHtml(context.getString(R.string.satisfaction_guarantee, heading, text));
        }
        return text;
    }

    /**
     * Sets the action bar title in a custom font, but only when the host has an action bar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.reservation_details, "Roboto_Bold_Condensed.ttf"));
        }
    }

    /**
     * Hands the activity to UiUtils.showNoConnectionDialog on every resume, including the return
     * from the confirm screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiUtils.showNoConnectionDialog(getActivity());
    }

    /**
     * Copies the form into customerInfo and saves it on every pause, so leaving for
     * BookingConfirmActivity and coming back restores the fields. Card number, expiry and CVV are
     * not copied here.
     */
    @Override
    public void onPause() {
        super.onPause();
        customerInfo.setDriverFirstName(driverFirstNameEdit.getText().toString());
        customerInfo.setDriverLastName(driverLastNameEdit.getText().toString());
        customerInfo.setCustomerPhone(phoneEdit.getText().toString());
        customerInfo.setCustomerEmail(emailEdit.getText().toString());
        if (contractResult != null) {
            customerInfo.setBookingBundle(contractResult.getCarBookBundle());
        }
        customerInfo.setCustomerCity(cityEditText.getText().toString());
        // The country is saved only when the selected display name resolves in countryMap;
        // otherwise the previously saved country stays unchanged.
        if (countrySpinner.getSelectedItem() != null) {
            if (countryMap.get(countrySpinner.getSelectedItem()) != null) {
                customerInfo.setCustomerCountryCode(countryMap.get(countrySpinner.getSelectedItem()).getCode());
                customerInfo.setCustomerCountry(countryMap.get(countrySpinner.getSelectedItem()).getName());
            }
        }
        if (stateMap != null) {
            if (stateSpinner != null) {
                // Position 0 is the placeholder, so choosing nothing leaves any earlier saved
                // state in place instead of clearing it.
                if (stateSpinner.getSelectedItemPosition() != 0) {
                    if (stateMap.get(stateSpinner.getSelectedItem()) != null) {
                        customerInfo.setCustomerCountryState(stateMap.get(stateSpinner.getSelectedItem()).getName());
                        customerInfo.setCustomerCountryStateCode(stateMap.get(stateSpinner.getSelectedItem()).getCode());
                    }
                }
            }
        }
        customerInfo.setCustomerPostalCode(postalCodeEdit.getText().toString());
        customerInfo.setCustomerBillingAddress(billingAddressEdit.getText().toString());
        // With the checkbox ticked, the card-holder name hidden fields are skipped and the
        // driver's name is saved in their place.
        if (billingSameCheckBox.isChecked()) {
            customerInfo.setCreditCardFirstName(driverFirstNameEdit.getText().toString());
            customerInfo.setCreditCardLastName(driverLastNameEdit.getText().toString());
        } else {
            customerInfo.setCreditCardFirstName(creditCardFirstNameEdit.getText().toString());
            customerInfo.setCreditCardLastName(creditCardLastNameEdit.getText().toString());
        }

        AppPreferences.saveCustomerInfo(customerInfo, "car_customer_info");
    }

    /**
     * Request codes match the setTargetFragment calls in onClick: 0 is the payment system, 1 the
     * year and 2 the month. Other codes go to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM)) {
                        PaymentSystem paymentSystem = (PaymentSystem) data.getSerializableExtra(PaymentSystemDialog.KEY_SELECTED_PAYMENT_SYSTEM);
                        paymentSystemView.setText(paymentSystem.getPaymentSystemTitleResource());
                        paymentSystemView.setHint(null);
                        // Turns the enum into the same name strings used in SUPPORTED_CARD_TYPES,
                        // which the CVV checks in onClick compare against.
                        switch (paymentSystem) {
                            case VISA:
                                selectedCardType = "VISA";
                                break;
                            case AMERICAN_EXPRESS:
                                selectedCardType = "American Express";
                                break;
                            case MASTERCARD:
                                selectedCardType = "MasterCard";
                                break;
                            case DISCOVER:
                                selectedCardType = "Discover";
                                break;
                            default:
                                break;
                        }
                        // For other types the CVV is trimmed to three characters; for example,
                        // "1234" typed earlier becomes "123", because a new length filter does not
                        // shorten text already entered.
                        if (paymentSystem == PaymentSystem.AMERICAN_EXPRESS) {
                            cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        } else {
                            cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                            if (cvvEdit.getText().toString().length() > 3) {
                                cvvEdit.setText(cvvEdit.getText().subSequence(0, 3));
                            }

                        }
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra(YearPickerDialog.KEY_SELECTED_YEAR)) {
                        expirationYearView.setText(data.getStringExtra(YearPickerDialog.KEY_SELECTED_YEAR));
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Both extras must be present: the number is kept for CreditCardInfo and the
                    // name is only displayed.
                    if (data.hasExtra(MonthPickerDialog.KEY_SELECTED_MONTH) && data.hasExtra(MonthPickerDialog.KEY_SELECTED_MONTH_NAME)) {
                        expirationMonth = data.getIntExtra(MonthPickerDialog.KEY_SELECTED_MONTH, 0);
                        expirationMonthView.setText(data.getStringExtra(MonthPickerDialog.KEY_SELECTED_MONTH_NAME));
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches every click this fragment listens to. The confirm branch validates the form step
     * by step, and a break inside it leaves the whole switch, so startActivity is skipped.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.buttonActionButtonConfirmBooking:
                boolean isValidData;
                // True when a guarantee is required or the user answered Yes; only then are the
                // billing and card fields below checked. The non-short-circuit "|" still evaluates
                // both sides.
                boolean isInsuranceSelected = guaranteeNecessary | insuranceRadioGroup.getCheckedRadioButtonId() == R.id.radioButtonYes;

                // Each later check runs only if every earlier one passed, so at most one error
                // dialog appears per tap.
                isValidData = validateRequired(driverFirstNameEdit);

                if (isValidData) isValidData = validateRequired(driverLastNameEdit);

                if (isValidData) {
                    isValidData = validateRequired(phoneEdit);
                }

                if (isValidData) {
                    // Digits are counted regardless of formatting. For example, an entry holding 9
                    // digits fails, while 10 through 15 digits pass.
                    int countDigits = PhoneWatcher.countDigits(phoneEdit.getText().toString());
                    if (countDigits >= 10 && countDigits <= 15) {
                        isValidData = true;
                    } else {
                        isValidData = false;
                        phoneEdit.setValidateResult(false, getString(R.string.wrorg_phone_number));
                        showErrorDialog(getString(R.string.wrorg_phone_number));
                    }
                }

                if (isValidData) isValidData = validateRequired(emailEdit);

                if (isValidData) {
                    // The pattern must match the whole text, so trailing characters after a valid
                    // address fail.
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText()).matches()) {
                        emailEdit.setValidateResult(false, getString(R.string.wrorg_email));
                        showErrorDialog(getString(R.string.wrorg_email));
                        isValidData = false;
                    } else {
                        isValidData = true;
                    }
                }

                if (isValidData) {
                    // An insurance answer is required only when the question is visible, which is
                    // the same isUsLocale condition used in onViewCreated.
                    if (isUsLocale() && insuranceRadioGroup.getCheckedRadioButtonId() == -1) {
                        showErrorDialog(getString(R.string.which_insurance_you_are_planning_to_use));
                        isValidData = false;
                    } else {
                        isValidData = true;
                    }
                }

                // Billing and card details are only required when a card is needed for the booking.
                if (isValidData && isInsuranceSelected) {
                    // From here on each failure ends with break, which leaves the switch at once;
                    // isValidData no longer matters for those paths.
                    if (!billingSameCheckBox.isChecked()) {
                        if (!validateRequired(creditCardFirstNameEdit))
                            break;
                        if (!validateRequired(creditCardLastNameEdit))
                            break;
                    }
                    // The country is required only when populateCountries made its layout visible.
                    if (countryLayout.getVisibility() == View.VISIBLE && countryView != null && TextUtils.isEmpty(countryView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, countryView.getHint()));
                        isValidData = false;
                        break;
                    }

                    // The state is required only when its layout is shown and the chosen country
                    // has regions. stateMap has been built by then, because showing the layout
                    // happens inside populateRegion.
                    if (statesLayout.getVisibility() == View.VISIBLE && !stateMap.isEmpty() && stateView != null && TextUtils.isEmpty(stateView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, stateView.getHint()));
                        isValidData = false;
                        break;
                    }
                    if (!validateRequired(cityEditText)) break;
                    if (!validateRequired(postalCodeEdit)) break;
                    if (!validateRequired(billingAddressEdit)) break;

                    if (selectedCardType == null) {
                        showErrorDialog(getString(R.string.toast_message_credit_card_type_should_not_be_empty));
                        isValidData = false;
                        break;
                    }

                    // Fails and shows its own dialog when the number is empty, unverified, too
                    // short or starts with 0.
                    if (!validateCardNumber()) break;

                    if (expirationMonthView != null && TextUtils.isEmpty(expirationMonthView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, expirationMonthView.getHint()));
                        isValidData = false;
                        break;
                    }
                    if (expirationYearView != null && TextUtils.isEmpty(expirationYearView.getText())) {
                        showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, expirationYearView.getHint()));
                        isValidData = false;
                        break;
                    }

                    // Each CVV check here reports a short value through validateCvvLength, which
                    // returns true after showing its error, so true means stop.
                    if (cvvEdit != null) {
                        if (!validateRequired(cvvEdit)) {
                            isValidData = false;
                            break;
                        }
                        if (selectedCardType.equals(cardCodeMap.get("American Express")) && (cvvEdit.getText().length() < 4)) {
                            if (validateCvvLength(4))
                                break;
                        } else {
                            if (validateCvvLength(3))
                                break;
                        }
                        if (selectedCardType.equals("American Express") && validateCvvLength(4)) {
                            isValidData = false;
                            break;
                        } else if (validateCvvLength(3)) {
                            isValidData = false;
                            break;
                        } else
                            isValidData = true;
                    }

                    if (!validateRequired(initialsEditText)) break;

                    isValidData = true;
                }

                // Reached only when every required check passed. The spaces added while typing are
                // stripped, so "1234 5678" is stored as "12345678".
                if (isValidData) {
                    creditCardInfo.setCreditCardType(selectedCardType);
                    creditCardInfo.setCreditCardNumber(cardNumberEdit.getText().toString().replaceAll(" ", ""));
                    creditCardInfo.setCreditCardMonth(String.valueOf(expirationMonth));
                    creditCardInfo.setCreditCardYear(expirationYearView.getText().toString());
                    creditCardInfo.setCreditCardCVV(cvvEdit.getText().toString());
                    creditCardInfo.setCdwInitials(initialsEditText.getText().toString());
                    UiUtils.hideKeyboard(getContext().getApplicationContext(), getView());
                    final Intent createBookingTripActivity = new Intent(getContext(), BookingConfirmActivity.class);
                    createBookingTripActivity.putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) selectedItem);
                    createBookingTripActivity.putExtra(IntentExtraKey.CONTRACT_RESULT.name(), (Parcelable) contractResult);
                    createBookingTripActivity.putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) searchProperties);
                    // Card details travel with the intent when insurance was accepted (together
                    // with the insurance flag) or when a guarantee is required; otherwise only the
                    // three booking parcelables are sent.
                    if (insuranceRadioGroup.getCheckedRadioButtonId() == R.id.radioButtonYes) {
                        createBookingTripActivity.putExtra(IntentExtraKey.CREDIT_CARD_INFO.name(), creditCardInfo);
                        createBookingTripActivity.putExtra(BookingConfirmActivity.useInsuranceKey, true);
                    }
                    if (guaranteeNecessary) {
                        createBookingTripActivity.putExtra(IntentExtraKey.CREDIT_CARD_INFO.name(), creditCardInfo);
                    }
                    startActivity(createBookingTripActivity);
                }
                break;
            case R.id.imageButtonCreditCardCVV:
                final CvvHelpDialog cvvHelpDialog = new CvvHelpDialog();
                // Each dialog is shown only while the fragment is visible, so a tap that arrives
                // while the fragment is hidden does nothing.
                if (isVisible()) {
                    cvvHelpDialog.show(getFragmentManager(), CvvHelpDialog.class.getSimpleName());
                }
                break;
            case R.id.textViewExpirationYear:
                YearPickerDialog yearPickerDialog = YearPickerDialog.newInstance();
                // Targeting this fragment with request code 1 sends the chosen year to
                // onActivityResult.
                yearPickerDialog.setTargetFragment(CarUserInfoFragment.this, 1);

                if (isVisible()) {
                    yearPickerDialog.show(getFragmentManager(), YearPickerDialog.class.getSimpleName());
                }
                break;
            case R.id.textViewExpirationMonth:
                MonthPickerDialog monthPickerDialog = MonthPickerDialog.newInstance();
                // Request code 2 routes the chosen month back to onActivityResult.
                monthPickerDialog.setTargetFragment(CarUserInfoFragment.this, 2);
                if (isVisible()) {
                    monthPickerDialog.show(getFragmentManager(), MonthPickerDialog.class.getSimpleName());
                }
                break;
            case R.id.textViewPaymentSystem:
                final PaymentSystemDialog paymentSystemDialog = PaymentSystemDialog.newInstance();
                // Request code 0 routes the chosen payment system back to onActivityResult.
                paymentSystemDialog.setTargetFragment(CarUserInfoFragment.this, 0);
                if (isVisible()) {
                    paymentSystemDialog.show(getFragmentManager(), PaymentSystemDialog.class.getSimpleName());
                }
                break;
            case R.id.textViewShowTermsAndCondition:
                UiUtils.showContractInfo(contractResult, getHostActivity());
                break;
        }

    }

    /**
     * Called by the shared name filter for each character it rejects, and shows that character in
     * an error dialog.
     */
    @Override
    public void onInvalidChar(final char invalidChar) {
        MessageDialog.newInstance(getString(R.string.title_error_syntax), getString(R.string.error_message_wrong_symbol_for_name, invalidChar)).show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * Records the insurance answer as "1" or "0" in customerInfo, which onPause saves, and shows
     * or hides the card section to match.
     */
    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int radioId) {
        if (radioGroup.getId() == R.id.radioGroupIsInsuranceSelected) {
            switch (radioId) {
                case R.id.radioButtonYes:
                    customerInfo.setCdwSelected("1");
                    setCreditCardVisibility(View.VISIBLE);
                    break;
                case R.id.radioButtonNo:
                    customerInfo.setCdwSelected("0");
                    setCreditCardVisibility(View.GONE);
                    break;
            }
        }
    }


    /**
     * Country changes are mirrored into countryView by looking up the Country by display name, and
     * then rebuild the state list. For the state spinner, position 0 is the placeholder, so
     * choosing it clears the shown state.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerCountry:
                final Country country = countryMap.get(parent.getSelectedItem());
                countryView.setText(country.getName());

                populateRegion(country);
                break;
            case R.id.spinnerCountryState:
                if (position == 0) {
                    stateView.setText("");
                } else {
                    stateView.setText((String) parent.getSelectedItem());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Ticking the box hides the card-holder name fields, and both validation and onPause then use
     * the driver's name. Unticking clears those fields before showing them, so old values never
     * come back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkBoxIsBillingNameTheSame) {
            if (isChecked) {
                creditCardFirstNameEdit.setVisibility(View.GONE);
                creditCardLastNameEdit.setVisibility(View.GONE);
            } else {
                creditCardFirstNameEdit.setText(null);
                creditCardLastNameEdit.setText(null);
                creditCardFirstNameEdit.setVisibility(View.VISIBLE);
                creditCardLastNameEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes the card section only when no guarantee is required, because a required guarantee
     * keeps it visible whatever the insurance answer.
     */
    private void setCreditCardVisibility(int visibility) {
        if (!guaranteeNecessary && creditCardLayout != null) {
            creditCardLayout.setVisibility(visibility);
        }
    }

    /**
     * Builds the country spinner in contract order, selects the string resource's United States
     * entry, and then selects the saved country if prefill is still on. With no country list it
     * hides both the country and state layouts.
     */
    private void populateCountries(CustomerInfo customerInfo) {
        countryMap = new HashMap<>();
        if (contractResult != null && contractResult.getCustomerLocations() != null && contractResult.getCustomerLocations().getCountryList() != null && !contractResult.getCustomerLocations().getCountryList().isEmpty()) {
            final List<Country> countryList = contractResult.getCustomerLocations().getCountryList();
            countryLayout.setVisibility(View.VISIBLE);

            final String[] countryArray = new String[countryList.size()];

            for (int i = 0; i < countryList.size(); i++) {
                countryArray[i] = countryList.get(i).getName();
                countryMap.put(countryArray[i], countryList.get(i));
            }

            final ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, countryArray);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            countrySpinner.setAdapter(countryAdapter);
            countrySpinner.setSelection(countryAdapter.getPosition(getString(R.string.united_states)));
            countrySpinner.setOnItemSelectedListener(this);
            // Replaces the click listener set in onViewCreated: tapping the text view opens the
            // spinner's dropdown and turns prefill off.
            countryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    prefillEnabled = false;
                    countrySpinner.performClick();
                }
            });

            if (prefillEnabled && customerInfo != null) {
                String customerCountry = customerInfo.getCustomerCountry();

                if (customerCountry != null) {
                    if (countryMap.containsKey(customerCountry)) {
                        countrySpinner.setSelection(countryAdapter.getPosition(customerCountry));
                    }
                }
            }
        } else {
            countryView.setText("");
            countryLayout.setVisibility(View.GONE);
            statesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the state spinner for the chosen country and sets the postal code rules. It runs again
     * on every country change, rebuilding stateMap each time.
     */
    private void populateRegion(Country country) {
        final CustomerInfo customerInfo = this.customerInfo;
        final List<Region> regionList = country.getRegionList();
        stateMap = new HashMap<>();

        if (regionList != null && !regionList.isEmpty()) {
            statesLayout.setVisibility(View.VISIBLE);
            // One slot is added in front for the placeholder, so array index i holds region i-1.
            // For example, three regions give an array of four.
            final String[] stateArray = new String[regionList.size() + 1];
            stateArray[0] = getString(R.string.spinner_unselected_item);
            stateMap.put(stateArray[0], null);
            for (int i = 1; i < regionList.size() + 1; i++) {
                stateArray[i] = regionList.get(i - 1).getName();
                stateMap.put(stateArray[i], regionList.get(i - 1));
            }

            final ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, stateArray);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            stateSpinner.setAdapter(stateAdapter);
            // For the "CA" code the hint reads province and the postal code allows 7 upper-case
            // characters; any other country with regions gets 5 digits. A country without regions
            // keeps the earlier postal rules.
            stateView.setHint(getString(country.getCode().equals("CA") ? R.string.province : R.string.state));
            stateView.setText("");
            if ("CA".equals(country.getCode())) {
                configurePostalCodeInput(7, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }else{
                configurePostalCodeInput(5, InputType.TYPE_CLASS_NUMBER);
            }
            stateSpinner.setOnItemSelectedListener(this);
            // Like the country view, tapping opens the dropdown and turns prefill off.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    prefillEnabled = false;
                    stateSpinner.performClick();
                }
            });

            if (prefillEnabled && customerInfo != null) {
                String customerCountryState = customerInfo.getCustomerCountryState();
                if (customerCountryState != null) {
                    if (stateMap.containsKey(customerCountryState)) {
                        stateSpinner.setSelection(stateAdapter.getPosition(customerCountryState));
                    }
                }
            }
        } else {
            stateView.setText("");
            statesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every filter on the postal code field with a single length limit and sets the
     * keyboard type.
     */
    private void configurePostalCodeInput(final int maxLength, int inputType) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            postalCodeEdit.setFilters(filterArray);
            postalCodeEdit.setInputType(inputType);

    }

    /**
     * Passes a null field. An empty field gets an error dialog, an inline error and focus, and the
     * method returns false so the caller stops.
     */
    private boolean validateRequired(final FloatingEditText editText) {
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            final String errorMessage = getString(R.string.toast_message_field_should_not_be_empty, editText.getHint());
            showErrorDialog(errorMessage);
            editText.setValidateResult(false, errorMessage);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    // Returns true when the CVV is shorter than required and an error was shown.
    private boolean validateCvvLength(int requiredLength) {
        // For example, a required length of 4 with "123" entered shows the error and returns true;
        // "1234" returns false.
        if (cvvEdit.getText().length() < requiredLength) {
            cvvEdit.setValidateResult(false, getString(R.string.wrong_cvv, requiredLength));
            cvvEdit.requestFocus();
            showErrorDialog(getString(R.string.wrong_cvv, requiredLength));
            return true;
        } else
            return false;
    }

    /**
     * Passes when the field is null. The length compared is that of the raw text, including any
     * spaces the watcher inserted, and must reach the watcher's maxLength.
     */
    private boolean validateCardNumber() {
        if (cardNumberEdit != null) {
            final String errorMessage = getString(R.string.toast_message_field_should_not_be_empty, cardNumberEdit.getHint());
            if (TextUtils.isEmpty(cardNumberEdit.getText())) {
                showErrorDialog(errorMessage);
                cardNumberEdit.setValidateResult(false, errorMessage);
                cardNumberEdit.requestFocus();
                return false;
            } else {
                try {
                    // The last test rejects any number whose first character is 0.
                    if (!cardNumberEdit.isVerified() || (cardNumberEdit.getText().length() < cardNumberWatcher.maxLength) || (cardNumberEdit.getText().toString().substring(0, 1).matches("[0]"))) {
                        cardNumberEdit.setValidateResult(false, getString(R.string.wrong_cc_number));
                        cardNumberEdit.requestFocus();
                        showErrorDialog(getString(R.string.wrong_cc_number));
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
     * Maps each remaining payment method name to its code; when two methods share a name, the
     * later code wins.
     */
    private void buildCardCodeMap() {
        cardCodeMap = new HashMap<>();
        if (contractResult != null) {
            final ArrayList<PaymentMethod> paymentMethodList = contractResult.getPaymentMethodList();
            if (paymentMethodList != null) {
                for (PaymentMethod paymentMethod : paymentMethodList) {
                    cardCodeMap.put(paymentMethod.getName(), paymentMethod.getCode());
                }
            }
        }
    }

    /**
     * True only when the contract has a non-empty country list and the device's configured country
     * equals "US", ignoring case. It decides both whether the insurance section is shown and
     * whether an answer is required.
     */
    private boolean isUsLocale() {
        return contractResult != null && contractResult.getCustomerLocations() != null
                && contractResult.getCustomerLocations().getCountryList() != null && !contractResult.getCustomerLocations().getCountryList().isEmpty()
                && (Locale.US.getCountry()).equalsIgnoreCase(getContext().getResources().getConfiguration().locale.getCountry());
    }
}
