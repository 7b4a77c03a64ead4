/*
 * Edits the signed-in dealer's stored details through two child form fragments that share one
 * DealerDetails object loaded from AppPreferences. Pressing save validates both forms, passes the
 * shared object to each form's saveDealerDetails, and opens a non-cancelable EditDealerFragment
 * confirmation targeted back at this fragment with request code 0. When that dialog returns
 * RESULT_OK, the details are written back to preferences and message 1 is posted to a static
 * CompletionHandler. The handler shows a completion dialog only if the fragment is still attached.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.EditDealerFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.lang.ref.WeakReference;

public final class DealerInfoFragment extends AbstractDealerFragment implements View.OnClickListener {

    /**
     * Static, so all instances share it; each constructor replaces it, so messages reach the most
     * recently constructed fragment, which is held only through a weak reference.
     */
    private static CompletionHandler handler;
    private DealerCompanyLocationFragment contactForm;
    private DealerCompanyDetailsFragment profileForm;
    private DealerDetails dealerDetails;

    public DealerInfoFragment() {
        handler = new CompletionHandler(this);
    }

    public static DealerInfoFragment newInstance() {
        return new DealerInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; this same object goes to both forms and to the confirmation
        // dialog, and it is what gets persisted on confirmation.
        dealerDetails = AppPreferences.getDealerDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_my_info, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.buttonSaveDetails).setOnClickListener(this);

        // Both forms receive the same dealerDetails object, so they start from the stored values.
        profileForm = DealerCompanyDetailsFragment.show(getFragmentManager(), dealerDetails);
        contactForm = DealerCompanyLocationFragment.show(getFragmentManager(), dealerDetails);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Request code 0 is the one set on the confirmation dialog in onClick; any other
                // result leaves the details unsaved.
                if (resultCode == Activity.RESULT_OK) {
                    AppPreferences.saveDealerDetails(dealerDetails);
                    handler.sendEmptyMessage(1);
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSaveDetails:
                // The && short-circuits, so the contact form is not validated while the profile
                // form is invalid.
                boolean isValid = profileForm.validate() && contactForm.validate();
                if (isValid) {
                    saveDealerDetails(dealerDetails);
                    EditDealerFragment dialog = EditDealerFragment.newInstance(
                            getString(R.string.dialog_title_edit_dealer_details),
                            getString(R.string.dialog_message_edit_dealer_details),
                            dealerDetails);
                    dialog.setTargetFragment(this, 0);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), EditDealerFragment.class.getSimpleName());
                }
        }
    }

    @Override
    public void saveDealerDetails(DealerDetails details) {
        // A form is still null before onViewCreated has run; a null form is skipped rather than
        // saved.
        if (profileForm != null) {
            profileForm.saveDealerDetails(details);
        }

        if (contactForm != null) {
            contactForm.saveDealerDetails(details);
        }
    }

    @Override
    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    static final class CompletionHandler extends Handler {

        private WeakReference<DealerInfoFragment> fragmentRef;

        CompletionHandler(DealerInfoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            DealerInfoFragment fragment = fragmentRef.get();
            // A collected or detached fragment drops the message, so no dialog is shown without an
            // activity.
            if (fragment != null && fragment.getActivity() != null) {
                switch (message.what) {
                    case 1:
                        MessageDialog dialog = MessageDialog.newMessageDialog(
                                fragment.getString(R.string.dialog_title_info),
                                fragment.getString(R.string.dialog_message_edit_dealer_details_completed));
                        dialog.setTargetFragment(fragment, 0x1);
                        dialog.show(fragment.getFragmentManager(), MessageDialog.class.getSimpleName());
                        break;
                }
            }
        }
    }
}
