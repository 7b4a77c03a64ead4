/*
 * Collects card number, cardholder names, expiry month and year, CVV and postal code, checks them,
 * and starts a payment dialog with the card data and the PrePaymentInfo from the arguments. Month
 * and year come from picker dialogs started with setTargetFragment. Their answers, and the payment
 * dialog's outcome, return through onActivityResult. Each card number edit runs afterTextChanged,
 * which sets isAmericanExpressCard and the CVV length limit that the CVV check later relies on. On
 * continue, the fields must pass the local checks and a Stripe Card check before the names are
 * saved and the dialog is shown.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.material.widget.FloatingEditText;
import com.stripe.android.model.Card;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CvvHelpDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardMonthDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CreditCardYearDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car.PaymentDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnPaymentSuccessListener;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.filters.PersonNameInputFilter;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.CreditCardNumberTextWatcher;

import java.util.Calendar;

/**
 * Fragment for payment with credit card
 */
public class PayWithCreditCardPaymentFragment extends BasePaymentFragment implements TextWatcher, View.OnClickListener {

    /**
     * Unique tag to get the data from argument
     */
    private static final String KEY_PREPAYMENT_INFO = PayWithCreditCardPaymentFragment.class.getSimpleName() + ".KEY_PREPAYMENT_INFO";

    /**
     * Request code for start credit card expiration year dialog
     */
    private static final int REQUEST_CODE_SELECT_YEAR = 1;

    /**
     * Request code for start credit card expiration month dialog
     */
    private static final int REQUEST_CODE_SELECT_MONTH = 2;

    /**
     * Request code for show dialog with payment process
     */
    private static final int REQUEST_CODE_SHOW_PAYMENT_DIALOG = 3;

    /**
     * Credit card number field
     */
    private FloatingEditText editTextCardNumber;

    /**
     * First name on credit card field
     */
    private FloatingEditText editTextFirstNameOnCreditCard;

    /**
     * Last name on credit card field
     */
    private FloatingEditText editTextLastNameOnCreditCard;

    /**
     * Expiration month field
     */
    private TextView textViewExpirationMonth;

    /**
     * Expiration year field
     */
    private TextView textViewExpirationYear;

    /**
     * Credit card CVV field
     */
    private FloatingEditText editTextCardCvv;

    /**
     * CVV length for credit card (numbers)
     */
    private static final int CVV_LENGTH = 3;

    /**
     * CVV length for American Express card (numbers)
     */
    private static final int CVV_LENGTH_AMERICAN_EXPRESS = 4;

    /**
     * Selected by user month number
     */
    private int creditCardMonth;

    /**
     * Selected by user year
     */
    private int creditCardYear;

    /**
     * Credit card postal code field
     */
    private FloatingEditText editTextPostalCode;

    /**
     * Flag means that current card is American Express
     */
    private boolean isAmericanExpressCard;

    /**
     * Input filter for first name and last name credit card fields
     */
    private PersonNameInputFilter personNameInputFilter;

    /**
     * Object from arguments with payment data
     */
    private PrePaymentInfo prePaymentInfo;

    /**
     * Listener for perform success payment
     */
    private OnPaymentSuccessListener onPaymentSuccessListener;

    public PayWithCreditCardPaymentFragment() {
    }

    /**
     * Stores the PrePaymentInfo in the arguments bundle rather than in a field, so it is restored
     * when the system recreates the fragment through the empty constructor; onCreate reads it
     * back.
     */
    public static PayWithCreditCardPaymentFragment newInstance(PrePaymentInfo prePaymentInfo) {
        PayWithCreditCardPaymentFragment fragment = new PayWithCreditCardPaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PREPAYMENT_INFO, prePaymentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity becomes the listener only if it implements OnPaymentSuccessListener;
        // otherwise the field stays null and a successful payment result triggers nothing in
        // onActivityResult.
        if (context instanceof OnPaymentSuccessListener) {
            onPaymentSuccessListener = (OnPaymentSuccessListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            prePaymentInfo = args.getParcelable(KEY_PREPAYMENT_INFO);
        }

        // Created here, before onViewCreated runs, because initViews attaches this single filter
        // instance to both name fields.
        personNameInputFilter = new PersonNameInputFilter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pay_with_credit_card, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that may still be open for one of the edit fields when the view is
        // torn down.
        RentalGuiUtils.hideSoftInput(getContext().getApplicationContext(), getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code is the answer of a dialog that named this fragment as its target; a
        // canceled picker leaves the previously chosen month or year in place.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_YEAR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR)) {
                            // The year arrives as a string; changeCreditCardYear shows it and also
                            // parses it into creditCardYear.
                            changeCreditCardYear(data.getStringExtra(CreditCardYearDialogFragment.KEY_SELECTED_YEAR));
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;

            case REQUEST_CODE_SELECT_MONTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Both the month number and its display name must be present: the number
                        // feeds the Stripe Card check and the name fills the text view.
                        if (data != null && data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH)
                                && data.hasExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME)) {
                            changeCreditCardMonth(data.getIntExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH, 0),
                                    data.getStringExtra(CreditCardMonthDialogFragment.KEY_SELECTED_MONTH_NAME));
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
            case REQUEST_CODE_SHOW_PAYMENT_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (onPaymentSuccessListener != null) {
                            onPaymentSuccessListener.onPaymentSuccess();
                        }
                        break;
                    // Payment dialog returned an api error to show
                    case 101:
                        // Pulls the error out of the result intent; when none is present nothing
                        // is shown.
                        BaseApiError apiError = ApiRequestDialog.getApiError(data);
                        if (apiError != null) {
                            snackbar = Snackbar.make(getView(), apiError.getErrorText(), Snackbar.LENGTH_LONG);
                            showSnackbar();
                        }
                        break;
                    // Payment dialog returned an error to handle
                    case 100:
                        if (data != null) {
                            showIntentError(data);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.text_view_expiration_month:
                showExpirationMonthDialog();
                break;
            case R.id.text_view_expiration_year:
                showExpirationYearDialog();
                break;
            case R.id.text_view_cvv_help:
                // The help dialog is only shown while the fragment is visible, so a tap during a
                // transition opens nothing.
                CvvHelpDialog creditCardCVVHelpImageFragment = new CvvHelpDialog();
                if (isVisible()) {
                    creditCardCVVHelpImageFragment.show(getActivity().getSupportFragmentManager(), CvvHelpDialog.class.getSimpleName());
                }
                break;
            case R.id.button_continue:
                if (isAllInformationValid()) {
                    // Customer info already saved under "car_customer_info" is updated, not
                    // replaced: only the driver first and last name are overwritten with the
                    // cardholder names, and a fresh CustomerInfo is used when nothing is stored.
                    CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences("car_customer_info");

                    if (customerInfo == null) {
                        customerInfo = new CustomerInfo();
                    }

                    customerInfo.setDriverFirstName(editTextFirstNameOnCreditCard.getText().toString());
                    customerInfo.setDriverLastName(editTextLastNameOnCreditCard.getText().toString());

                    SharedPreferencesHelper.saveCustomerInfoToPreferences(customerInfo,
                            "car_customer_info");

                    // generateCreditCardInfo reads the fields again right after
                    // isAllInformationValid passed, so the dialog gets the same values that were
                    // just checked.
                    PaymentDialog paymentApiDialogFragment = PaymentDialog.newInstance(getString(R.string.car), getString(R.string.processing_your_payment), generateCreditCardInfo(), prePaymentInfo);
                    paymentApiDialogFragment.setTargetFragment(this, REQUEST_CODE_SHOW_PAYMENT_DIALOG);
                    // Non-cancelable so back or an outside tap cannot dismiss the dialog during
                    // payment; its outcome comes back through onActivityResult under
                    // REQUEST_CODE_SHOW_PAYMENT_DIALOG.
                    paymentApiDialogFragment.setCancelable(false);
                    paymentApiDialogFragment.show(getActivity().getSupportFragmentManager(), PaymentDialog.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Registered only on the card number field, so it runs after each card number change,
     * including changes made by CreditCardNumberTextWatcher, which was added before it.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        // Numbers starting with 34 or 37 count as American Express: "3782 8224" matches and allows
        // a 4-digit CVV, while "4111 1111" does not and limits it to 3.
        if (editTextCardNumber.getText().toString().matches("(^(3(4|7))).*")) {
            isAmericanExpressCard = true;
            editTextCardCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CVV_LENGTH_AMERICAN_EXPRESS)});
        } else {
            isAmericanExpressCard = false;
            editTextCardCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CVV_LENGTH)});
            // A length filter only limits new input and leaves existing text alone, so a 4-digit
            // CVV typed while the number looked like American Express is cut here, e.g. "1234"
            // becomes "123".
            if (editTextCardCvv.getText().toString().length() > CVV_LENGTH) {
                editTextCardCvv.setText(editTextCardCvv.getText().subSequence(0, CVV_LENGTH));
            }
        }
    }

    /**
     * Method for generate object with necessary fields
     *
     * @return {@link CreditCardInfo} object
     */
    public CreditCardInfo generateCreditCardInfo() {
        CreditCardInfo creditCardInfo = new CreditCardInfo();
        // Spaces are removed from the number, e.g. "4111 1111 1111 1111" becomes
        // "4111111111111111".
        creditCardInfo.setCreditCardNumber(editTextCardNumber.getText().toString().replaceAll(" ", ""));
        creditCardInfo.setFirstName(editTextFirstNameOnCreditCard.getText().toString());
        creditCardInfo.setLastName(editTextLastNameOnCreditCard.getText().toString());
        // The month is sent as its plain number, e.g. March is "3", with no leading zero.
        creditCardInfo.setCreditCardMonth(String.valueOf(creditCardMonth));
        // The year is taken from the displayed text, not from creditCardYear, so it is exactly the
        // string the year dialog returned.
        creditCardInfo.setCreditCardYear(textViewExpirationYear.getText().toString());
        creditCardInfo.setCreditCardCVV(editTextCardCvv.getText().toString());
        return creditCardInfo;
    }

    /**
     * Method for initViews fragment views
     *
     * @param rootView fragment Root view
     */
    private void initViews(View rootView) {
        editTextCardNumber = (FloatingEditText) rootView.findViewById(R.id.edit_text_card_number);
        editTextFirstNameOnCreditCard = (FloatingEditText) rootView.findViewById(R.id.edit_text_first_name_on_credit_card);
        editTextLastNameOnCreditCard = (FloatingEditText) rootView.findViewById(R.id.edit_text_last_name_on_credit_card);
        textViewExpirationMonth = (TextView) rootView.findViewById(R.id.text_view_expiration_month);
        textViewExpirationMonth.setOnClickListener(this);
        textViewExpirationYear = (TextView) rootView.findViewById(R.id.text_view_expiration_year);
        textViewExpirationYear.setOnClickListener(this);
        editTextCardCvv = (FloatingEditText) rootView.findViewById(R.id.edit_text_card_cvv);
        // Starts at the 3-digit limit; afterTextChanged raises it to 4 once the number looks like
        // American Express.
        editTextCardCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CVV_LENGTH)});
        editTextPostalCode = (FloatingEditText) rootView.findViewById(R.id.edit_text_postal_code);
        rootView.findViewById(R.id.text_view_cvv_help).setOnClickListener(this);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);

        // The formatting watcher is added first, so on each change it runs before this fragment's
        // own watcher.
        editTextCardNumber.addTextChangedListener(new CreditCardNumberTextWatcher(editTextCardNumber, getContext().getApplicationContext(), false));
        editTextCardNumber.addTextChangedListener(this);

        editTextFirstNameOnCreditCard.setFilters(new InputFilter[]{personNameInputFilter});
        editTextLastNameOnCreditCard.setFilters(new InputFilter[]{personNameInputFilter});
    }

    /**
     * Method for checking user information before start payment task
     *
     * @return {@code true} if all information is valid
     * {@code false} otherwise
     */
    private boolean isAllInformationValid() {
        boolean isAllInformationValid = false;
        // Checks run left to right and stop at the first failure, so at most one local error is
        // reported per tap; validateMonth and validateYear show their own error dialog.
        if (validateField(editTextCardNumber) && validateField(editTextFirstNameOnCreditCard) && validateField(editTextLastNameOnCreditCard)
                && validateMonth() && validateYear() && validateField(editTextCardCvv) && validateField(editTextPostalCode)) {

            // The Stripe Card gets the same space-free number plus the picked month and year as
            // integers, with the postal code attached as the address zip.
            Card card = new Card(editTextCardNumber.getText().toString().replaceAll(" ", ""),
                    creditCardMonth, creditCardYear, editTextCardCvv.getText().toString());
            card.setAddressZip(editTextPostalCode.getText().toString());

            // Card checks go in order: number, expiry date, CVC, then the whole card. Only the
            // first failing one shows a message, and only passing all four sets the result to
            // true.
            if (!card.validateNumber()) {
                editTextCardNumber.requestFocus();
                editTextCardNumber.setValidateResult(false, getString(R.string.not_valid_credit_card_number));
                showErrorDialog(getString(R.string.not_valid_credit_card_number));
            } else if (!card.validateExpiryDate()) {
                showErrorDialog(getString(R.string.not_valid_date));
            } else if (!card.validateCVC()) {
                editTextCardCvv.requestFocus();
                // A CVV message is shown only when the CVV is shorter than the length for the
                // detected card kind; a full-length CVV that still fails the check returns false
                // with no message.
                if (isAmericanExpressCard) {
                    if (editTextCardCvv.getText().length() < CVV_LENGTH_AMERICAN_EXPRESS && editTextCardCvv != null) {
                        editTextCardCvv.setValidateResult(false, getString(R.string.not_valid_min_cvv_length, CVV_LENGTH_AMERICAN_EXPRESS));
                        showErrorDialog(getString(R.string.not_valid_min_cvv_length, CVV_LENGTH_AMERICAN_EXPRESS));
                    }
                } else {
                    if (editTextCardCvv.getText().length() < CVV_LENGTH) {
                        editTextCardCvv.setValidateResult(false, getString(R.string.not_valid_min_cvv_length, CVV_LENGTH));
                        showErrorDialog(getString(R.string.not_valid_min_cvv_length, CVV_LENGTH));
                    }
                }
            } else if (!card.validateCard()) {
                showErrorDialog(getString(R.string.cvv_is_not_valid));
            } else {
                isAllInformationValid = true;
            }
        }
        return isAllInformationValid;
    }

    /**
     * Method for check year field
     *
     * @return {@code true} if year field is valid
     * {@code false} otherwise
     */
    private boolean validateYear() {
        // Returns true only when the view exists and shows a year, which it does only after
        // changeCreditCardYear ran; an empty field shows an error dialog naming the field's hint.
        boolean isValidateYear = true;
        if (textViewExpirationYear != null) {
            if (TextUtils.isEmpty(textViewExpirationYear.getText())) {
                showErrorDialog(getString(R.string.empty_edit_text_error, textViewExpirationYear.getHint()));
            } else {
                return isValidateYear;
            }
        }
        return false;
    }

    /**
     * Method for check month field
     *
     * @return {@code true} if month field is valid
     * {@code false} otherwise
     */
    private boolean validateMonth() {
        // Same rule as validateYear: non-empty month text means a month was picked through
        // changeCreditCardMonth, so creditCardMonth is set as well.
        boolean isValidateMonth = true;
        if (textViewExpirationMonth != null) {
            if (TextUtils.isEmpty(textViewExpirationMonth.getText())) {
                showErrorDialog(getString(R.string.empty_edit_text_error, textViewExpirationMonth.getHint()));
            } else {
                return isValidateMonth;
            }
        }
        return false;
    }

    /**
     * Change month in the credit card expiration month field
     *
     * @param month month number
     * @param name  month name
     */
    private void changeCreditCardMonth(int month, String name) {
        // Number and name are set together, so the text the month check reads and the number sent
        // to the Card stay in step.
        creditCardMonth = month;
        textViewExpirationMonth.setText(name);
    }

    /**
     * Change year in the credit card expiration year field
     *
     * @param year year to set
     */
    private void changeCreditCardYear(String year) {
        textViewExpirationYear.setText(year);

        try {
            // Integer.valueOf throws on non-numeric text; then creditCardYear falls back to the
            // current calendar year while the text view keeps the returned string.
            creditCardYear = Integer.valueOf(year);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            creditCardYear = Calendar.getInstance().get(Calendar.YEAR);
        }
    }

    /**
     * Show dialog with capability select expiration year
     */
    private void showExpirationYearDialog() {
        CreditCardYearDialogFragment creditCardYearDialogFragment = CreditCardYearDialogFragment.newInstance();
        // The target fragment and request code route the picked year back to onActivityResult; the
        // dialog is only shown while this fragment is visible.
        creditCardYearDialogFragment.setTargetFragment(this, REQUEST_CODE_SELECT_YEAR);
        if (isVisible()) {
            creditCardYearDialogFragment.show(getActivity().getSupportFragmentManager(), CreditCardYearDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Show dialog with capability select expiration month
     */
    private void showExpirationMonthDialog() {
        CreditCardMonthDialogFragment creditCardMonthDialogFragment = CreditCardMonthDialogFragment.newInstance();
        // Same routing as the year picker, with REQUEST_CODE_SELECT_MONTH, so the month number and
        // name come back to onActivityResult.
        creditCardMonthDialogFragment.setTargetFragment(this, REQUEST_CODE_SELECT_MONTH);
        if (isVisible()) {
            creditCardMonthDialogFragment.show(getActivity().getSupportFragmentManager(), CreditCardMonthDialogFragment.class.getSimpleName());
        }
    }
}
