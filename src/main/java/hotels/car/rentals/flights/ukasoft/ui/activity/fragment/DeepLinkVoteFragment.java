/*
 * Shows a vote screen opened from a deep link. The link's Uri and a Special offer travel in the
 * fragment arguments, are read back in onCreate, and then fill in the offer text and the vote
 * button label. Tapping vote checks the name and optional email, builds a VoteModel with the
 * link's booking_id and device ids, and hands it to a non-cancelable SetVotesApiDialogFragment
 * that has this fragment as its target. The dialog's outcome returns through onActivityResult,
 * which swaps the vote button for a home button and shows the server's message. The name and email
 * fields are prefilled once view state has been restored.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseDeepLinkFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.deeplink.SetVotesApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.input.textwatchers.EmailTextWatcher;

/**
 * One onClick handler serves both the vote layout and the home button, choosing by view id.
 */
public class DeepLinkVoteFragment
        extends BaseDeepLinkFragment
        implements View.OnClickListener {

    /**
     * The keys are prefixed with the simple class name, giving for example
     * "DeepLinkVoteFragment.KEY_VOTE_URI".
     */
    private static final String KEY_VOTE_URI = DeepLinkVoteFragment.class.getSimpleName() + ".KEY_VOTE_URI";
    private static final String KEY_SPECIAL = DeepLinkVoteFragment.class.getSimpleName() + ".KEY_SPECIAL";

    /**
     * The request code is passed to setTargetFragment, and onActivityResult matches it to tell the
     * vote dialog's result apart from results meant for the superclass.
     */
    private static final int REQUEST_CODE_SENT_VOTE = 100;

    /**
     * Only the booking_id query parameter of this link is read. It stays null when no arguments
     * were set.
     */
    private Uri uriVote;
    /**
     * When this is null, updateViews fills in nothing and sets no click listeners, so neither
     * button responds.
     */
    private Special special;

    private TextView textViewVoteText;
    private TextView textViewVoteStatus;
    private LinearLayout buttonVoteLayout;
    private TextView buttonVote;
    private FloatingEditText editTextEmail;
    private FloatingEditText editTextName;
    PaperButton paperButtonHome;

    public DeepLinkVoteFragment() {
    }

    /**
     * Builds the fragment through newInstance, replaces whatever sits in container idHost, and
     * tags the fragment with the simple class name so it can be found later. Because commit only
     * schedules the transaction, the returned fragment may not be attached yet.
     */
    public static DeepLinkVoteFragment initDeepLinkVoteFragment(int idHost,
                                                                FragmentManager fragmentManager,
                                                                Uri uri,
                                                                Special special) {
        DeepLinkVoteFragment deepLinkVoteFragment = DeepLinkVoteFragment.newInstance(uri, special);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(idHost, deepLinkVoteFragment, DeepLinkVoteFragment.class.getSimpleName());
        transaction.commit();

        return deepLinkVoteFragment;
    }

    /**
     * The values go into the arguments bundle rather than fields, so they survive the framework
     * recreating the fragment through the empty constructor.
     */
    public static DeepLinkVoteFragment newInstance(Uri uri, Special special) {
        DeepLinkVoteFragment deepLinkGetLookUpFragment = new DeepLinkVoteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VOTE_URI, uri);
        bundle.putParcelable(KEY_SPECIAL, special);
        deepLinkGetLookUpFragment.setArguments(bundle);
        return deepLinkGetLookUpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only if the fragment was built without newInstance; both fields
        // then stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.uriVote = bundle.getParcelable(KEY_VOTE_URI);
            this.special = bundle.getParcelable(KEY_SPECIAL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deep_link_car_vote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateViews();
    }

    /**
     * The prefill happens here so that any text restored into the fields is kept. A field is
     * filled only while it is still empty.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (editTextEmail.getText() == null || editTextEmail.getText().toString().isEmpty()) {
            // An empty email field falls back to the device's primary user email.
            editTextEmail.setText(
                    RentalAppUtils.getPrimaryUserEmail(getContext().getApplicationContext()));
        }

        if (editTextName.getText() == null || editTextName.getText().toString().isEmpty()) {
            // The name comes from customer info stored under "car_customer_info": driver first and
            // last name joined with a single-space separator. If nothing is stored, the field
            // stays empty.
            CustomerInfo customerInfo = SharedPreferencesHelper.getCustomerInfoFromPreferences(
                    "car_customer_info"
            );
            if (customerInfo != null) {
                editTextName.setText(RentalAppUtils.makeTextWithSeparator(" ",
                        customerInfo.getDriverFirstName(),
                        customerInfo.getDriverLastName()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SENT_VOTE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Hide vote button and show home button
                        buttonVoteLayout.setVisibility(View.GONE);
                        paperButtonHome.setVisibility(View.VISIBLE);

                        // Get message from response and display it
                        if (data != null && data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                            @SuppressWarnings("unchecked")
                            CallResult<DeepLinkVoteResponse> baseResponse = (CallResult<DeepLinkVoteResponse>)
                                    data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT);
                            if (baseResponse != null && baseResponse.getBody() != null) {
                                if (baseResponse.getBody() instanceof DeepLinkVoteResponse) {
                                    DeepLinkVoteResponse response = baseResponse.getBody();
                                    textViewVoteStatus.setVisibility(View.VISIBLE);
                                    // Message priority is the vote text from the response data,
                                    // then the API error text, then the default success string.
                                    if (response.getData() != null) {
                                        textViewVoteStatus.setText(response.getData().getVoteText());
                                    } else if (response.getApiError() != null) {
                                        textViewVoteStatus.setText(response.getApiError().getErrorText());
                                    } else {
                                        textViewVoteStatus.setText(R.string.your_vote_was_successfully_sent);
                                    }
                                }
                            }
                        }
                        break;
                    // Result codes other than RESULT_OK and 100, such as a cancel, leave the
                    // screen unchanged.
                    case 100:
                        // Vote request failed
                        showIntentError(data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Request codes other than the vote request go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonVoteLayout:
                // Nothing is sent when validation fails, because isInfoCorrect has already marked
                // the fields and shown the error.
                if (isInfoCorrect()) {

                    VoteModel voteModel = new VoteModel(getContext());

                    // The booking id is set only for a non-null, non-empty link. getQueryParameter
                    // returns null when booking_id is absent.
                    if (uriVote != null && !Uri.EMPTY.equals(uriVote)) {
                        // Set bookings id
                        voteModel.setBookingId(
                                uriVote.getQueryParameter("booking_id")
                        );
                    }

                    voteModel.setAid(RentalAppUtils.getAndroidId(getContext()));
                    voteModel.setDid(RentalAppUtils.getDeviceId(getContext()));

                    // An empty email is sent as null, which keeps the field optional. The name is
                    // sent as typed, since isInfoCorrect has checked it.
                    voteModel.setEmail(editTextEmail.getText().toString().isEmpty() ?
                            null :
                            editTextEmail.getText().toString());

                    voteModel.setName(editTextName.getText().toString());

                    SetVotesApiDialogFragment dialog =
                            SetVotesApiDialogFragment.newInstance(
                                    getString(R.string.vote),
                                    getString(R.string.your_saving_vote),
                                    voteModel);
                    // The target fragment and request code send the result back to
                    // onActivityResult. Because the dialog is non-cancelable, back press or an
                    // outside touch cannot dismiss it while the vote is saving.
                    dialog.setTargetFragment(this, REQUEST_CODE_SENT_VOTE);
                    dialog.setCancelable(false);
                    dialog.show(getActivity().getSupportFragmentManager(), SetVotesApiDialogFragment.class.getSimpleName());
                }
                break;
            case R.id.paperButtonHome:
                // The intent is built from the application context, and no flags are set on it.
                Intent selectLocationAndTime = new Intent(getContext().getApplicationContext(), SelectLocationAndTimeActivity.class);
                startActivity(selectLocationAndTime);
                break;
        }
    }

    /**
     * Both checks always run, so the name and email errors can show together. The result is false
     * if either check fails. An empty email passes, while a non-empty one must match
     * Patterns.EMAIL_ADDRESS.
     */
    public boolean isInfoCorrect() {
        boolean result;
        result = validateField(editTextName);
        if (!editTextEmail.getText().toString().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
            editTextEmail.setValidateResult(false, getString(R.string.incorrect_email));
            showErrorDialog(getString(R.string.incorrect_email));
            result = false;
        }
        return result;
    }

    /**
     * All view references are looked up here, before updateViews and onViewStateRestored use them.
     */
    private void initViews(View view) {
        textViewVoteText = (TextView) view.findViewById(R.id.textViewVoteText);
        textViewVoteStatus = (TextView) view.findViewById(R.id.textViewVoteStatus);
        buttonVoteLayout = (LinearLayout) view.findViewById(R.id.buttonVoteLayout);
        buttonVote = (TextView) view.findViewById(R.id.buttonVote);
        paperButtonHome = (PaperButton) view.findViewById(R.id.paperButtonHome);
        editTextName = (FloatingEditText) view.findViewById(R.id.floatingEditTextName);
        editTextEmail = (FloatingEditText) view.findViewById(R.id.floatingEditTextEmail);
        // The watcher receives the email field itself along with the context.
        editTextEmail.addTextChangedListener(new EmailTextWatcher(
                editTextEmail, getContext()
        ));
    }

    /**
     * The offer text view becomes visible only when the offer text is non-empty. Click listeners
     * are attached only here, so the buttons depend on a Special being present.
     */
    private void updateViews() {
        if (special != null) {
            if (!special.getOfferText().isEmpty()) {
                textViewVoteText.setVisibility(View.VISIBLE);
                textViewVoteText.setText(special.getOfferText());
            }
            buttonVote.setText(special.getButtonText());
            buttonVoteLayout.setOnClickListener(this);
            paperButtonHome.setOnClickListener(this);
        }
    }

}
