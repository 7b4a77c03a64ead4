/*
 * Collects credit card details for a car booking, validates them and hands them to a payment
 * dialog together with the pre-payment info passed in the arguments. Expiry month and year come
 * from picker dialogs whose results arrive in onActivityResult under request codes 2 and 1. The
 * payment dialog reports back under request code 3. The fragment also watches the card number so
 * it can switch the CVV length limit between three and four digits, and it keeps that limit in
 * step with the amexCard flag that Pay Now validation reads. Before the payment dialog opens, the
 * cardholder names are written into the saved customer info as the driver's name.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.material.widget.FloatingEditText;
import com.stripe.android.model.Card;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CvvHelpDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MonthPickerDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.YearPickerDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car.PaymentDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DismissListener;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;
import hotels.car.rentals.flights.ukasoft.util.watcher.CardNumberWatcher;

import java.util.Calendar;

/**
 * Registered as a TextWatcher only on the card number field, so afterTextChanged always reacts to
 * card number edits.
 */
public class CreditCardFragment extends CarBookingFragment implements TextWatcher, View.OnClickListener {

    /**
     * Bundle key built from the class's simple name, used by both newInstance and onCreate.
     */
    private static final String prePaymentInfoKey = CreditCardFragment.class.getSimpleName() + ".KEY_PREPAYMENT_INFO";

    private FloatingEditText cardNumberField;
    private FloatingEditText firstNameField;
    private FloatingEditText lastNameField;
    private TextView expirationMonthView;
    private TextView expirationYearView;
    private FloatingEditText cvvField;
    private FloatingEditText postalCodeField;

    /**
     * Set only from picker results in onActivityResult; Pay Now checks the text views for
     * emptiness, not these ints, and the Card model is built from these ints.
     */
    private int expirationMonth;
    private int expirationYear;

    private AlphaFilterDialog nameFilter;

    /**
     * Updated on every card number change in afterTextChanged and read when choosing the CVV error
     * message.
     */
    private boolean amexCard;
    private PrePaymentInfo prePaymentInfo;
    /**
     * Stays null when the host context does not implement DismissListener; in that case a
     * successful payment result is not passed on.
     */
    private DismissListener callbacks;

    /**
     * The pre-payment info travels as a Parcelable argument, so it is restored with the fragment
     * rather than held only in a field.
     */
    public static CreditCardFragment newInstance(final PrePaymentInfo prePaymentInfo) {
        final CreditCardFragment creditCardFragment = new CreditCardFragment();
        final Bundle args = new Bundle();
        args.putParcelable(prePaymentInfoKey, prePaymentInfo);
        creditCardFragment.setArguments(args);
        return creditCardFragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The listener is taken from the host context rather than the parent fragment.
        if (context instanceof DismissListener) {
            this.callbacks = (DismissListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments prePaymentInfo stays null and is passed to the payment dialog as is.
        final Bundle args = getArguments();
        if (args != null) {
            this.prePaymentInfo = args.getParcelable(prePaymentInfoKey);
        }
        // One filter instance is shared by both name fields in onViewCreated, which is why it is
        // created here before the view exists.
        this.nameFilter = new AlphaFilterDialog(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_with_credit_card_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.cardNumberField = view.findViewById(R.id.editTextCardNumber);
        this.firstNameField = view.findViewById(R.id.editTextFirstNameOnCreditCard);
        this.lastNameField = view.findViewById(R.id.editTextLastNameOnCreditCard);

        this.expirationMonthView = view.findViewById(R.id.textViewExpirationMonth);
        this.expirationMonthView.setOnClickListener(this);
        this.expirationYearView = view.findViewById(R.id.textViewExpirationYear);
        this.expirationYearView.setOnClickListener(this);

        this.cvvField = view.findViewById(R.id.editTextCardCvv);
        // Default three-digit limit; afterTextChanged replaces the whole filter array whenever the
        // card number changes.
        this.cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        this.postalCodeField = view.findViewById(R.id.editTextPostalCode);

        view.findViewById(R.id.imageButtonCreditCardCVV).setOnClickListener(this);
        view.findViewById(R.id.paperButtonPayNow).setOnClickListener(this);

        // The formatting watcher is added first, so it runs before this fragment's
        // afterTextChanged on each edit.
        this.cardNumberField.addTextChangedListener(new CardNumberWatcher(this.cardNumberField, getContext().getApplicationContext(), false));
        this.cardNumberField.addTextChangedListener(this);
        this.firstNameField.setFilters(new InputFilter[]{nameFilter});
        this.lastNameField.setFilters(new InputFilter[]{nameFilter});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The application context is used because the view is being torn down at this point.
        UiUtils.hideKeyboard(getContext().getApplicationContext(), getView());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match those set in onClick: 1 for the year picker, 2 for the month picker,
        // 3 for the payment dialog.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra(YearPickerDialog.KEY_SELECTED_YEAR)) {
                        final String year = data.getStringExtra(YearPickerDialog.KEY_SELECTED_YEAR);
                        this.expirationYearView.setText(year);
                        try {
                            // A non-numeric year string leaves the picked text on screen but
                            // stores the current calendar year instead; for example, in a 2030 run
                            // an unparsable "abc" becomes 2030.
                            this.expirationYear = Integer.valueOf(year);
                        } catch (final NumberFormatException e) {
                            e.printStackTrace();
                            this.expirationYear = Calendar.getInstance().get(Calendar.YEAR);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra(MonthPickerDialog.KEY_SELECTED_MONTH) && data.hasExtra(MonthPickerDialog.KEY_SELECTED_MONTH_NAME)) {
                        // Both extras must be present, so the stored month number and the shown
                        // name always change together; 0 is only the getIntExtra fallback.
                        final int month = data.getIntExtra(MonthPickerDialog.KEY_SELECTED_MONTH, 0);
                        final String monthName = data.getStringExtra(MonthPickerDialog.KEY_SELECTED_MONTH_NAME);
                        this.expirationMonth = month;
                        this.expirationMonthView.setText(monthName);
                    }
                }
                break;

            case 3:
                // Besides RESULT_OK, the payment dialog is handled for two custom result codes,
                // each with its own way of reading the error from the returned intent.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (callbacks != null) {
                            callbacks.onDismiss();
                        }
                        break;
                    // The error is read from the intent through ApiRequestDialog and shown in a
                    // long snackbar; no snackbar appears if it cannot be read.
                    case 101:
                        final BaseApiError error = ApiRequestDialog.getApiError(data);
                        if (error != null) {
                            snackbar = Snackbar.make(getView(), error.getErrorText(), Snackbar.LENGTH_LONG);
                            showSnackbar();
                        }
                        break;
                    // The intent itself is handed to showIntentError, but only when it is not
                    // null.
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
    public void onClick(final View v) {
        // Only the Pay Now branch uses this flag; the other branches just open dialogs.
        boolean allValid = true;
        switch (v.getId()) {
            case R.id.textViewExpirationMonth:
                final MonthPickerDialog monthPickerDialog = MonthPickerDialog.newInstance();
                monthPickerDialog.setTargetFragment(this, 2);
                // Dialogs are shown only while the fragment is visible, so a click arriving when
                // it is not visible does nothing.
                if (isVisible()) {
                    monthPickerDialog.show(getFragmentManager(), MonthPickerDialog.class.getSimpleName());
                }
                break;

            case R.id.textViewExpirationYear:
                final YearPickerDialog yearPickerDialog = YearPickerDialog.newInstance();
                yearPickerDialog.setTargetFragment(this, 1);
                if (isVisible()) {
                    yearPickerDialog.show(getFragmentManager(), YearPickerDialog.class.getSimpleName());
                }
                break;

            case R.id.imageButtonCreditCardCVV:
                final CvvHelpDialog cvvHelpDialog = new CvvHelpDialog();
                if (isVisible()) {
                    cvvHelpDialog.show(getFragmentManager(), CvvHelpDialog.class.getSimpleName());
                }
                break;

            case R.id.paperButtonPayNow:
                // Short-circuit evaluation stops at the first field that fails, so only that
                // field's error is raised.
                allValid = allValid && validateField(cardNumberField) && validateField(firstNameField) && validateField(lastNameField);

                if (allValid) {
                    boolean valid = true;
                    if (expirationMonthView != null) {
                        // The month view's hint fills the field name in the "should not be empty"
                        // message; the year check below does the same.
                        if (!TextUtils.isEmpty(expirationMonthView.getText())) {
                            allValid = valid;
                        } else {
                            allValid = false;
                            final String errorMsg = getString(R.string.toast_message_field_should_not_be_empty, expirationMonthView.getHint());
                            showErrorDialog(errorMsg);
                        }
                    } else {
                        allValid = false;
                    }

                    if (allValid) {
                        valid = true;
                        if (expirationYearView != null) {
                            if (!TextUtils.isEmpty(expirationYearView.getText())) {
                                allValid = allValid && valid;
                            } else {
                                allValid = false;
                                final String errorMsg = getString(R.string.toast_message_field_should_not_be_empty, expirationYearView.getHint());
                                showErrorDialog(errorMsg);
                            }
                        } else {
                            allValid = false;
                        }

                        // CVV and postal code are checked only once both expiry views have text.
                        allValid = allValid && validateField(cvvField) && validateField(postalCodeField);

                        if (allValid) {
                            // Spaces from the formatting watcher are stripped before the Stripe
                            // Card model is built, so "4242 4242 4242 4242" becomes
                            // "4242424242424242".
                            final Card card = new Card(cardNumberField.getText().toString().replaceAll(" ", ""), expirationMonth, expirationYear, cvvField.getText().toString());
                            card.setAddressZip(postalCodeField.getText().toString());

                            // The checks run in a fixed order (number, expiry, CVC, whole card),
                            // and only the first failure is reported.
                            if (!card.validateNumber()) {
                                this.cardNumberField.requestFocus();
                                this.cardNumberField.setValidateResult(false, getString(R.string.wrong_cc_number));
                                showErrorDialog(getString(R.string.wrong_cc_number));
                                allValid = false;

                            } else if (!card.validateExpiryDate()) {
                                showErrorDialog(getString(R.string.dialog_message_year_and_month_not_valid));
                                allValid = false;

                            } else if (!card.validateCVC()) {
                                this.cvvField.requestFocus();
                                allValid = false;
                                // The required length in the message follows amexCard: four digits
                                // for 34/37 numbers, otherwise three; a CVC that is long enough
                                // but still rejected gets focus and no message.
                                if (amexCard) {
                                    if (this.cvvField.getText().length() < 4) {
                                        if (this.cvvField != null) {
                                            this.cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 4));
                                            showErrorDialog(getString(R.string.wrong_cvv, 4));
                                        }
                                    }
                                } else if (this.cvvField.getText().length() < 3) {
                                    this.cvvField.setValidateResult(false, getString(R.string.wrong_cvv, 3));
                                    showErrorDialog(getString(R.string.wrong_cvv, 3));
                                }
                            } else if (!card.validateCard()) {
                                showErrorDialog(getString(R.string.dialog_message_credit_card_information_not_valid));
                                allValid = false;
                            }
                        }
                    }
                }

                if (allValid) {
                    // Saved customer info is loaded or created fresh, then its driver name is
                    // overwritten with the cardholder names before payment begins.
                    CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
                    if (customerInfo == null) {
                        customerInfo = new CustomerInfo();
                    }
                    customerInfo.setDriverFirstName(firstNameField.getText().toString());
                    customerInfo.setDriverLastName(lastNameField.getText().toString());
                    AppPreferences.saveCustomerInfo(customerInfo, "car_customer_info");

                    final String title = getString(R.string.dialog_title_processing);
                    final String message = getString(R.string.dialog_message_processing);

                    final CreditCardInfo creditCardInfo = new CreditCardInfo();
                    creditCardInfo.setCreditCardNumber(cardNumberField.getText().toString().replaceAll(" ", ""));
                    creditCardInfo.setFirstName(firstNameField.getText().toString());
                    creditCardInfo.setLastName(lastNameField.getText().toString());
                    creditCardInfo.setCreditCardMonth(String.valueOf(expirationMonth));
                    // The year is sent as the picked text while the month is sent as its number,
                    // so a month picked as March is sent as "3".
                    creditCardInfo.setCreditCardYear(expirationYearView.getText().toString());
                    creditCardInfo.setCreditCardCVV(cvvField.getText().toString());

                    final PaymentDialog paymentDialog = PaymentDialog.newInstance(title, message, creditCardInfo, prePaymentInfo);
                    // Request code 3 routes the outcome back to onActivityResult, and the dialog
                    // cannot be dismissed by the user while the request is running.
                    paymentDialog.setTargetFragment(this, 3);
                    paymentDialog.setCancelable(false);
                    paymentDialog.show(getFragmentManager(), PaymentDialog.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The pattern matches numbers starting with 34 or 37; for example, "3714 4963" sets
        // amexCard and allows a four-digit CVV.
        if (cardNumberField.getText().toString().matches("(^(3(4|7))).*")) {
            amexCard = true;
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        } else {
            amexCard = false;
            cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            // Shortening the limit does not trim text already entered, so an existing "1234" is
            // cut to "123" here.
            if (cvvField.getText().toString().length() > 3) {
                cvvField.setText(cvvField.getText().subSequence(0, 3));
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // empty
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // empty
    }
}
