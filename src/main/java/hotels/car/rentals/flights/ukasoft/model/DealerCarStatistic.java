/*
 * Sorts a dealer's cars into free and busy lists by their status string, then turns the two list
 * sizes into filter items with localized titles. makeStatistic only appends and never clears, so
 * results build up across calls.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;

import java.util.ArrayList;
import java.util.List;

public class DealerCarStatistic {
    private List<DealerCarDetails> freeDealerCars = new ArrayList<>();
    private List<DealerCarDetails> busyDealerCars = new ArrayList<>();

    /**
     * Skips a null list, null entries and null statuses. Matching is exact and case-sensitive, so
     * only "FREE" and "BUSY" count; any other status lands in neither list. For example, statuses
     * FREE, BUSY, FREE and free give 2 free cars and 1 busy car.
     */
    public void makeStatistic(List<DealerCarDetails> dealerCarDetailsList) {
        if (dealerCarDetailsList != null) {
            for (DealerCarDetails dealerCarDetails : dealerCarDetailsList) {
                if (dealerCarDetails != null && dealerCarDetails.getStatus() != null) {
                    switch (dealerCarDetails.getStatus()) {
                        case "FREE":
                            freeDealerCars.add(dealerCarDetails);
                            break;
                        case "BUSY":
                            busyDealerCars.add(dealerCarDetails);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Both lists start non-null and the class has no setters, so this always returns two items:
     * FREE first, then BUSY. Their counts equal the current list sizes.
     */
    public List<CarFilterItem> makeOrderFilterItems(Context context) {
        List<CarFilterItem> carFilterItems = new ArrayList<>();
        if (freeDealerCars != null) {
            carFilterItems.add(new CarFilterItem(CarFilterItem.CarFilterName.FREE,
                    context.getString(R.string.text_view_car_status_free), freeDealerCars.size()));
        }
        if (busyDealerCars != null) {
            carFilterItems.add(new CarFilterItem(CarFilterItem.CarFilterName.BUSY,
                    context.getString(R.string.text_view_car_status_busy), busyDealerCars.size()));
        }
        return carFilterItems;
    }

    /**
     * Hands out the stored list itself, so a caller's changes show up in later counts.
     */
    public List<DealerCarDetails> getFreeDealerCars() {
        return freeDealerCars;
    }

    public List<DealerCarDetails> getBusyDealerCars() {
        return busyDealerCars;
    }
}
