/*
 * Booking-details screen. It fetches the contract for a chosen car search result through a loader,
 * lists it with SpecialOfferAdapter, and then opens UserInfoActivity with the search properties,
 * result item and contract. newInstance packs the two inputs as parcelables. onCreate unpacks them
 * along with any saved contract. onActivityCreated either starts the loader or, with a restored
 * contract, redraws at once. onLoadFinished stores the contract and redraws, or shows an error.
 * The contract field is the shared state read by the adapter callbacks, the dialog buttons and the
 * navigation, and the special-offer flag is set just before navigating.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarContractResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarContractRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.SessionActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.UserInfoActivity;
import hotels.car.rentals.flights.ukasoft.ui.adapter.SpecialOfferAdapter;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.CarItemClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DialogListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.TermsListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

public class ContractFragment extends CarDetailFragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<CallResult>,
        CarItemClickListener,
        DialogListener,
        TermsListener {

    /**
     * Bundle key under which a loaded contract survives recreation.
     */
    private static final String SAVE_STATE_KEY = ContractFragment.class.getSimpleName() + ".KEY_SAVE_STATE_CONTRACT_RESULT";

    private CarSearchProperties searchProperties;
    private CarSearchResultItem searchResultItem;
    /**
     * Null until the loader delivers a contract or one is restored from saved state.
     */
    private ContractResult contractResult;

    private PaperButton nextButton;
    private SpecialOfferAdapter adapter;

    public static ContractFragment newInstance(CarSearchProperties searchProperties, CarSearchResultItem resultItem) {
        ContractFragment fragment = new ContractFragment();

        Bundle args = new Bundle();

        args.putParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), searchProperties);
        args.putParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), resultItem);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            searchProperties = args.getParcelable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            searchResultItem = args.getParcelable(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name());
        }

        if (savedInstanceState != null) {
            // A restored contract lets onActivityCreated skip the network request.
            contractResult = savedInstanceState.getParcelable(SAVE_STATE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.booking_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = (PaperButton) view.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpecialOfferAdapter(getContext());
        // This fragment fills all five of the adapter's listener slots, so every callback is
        // handled here.
        adapter.itemClickListener = this;
        adapter.itemRemoveListener = this;
        adapter.chatClickListener = this;
        adapter.listener = this;
        adapter.termsListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        getActionBar().setTitle(FontUtils.createFontSpannable(
                getContext().getApplicationContext(),
                R.string.action_bar_title_booking_details,
                "Roboto_Bold_Condensed.ttf"));


        // restartLoader discards any earlier loader with this id, so a fresh request is made
        // whenever no contract is held.
        if (contractResult == null) {
            getLoaderManager().restartLoader(
                    R.id.loader_id_get_car_contract,
                    null, this);
        } else {
            // The list is filled before the content is revealed.
            refreshBooking();
            showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved while the contract is unloaded, so the next creation fetches again.
        if (contractResult != null) {
            outState.putParcelable(SAVE_STATE_KEY, contractResult);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.buttonNext:
                // Pressing Next declines the special offer, clearing the flag even if it was set
                // before.
                if (contractResult != null && contractResult.getSpecial() != null) {
                    contractResult.getSpecial().setUseSpecial(false);
                }
                goToUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case R.id.loader_id_get_car_contract:
                // Builds the contract request from the result item taken from the arguments. Any
                // other loader id yields null.
                return new ApiLoader(
                        getContext().getApplicationContext(),
                        new CarContractRequest(
                                getContext().getApplicationContext(), searchResultItem));

        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        onContractLoaded(loader, data);
    }

    private void onContractLoaded(Loader<CallResult> loader, CallResult data) {
        // A null result, or a body of any other type, is ignored, so the screen state stays
        // unchanged.
        if (data != null
                && data.getBody() != null
                && data.getBody() instanceof GetCarContractResponse) {
            GetCarContractResponse response = (GetCarContractResponse) data.getBody();
            if (response.getCarGetContract() != null) {
                // When the response has no contract wrapper, the field keeps its previous value.
                contractResult = response.getCarGetContract().getContractResult();
            }
            if (contractResult != null) {
                refreshBooking();
                showContent();
            } else {
                // From here on there is no contract. The progress bar is hidden in every case, and
                // a generic error is shown unless the response carries an API error text.
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (response.getBaseApiError() != null) {
                    if (response.getBaseApiError().getErrorText() != null) {
                        // Shows the API's own error text with a refresh button. Pressing it
                        // returns result code 100 to the calling activity and closes this one.
                        showStatus(response.getBaseApiError().getErrorText(),
                                R.drawable.ic_warning,
                                getString(R.string.button_title_refresh_results),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().setResult(100);
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        // An error object without text is treated the same as having no error
                        // object at all.
                        showErrorWithReport(getString(R.string.dialog_message_unknown_error));
                        showApiError(data);
                    }
                } else {
                    showErrorWithReport(getString(R.string.dialog_message_unknown_error));
                    showApiError(data);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {
    }

    @Override
    public BookingSummary getBooking(int bookingId) {
        return null;
    }

    @Override
    public ContractResult getContractResult(int bookingId) {
        return contractResult;
    }

    @Override
    public PriceSummary getPaymentParams(int bookingId) {
        // The contract object also serves as the price summary, so both getters hand out the same
        // instance.
        return contractResult;
    }

    @Override
    public void onBookingUpdated(int bookingId, int bookingType) {
    }

    @Override
    public void refreshBooking() {
        if (contractResult != null) {
            adapter.setContractResult(contractResult);
            // When the contract's system equals "our", the button reads "request to book".
            // Otherwise it keeps the layout's label. The null check keeps equals from running on
            // null.
            if (contractResult.getSystem() != null && contractResult.getSystem().equals("our")) {
                nextButton.setText(getString(R.string.button_title_request_to_book));
            }
        }
    }

    @Override
    public void onTermsAccepted() {
        // Once terms are accepted, the contract details are shown in the host activity.
        UiUtils.showContractInfo(contractResult, getHostActivity());
    }

    /**
     * The host activity must be a SessionActivity, or the cast throws. The button is shown only
     * once the contract has loaded.
     */
    private void goToUserInfo() {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        // The casts select the Parcelable overload of putExtra.
        intent.putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) searchProperties);
        intent.putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) searchResultItem);
        intent.putExtra(IntentExtraKey.CONTRACT_RESULT.name(), (Parcelable) contractResult);
        // The host's last result time is passed on as the session start.
        intent.putExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), ((SessionActivity) getActivity()).getLastResultTime());
        startActivity(intent);
    }

    @Override
    public void onNegativeClick() {
        // Opens the special's terms in an external viewer only when the special has both a terms
        // string and a time limit. In every other case the negative button does nothing.
        if (contractResult != null) {
            Special specialResult = contractResult.getSpecial();
            if (specialResult != null && specialResult.getTerms() != null) {
                if (specialResult.getTimeLimit() != null) {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(contractResult.getSpecial().getTerms()));
                    startActivity(browseIntent);
                }
            }
        }
    }

    @Override
    public void onPositiveClick() {
        if (contractResult != null && contractResult.getSpecial() != null) {
            // Accepting marks the special as used and then takes the same path as the Next button.
            contractResult.getSpecial().setUseSpecial(true);
        }
        goToUserInfo();
    }

    @Override
    public String getScreenName() {
        // Fixed name identifying this screen.
        return "Contract";
    }

}
