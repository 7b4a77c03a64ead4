/*
 * Loads car search results for a deep link over a pick-up and drop-off range kept in a DateRange
 * helper, which is reset to its defaults on creation. Loads start only from reloadResults or the
 * show-more button, and both require the drop-off time to be strictly after the pick-up time.
 * onCreateLoader copies those two times into CarSearchProperties for CarSearchResultsRequest. Date
 * pickers return through onActivityResult to the helper, whose listener callbacks here update the
 * adapter and reload. Tapping a result forwards it to the hosting activity, which must implement
 * SearchResultClickListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarSearchResultsRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.StandardFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarResultsAdapter;
import hotels.car.rentals.flights.ukasoft.ui.listener.CarClickListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.MarginItemDecoration;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it to
 * CallResult.
 */
public class DeepLinkGetResultsFragment extends StandardFragment
        implements OnClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks,
        CarResultsAdapter.DateClickListener, CarClickListener, DateRange.DateRangeListener {

    /**
     * Link sent with every search. Show-more replaces it with a dealer-only link, so later reloads
     * search that dealer.
     */
    private Uri deepLinkUri;

    /**
     * Hosting activity, cast in onAttach; receives the selected result.
     */
    private SearchResultClickListener host;

    /**
     * Holds the pick-up and drop-off Calendars; this fragment is set as its listener in onCreate.
     */
    private DateRange dateRangeHelper = new DateRange();

    /**
     * Visible only when the link has a carId parameter; hidden once pressed.
     */
    private View showMoreButton;
    private CarResultsAdapter adapter;
    /**
     * Rebuilt on every loader creation from the current pick-up and drop-off times; public, so the
     * last search times can be read from outside.
     */
    public CarSearchProperties searchProperties;
    /**
     * Partner code of the first item of the last non-empty result; null before any such load, in
     * which case show-more sends a null dealerId.
     */
    private String dealerCode;

    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        CallResult result = (CallResult) data;
        if (loader == null || loader.getId() != R.id.loader_id_get_car_results) {
            return;
        }
        if (result != null && result.getBody() != null
                && result.getBody() instanceof GetCarResultsResponse) {
            GetCarResultsResponse response = (GetCarResultsResponse) result.getBody();
            if (response.getData() != null) {
                CarSearchResult searchResult = response.getData();
                if (!searchResult.getCarSearchResultItems().isEmpty()) {
                    List<CarSearchResultItem> carSearchResultItems = searchResult.getCarSearchResultItems();
                    // Without an adapter the items are not shown, but the dealer code is still
                    // taken and the content shown.
                    if (adapter != null) {
                        String pickupLocation = searchResult.getPickupLocation();
                        adapter.items = carSearchResultItems;
                        adapter.headerText = pickupLocation;
                        adapter.notifyDataSetChanged();
                    }
                    if (carSearchResultItems != null && !carSearchResultItems.isEmpty()) {
                        // The first item's partner code is what the show-more link searches by.
                        dealerCode = carSearchResultItems.get(0).getPartnerCode();
                    }
                    showContent();
                } else {
                    showErrorWithReport(getString(R.string.text_view_title_no_results_found));
                }
            } else if (response.getApiError() != null) {
                showErrorWithReport(response.getApiError().getErrorText());
            } else {
                showErrorWithReport(getString(R.string.api_error_unknown));
            }
        } else if (result != null && result.error != null) {
            showErrorWithReport(result.error.getMessage());
        }
    }

    public DeepLinkGetResultsFragment() {
    }

    public static DeepLinkGetResultsFragment newInstance(Uri uri) {
        DeepLinkGetResultsFragment fragment = new DeepLinkGetResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails on attach with a message naming the missing interface, rather than later when
            // a result is tapped.
            host = (SearchResultClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + SearchResultClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deepLinkUri = bundle.getParcelable("");
        }
        // Defaults are applied on every creation, so picked dates are not carried over from saved
        // state.
        dateRangeHelper.resetToDefaults();
        dateRangeHelper.listener = this;
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.deep_link_get_results_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper's dates seed a newly built adapter; an adapter kept from an earlier view
        // keeps its own dates and items.
        Date startDate = null;
        Date endDate = null;
        if (dateRangeHelper != null) {
            if (dateRangeHelper.startTime != null) {
                startDate = dateRangeHelper.startTime.getTime();
            }
            if (dateRangeHelper.endTime != null) {
                endDate = dateRangeHelper.endTime.getTime();
            }
            reloadResults();
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(
                new MarginItemDecoration(getContext().getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter outlives view recreation, keeping its loaded items and listeners.
        if (adapter == null) {
            adapter = new CarResultsAdapter(getContext(), new ArrayList<CarSearchResultItem>(),
                    startDate, endDate);
            adapter.carClickListener = this;
            adapter.dateClickListener = this;
        }
        recyclerView.setAdapter(adapter);

        showMoreButton = view.findViewById(R.id.buttonShowMoreCars);
        showMoreButton.setOnClickListener(this);
        // Show-more is offered only when the link carries a carId parameter.
        showMoreButton.setVisibility(
                deepLinkUri.getQueryParameter("carId") != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Second reload point; restartLoader with the same id replaces any load started in
        // onViewCreated.
        reloadResults();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 0 picks the pick-up time, 1 the drop-off time
        switch (requestCode) {
            case 0:
                // A cancelled picker leaves the pick-up time unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    dateRangeHelper.restoreStart(data);
                }
                break;
            case 1:
                // A cancelled picker leaves the drop-off time unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    dateRangeHelper.restoreEnd(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both times must exist and differ. Example: pick-up and drop-off at the same minute give
     * equal millis and fail; a drop-off one minute later passes.
     */
    private boolean hasValidDateRange() {
        return dateRangeHelper != null
                && dateRangeHelper.startTime != null
                && dateRangeHelper.endTime != null
                && dateRangeHelper.endTime.getTimeInMillis()
                    > dateRangeHelper.startTime.getTimeInMillis();
    }

    @Override
    public androidx.loader.content.Loader<CallResult> onCreateLoader(int id, final Bundle args) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        if (containerLayout != null) {
            containerLayout.setVisibility(View.GONE);
        }

        if (id == R.id.loader_id_get_car_results) {
            searchProperties = new CarSearchProperties();
            searchProperties.setPickUpTimeInMillisecond(dateRangeHelper.startTime.getTimeInMillis());
            searchProperties.setDropOffTimeInMillisecond(dateRangeHelper.endTime.getTimeInMillis());
            return new ApiLoader(getContext(), new CarSearchResultsRequest(getContext(), deepLinkUri, searchProperties));
        }
        return null;
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    @Override
    public void onResultSelected(final int pos) {
        if (hasValidDateRange()) {
            if (host != null && adapter.getItem(pos) != null) {
                host.onSearchResultClick(adapter.getItem(pos), 1);
            }
        } else {
            showErrorDialog(getString(R.string.dialog_message_select_dates));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonShowMoreCars:
                showMoreButton.setVisibility(View.GONE);

                final Uri.Builder builder = new Uri.Builder();
                builder.scheme(getString(R.string.deep_link_scheme_carzup))
                        .authority(getString(R.string.deep_link_host))
                        .appendPath(getString(R.string.deep_link_path_prefix_get_results_without_slash))
                        .appendQueryParameter("dealerId", dealerCode)
                        .appendQueryParameter("system", deepLinkUri.getQueryParameter("system"));

                deepLinkUri = builder.build();

                if (hasValidDateRange()) {
                    getLoaderManager().restartLoader(R.id.loader_id_get_car_results, null, this);
                } else {
                    showErrorDialog(getString(R.string.dialog_message_select_dates));
                }
                break;
        }
    }

    @Override
    public void onStartChanged(Date date) {
        if (adapter != null) {
            adapter.pickUpDate = date;
            adapter.notifyDataSetChanged();
        }
        reloadResults();
    }

    @Override
    public void onEndChanged(Date date) {
        if (adapter != null) {
            adapter.dropOffDate = date;
            adapter.notifyDataSetChanged();
        }

        // No pick-up, or a drop-off at or before it, shows the minimum-rent hint instead of
        // reloading; the hint is shown only while the fragment is visible.
        if (dateRangeHelper.startTime == null
                || date.getTime() <= dateRangeHelper.startTime.getTimeInMillis()) {
            final ErrorDialog dialog = ErrorDialog.newInstance(
                    getString(R.string.dialog_title_hint),
                    getString(R.string.dialog_message_select_min_rent_time));
            if (isVisible()) {
                dialog.show(getFragmentManager(), ErrorDialog.class.getSimpleName());
            }
            return;
        }
        reloadResults();
    }

    @Override
    public void onPickUpClick() {
        if (dateRangeHelper.startTime == null) {
            dateRangeHelper.startTime = Calendar.getInstance();
        }
        startActivityForResult(dateRangeHelper.createPickUpIntent(getActivity()), 0);
    }

    @Override
    public void onDropOffClick() {
        if (dateRangeHelper.endTime == null) {
            dateRangeHelper.endTime = Calendar.getInstance();
        }
        startActivityForResult(dateRangeHelper.createDropOffIntent(getActivity()), 1);
    }

    /**
     * Guarded entry for reloads driven by lifecycle or dates; an invalid range keeps the current
     * list on screen.
     */
    private void reloadResults() {
        if (hasValidDateRange()) {
            getLoaderManager().restartLoader(R.id.loader_id_get_car_results, null, this);
        }
    }
}
