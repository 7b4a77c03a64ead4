/*
 * Shows the signed-in dealer's cars in a pull-to-refresh list, with filter items that switch the
 * list between busy and free cars. It also offers a long-press action mode for deleting a car and
 * a per-car share flow. All list data comes from the cars-list loader. That loader runs when the
 * activity is created, on pull-to-refresh, on car-added and car-deleted broadcasts, and after a
 * successful deletion. A 403 from the list request starts the dealer-login loader. That loader
 * stores the returned dealer id in the saved DealerAuth and restarts the list loader. selectedCar
 * is set by a long press or a share tap and read later, when the delete action or the share dialog
 * result arrives. Dialog results come back with request code 0 for delete and 2 for share. Code 1
 * is used for the share chooser this fragment starts.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.material.widget.CircularProgress;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarsListResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarsListRequest;
import hotels.car.rentals.flights.ukasoft.model.CarFilterItem;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.model.DealerCarStatistic;
import hotels.car.rentals.flights.ukasoft.model.FilterItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DeleteDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FilterItemListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.DealerCarsAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.DefaultSpacingDecoration;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

/**
 * The fragment itself is the callback for clicks, the action mode, both loaders, refresh, filter
 * selection, and the adapter's car and share events.
 */
public final class DealerMyCarsFragment extends BaseFragment implements
        View.OnClickListener,
        ActionMode.Callback,
        LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener,
        FilterItemListener,
        DealerCarsAdapter.CarActionListener,
        DealerCarsAdapter.CarShareListener {

    /**
     * Created and registered in onAttach and unregistered in onDestroy. It exists so that changes
     * made on other screens reload this list.
     */
    private BroadcastReceiver carsReceiver;
    private DealerCarsAdapter carsAdapter;

    private SwipeRefreshLayout refreshLayout;
    private CircularProgress progressBar;
    /**
     * Replaced on every successful list load. The busy and free lists shown by
     * onFilterItemSelected come from the latest response.
     */
    private DealerCarStatistic statistic = new DealerCarStatistic();
    /**
     * The car last long-pressed or shared; it may be null when the delete menu item or the share
     * result arrives.
     */
    private DealerCarDetails selectedCar;

    public static DealerMyCarsFragment newInstance() {
        return new DealerMyCarsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both actions restart the list loader; only a deletion also shows the deleted snackbar.
        carsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED":
                            getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null,
                                    DealerMyCarsFragment.this);
                            break;
                        case "hotels.car.rentals.flights.ukasoft.ACTION_DEALER_CAR_DELETED":
                            getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null,
                                    DealerMyCarsFragment.this);
                            showDeletedSnackbar();
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_CAR_DELETED");
        // The receiver is registered on the context passed to each attach, and onDestroy is where
        // it is released.
        context.registerReceiver(carsReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_my_cars, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.buttonFlatAddCar).setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(this);

        progressBar = view.findViewById(R.id.circularProgress);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DefaultSpacingDecoration());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip layout passes for the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with empty car and filter lists; onLoadFinished fills both.
        carsAdapter = new DealerCarsAdapter(getContext(), new ArrayList<DealerCarDetails>(), new ArrayList<CarFilterItem>());
        // The observer only overrides onChanged, so the empty view is updated on whole-data-set
        // notifications and not on item-range ones.
        carsAdapter.registerAdapterDataObserver(new CarsEmptyObserver(view.findViewById(R.id.emptyView)));
        carsAdapter.carActionListener = this;
        carsAdapter.filterItemListener = this;
        carsAdapter.carShareListener = this;
        recyclerView.setAdapter(carsAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restartLoader discards any previous result, so each activity creation sends a fresh list
        // request instead of reusing a cached one.
        getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(carsReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the delete dialog set in onActionItemClicked, and 2 is the share dialog set in
        // onShareCar. Code 1, the share chooser started below, falls to the default branch.
        switch (requestCode) {
            // delete car dialog
            case 0:
                // A successful delete reloads the list and confirms with a snackbar; code 100
                // carries a serialized CallResult error.
                if (resultCode == Activity.RESULT_OK) {
                    getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null, this);
                    showDeletedSnackbar();
                } else {
                    switch (resultCode) {
                        case 100:
                            if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                                showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                            }
                            break;
                    }
                }
                break;
            // share link dialog
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The URL is the share link generated by BranchShareDialog.
                            String car_url = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                            data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);

                            // For year 2015, make "Ford" and example "Focus", the parts {"2015",
                            // "Ford", "Focus"} are joined with a space. A year of 0 passes an
                            // empty first part, and a null selectedCar gives an empty title.
                            String car_title = selectedCar == null ? "" : RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                                    selectedCar.getYear() != 0 ? String.valueOf(selectedCar.getYear()) : "",
                                    selectedCar.getMake(),
                                    selectedCar.getCarExample()
                            });

                            // The video link fills the third format argument only when selectedCar
                            // is set and URLUtil.isValidUrl accepts the link; otherwise that
                            // argument is an empty string.
                            String shareMessage = getString(R.string.deeplink_message_check_out_this_car,
                                    car_title,
                                    car_url,
                                    selectedCar != null && URLUtil.isValidUrl(selectedCar.getVideoLink()) ? selectedCar.getVideoLink() : "");

                            Intent sendIntent = ShareIntentFactory.createShareIntent(
                                    shareMessage,
                                    getString(R.string.deeplink_subject_check_out_this_car,
                                            car_title));
                            startActivityForResult(sendIntent, 1);
                        }
                        break;
                    case 100:
                        // Code 100 from the share dialog is passed with its intent to
                        // DeepLinkUtils to show a toast.
                        DeepLinkUtils.showIntentToast(getContext(), data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onRefresh() {
        getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null, DealerMyCarsFragment.this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_get_dealer_cars_list:
                GetCarsListRequest carsListRequest = new GetCarsListRequest(getContext().getApplicationContext(), AppPreferences.getDealerDetails());
                return new ApiLoader(getContext().getApplicationContext(), carsListRequest);
            case R.id.loader_id_dealer_login:
                return new ApiLoader(getContext().getApplicationContext(),
                        new DealerLoginRequest(AppPreferences.getDealerAuth()));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        CallResult callResult = (CallResult) data;
        if (loader != null) {
            switch (loader.getId()) {
                case R.id.loader_id_dealer_login:
                    // Login only counts as successful when the body is a DealerLoginResponse whose
                    // data carries a dealer id. In every other case the spinner and refresh
                    // indicator are stopped and the list is not retried.
                    if (callResult != null && callResult.getBody() != null && callResult.getBody() instanceof DealerLoginResponse) {
                        DealerLoginResponse dealerLoginResponse = (DealerLoginResponse) callResult.getBody();
                        if (dealerLoginResponse.getData() != null && dealerLoginResponse.getData().getDealerId() != null) {
                            DealerAuth dealerAuth = AppPreferences.getDealerAuth();
                            if (dealerAuth != null) {
                                // The new dealer id is written into the saved DealerAuth before
                                // the list loader restarts, because onCreateLoader reads
                                // preferences for the next request.
                                dealerAuth.setDealerId(dealerLoginResponse.getData().getDealerId());
                            }
                            AppPreferences.saveDealerAuth(dealerAuth);
                            getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null, DealerMyCarsFragment.this);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case R.id.loader_id_get_dealer_cars_list:
                    if (callResult != null) {
                        // expired session: log in again, then reload the list
                        if (callResult.getCode() == 403) {
                            // The progress indicators stay on during the re-login; the login
                            // branch above hides them only when it fails.
                            getLoaderManager().restartLoader(R.id.loader_id_dealer_login, null, this);
                        } else {
                            // Any non-403 result stops both indicators before the body is checked,
                            // including error responses.
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            if (callResult.getBody() != null && callResult.getBody() instanceof GetCarsListResponse) {
                                GetCarsListResponse getCarsListResponse = (GetCarsListResponse) callResult.getBody();
                                // The statistic is rebuilt from this response alone and the filter
                                // items are derived from it before setCars replaces the adapter's
                                // list.
                                statistic = new DealerCarStatistic();
                                statistic.makeStatistic(getCarsListResponse.getDealerCarDetailsList());
                                carsAdapter.filters = statistic.makeOrderFilterItems(getContext().getApplicationContext());
                                carsAdapter.setCars(getCarsListResponse.getDealerCarDetailsList());
                            } else {
                                // A body that is not a GetCarsListResponse leaves the previously
                                // shown cars and filters in place.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFlatAddCar:
                trackEvent("DealerAddCar");
                startActivity(new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class));
                break;
        }
    }

    @Override
    public void onCarClick(DealerCarDetails dealerCarDetails) {
        if (dealerCarDetails != null) {
            trackEvent("DealerEditCAr");
            Intent dealerCarDetailsIntent = new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class);
            dealerCarDetailsIntent.putExtra(DealerCarDetailsActivity.carIdKey, dealerCarDetails.getId());
            startActivity(dealerCarDetailsIntent);
        }
    }

    @Override
    public void onCarLongClick(DealerCarDetails dealerCarDetails) {
        selectedCar = dealerCarDetails;
        // The host activity starts the action mode with this fragment as callback; the delete menu
        // then acts on selectedCar.
        getHostActivity().startSupportActionMode(this);
    }

    @Override
    public void onFilterItemSelected(FilterItem filterItem) {
        // Only BUSY and FREE change the list; any other filter name leaves it as is. The null
        // check is needed because switching on a null enum throws.
        if (filterItem instanceof CarFilterItem) {
            CarFilterItem carFilterItem = (CarFilterItem) filterItem;
            if (carFilterItem.getCarFilterName() != null && carsAdapter != null) {
                switch (carFilterItem.getCarFilterName()) {
                    case BUSY:
                        carsAdapter.setCars(statistic.getBusyDealerCars());
                        break;
                    case FREE:
                        carsAdapter.setCars(statistic.getFreeDealerCars());
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.delete_car, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed while preparing.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // The action mode is closed before the item is handled, so the bar goes away even when no
        // car is selected.
        if (actionMode != null) {
            actionMode.finish();
        }
        switch (item.getItemId()) {
            case R.id.dealer_delete_car:
                if (selectedCar != null) {
                    DeleteDealerCarFragment dealerCarFragment = DeleteDealerCarFragment.newInstance(
                            getString(R.string.dialog_title_dealer_delete_car),
                            getString(R.string.dialog_message_dealer_delete_car),
                            selectedCar.getId());
                    // Request code 0 sends the delete dialog's result to the first branch of
                    // onActivityResult.
                    dealerCarFragment.setTargetFragment(this, 0);
                    dealerCarFragment.show(getFragmentManager(),
                            DeleteDealerCarFragment.class.getSimpleName());
                }
                // The delete item is reported as handled even when selectedCar is null and no
                // dialog opens.
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

    }

    @Override
    public void onShareCar(DealerCarDetails dealerCarDetails) {
        selectedCar = dealerCarDetails;
        if (dealerCarDetails != null) {
            // An empty id is used when the car has none; the same value becomes both the canonical
            // identifier and the car_id link parameter.
            String car_id = "";
            String car_title = RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                    selectedCar.getYear() != 0 ? String.valueOf(selectedCar.getYear()) : "",
                    dealerCarDetails.getMake(),
                    dealerCarDetails.getCarExample()
            });

            if (dealerCarDetails.getId() != null) {
                car_id = dealerCarDetails.getId();
            }

            // The title doubles as the content description, and the object is marked for public
            // content indexing.
            BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier(car_id)
                    .setTitle(car_title)
                    .setContentDescription(car_title)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

            // Control parameters are attached to the generated link's data.
            LinkProperties linkProperties = new LinkProperties()
                    .addControlParameter("action", "share_car")
                    .addControlParameter("car_id", car_id)
                    .addControlParameter("system", "our");

            // The dialog builds the link with the car image and reports back with request code 2,
            // which onActivityResult turns into a share intent.
            BranchShareDialog branchShareDialog = BranchShareDialog.newInstance(branchUniversalObject, linkProperties,
                    dealerCarDetails.getCarImage());
            branchShareDialog.setTargetFragment(DealerMyCarsFragment.this, 2);
            branchShareDialog.show(getFragmentManager(),
                    BranchShareDialog.class.getSimpleName());
        }
    }

    private class CarsEmptyObserver extends RecyclerView.AdapterDataObserver {
        private View emptyView;

        public CarsEmptyObserver(View emptyView) {
            this.emptyView = emptyView;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // This reads the enclosing fragment's adapter rather than the one the observer is
            // registered on; both refer to the same adapter here.
            if (carsAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void showDeletedSnackbar() {
        // The OK action has an empty listener; Snackbar dismisses itself when an action is tapped,
        // so tapping OK just closes it.
        snackbar = Snackbar.make(getView(), R.string.snackbar_message_delete_car_completed,
                Snackbar.LENGTH_LONG).setAction(R.string.snackbar_action_title_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        showSnackbar();
    }

}
