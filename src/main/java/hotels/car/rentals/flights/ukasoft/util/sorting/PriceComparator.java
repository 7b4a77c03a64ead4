/*
 * Orders car search results by ascending total price, putting null items first; two nulls or equal
 * prices compare as 0.
 */
package hotels.car.rentals.flights.ukasoft.util.sorting;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;

import java.util.Comparator;

public final class PriceComparator implements Comparator<CarSearchResultItem> {
    @Override
    public int compare(final CarSearchResultItem lhs, final CarSearchResultItem rhs) {
        int result = 0;
        // Both null gives 0, null lhs with non-null rhs gives -1, and non-null lhs with null rhs
        // gives 1.
        if (lhs != null || rhs != null) {
            if (lhs == null) {
                result = -1;
            }
            else if (rhs != null) {
                final double price1 = lhs.getTotalPrice();
                final double price2 = rhs.getTotalPrice();

                // For prices 120.0 and 95.5 the result is 1; because only > and < are tested, a
                // NaN price compares as 0 against any price.
                if (price1 > price2) {
                    result = 1;
                }
                else if (price1 < price2) {
                    result = -1;
                }
            }
            else {
                result = 1;
            }
        }
        return result;
    }
}
