/*
 * Turns amounts into strings with exactly two decimals and no grouping, using the default locale's
 * decimal separator. Prices can be prefixed with a given symbol or formatted as a currency from
 * its code. String inputs are parsed first, and the raw string is returned if parsing fails. Null
 * inputs give "".
 */
package hotels.car.rentals.flights.ukasoft.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

public final class PriceFormatter {

    public static String formatAmount(double amount) 
    {
        // In a locale that uses '.', 1234.5 becomes "1234.50". A locale with a comma separator
        // gives "1234,50".
        return createNumberFormat(2, false, null).format(amount);
    }

    public static String formatAmount(Double amount) 
    {
        return amount != null ? createNumberFormat(2, false, null).format(amount) : "";
    }

    public static String formatParsedAmount(String amountString) 
    {
        var formattedAmount = "";
        if (amountString != null) 
        {
            try 
            {
                // Parsing always treats '.' as the decimal point and ',' as grouping, whatever the
                // device locale, while output uses the default locale. For example, "1,234.5"
                // parses to 1234.5 and is formatted as "1234.50".
                var decimalFormat = PriceFormatter.createDecimalFormat();
                var number = decimalFormat.parse(amountString);
                formattedAmount = PriceFormatter.createNumberFormat(2, false, null).format(number.floatValue());
            } catch (Exception e) 
            {
                e.printStackTrace();
                // If no number can be read, the original text is shown unchanged.
                formattedAmount = amountString;
            }
        }
        return formattedAmount;
    }

    public static String formatPriceWithSymbol(Double amount, String currencyCode, String currencySymbol) 
    {
        // With a symbol, the code is ignored and the plain number gets the prefix, so "$" and 12.5
        // give "$12.50". Without a symbol, the currency format for the code is used, and a null
        // code falls back to the plain number.
        return amount != null ? (currencySymbol != null ? currencySymbol + createNumberFormat(2, false, currencyCode).format(amount) : createNumberFormat(2, true, currencyCode).format(amount)) : "";
    }

    public static String formatPriceStringWithSymbol(String price, String currencyCode, String currencySymbol) 
    {
        var result = "";
        if (price != null) 
        {
            try 
            {
                // Float.valueOf accepts no grouping separators, so "1,234" throws and the input
                // comes back unchanged, just like unparseable text.
                float amount = Float.valueOf(price);
                result = currencySymbol != null ? currencySymbol + createNumberFormat(2, false, currencyCode).format(amount)
                        : createNumberFormat(2, true, currencyCode).format(amount);
            } catch (Exception e) 
            {
                e.printStackTrace();
                result = price;
            }
        }
        return result;
    }

    /**
     * Without currency format, or with a null code, this is a plain number format. An unknown code
     * makes Currency.getInstance throw, which also falls back to the plain format.
     */
    public static NumberFormat createNumberFormat(int maxFractionDigits, boolean useCurrencyFormat, String currencyCode) 
    {
        NumberFormat format;
        if (!useCurrencyFormat || currencyCode == null) 
        {
            format = NumberFormat.getInstance();
        } else 
        {
            try 
            {
                format = NumberFormat.getCurrencyInstance();
                format.setCurrency(Currency.getInstance(currencyCode));
            } catch (Exception e) 
            {
                e.printStackTrace();
                format = NumberFormat.getInstance();
            }
        }
        // The minimum of 2 overrides the currency's own digit count. Setting a maximum below 2
        // also lowers the minimum, so passing 0 gives whole numbers.
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(maxFractionDigits);
        // Without grouping, 1234567.891 becomes "1234567.89" instead of showing thousands
        // separators.
        format.setGroupingUsed(false);
        return format;
    }

    public static DecimalFormat createDecimalFormat() 
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Fixed separators make parsing independent of the device locale. The two-digit fraction
        // limit affects formatting only; parse still reads every digit.
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("###,###.###", symbols);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat;
    }
}
