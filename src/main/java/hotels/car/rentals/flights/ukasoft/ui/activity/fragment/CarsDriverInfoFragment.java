/*
 * Collects the driver's first name, last name, phone and email for a car booking, prefilled from
 * and written back to the stored customer record under the "car_customer_info" key. onCreate reads
 * the contract from the arguments and builds the shared name filter. onViewCreated binds the four
 * fields, attaches filters and watchers, may host a credit card form, and prefills the fields.
 * validate checks the fields in binding order, then the phone length, the email pattern and, when
 * a guarantee applies, the card form. onDestroyView saves whatever the fields hold, so edits
 * survive the view being torn down.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.filter.AlphaFilterDialog;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.EmailTextWatcher;
import hotels.car.rentals.flights.ukasoft.util.watcher.PhoneWatcher;

import java.util.LinkedList;

public class CarsDriverInfoFragment extends CarBaseFragment implements View.OnClickListener, AlphaFilterDialog.CharRejectListener {
    /**
     * Contract from the arguments; may be null, in which case the guarantee note keeps its layout
     * text, the terms link opens nothing and no booking bundle is saved.
     */
    private ContractResult contractResult;
    /**
     * Copied from the contract once in onCreate and false when there is no contract; decides
     * whether the guarantee note shows and whether a card form is created and validated.
     */
    private boolean guaranteeNecessary;
    /**
     * Created only when a guarantee is needed and stays null otherwise, which validate treats as
     * nothing more to check.
     */
    CarsCreditCardFragment creditCardFragment;
    private FloatingEditText emailField;
    private FloatingEditText phoneField;
    private FloatingEditText firstNameField;
    private FloatingEditText lastNameField;
    /**
     * Set when validation is requested before the view exists; onViewCreated then runs
     * validate(true) once after prefilling and clears the flag.
     */
    boolean validatePending;
    /**
     * Fields in the order findEditText bound them (first name, last name, phone, email); validate
     * reports the first empty one in this order.
     */
    private LinkedList<FloatingEditText> textFields;
    private AlphaFilterDialog nameFilter;

    /**
     * Packs the contract and search result into the arguments so they survive fragment recreation;
     * only the contract is read back in onCreate.
     */
    public static CarsDriverInfoFragment newInstance(ContractResult contractResult, CarSearchResultItem carSearchResultItem) {
        CarsDriverInfoFragment fragment = new CarsDriverInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        args.putParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), carSearchResultItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle index = getArguments();
        if (index != null) {
            contractResult = index.getParcelable(BundleKeys.CONTRACT_RESULT.name());
            if(contractResult != null) {
                guaranteeNecessary = contractResult.isGuaranteeNecessary();
            }
        }



        textFields = new LinkedList<>();
        nameFilter = new AlphaFilterDialog(getContext());
        // The shared filter reports rejected characters to onInvalidChar, which shows an
        // error dialog.
        nameFilter.listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cars_driver_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView guaranteeText = (TextView) view.findViewById(R.id.textViewNoteText);
        guaranteeText.setVisibility(guaranteeNecessary ? View.VISIBLE : View.GONE);

        // The note shows only under a guarantee, and its text names the partner only when a
        // contract exists.
        if (contractResult != null) {
            guaranteeText.setText(getString(R.string.textview_title_if_gurantee_true_note_text,  contractResult.getPartnerName()));
        }

        // Cleared first because findEditText appends on every view creation; without this, a
        // recreated view would leave the old widgets in the list and validate would check them.
        textFields.clear();
        firstNameField = findEditText(view, R.id.editTextFirstName);
        // Both name fields share one filter instance, so a rejected character in either one
        // reaches onInvalidChar.
        firstNameField.setFilters(new InputFilter[] {nameFilter});
        lastNameField = findEditText(view, R.id.editTextLastName);
        lastNameField.setFilters(new InputFilter[] {nameFilter});
        phoneField = findEditText(view, R.id.editTextPhoneNumber);
        phoneField.addTextChangedListener(new PhoneWatcher(phoneField, getContext().getApplicationContext()));


        emailField = findEditText(view, R.id.editTextEmail);
        emailField.addTextChangedListener(new EmailTextWatcher(emailField, getContext().getApplicationContext()));



        // The terms link is optional in the layout; its clicks go to onClick.
        if(view.findViewById(R.id.textViewShowTermsAndCondition) != null) {
            view.findViewById(R.id.textViewShowTermsAndCondition).setOnClickListener(this);
        }

        // The card form goes into this layout only under a guarantee; CarsInsuranceFragment
        // creates its card form in the opposite case, so for the same contract only one of the two
        // hosts it.
        if(this.guaranteeNecessary) {
            creditCardFragment = CarsCreditCardFragment
                    .newInstance(R.id.layoutDriverInfoCreditCard, getChildFragmentManager(), contractResult);
        }

        // Prefilling happens after the filters and watchers are attached, so setText runs the
        // stored values through them just like typed text.
        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        if (customerInfo != null) {
            firstNameField.setText(customerInfo.getDriverFirstName());
            lastNameField.setText(customerInfo.getDriverLastName());
            phoneField.setText(customerInfo.getCustomerPhone());
            emailField.setText(customerInfo.getCustomerEmail());
        }
        // Runs after prefilling so the deferred check sees the stored values; passing true limits
        // it to the fields and skips the card form.
        if (validatePending) {
            validatePending = false;
            validate(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves each time the view is torn down, while the field references still point at the
        // widgets being destroyed.
        saveCustomerInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewShowTermsAndCondition: {
                // The terms screen is built from the contract's important info and car policy
                // lists, so nothing opens without a contract.
                ContractResult contractResult = this.contractResult;
                BaseActivity activity = getHostActivity();
                if(contractResult != null) {
                    activity.showFragment(
                        ImportantInformationFragment.newInstance
                                (contractResult.getImportantInfoList(), contractResult.getCarPolicyList()),
                            true, false
                    );
                }
            }
                break;
        }
    }

    /**
     * Called by AlphaFilterDialog when a typed character is not allowed in a name. The character
     * is shown in the message.
     */
    @Override
    public final void onInvalidChar(char c) {
        MessageDialog
                .newInstance(getString(R.string.title_error_syntax), getString(R.string.error_message_wrong_symbol_for_name, c))
                .show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * Stops at the first failure: it marks that field, shows a message and returns false. The
     * order is every bound field non-empty, then the phone digit count between 10 and 15, then the
     * email against Patterns.EMAIL_ADDRESS, then the card form. Example: a 9-digit phone with a
     * bad email fails on the phone, and only the phone message appears. It reads the field
     * widgets, so the view must already exist.
     */
    public final boolean validate(boolean onlyFieldsValidation) {
        for (FloatingEditText textFild : textFields) {
            if (TextUtils.isEmpty(textFild.getText())) {
                // The field's hint names it in the message.
                String message = getString(R.string.toast_message_field_should_not_be_empty, textFild.getHint());
                showMessage(message);
                textFild.setValidateResult(false, message);
                textFild.requestFocus();
                return false;
            }

        }
        // Both bounds are inclusive: counts of 10 and 15 pass, while 9 and 16 fail.
        if (PhoneWatcher.countDigits(phoneField.getText().toString()) < 10 ||
            PhoneWatcher.countDigits(phoneField.getText().toString()) > 15) {
                    phoneField.setValidateResult(false, getString(R.string.wrorg_phone_number));
                    showMessage(getString(R.string.wrorg_phone_number));
                    return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
            emailField.setValidateResult(false, getString(R.string.wrorg_email));
            showMessage(getString(R.string.wrorg_email));
            return false;
        }
        // Returns true without touching the card form when the caller asked only for fields, when
        // no guarantee applies, or when no card form exists; otherwise the card form's own check
        // decides.
        return onlyFieldsValidation || !this.guaranteeNecessary || this.creditCardFragment == null || this.creditCardFragment.validateFields();
    }

    /**
     * Loads the existing record first so that values written by other screens, such as the
     * initials and insurance flag from CarsInsuranceFragment, are kept. Only the four contact
     * fields are overwritten, plus the booking bundle when a contract exists. Without a contract,
     * the previously stored bundle stays.
     */
    public final void saveCustomerInfo() {
        CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        if (customerInfo == null) {
            customerInfo = new CustomerInfo();
        }
        customerInfo.setDriverFirstName(firstNameField.getText().toString());
        customerInfo.setDriverLastName(lastNameField.getText().toString());
        customerInfo.setCustomerPhone(phoneField.getText().toString());
        customerInfo.setCustomerEmail(emailField.getText().toString());
        if (contractResult != null) {
            customerInfo.setBookingBundle(contractResult.getCarBookBundle());
        }
        AppPreferences.saveCustomerInfo(customerInfo, "car_customer_info");
    }

    /**
     * Each lookup is also appended to textFields, so the order of calls in onViewCreated sets the
     * order of the empty-field checks.
     */
    private FloatingEditText findEditText(View parentView, int id) {
        FloatingEditText editText = (FloatingEditText) parentView.findViewById(id);
        textFields.add(editText);
        return editText;
    }
}
