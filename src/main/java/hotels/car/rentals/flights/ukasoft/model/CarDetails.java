/*
 * Read-only view of one rental car offer for display, serializable as a whole, which
 * AddCarInformation implements over dealer data. Getters taking a Context can use it to resolve
 * localized text; price and sign getters return display strings rather than numbers.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public interface CarDetails extends Serializable
{
    Uri getCarImageUri();

    Uri getCarLogoUrl();

    String getCarType(Context context);

    String getCarExample(Context context);

    String getCarDescription(Context context);

    String getYear();

    boolean isAutomaticTransmission();

    boolean isAirConditionExist();

    boolean isCreditCardRequired();

    int getDoorsCount();

    int getPassengersCount();

    String getCurrency(Context context);

    String getRate(Context context);

    String getCurrencyTotal(Context context);

    String getMake(Context context);

    String getModel(Context context);

    String getPrice();

    String getPriceSign();

    String getPriceTotal();

    String getPriceSignTotal();

    String getLocation();

    String getMileage();

    /**
     * Surcharge and taxes are boxed, so null can mean no value.
     */
    Double getSurcharge();

    Double getTaxes();
}
