package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders seat-count strings by their integer value, so "10" comes after "9", unlike TreeMap String
 * order.
 */
class CarsFilterFragment$CarStatistics$SortByIntegerFromStringComparator
implements Comparator<Pair<String, Integer>> {
    final CarsFilterFragment$CarStatistics carStatistics;

    CarsFilterFragment$CarStatistics$SortByIntegerFromStringComparator(CarsFilterFragment$CarStatistics carStatistics) {
        this.carStatistics = carStatistics;
    }

    @Override
    public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
        int result = 0;
        if (lhs == null && rhs == null) {
            result = 0;
        } else if (lhs == null) {
            result = -1;
        } else if (rhs == null) {
            result = 1;
        } else {
            int lhsInt = 0, rhsInt = 0;
            try {
                lhsInt = Integer.valueOf(lhs.first);
                rhsInt = Integer.valueOf(rhs.first);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (lhsInt > rhsInt) {
                result = 1;
            } else if (lhsInt < rhsInt) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
