/*
 * Shows a car look-up opened from a deep link and lets the user send a vote on it. The link Uri
 * arrives in the arguments, and onCreate reads its isFriend flag. onActivityCreated then starts
 * the look-up loader, and onLoadFinished stores the result and passes it to a VoteAdapter list
 * through refreshBooking. The fragment registers itself as every adapter listener and serves one
 * CarLookUpResults object for all positions. Submitting the name and email form opens a
 * VoteFragment targeted back here with request code 100, and the returned vote response is handed
 * to the adapter on the next refresh.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarLookUpRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.vote.VoteFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FormValidationListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.adapter.VoteAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * Implements the raw LoaderCallbacks type, so loader results arrive as an untyped Object and are
 * cast to CallResult.
 */
public class DeepLinkGetLookUpFragment extends CarDetailFragment
        implements androidx.loader.app.LoaderManager.LoaderCallbacks,
        FormValidationListener {

    /**
     * Argument key for the deep-link Uri, prefixed with the class's simple name; written by
     * newInstance and read back in onCreate.
     */
    private static final String lookUpUriKey = DeepLinkGetLookUpFragment.class.getSimpleName() + ".KEY_LOOK_UP_URI";

    /**
     * Latest look-up from the loader; null until the first successful load. The three summary
     * getters return it for every position.
     */
    private CarLookUpResults lookUpResults;

    /**
     * Body of the last successful vote request. It stays null until the vote dialog returns
     * RESULT_OK with a DeepLinkVoteResponse, and look-up reloads do not clear it.
     */
    private DeepLinkVoteResponse voteResponse;

    private VoteAdapter adapter;
    /**
     * Read from the link's isFriend query parameter and false when absent. It chooses which title
     * refreshBooking sets and is passed to the adapter.
     */
    private boolean isFriend;
    /**
     * Deep-link Uri from the arguments. It is the input of CarLookUpRequest and the source of the
     * email and booking_id query parameters.
     */
    private Uri uri;

    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        CallResult result = (CallResult) data;
        if (loader == null || loader.getId() != R.id.loader_id_get_look_up) {
            return;
        }
        if (result != null && result.getBody() != null
                && result.getBody() instanceof CarGetLookUpResponse) {
            CarGetLookUpResponse response = (CarGetLookUpResponse) result.getBody();
            if (response.getCarLookUp() != null) {
                lookUpResults = response.getCarLookUp().getCarLookUpResults();
                lookUpResults.setEmail(uri.getQueryParameter("email"));
                refreshBooking();
                showContent();
            } else {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (response.getBaseApiError() != null) {
                    getActionBar().show();
                    showStatus(
                            response.getBaseApiError().getErrorText(),
                            R.drawable.ic_warning,
                            getString(R.string.button_title_ok), new FinishActivityOnClick(this));
                }
            }
        } else {
            // Reached when there is no body or the body is another type: progress is hidden and a
            // transport error is reported if present; with no error nothing further is shown.
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (result != null && result.error != null) {
                showErrorWithReport(result.error.getMessage());
            }
        }
    }

    public DeepLinkGetLookUpFragment() {
    }

    /**
     * The Uri travels only in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static DeepLinkGetLookUpFragment newInstance(Uri uri) {
        DeepLinkGetLookUpFragment fragment = new DeepLinkGetLookUpFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(lookUpUriKey, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uri = bundle.getParcelable(lookUpUriKey);
            if (uri != null) {
                // getBooleanQueryParameter yields false for a missing parameter and for the values
                // false or 0, and true for any other value.
                isFriend = uri.getBooleanQueryParameter("isFriend", false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.deep_link_get_look_up_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here, before any load result can call refreshBooking, which
        // dereferences it.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoteAdapter(getContext());
        adapter.reservationActionListener = this;
        adapter.bookingActionListener = this;
        adapter.itemClickListener = this;
        adapter.chatClickListener = this;
        adapter.itemRemoveListener = this;
        adapter.listener = this;
        adapter.shareListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a Uri nothing is loaded and the title is left as it was.
        if (uri != null) {
            // Friend links get their title from the special offer in refreshBooking instead.
            if (!isFriend) {
                if (lookUpResults != null) {
                    getActionBar().setTitle(
                            RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                                    lookUpResults.getYear() != 0 ? String.valueOf(lookUpResults.getYear()) : "",
                                    lookUpResults.getCarTypeName(),
                                    lookUpResults.getCarExample(getContext())}));
                } else {
                    getActionBar().setTitle((CharSequence) null);
                }
            }
            // restartLoader drops any earlier result for this id, so each activity creation
            // fetches the look-up again.
            getLoaderManager().restartLoader(R.id.loader_id_get_look_up, null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the vote dialog's request code and also its error result code
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The dialog sends the CallResult back as a serializable extra. A body of
                        // any other type keeps the earlier vote response, but the list is
                        // refreshed either way.
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                            CallResult result =
                                    (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);

                            if (result != null && result.getBody() != null
                                    && result.getBody() instanceof DeepLinkVoteResponse) {
                                voteResponse = (DeepLinkVoteResponse) result.getBody();
                            }
                        }
                        refreshBooking();
                        break;

                    case 100:
                        showIntentError(data);
                        break;
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public androidx.loader.content.Loader<CallResult> onCreateLoader(int id, @Nullable final Bundle args) {
        if (id == R.id.loader_id_get_look_up) {
            return new ApiLoader(getContext().getApplicationContext(),
                    new CarLookUpRequest(getContext().getApplicationContext(), uri));
        }
        return null;
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    @Override
    public void refreshBooking() {
        adapter.setResults(lookUpResults, isFriend, voteResponse);
        if (isFriend && lookUpResults != null && lookUpResults.getSpecial() != null) {
            getActionBar().setTitle(lookUpResults.getSpecial().getTitle());
        } else if (!isFriend && lookUpResults != null) {
            getActionBar().setTitle(
                    RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                            lookUpResults.getYear() != 0 ? String.valueOf(lookUpResults.getYear()) : "",
                            lookUpResults.getCarTypeName(),
                            lookUpResults.getCarExample(getContext())}));
        }
    }

    @Override
    public ContractResult getContractResult(int position) {
        return lookUpResults;
    }

    @Override
    public BookingSummary getBooking(int position) {
        return lookUpResults;
    }

    @Override
    public PriceSummary getPaymentParams(int position) {
        return lookUpResults;
    }

    @Override
    public void onBookingUpdated(int type, int resultCode) {
        if (resultCode == 1) {
            adapter.showDetails = false;
        }
        getLoaderManager().restartLoader(R.id.loader_id_get_look_up, null, this);
    }

    @Override
    public void onFieldsChanged(final FloatingEditText firstName, final FloatingEditText email) {
        boolean validation = validateField(firstName);

        if (!email.getText().toString().isEmpty()
                && !Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
            validation = false;
            email.setValidateResult(false, getString(R.string.wrorg_email));
            showErrorDialog(getString(R.string.wrorg_email));
        }

        if (validation) {
            final VoteModel model = new VoteModel(getContext());
            if (uri != null && !Uri.EMPTY.equals(uri)) {
                model.setBookingId(uri.getQueryParameter("booking_id"));
            }

            if (email != null) {
                model.setEmail(email.getText().toString().isEmpty()
                        ? null : email.getText().toString());
            }

            if (firstName != null) {
                model.setName(firstName.getText().toString());
            }

            VoteFragment voteFragment = VoteFragment.newInstance(
                    getString(R.string.dialog_title_sent_vote),
                    getString(R.string.dialog_message_sent_vote),
                    model);
            voteFragment.setTargetFragment(DeepLinkGetLookUpFragment.this, 100);
            voteFragment.setCancelable(false);
            voteFragment.show(getFragmentManager(), VoteFragment.class.getSimpleName());
        }
    }

    @Override
    public void onValidate() {
        Intent intent = new Intent(getContext().getApplicationContext(), SelectLocationAndTimeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
