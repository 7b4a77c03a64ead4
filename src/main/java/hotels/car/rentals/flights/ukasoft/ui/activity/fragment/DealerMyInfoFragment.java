/*
 * Lets a dealer edit the company details kept in SharedPreferencesHelper and send them to the
 * server. onCreate loads one DealerDetails object, and initViews hands that same object to a
 * company-details child and a company-location child. A save click validates both children and has
 * them write their fields into the shared object. It then opens a non-cancelable
 * EditDealerDetailsApiDialogFragment that reports back to this fragment. When that dialog returns
 * RESULT_OK, the object is stored and a success dialog is posted through IncomingHandler.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer.EditDealerDetailsApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.lang.ref.WeakReference;

public class DealerMyInfoFragment extends DealerDetailsBaseFragment implements View.OnClickListener {
    /**
     * Request code for the update dialog; onActivityResult reacts to it only when the result is
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT_DEALER_DETAILS = 0;
    /**
     * Serves both as the handler's message code and as the success dialog's request code.
     */
    private static final int REQUEST_CODE_SHOW_SUCCESS_DIALOG = 1;

    /**
     * Static, so every instance shares it; each constructor replaces it with a handler bound to
     * the newest fragment.
     */
    private static IncomingHandler incomingHandler;
    private DealerDetails dealerDetails;
    private DealerCompanyDetailsFragment dealerCompanyDetailsFragment;
    private DealerCompanyLocationFragment dealerCompanyLocationFragment;

    public DealerMyInfoFragment() {
        incomingHandler = new IncomingHandler(this);
    }

    public static DealerMyInfoFragment newInstance() {
        DealerMyInfoFragment fragment = new DealerMyInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both child fragments read and write this single instance, and it is later persisted as
        // is.
        dealerDetails = SharedPreferencesHelper.getDealerDetails();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_edit_info, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_DEALER_DETAILS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // saveCompanyInformation filled the object before the dialog opened, so
                        // what is stored here matches what was sent.
                        SharedPreferencesHelper.setDealerDetails(dealerDetails);
                        // The dialog is shown on a later pass of the handler's looper, where
                        // handleMessage first checks that the fragment and its activity still
                        // exist.
                        incomingHandler.sendEmptyMessage(REQUEST_CODE_SHOW_SUCCESS_DIALOG);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save_information:
                // Validation runs before saving, so a failed check on this path leaves
                // dealerDetails untouched.
                if (isAllInformationValid()) {
                    saveCompanyInformation(dealerDetails);
                    EditDealerDetailsApiDialogFragment editDealerDetailsApiDialogFragment = EditDealerDetailsApiDialogFragment
                            .newInstance(getString(R.string.updating_your_information),
                                    getString(2131231360), dealerDetails);
                    // Sends the dialog's outcome back to onActivityResult with request code 0.
                    editDealerDetailsApiDialogFragment.setTargetFragment(this, REQUEST_CODE_EDIT_DEALER_DETAILS);
                    editDealerDetailsApiDialogFragment.setCancelable(false);
                    editDealerDetailsApiDialogFragment.show(getActivity().getSupportFragmentManager(),
                            EditDealerDetailsApiDialogFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void saveCompanyInformation(DealerDetails dealerDetails) {
        // The children are assigned in initViews, so before the view exists this copies nothing.
        if (dealerCompanyDetailsFragment != null) {
            dealerCompanyDetailsFragment.saveDealerDetails(dealerDetails);
        }
        if (dealerCompanyLocationFragment != null) {
            dealerCompanyLocationFragment.saveDealerDetails(dealerDetails);
        }
    }

    @Override
    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    @Override
    public boolean isAllInformationValid() {
        // The && short-circuits, so if the details child fails, the location child's validate() is
        // not called.
        return dealerCompanyDetailsFragment.validate() &&
                dealerCompanyLocationFragment.validate();
    }

    private void initViews(View view) {
        view.findViewById(R.id.button_save_information).setOnClickListener(this);
        // Both children get the activity's fragment manager and the same dealerDetails reference,
        // so their saves land in one object.
        dealerCompanyDetailsFragment = DealerCompanyDetailsFragment.show(
                getActivity().getSupportFragmentManager(), dealerDetails);
        dealerCompanyLocationFragment = DealerCompanyLocationFragment.show(
                getActivity().getSupportFragmentManager(), dealerDetails);
    }

    static class IncomingHandler extends Handler {
        /**
         * The reference is weak, so a pending message does not keep a destroyed fragment
         * reachable.
         */
        private WeakReference<DealerMyInfoFragment> dealerMyInfoFragmentWeakReference;

        IncomingHandler(DealerMyInfoFragment dealerMyInfoFragment) {
            dealerMyInfoFragmentWeakReference = new WeakReference<>(dealerMyInfoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DealerMyInfoFragment dealerMyInfoFragment = dealerMyInfoFragmentWeakReference.get();
            // Drops the message if the fragment was collected or is no longer attached to an
            // activity, because getString and the fragment manager need one.
            if (dealerMyInfoFragment != null && dealerMyInfoFragment.getActivity() != null) {
                switch (msg.what) {
                    case REQUEST_CODE_SHOW_SUCCESS_DIALOG:
                        MessageDialog dialogFragment = MessageDialog.newInstance(dealerMyInfoFragment.getString(R.string.success),
                                dealerMyInfoFragment.getString(R.string.updating_info_success));
                        dialogFragment.setTargetFragment(dealerMyInfoFragment, REQUEST_CODE_SHOW_SUCCESS_DIALOG);
                        dialogFragment.show(dealerMyInfoFragment.getActivity().getSupportFragmentManager(), MessageDialog.class.getSimpleName());
                        break;
                }
            }
        }
    }
}
