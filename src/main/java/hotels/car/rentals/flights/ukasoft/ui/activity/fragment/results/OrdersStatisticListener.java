/*
 * Callback that delivers a DealerOrdersStatistic once it has loaded.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import hotels.car.rentals.flights.ukasoft.model.DealerOrdersStatistic;

public interface OrdersStatisticListener {
    void onOrdersStatisticLoaded(DealerOrdersStatistic item);
}
