/*
 * Orders car search results by total price, cheapest first; sorting a list with it puts null
 * entries ahead of every priced item.
 */
package hotels.car.rentals.flights.ukasoft.util.comparators;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

import java.util.Comparator;

public class CarsClusterItemPriceComparator implements Comparator<CarSearchResultItem> {
    
    @Override
    public int compare(CarSearchResultItem item, CarSearchResultItem item2) {
        int result = 0;
        if (item == null && item2 == null) {
            result = 0;
        } else if (item == null) {
            result = -1;
        } else if (item2 == null) {
            result = 1;
        } else {
            double price = item.getTotalPrice();
            double price2 = item2.getTotalPrice();
            // Prices are compared directly rather than subtracted, so a gap of 0.5 still gives 1
            // and is not lost; equal prices return 0.
            if (price > price2) {
                result = 1;
            } else if (price < price2) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
