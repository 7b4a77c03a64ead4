/*
 * Groups a dealer's orders by booking status into pending, accepted, completed and cancelled
 * lists. Separately, it picks out confirmed orders whose pickup or drop-off falls on today's date.
 * A confirmed order can therefore sit in up to three lists: accepted, pickups today and returns
 * today. makeOrderFilterItems turns the list sizes into filter items. makeStatistic appends
 * without clearing and the setters replace lists wholesale, so the counts reflect whatever the
 * lists hold when the items are built.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DealerOrdersStatistic {
    /**
     * Receives orders with status PAID as well as PENDING.
     */
    private List<DealerOrder> pendingDealerOrders = new ArrayList<>();
    private List<DealerOrder> pickupsTodayDealerOrders = new ArrayList<>();
    private List<DealerOrder> returnsTodayDealerOrders = new ArrayList<>();
    private List<DealerOrder> acceptedDealerOrders = new ArrayList<>();
    private List<DealerOrder> completedDealerOrders = new ArrayList<>();
    private List<DealerOrder> canceledDealerOrders = new ArrayList<>();

    /**
     * Skips null input, null orders and null statuses. For example, take PAID, PENDING, CONFIRMED
     * with pickup today, CONFIRMED with drop-off tomorrow, CANCELLED and an unknown status. That
     * gives pending 2, accepted 2, pickups today 1, returns today 0, completed 0 and cancelled 1.
     * The unknown status is counted nowhere.
     */
    public void makeStatistic(List<DealerOrder> dealerOrders) {
        if (dealerOrders != null) {
            for (DealerOrder dealerOrder : dealerOrders) {
                if (dealerOrder != null && dealerOrder.getBookingStatus() != null) {
                    // The string switch is exact and case-sensitive; statuses not listed fall to
                    // default and join no status list.
                    switch (dealerOrder.getBookingStatus()) {
                        case "PAID":
                        case "PENDING":
                            pendingDealerOrders.add(dealerOrder);
                            break;
                        case "CONFIRMED":
                            acceptedDealerOrders.add(dealerOrder);
                            break;
                        case "COMPLETED":
                            completedDealerOrders.add(dealerOrder);
                            break;
                        case "CANCELLED":
                            canceledDealerOrders.add(dealerOrder);
                            break;
                        default:
                            break;
                    }
                    // These checks run apart from the switch and also require CONFIRMED. So a
                    // PENDING order whose pickup is today is counted as pending but not as a
                    // pickup today.
                    if (dealerOrder.getPickupDate() != null && isTodayDate(dealerOrder.getPickupDate())
                            && "CONFIRMED".equals(dealerOrder.getBookingStatus())) {
                        pickupsTodayDealerOrders.add(dealerOrder);
                    }
                    // getBookingStatus() is known to be non-null here because of the outer check,
                    // so calling equals on it cannot throw.
                    if (dealerOrder.getDropOffDate() != null && isTodayDate(dealerOrder.getDropOffDate())
                            && dealerOrder.getBookingStatus().equals("CONFIRMED")) {
                        returnsTodayDealerOrders.add(dealerOrder);
                    }
                }
            }
        }
    }

    /**
     * Adds items in this order: pending, pickups today, returns today, confirmed, completed,
     * cancelled. The accepted list is tagged FilterName.CONFIRMED. The lists start non-null, but a
     * setter can store null, and then that item is left out and the result is shorter.
     */
    public List<OrderFilterItem> makeOrderFilterItems(Context context) {
        List<OrderFilterItem> orderFilterItems = new ArrayList<>();
        if (pendingDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.NEW_PENDING,
                    context.getString(R.string.text_view_title_status_pending), pendingDealerOrders.size()));
        }
        if (pickupsTodayDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.PICK_UPS_TODAY,
                    context.getString(R.string.text_view_title_status_pick_ups_today), pickupsTodayDealerOrders.size()));
        }
        if (returnsTodayDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.RETURNS_TODAY,
                    context.getString(R.string.text_view_title_status_returns_today), returnsTodayDealerOrders.size()));
        }
        if (acceptedDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.CONFIRMED,
                    context.getString(R.string.text_view_title_status_accepted), acceptedDealerOrders.size()));
        }
        if (completedDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.COMPLETED,
                    context.getString(R.string.text_view_title_status_completed), completedDealerOrders.size()));
        }
        if (canceledDealerOrders != null) {
            orderFilterItems.add(new OrderFilterItem(OrderFilterItem.FilterName.CANCELLED,
                    context.getString(R.string.text_view_title_status_cancelled), canceledDealerOrders.size()));
        }

        return orderFilterItems;
    }

    /**
     * The getters hand out the stored lists themselves, so a caller's changes affect later filter
     * counts.
     */
    public List<DealerOrder> getPendingDealerOrders() {
        return pendingDealerOrders;
    }

    public void setPendingDealerOrders(List<DealerOrder> pendingDealerOrders) {
        this.pendingDealerOrders = pendingDealerOrders;
    }

    public List<DealerOrder> getPickupsTodayDealerOrders() {
        return pickupsTodayDealerOrders;
    }

    public void setPickupsTodayDealerOrders(List<DealerOrder> pickupsTodayDealerOrders) {
        this.pickupsTodayDealerOrders = pickupsTodayDealerOrders;
    }

    public List<DealerOrder> getReturnsTodayDealerOrders() {
        return returnsTodayDealerOrders;
    }

    public void setReturnsTodayDealerOrders(List<DealerOrder> returnsTodayDealerOrders) {
        this.returnsTodayDealerOrders = returnsTodayDealerOrders;
    }

    public List<DealerOrder> getAcceptedDealerOrders() {
        return acceptedDealerOrders;
    }

    public void setAcceptedDealerOrders(List<DealerOrder> acceptedDealerOrders) {
        this.acceptedDealerOrders = acceptedDealerOrders;
    }

    public List<DealerOrder> getCompletedDealerOrders() {
        return completedDealerOrders;
    }

    public void setCompletedDealerOrders(List<DealerOrder> completedDealerOrders) {
        this.completedDealerOrders = completedDealerOrders;
    }

    public List<DealerOrder> getCanceledDealerOrders() {
        return canceledDealerOrders;
    }

    public void setCanceledDealerOrders(List<DealerOrder> canceledDealerOrders) {
        this.canceledDealerOrders = canceledDealerOrders;
    }

    /**
     * Treats a date as today when its year and day of year match the current ones. Both come from
     * Calendar instances in the device's default time zone. A date at 23:30 yesterday fails on day
     * of year. December 31 and January 1 of the next year differ in year even though the day
     * numbers are 365 or 366 and 1.
     */
    private boolean isTodayDate(Date searchDate) {
        Calendar searchCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        searchCalendar.setTime(searchDate);
        return searchCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                searchCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);
    }
}
