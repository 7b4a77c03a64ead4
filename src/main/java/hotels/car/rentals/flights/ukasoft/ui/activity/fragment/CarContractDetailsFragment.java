/*
 * Fetches the rental contract for a chosen car search result, lists it in a RecyclerView and then
 * moves on to the user-info screen. The search properties and result item come from the arguments.
 * The contract is either restored from saved state or fetched by a loader once the activity is
 * created, and both paths end in updateViews and showContent. The fragment is the adapter's
 * listener for booking, contract, chat, share and terms actions. It is also the adapter's data
 * source and returns the held contract. The next button and the special button both start
 * UserInfoActivity with the same extras and differ only in the useSpecial flag on the contract's
 * special.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarContractResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetContractRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.SessionActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.UserInfoActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarBookingDetailsActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarContractActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnTermsAndConditionsClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarContractDetailsRecyclerViewAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;

public class CarContractDetailsFragment extends BaseCarDetailsFragment
        implements LoaderManager.LoaderCallbacks<CallResult>, View.OnClickListener, OnCarBookingDetailsActionListener,
        OnCarContractActionListener, OnTermsAndConditionsClickListener {

    /**
     * Prefixed with the class name so the key cannot clash with keys written by the base classes
     * into the same saved-state bundle.
     */
    private static final String KEY_SAVE_STATE_CONTRACT_RESULT = CarContractDetailsFragment.class.getSimpleName() + ".KEY_SAVE_STATE_CONTRACT_RESULT";

    private PaperButton buttonNext;

    private CarSearchProperties carSearchProperties;
    private CarSearchResultItem carSearchResultItem;

    /**
     * Null until the loader delivers a contract or saved state restores one; most handlers check
     * for null before using it.
     */
    private ContractResult contractResult;

    private CarContractDetailsRecyclerViewAdapter carContractDetailsRecyclerViewAdapter;

    /**
     * Only the search inputs go into the arguments; the contract itself is always fetched or
     * restored, never passed in.
     */
    public static CarContractDetailsFragment newInstance(CarSearchProperties carSearchProperties, CarSearchResultItem carSearchResultItem) {
        CarContractDetailsFragment fragment = new CarContractDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name(), carSearchProperties);
        args.putParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), carSearchResultItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            carSearchProperties = args.getParcelable(BundleKeys.CAR_SEARCH_PROPERTIES.name());
            carSearchResultItem = args.getParcelable(BundleKeys.CAR_SEARCH_RESULT_ITEM.name());
        }

        // Restoring the contract here makes onActivityCreated skip the network request after a
        // configuration change.
        if (savedInstanceState != null) {
            contractResult = savedInstanceState.getParcelable(KEY_SAVE_STATE_CONTRACT_RESULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_contract_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is built as a spannable with the bundled condensed bold font, not plain text.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.text_contract, "Roboto_Bold_Condensed.ttf"));

        // initLoader reuses an existing loader with the same id, so a fetch already in progress is
        // not started twice.
        if (contractResult == null) {
            getLoaderManager().initLoader(R.id.loader_car_get_contract, null, this);
        } else {
            updateViews();
            showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A contract that has not loaded yet is not saved, so a re-created fragment starts the
        // request again.
        if (contractResult != null) {
            outState.putParcelable(KEY_SAVE_STATE_CONTRACT_RESULT, contractResult);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // A plain tap on next clears any special flag left from an earlier special tap
                // before the contract is sent on.
                if (contractResult != null && contractResult.getSpecial() != null) {
                    contractResult.getSpecial().setUseSpecial(false);
                }
                runUserInfoActivity();
                break;
        }
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Any id other than the contract loader returns null; only R.id.loader_car_get_contract is
        // ever passed to initLoader here.
        ApiServiceAsyncTaskLoader loader = null;
        switch (id) {
            case R.id.loader_car_get_contract:
                // The request is built from the selected search result item, with the application
                // context so the loader does not hold the activity.
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new CarGetContractRequest(getContext().getApplicationContext(), carSearchResultItem));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult baseResponse) {
        // A null response, a null body or a body of another type is ignored, so none of the views
        // below is changed.
        if (baseResponse != null && baseResponse.getBody() != null) {
            if (baseResponse.getBody() instanceof GetCarContractResponse) {
                GetCarContractResponse getCarContractResponse = (GetCarContractResponse) baseResponse.getBody();

                // With no contract wrapper in the response, the field keeps its earlier value,
                // which is null on a first load.
                if (getCarContractResponse.getCarGetContract() != null) {
                    contractResult = getCarContractResponse.getCarGetContract().getContractResult();
                }

                if (contractResult != null) {
                    updateViews();
                    showContent();
                } else {
                    // The progress view is hidden before any error is shown, so the status or
                    // error layout is not drawn over it.
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    // With no API error object, a generic error is shown after the progress view is
                    // hidden.
                    if (getCarContractResponse.getBaseApiError() != null) {
                        if (getCarContractResponse.getBaseApiError().getErrorText() != null) {
                            // An API error with text shows that text with a new-search button that
                            // sets result code 100 on the host activity and finishes it.
                            showStatus(getCarContractResponse.getBaseApiError().getErrorText(), R.drawable.pic_error,
                                    getString(R.string.text_new_search), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getActivity().setResult(100);
                                            getActivity().finish();
                                        }
                                    });
                        } else {
                            // An API error without text gets the same generic report as a response
                            // with no error object.
                            showErrorWithReport(getString(R.string.text_error_get_contract));
                            showApiError(baseResponse);
                        }
                    } else {
                        showErrorWithReport(getString(R.string.text_error_get_contract));
                        showApiError(baseResponse);
                    }
                }
            }
        }
    }

    /**
     * Nothing to release, because the contract lives in a field and not inside the loader.
     */
    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    @Override
    public void onSpecialButtonClick() {
        runCarsUserInfoFragmentWithSpecial();
    }

    @Override
    public void onShowTermsAndConditionClick() {
        // The terms URI is opened only when the special, its terms and its time limit are all
        // non-null; otherwise the tap does nothing.
        if (contractResult != null) {
            Special special = contractResult.getSpecial();
            if (special != null && special.getTerms() != null && special.getTimeLimit() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contractResult.getSpecial().getTerms()));
                startActivity(intent);
            }
        }
    }

    @Override
    public ContractResult getContractResult(int typeBookingSearch) {
        return contractResult;
    }

    @Override
    public BookingSummary getBookingInfo(int typeBookingSearch) {
        // The contract screen has no booking summary to show, so the adapter gets null here.
        return null;
    }

    @Override
    public PriceSummary getCarItem(int typeBookingSearch) {
        // ContractResult also serves as the PriceSummary for the shared adapter.
        return contractResult;
    }

    /**
     * Left empty; this screen has nothing to reload on the adapter's request.
     */
    @Override
    public void reloadInfo(int typeBookingSearch, int typeInfoToLoad) {

    }

    @Override
    public String getScreenName() {
        return "Contract";
    }

    @Override
    public void updateViews() {
        if (contractResult != null) {
            carContractDetailsRecyclerViewAdapter.updateData(contractResult);

            // Only when the contract's system equals "our" exactly (case-sensitive) is the next
            // button relabelled to continue; any other value keeps the layout's text.
            if (contractResult.getSystem() != null && contractResult.getSystem().equals("our")) {
                buttonNext.setText(getString(R.string.text_continue));
            }
        }
    }

    @Override
    public void termsAndConditionsClick() {
        // Goes through the shared helper with the host activity; contractResult may still be null
        // here if the list shows before loading ends.
        RentalGuiUtils.showTermsAndConditions(contractResult, getHostActivity());
    }

    /**
     * Sets the flag on the held contract itself, so it travels in the parcel to UserInfoActivity
     * and stays set until a plain tap on next clears it. Without a special, the flow goes on as a plain
     * booking.
     */
    public void runCarsUserInfoFragmentWithSpecial() {
        if (contractResult != null && contractResult.getSpecial() != null) {
            contractResult.getSpecial().setUseSpecial(true);
        }
        runUserInfoActivity();
    }

    /**
     * The contract is sent as a Parcelable extra, so UserInfoActivity receives the useSpecial flag
     * as it was set just before this call.
     */
    private void runUserInfoActivity() {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        intent.putExtra(BundleKeys.CAR_SEARCH_PROPERTIES.name(), (Parcelable) carSearchProperties);
        intent.putExtra(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) carSearchResultItem);
        intent.putExtra(BundleKeys.CONTRACT_RESULT.name(), (Parcelable) contractResult);
        // Casts the host to SessionActivity, so any other host activity throws
        // ClassCastException. The session start time is passed on so the next screen measures from
        // the same start.
        intent.putExtra(BundleKeys.BEGIN_SESSION_IN_MILLISECOND.name(), ((SessionActivity) getActivity()).getLastResultTime());
        startActivity(intent);
    }

    /**
     * Must run before updateViews, because updateViews uses buttonNext and the adapter created
     * here.
     */
    private void initViews(View view) {
        buttonNext = (PaperButton) view.findViewById(R.id.button_next);
        buttonNext.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // One adapter holds every contract row; this fragment fills all of its listener slots, and
        // the chat and share slots take handlers from the base class.
        carContractDetailsRecyclerViewAdapter = new CarContractDetailsRecyclerViewAdapter(getContext());
        carContractDetailsRecyclerViewAdapter.setOnCarBookingDetailsActionListener(this);
        carContractDetailsRecyclerViewAdapter.setOnCarContractActionListener(this);
        carContractDetailsRecyclerViewAdapter.setOnChatButtonClickListener(this);
        carContractDetailsRecyclerViewAdapter.setOnShareCarButtonClickListener(this);
        carContractDetailsRecyclerViewAdapter.setOnTermsAndConditionsClickListener(this);

        recyclerView.setAdapter(carContractDetailsRecyclerViewAdapter);
    }
}
