/*
 * Parcelable price data: the total as a boxed Double, the due-now text, the currency and the
 * partner name.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import android.os.Parcelable;

public interface PriceSummary extends Parcelable {

    Double getTotalPrice();

    String getDueNow();

    String getCurrency();

    String getPartnerName();

}
