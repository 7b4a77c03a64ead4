package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.model.DealerOrdersStatistic;

/**
 * This interface defines listener for dealer orders statistic change
 *
 */
public interface OnDealerOrdersStatisticChangeListener
{
	/**
	 * Will be called when dealer orders statistic changed
	 *
	 * @param dealerOrdersStatistic changed dealer orders statistic
	 */
	void onDealerOrdersStatisticChange(DealerOrdersStatistic dealerOrdersStatistic);
}
