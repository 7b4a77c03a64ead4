/*
 * Shows car rental results for a deep-link URI. The URI comes in through the fragment arguments
 * and is paired with the pick-up and drop-off times held by a PickUpDropOffDateManager. Both are
 * sent through an ApiServiceAsyncTaskLoader, and its result fills a CarResultsAdapter. The date
 * manager and the adapter share the current dates: the adapter's date callbacks open pickers,
 * their results come back through onActivityResult into the manager, and the manager's change
 * callbacks refresh the adapter and restart the loader when drop-off is after pick-up. The
 * show-more button rebuilds the request URI from the first result's partner code and reloads.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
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

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetResultsRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.CarDetailsAndUserInfoActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SessionActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseDeepLinkFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarSelectedListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarResultsAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.ui.listener.CarClickListener;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.MarginDecoration;
import hotels.car.rentals.flights.ukasoft.util.date.PickUpDropOffDateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the loader callbacks, the click listener, the adapter's car and date listeners and the
 * date manager's change listener, so every callback lands on this one instance and shares its
 * fields.
 */
public class DeepLinkDealerGetResultsFragment extends BaseDeepLinkFragment
        implements LoaderManager.LoaderCallbacks<CallResult>,
        View.OnClickListener,
        CarResultsAdapter.DateClickListener,
        CarClickListener,
        PickUpDropOffDateManager.OnDateChangeListener {

    /**
     * Bundle key under which newInstance stores the deep-link URI and onCreate reads it back.
     */
    private static final String KEY_GET_RESULTS_URI = "";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * date was picked, so the two values must differ.
     */
    private static final int REQUEST_CODE_PICK_UP_TIME = 0;
    private static final int REQUEST_CODE_DROP_OFF_TIME = 1;

    /**
     * Starts as the deep-link URI and is replaced by the URI built in onClick; each new loader
     * builds its request from whatever value this holds at that moment.
     */
    private Uri uriGetResults;
    /**
     * Partner code of the first item in the latest non-empty result; null until a load succeeds,
     * and appended as dealerId by the show-more button.
     */
    private String dealerId;

    private View buttonShowMoreCars;



    /**
     * Created only once per fragment instance, so when the view is recreated the same adapter,
     * with its loaded items, is attached to the new RecyclerView.
     */
    private CarResultsAdapter carListAdapter;
    private OnCarSelectedListener onCarSelectedListener;
    /**
     * Replaced in each onCreateLoader call with the times used for that request, and later handed
     * to the details screen by getContract.
     */
    private CarSearchProperties carSearchProperties;

    /**
     * The calendars in this manager are the only source of the search dates used by the adapter,
     * the request and isDateCorrect.
     */
    private PickUpDropOffDateManager pickUpDropOffDateManager = new PickUpDropOffDateManager();

    /**
     * The URI travels in the arguments bundle rather than a field, so it is still available when
     * the system recreates the fragment.
     */
    public static DeepLinkDealerGetResultsFragment newInstance(Uri uri) {
        DeepLinkDealerGetResultsFragment deepLinkDealerGetResultsFragment
                = new DeepLinkDealerGetResultsFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_GET_RESULTS_URI, uri);
        deepLinkDealerGetResultsFragment.setArguments(arguments);

        return deepLinkDealerGetResultsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnCarSelectedListener; a failed cast is rethrown with a
        // message naming the host and the required interface.
        try {
            onCarSelectedListener = (OnCarSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + OnCarSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            uriGetResults = bundle.getParcelable(KEY_GET_RESULTS_URI);
        }

        pickUpDropOffDateManager.refreshMinMaxDates();
        // Registering here means later date updates call back into onPickUpDateChange and
        // onDropOffDateChange.
        pickUpDropOffDateManager.setOnDateChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903152, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Date pickUpDate = null;
        Date dropOffDate = null;

        // Reads the current dates so a newly built adapter starts with them, then asks for a
        // reload, which happens only if drop-off is after pick-up.
        if (pickUpDropOffDateManager != null) {
            pickUpDate = (pickUpDropOffDateManager.getCalendarPick() != null)
                    ? pickUpDropOffDateManager.getCalendarPick().getTime() : null;
            dropOffDate = (pickUpDropOffDateManager.getCalendarDrop() != null)
                    ? pickUpDropOffDateManager.getCalendarDrop().getTime() : null;

            updateResults();
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewSearchCars);
        recyclerView.addItemDecoration(new MarginDecoration(getContext().getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (carListAdapter == null) {
            carListAdapter = new CarResultsAdapter(getContext(), new ArrayList<CarSearchResultItem>(),
                    pickUpDate, dropOffDate);
            carListAdapter.carClickListener = this;
            carListAdapter.dateClickListener = this;
        }

        recyclerView.setAdapter(carListAdapter);

        buttonShowMoreCars = view.findViewById(R.id.buttonShowMore);
        buttonShowMoreCars.setOnClickListener(this);
        // The button shows only when the URI has a carId parameter; the URI built in onClick has
        // none, so after a show-more reload a recreated view keeps the button hidden.
        buttonShowMoreCars.setVisibility(uriGetResults.getQueryParameter("carId") != null
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id and creates one through onCreateLoader
        // otherwise; the reload paths use restartLoader with the same id to force a fresh request.
        getLoaderManager().initLoader(2131689513, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_UP_TIME:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        pickUpDropOffDateManager.handlePickUpDateUpdate(data);
                        break;
                }
                break;
            case REQUEST_CODE_DROP_OFF_TIME:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        pickUpDropOffDateManager.handleDropOffDateUpdate(data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Shows the progress layout and hides the results while a request is pending.
        if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
        if (containerLayout != null) containerLayout.setVisibility(View.GONE);

        ApiServiceAsyncTaskLoader apiServiceAsyncTaskLoader = null;

        switch (id) {
            case 2131689513:
                // Both calendars are read without a null check, so they must be set whenever a
                // loader with this id is created.
                carSearchProperties = new CarSearchProperties();
                carSearchProperties.setPickUpTimeInMillisecond(
                        pickUpDropOffDateManager.getCalendarPick().getTimeInMillis());
                carSearchProperties.setDropOffTimeInMillisecond(
                        pickUpDropOffDateManager.getCalendarDrop().getTimeInMillis());

                CarGetResultsRequest carGetResultsRequest =
                        new CarGetResultsRequest(getContext(), uriGetResults, carSearchProperties);
                apiServiceAsyncTaskLoader = new ApiServiceAsyncTaskLoader(getContext(), carGetResultsRequest);
                break;
            default:
                break;
        }

        // Returns null for any id other than the single one this fragment uses.
        return apiServiceAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        if (loader != null) {
            switch (loader.getId()) {
                case 2131689513:
                    // The body is type-checked before the cast; any other body type falls through
                    // to the transport-error branch.
                    if (data != null && data.getBody() != null
                            && data.getBody() instanceof GetCarResultsResponse) {
                        GetCarResultsResponse getCarResultsResponse =
                                (GetCarResultsResponse) data.getBody();

                        if (getCarResultsResponse.getData() != null) {
                            CarSearchResult carSearchResult = getCarResultsResponse.getData();

                            // A response with data but an empty item list is reported as an error
                            // rather than shown as an empty list.
                            if (!carSearchResult.getCarSearchResultItems().isEmpty()) {
                                List<CarSearchResultItem> carSearchResultItems =
                                        carSearchResult.getCarSearchResultItems();

                                if (carListAdapter != null) {
                                    // The adapter takes the response list by reference, uses the
                                    // pickup location as its header text and redraws everything.
                                    carListAdapter.items = carSearchResultItems;
                                    carListAdapter.headerText = carSearchResult.getPickupLocation();
                                    carListAdapter.notifyDataSetChanged();
                                }

                                if (carSearchResultItems != null && !carSearchResultItems.isEmpty()) {
                                    dealerId = carSearchResultItems.get(0).getPartnerCode();
                                }
                                showContent();
                            } else {
                                showErrorWithReport(getString(2131231863));
                            }
                        } else if (getCarResultsResponse.getApiError() != null) {
                            showErrorWithReport(getCarResultsResponse.getApiError().getErrorText());
                        } else {
                            showErrorWithReport(getString(2131231463));
                        }
                    } else if (data != null && data.error != null) {
                        showErrorWithReport(data.error.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    @Override
    public void onResultSelected(int position) {
        // A car is passed to the host only when drop-off is strictly after pick-up; otherwise an
        // error dialog is shown instead.
        if (isDateCorrect()) {
            if (onCarSelectedListener != null
                    && carListAdapter.getItem(position) != null) {
                onCarSelectedListener.onCarSelected(carListAdapter.getItem(position), 1);
            }
        } else {
            showErrorDialog(getString(2131231621));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonShowMore:
                // The new URI keeps only the system parameter from the previous one and adds
                // dealerId, so carId and any other parameters are dropped.
                buttonShowMoreCars.setVisibility(View.GONE);
                Uri.Builder builder = new Uri.Builder();

                builder.scheme(getString(2131231569))
                        .authority(getString(2131231563))
                        .appendPath(getString(2131231568))
                        .appendQueryParameter("dealerId", dealerId)
                        .appendQueryParameter("system", uriGetResults.getQueryParameter("system"));

                // The URI is replaced even when the dates are invalid, so the next successful
                // reload uses the dealer URI.
                uriGetResults = builder.build();

                if (isDateCorrect()) {
                    getLoaderManager().restartLoader(2131689513, null, this);
                } else {
                    showErrorDialog(getString(2131231621));
                }

                break;
        }
    }

    @Override
    public void onPickUpDateChange(Date date) {
        // Pushes the new date into the adapter before reloading so the displayed date matches the
        // request.
        if (carListAdapter != null) {
            carListAdapter.pickUpDate = date;
            carListAdapter.notifyDataSetChanged();
        }

        updateResults();
    }

    @Override
    public void onDropOffDateChange(Date date) {
        if (carListAdapter != null) {
            carListAdapter.dropOffDate = date;
            carListAdapter.notifyDataSetChanged();
        }

        // Reloads only when the new drop-off is strictly later than pick-up; for example, equal
        // times of 10:00 give an error dialog and no request.
        if (pickUpDropOffDateManager.getCalendarPick() != null
                && date.getTime() > pickUpDropOffDateManager.getCalendarPick().getTimeInMillis()) {
            updateResults();
        } else {
            ErrorDialog errorDialogFragment = ErrorDialog
                    .newInstance(getString(2131231209), getString(2131231624));

            // The dialog is shown only while the fragment is visible, so a change arriving when it
            // is off screen produces no dialog.
            if (isVisible()) {
                errorDialogFragment.show(getActivity().getSupportFragmentManager(),
                        ErrorDialog.class.getSimpleName());
            }
        }
    }

    @Override
    public void onPickUpClick() {
        // Defaults to the current time so the picker intent has a calendar to start from.
        if (pickUpDropOffDateManager.getCalendarPick() == null) {
            pickUpDropOffDateManager.setCalendarPick(Calendar.getInstance());
        }
        startActivityForResult(pickUpDropOffDateManager.generateChoosePickUpDateIntent(getActivity()),
                REQUEST_CODE_PICK_UP_TIME);
    }

    @Override
    public void onDropOffClick() {
        if (pickUpDropOffDateManager.getCalendarDrop() == null) {
            pickUpDropOffDateManager.setCalendarDrop(Calendar.getInstance());
        }

        startActivityForResult(pickUpDropOffDateManager.generateChooseDropOffDateIntent(getActivity()),
                REQUEST_CODE_DROP_OFF_TIME);
    }

    /**
     * The hosting context must be a SessionActivity, or the cast throws.
     * carSearchProperties is null until the first loader has been created.
     */
    public void getContract(CarSearchResultItem carSearchResultItem) {
        // Sends the properties of the most recent request together with the chosen item and the
        // session start time from the host.
        Intent intent = new Intent(getContext().getApplicationContext(),
                CarDetailsAndUserInfoActivity.class);
        intent.putExtra(BundleKeys.CAR_SEARCH_PROPERTIES.name(), (Parcelable) carSearchProperties);
        intent.putExtra(BundleKeys.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) carSearchResultItem);
        intent.putExtra(BundleKeys.BEGIN_SESSION_IN_MILLISECOND.name(),
                ((SessionActivity) getContext()).getLastResultTime());
        startActivity(intent);
    }

    /**
     * Uses a strict comparison, so equal pick-up and drop-off times count as invalid, as do
     * missing calendars.
     */
    private boolean isDateCorrect() {
        return pickUpDropOffDateManager != null && pickUpDropOffDateManager.getCalendarPick() != null
                && pickUpDropOffDateManager.getCalendarDrop() != null
                && pickUpDropOffDateManager.getCalendarDrop().getTimeInMillis() > pickUpDropOffDateManager.getCalendarPick().getTimeInMillis();
    }

    /**
     * restartLoader drops any pending load and starts a new request with the current URI and
     * dates; invalid dates skip the reload without any message.
     */
    private void updateResults() {
        if (isDateCorrect()) {
            getLoaderManager().restartLoader(2131689513, null, this);
        }
    }
}
