/*
 * Adapts one dealer's car details and dealer details to the CarDetails view. The constructor
 * replaces null inputs with empty objects, so the getters can dereference both fields without
 * checks. Most getters pass a value straight through. The derived ones pick the first non-empty
 * local photo, take the highest of five price kinds as the price, and name the rate by matching
 * that price back against each kind. The totals reuse the plain price and currency, and both sign
 * getters return empty strings.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.content.Context;
import android.net.Uri;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddCarInformation implements CarDetails
{
    private static final long serialVersionUID = -8195161666766730629L;

    /**
     * Never null after construction.
     */
    private DealerCarDetails dealerCarDetails;
    private DealerDetails dealerDetails;

    public AddCarInformation(DealerCarDetails dealerCarDetails, DealerDetails dealerDetails)
    {
        this.dealerCarDetails = dealerCarDetails;
        this.dealerDetails = dealerDetails;

        // An empty instance stands in for a missing one, so the getters return whatever defaults
        // that empty instance holds.
        if (dealerCarDetails == null)
        {
            this.dealerCarDetails = new DealerCarDetails();
        }

        if (dealerDetails == null)
        {
            this.dealerDetails = new DealerDetails();
        }
    }

    @Override
    public Uri getCarImageUri()
    {
        String carImageUri = null;

        if (dealerCarDetails.getLocalPhotos() != null && !dealerCarDetails.getLocalPhotos().isEmpty())
        {
            for (String uri : dealerCarDetails.getLocalPhotos())
            {
                if (uri != null && uri.length() > 0)
                {
                    carImageUri = uri;
                    break;
                }
            }

            if (carImageUri != null)
            {
                return Uri.parse(carImageUri);
            }
        }

        return null;
    }

    @Override
    public Uri getCarLogoUrl()
    {
        if (dealerDetails.getPartnerLogo() != null)
        {
            return Uri.parse(dealerDetails.getPartnerLogo());
        }

        return null;
    }

    @Override
    public String getCarType(Context context)
    {
        return dealerCarDetails.getCarTypeName();
    }

    @Override
    public String getCarExample(Context context)
    {
        return dealerCarDetails.getCarExample();
    }

    @Override
    public String getCarDescription(Context context)
    {
        return dealerCarDetails.getCarDescription();
    }

    @Override
    public String getYear()
    {
        // A null year gives "" rather than "null".
        if (dealerCarDetails.getYear() != null)
        {
            return String.valueOf(dealerCarDetails.getYear());
        }

        return "";
    }

    @Override
    public boolean isAutomaticTransmission()
    {
        // A null Boolean counts as false, which avoids an unboxing exception.
        if (dealerCarDetails.isAutomaticTransmission() != null)
            return dealerCarDetails.isAutomaticTransmission();

        return false;
    }

    @Override
    public boolean isAirConditionExist()
    {
        return false;
    }

    @Override
    public boolean isCreditCardRequired()
    {
        return dealerCarDetails.isCreditCardRequired();
    }

    @Override
    public int getDoorsCount()
    {
        return dealerCarDetails.getDoors();
    }

    @Override
    public int getPassengersCount()
    {
        return dealerCarDetails.getPassengers();
    }

    @Override
    public String getCurrency(Context context)
    {
        return dealerCarDetails.getCurrency();
    }

    @Override
    public String getRate(Context context)
    {
        // Parses the formatted price back with a two-decimal format and compares it exactly with
        // each price kind in the order hour, day, weekend, week, fixed; the first kind that is
        // equal names the rate. With an hourly price of 10 and a daily price of 50, the price is
        // 50, so the daily label is returned; if the daily and weekly prices are both 50, daily
        // still wins because it is checked first. A parse failure leaves -1, which normally
        // matches nothing, and the method then returns "".
        double price;
        try
        {
            price = PriceFormatter.createNumberFormat(2, false, null).parse(getPrice()).doubleValue();
        } catch (ParseException e)
        {
            price = -1;
            e.printStackTrace();
        }

        if (dealerCarDetails.getPricePerHour() != null && price == dealerCarDetails.getPricePerHour())
            return context.getString(R.string.text_title_base_type_hourly);

        if (dealerCarDetails.getPricePerDay() != null && price == dealerCarDetails.getPricePerDay())
            return context.getString(R.string.text_title_base_type_daily);

        if (dealerCarDetails.getPricePerWeekend() != null && price == dealerCarDetails.getPricePerWeekend())
            return context.getString(R.string.text_title_base_type_wknd_day);

        if (dealerCarDetails.getPricePerWeek() != null && price == dealerCarDetails.getPricePerWeek())
            return context.getString(R.string.text_title_base_type_weekly);

        if (dealerCarDetails.getFixedPrice() != null && price == dealerCarDetails.getFixedPrice())
            return context.getString(R.string.text_title_base_type_fixed);

        return "";
    }

    @Override
    public String getCurrencyTotal(Context context)
    {
        return getCurrency(context);
    }

    @Override
    public String getMake(Context context)
    {
        return dealerCarDetails.getMake();
    }

    @Override
    public String getModel(Context context)
    {
        // The model is taken from the car example field, the same value getCarExample returns.
        return dealerCarDetails.getCarExample();
    }

    @Override
    public String getPrice()
    {
        // Returns the highest of the prices that are set, formatted; for example, an hourly price
        // of 10, a daily price of 50 and no others give the formatted 50. When no price is set,
        // the method returns the literal "0" without formatting.
        List<Double> prices = new ArrayList<>();

        if (dealerCarDetails != null)
        {
            prices.add(dealerCarDetails.getPricePerHour());
            prices.add(dealerCarDetails.getPricePerDay());
            prices.add(dealerCarDetails.getPricePerWeekend());
            prices.add(dealerCarDetails.getPricePerWeek());
            prices.add(dealerCarDetails.getFixedPrice());
        }

        // Removes every null, because Collections.max would fail on a null element and on an empty
        // list; the size check below covers the empty case.
        prices.removeAll(Collections.singleton(null));

        if (prices.size() > 0)
            return PriceFormatter.formatAmount(Collections.max(prices));
        else
            return "0";
    }

    @Override
    public String getPriceSign()
    {
        return "";
    }

    @Override
    public String getPriceTotal()
    {
        // The total is the same value as the price.
        return getPrice();
    }

    @Override
    public String getPriceSignTotal()
    {
        return "";
    }

    @Override
    public String getLocation()
    {
        return dealerDetails.getAddress();
    }

    @Override
    public String getMileage()
    {
        // The limitation and the mileage type that are set, joined by a space. For example, "150"
        // and "KM" give "150 KM", and "Unlimited" without a type gives "Unlimited".
        return RentalAppUtils.makeTextWithSeparator(" ", dealerCarDetails.getMileageLimitation(), dealerCarDetails.getMileageType()).trim();
    }

    @Override
    public Double getSurcharge()
    {
        return dealerCarDetails.getSurcharge();
    }

    @Override
    public Double getTaxes()
    {
        return dealerCarDetails.getTaxes();
    }
}
