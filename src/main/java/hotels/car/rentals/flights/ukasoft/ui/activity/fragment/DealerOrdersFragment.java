/*
 * Shows the signed-in dealer's bookings in a filterable list and drives changes to a booking's
 * status. Two loaders fetch the bookings list and the dealer's cars. The bookings are grouped into
 * a DealerOrdersStatistic, whose per-filter lists feed the adapter, while the two counts decide
 * whether an "add cars" status view appears. An order action runs through two chained dialogs: a
 * MessageDialogFragment confirmation with request codes 3 to 5. Its OK opens a
 * SetBookingStatusFragment with request codes 0 to 2, whose result is checked, reported in a
 * snackbar and, on success, triggers a bookings reload. A broadcast receiver reloads the cars list
 * when a car is added, and the empty-filter action offers a Branch share link for the dealer's
 * cars.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerOrder;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarsListResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.GetBookingsListResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.SetBookingStatusResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetBookingsListRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarsListRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.model.DealerOrdersStatistic;
import hotels.car.rentals.flights.ukasoft.model.FilterItem;
import hotels.car.rentals.flights.ukasoft.model.OrderFilterItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.FilterItemListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.OrdersStatisticListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.TaxesDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.SetBookingStatusFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.DealerOrdersAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.DefaultSpacingDecoration;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

public final class DealerOrdersFragment extends BaseFragment implements View.OnClickListener,
        LoaderCallbacks<CallResult>, SwipeRefreshLayout.OnRefreshListener,
        BranchShareDialog.BranchShareListener,
        FilterItemListener,
        DealerOrdersAdapter.OnOrderActionListener,
        DealerOrdersAdapter.OnEmptyFilterListener,
        DealerOrdersAdapter.OnOrderDetailsListener {

    /**
     * Extra key, built from MessageDialogFragment's class name; showBookingStatusDialog reads the
     * order id from the confirmation dialog's result intent under this key.
     */
    private static final String DEALER_ID_EXTRA = MessageDialogFragment.class.getName() + ".DEALER_ID";
    /**
     * Neither listener is assigned in this class; each is called only while it is not null.
     */
    AddCarsListener listener;
    OrdersStatisticListener statisticsListener;
    /**
     * -1 means not loaded yet, so the zero-orders-and-cars status cannot appear until both loaders
     * have reported a count of 0.
     */
    private int ordersCount = -1;
    private int carsCount = -1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DealerOrdersAdapter adapter;
    /**
     * Starts as an empty statistic so a filter selection before the first bookings load has an
     * object to read from; each bookings load replaces it.
     */
    private DealerOrdersStatistic statistics = new DealerOrdersStatistic();
    /**
     * Shared by both loaders: it counts consecutive unauthorized results and is reset to 0 by any
     * other result.
     */
    private int retryCount;
    /**
     * The filter applied to freshly loaded bookings; it starts at NEW_PENDING and follows the
     * user's selection, so a refresh keeps the current filter.
     */
    private OrderFilterItem.FilterName filterName = OrderFilterItem.FilterName.NEW_PENDING;
    private BroadcastReceiver ordersReceiver;

    public static DealerOrdersFragment newInstance() {
        return new DealerOrdersFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reloads the dealer's cars whenever a car has been added
        this.ordersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without an action is ignored rather than compared.
                if ((intent != null) && (intent.getAction() != null)) {
                    String action = intent.getAction();
                    if (action.equals("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED")) {
                        getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list,
                                null, DealerOrdersFragment.this);
                    }
                }
            }
        };
        final IntentFilter ordersFilter = new IntentFilter();
        ordersFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED");
        // Registered on the attach context and unregistered through getActivity() in onDestroy; a
        // new receiver object is made on every attach.
        context.registerReceiver(ordersReceiver, ordersFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_my_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DefaultSpacingDecoration());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; orders arrive later from onLoadFinished.
        adapter = new DealerOrdersAdapter(getContext(), new ArrayList<DealerOrder>());
        // The adapter calls back into this fragment for filter selection, detail taps, order
        // actions and the empty-filter share.
        adapter.filterListener = this;
        adapter.orderDetailsListener = this;
        adapter.actionListener = this;
        adapter.emptyFilterListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any earlier result, so each activity creation fetches both lists
        // afresh.
        getLoaderManager().restartLoader(R.id.loader_id_get_bookings_list, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_get_dealer_cars_list, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.ordersReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 0 to 2 come back from SetBookingStatusFragment, as set in
            // showBookingStatusDialog; each case passes the status the request should have
            // produced.
            case 0:
                handleBookingStatusResult(data, resultCode, "CANCELLED", R.string.snackbar_message_set_booking_status_cancelled_complete);
                return;
            case 1:
                handleBookingStatusResult(data, resultCode, "CONFIRMED", R.string.snackbar_message_set_booking_status_accepted_complete);
                return;
            case 2:
                handleBookingStatusResult(data, resultCode, "COMPLETED", R.string.snackbar_message_set_booking_status_completed_complete);
                return;
            // Request codes 3 to 5 come back from the confirmation dialog opened in
            // onOrderActionClick; OK moves on to the status request, and any other result ends the
            // flow. Example: accepting an order uses 3, and OK here opens the status dialog with
            // CONFIRMED and code 1, whose result lands in case 1.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    showBookingStatusDialog(data, "CONFIRMED", 0x1);
                    return;
                }
                return;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    showBookingStatusDialog(data, "CANCELLED", 0x0);
                    return;
                }
                return;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    showBookingStatusDialog(data, "COMPLETED", 0x2);
                    return;
                }
                return;
        }

    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_get_bookings_list:
                // With no stored auth, the request is built with a null dealer id.
                DealerAuth auth = AppPreferences.getDealerAuth();
                return new ApiLoader(getContext().getApplicationContext(),
                        new GetBookingsListRequest(getContext().getApplicationContext(),
                                (auth != null) ? auth.getDealerId() : null));
            case R.id.loader_id_get_dealer_cars_list:
                return new ApiLoader(getContext().getApplicationContext(),
                        new GetCarsListRequest(getContext().getApplicationContext(),
                                AppPreferences.getDealerDetails()));
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<CallResult> loader, CallResult result) {
        // When the base class judges the result unauthorized for the current retry count, the same
        // loader restarts and the count grows; nothing from that attempt is used.
        if (isUnauthorized(result, retryCount)) {
            retryCount++;
            getLoaderManager().restartLoader(loader.getId(), null, this);
            return;
        }
        retryCount = 0;
        int id = loader.getId();
        if (id != R.id.loader_id_get_bookings_list) {
            // The cars result only updates carsCount and the status view; an unexpected body or a
            // null list leaves everything unchanged.
            if (id == R.id.loader_id_get_dealer_cars_list && result != null &&
                    result.getBody() != null && result.getBody() instanceof GetCarsListResponse) {
                GetCarsListResponse response = (GetCarsListResponse) result.getBody();
                if (response.getDealerCarDetailsList() != null) {
                    carsCount = response.getDealerCarDetailsList().size();
                    // A dealer without orders and cars is asked to add cars
                    if (ordersCount == 0 && carsCount == 0) {
                        showStatus(getString(R.string.text_view_title_zero_orders_and_cars),
                                0, getString(R.string.button_title_add_cars), this);
                    } else {
                        // Example: cars finish first with 0 cars while ordersCount is still -1, so
                        // the status view is hidden here; when bookings then return 0 orders, the
                        // check after showContent shows it.
                        if (statusLayout != null) {
                            statusLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // The refresh spinner stops for every bookings result, whether it succeeded or not.
            swipeRefreshLayout.setRefreshing(false);
            if (result.getBody() != null && result.getBody() instanceof GetBookingsListResponse) {
                GetBookingsListResponse response = (GetBookingsListResponse) result.getBody();
                if (response.getDealerOrders() != null) {
                    // A new statistic per load, so nothing from the previous load stays in the
                    // filter lists.
                    statistics = new DealerOrdersStatistic();
                    statistics.makeStatistic(response.getDealerOrders());

                    if (statisticsListener != null) {
                        statisticsListener.onOrdersStatisticLoaded(statistics);
                    }

                    // Uses the stored filterName, so the shown list still matches the selected
                    // filter after a reload.
                    switch (filterName) {
                        case COMPLETED:
                            adapter.updateOrders(statistics.getCompletedDealerOrders(), filterName);
                            break;
                        case CONFIRMED:
                            adapter.updateOrders(statistics.getAcceptedDealerOrders(), filterName);
                            break;
                        case CANCELLED:
                            adapter.updateOrders(statistics.getCanceledDealerOrders(), filterName);
                            break;
                        case NEW_PENDING:
                            adapter.updateOrders(statistics.getPendingDealerOrders(), filterName);
                            break;
                        case PICK_UPS_TODAY:
                            adapter.updateOrders(statistics.getPickupsTodayDealerOrders(), filterName);
                            break;
                        case RETURNS_TODAY:
                            adapter.updateOrders(statistics.getReturnsTodayDealerOrders(), filterName);
                            break;
                    }
                    // Filter items are rebuilt from the new statistic, and the full redraw picks
                    // up both them and the new orders.
                    adapter.filterItems = statistics.makeOrderFilterItems(getContext().getApplicationContext());
                    adapter.notifyDataSetChanged();
                    showContent();
                    // Set after showContent, so the zero-orders-and-cars status below overrides
                    // the content view; if the cars loader has not finished, carsCount is still
                    // -1, and that loader's branch repeats the check.
                    ordersCount = response.getDealerOrders().size();
                    if (ordersCount == 0 && carsCount == 0) {
                        showStatus(getString(R.string.text_view_title_zero_orders_and_cars),
                                0, getString(R.string.button_title_add_cars), this);
                    }
                } else {
                    // A body without an orders list only hides the progress view; an error message
                    // appears only when the result carries one.
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (result.error != null) {
                        showErrorWithReport(result.error.getMessage());
                    }
                }
            } else {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (result.error != null) {
                    showErrorWithReport(result.error.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reached through the add-cars button passed to showStatus with this fragment as its
        // listener.
        if (v.getId() == R.id.buttonAction) {
            startActivity(new Intent(getContext().getApplicationContext(), DealerCarDetailsActivity.class));
            if (listener != null) {
                listener.onAddCarsRequested();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only bookings are reloaded here; cars reload through the car-added broadcast.
        getLoaderManager().restartLoader(R.id.loader_id_get_bookings_list, null, this);
    }

    @Override
    public void onFilterItemSelected(FilterItem item) {
        if (item instanceof OrderFilterItem) {
            OrderFilterItem filterItem = (OrderFilterItem) item;
            // Stored before the adapter check, so the next bookings load reapplies this filter
            // even when the adapter does not exist yet.
            filterName = filterItem.getFilterName();

            // Switching filters reuses the last loaded statistic, with no network call.
            if (filterItem.getFilterName() != null && adapter != null) {
                switch (filterItem.getFilterName()) {
                    case CANCELLED:
                        adapter.updateOrders(statistics.getCanceledDealerOrders(), filterItem.getFilterName());
                        break;
                    case CONFIRMED:
                        adapter.updateOrders(statistics.getAcceptedDealerOrders(), filterItem.getFilterName());
                        break;
                    case COMPLETED:
                        adapter.updateOrders(statistics.getCompletedDealerOrders(), filterItem.getFilterName());
                        break;
                    case NEW_PENDING:
                        adapter.updateOrders(statistics.getPendingDealerOrders(), filterItem.getFilterName());
                        break;
                    case PICK_UPS_TODAY:
                        adapter.updateOrders(statistics.getPickupsTodayDealerOrders(), filterItem.getFilterName());
                        break;
                    case RETURNS_TODAY:
                        adapter.updateOrders(statistics.getReturnsTodayDealerOrders(), filterItem.getFilterName());
                        break;
                }
            }
        }
    }

    @Override
    public void onOrderDetailsClick(DealerOrder order) {
        // The taxes dialog opens only when every link from the order to its breakdown data exists;
        // otherwise the tap does nothing.
        if (order != null && order.getPricing() != null &&
                order.getPricing().getTaxesAndFees() != null &&
                order.getPricing().getTaxesAndFees().getBreakdownData() != null) {
            TaxesDialogFragment dialog = TaxesDialogFragment.newInstance(
                    order.getPricing().getTaxesAndFees().getBreakdownData(),
                    order.getCurrency());
            dialog.show(getFragmentManager(), TaxesDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onOrderActionClick(@NonNull String action, DealerOrder order) {
        // Each action opens a confirmation dialog whose request code picks the status request that
        // follows: CANCELLED 4, CONFIRMED 3, COMPLETED 5. Any other action string is ignored.
        switch (action) {
            case "CANCELLED":
                showOrderDialog(order, 0x4, getString(R.string.dialog_title_order_item_decline),
                        getString(R.string.dialog_message_order_item_decline));
                break;
            case "CONFIRMED":
                showOrderDialog(order, 0x3, getString(R.string.dialog_title_order_item_accept),
                        getString(R.string.dialog_message_order_item_approve));
                break;
            case "COMPLETED":
                showOrderDialog(order, 0x5, getString(R.string.dialog_title_order_item_complete),
                        getString(R.string.dialog_message_order_item_complete));
                break;
        }
    }

    @Override
    public void onLinkError(BranchError error) {
        // Called back by the share dialog opened in onEmptyFilterClick; a null error shows
        // nothing.
        if (error != null) {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLinkReady(String url) {
        // A missing dealer or partner name yields an empty name in the message and the subject.
        final DealerDetails dealerDetails = AppPreferences.getDealerDetails();
        // The share text and subject combine the partner name with the link the share dialog
        // produced.
        startActivity(ShareIntentFactory.createShareIntent(
                getString(R.string.deeplink_message_check_out_these_cars_by_dealer,
                        (dealerDetails != null && dealerDetails.getPartnerName() != null) ? dealerDetails.getPartnerName() : "", url),
                getString(R.string.deeplink_subject_check_out_these_cars_by_dealer,
                        (dealerDetails != null && dealerDetails.getPartnerName() != null) ? dealerDetails.getPartnerName() : "")));
    }

    private void showOrderDialog(DealerOrder order, int requestCode, String title, String message) {
        // The order id travels with the confirmation dialog so the status step can use it.
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithDealerId(title,
                message, order.getId());
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * The order id comes from the confirmation dialog's result intent under DEALER_ID_EXTRA;
     * setCancelable(false) keeps back presses and outside taps from dismissing the dialog.
     */
    private void showBookingStatusDialog(Intent data, @NonNull String newStatus, int requestCode) {
        SetBookingStatusFragment dialog = SetBookingStatusFragment.newInstance(
                getString(R.string.dialog_title_edit_booking_status),
                getString(R.string.dialog_message_edit_booking_status),
                data.getStringExtra(DEALER_ID_EXTRA), newStatus);
        dialog.setTargetFragment(this, requestCode);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), SetBookingStatusFragment.class.getSimpleName());
    }

    private void handleBookingStatusResult(Intent data, int resultCode,
                                           @NonNull String newStatus, @StringRes int message) {
        // Only RESULT_OK and 100 are handled; any other result code, such as a cancel, shows
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    // The dialog hands back the API outcome as a serialized CallResult under
                    // ApiRequestDialog.KEY_API_RESULT.
                    CallResult result = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                    if (result != null && result.getBody() != null &&
                            result.getBody() instanceof SetBookingStatusResponse) {
                        SetBookingStatusResponse response = (SetBookingStatusResponse) result.getBody();
                        if (response.getSetBookingStatusResults() != null) {
                            // Compared ignoring case against the expected status. Example:
                            // expecting CONFIRMED and receiving confirmed counts as success, shows
                            // the accepted message and reloads bookings; receiving PENDING shows
                            // the not-changed message instead.
                            if (response.getSetBookingStatusResults().getNewStatus().
                                    equalsIgnoreCase(newStatus)) {
                                snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT);
                                showSnackbar();
                                getLoaderManager().restartLoader(R.id.loader_id_get_bookings_list, null, this);
                                return;
                            } else {
                                snackbar = Snackbar.make(getView(), R.string.snackbar_message_booking_status_not_changed, Snackbar.LENGTH_SHORT);
                                showSnackbar();
                                return;
                            }
                        } else {
                            snackbar = Snackbar.make(getView(), R.string.dialog_message_unknown_error, Snackbar.LENGTH_SHORT);
                            showSnackbar();
                            return;
                        }
                    } else {
                        // A body of another type shows the result's error message if there is one,
                        // and otherwise nothing.
                        if (result != null && result.error != null) {
                            snackbar = Snackbar.make(getView(), result.error.getMessage(), Snackbar.LENGTH_SHORT);
                            showSnackbar();
                            return;
                        }
                        return;
                    }
                }
                // Reached only when the result intent is null.
                snackbar = Snackbar.make(getView(), R.string.dialog_message_unknown_error, Snackbar.LENGTH_SHORT);
                showSnackbar();
                break;
            // Result code 100 gets the same unknown-error snackbar.
            case 100:
                snackbar = Snackbar.make(getView(), R.string.dialog_message_unknown_error, Snackbar.LENGTH_SHORT);
                showSnackbar();
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<CallResult> loader) {
    }

    @Override
    public void onEmptyFilterClick() {
        final DealerDetails dealerDetails = AppPreferences.getDealerDetails();
        // Without stored dealer details, no share dialog opens.
        if (dealerDetails != null) {
            // The dealer id becomes the link's canonical identifier, and the partner name, or an
            // empty string, its title and description.
            final BranchUniversalObject buo = new BranchUniversalObject()
                    .setCanonicalIdentifier(dealerDetails.getId())
                    .setTitle(dealerDetails.getPartnerName() != null ? dealerDetails.getPartnerName() : "")
                    .setContentDescription(dealerDetails.getPartnerName() != null ? dealerDetails.getPartnerName() : "")
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            // Control parameters carried by the Branch link: an action name, the dealer id and a
            // system marker.
            final LinkProperties lp = new LinkProperties()
                    .addControlParameter("action", "share_dealer_cars")
                    .addControlParameter("dealer_id", dealerDetails.getId())
                    .addControlParameter("system", "our");
            final BranchShareDialog dialog = BranchShareDialog.newInstance(buo, lp, null);
            // Setting the listener routes the link outcome to onLinkReady or onLinkError.
            dialog.listener = this;
            dialog.show(getFragmentManager(), BranchShareDialog.class.getSimpleName());
        }
    }

    /**
     * Called from onClick after DealerCarDetailsActivity has been started.
     */
    public interface AddCarsListener {

        void onAddCarsRequested();
    }
}
