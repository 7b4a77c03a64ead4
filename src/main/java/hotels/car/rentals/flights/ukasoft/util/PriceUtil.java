/*
 * Turns prices given as primitives, boxed doubles or strings into display text. Every path ends in
 * getDefaultPriceNumberFormat, which builds a default-locale NumberFormat, or a currency format
 * when asked, with at least two fraction digits and no grouping, so output uses the device's
 * decimal separator. String inputs are parsed first, either by Float.valueOf or by the fixed
 * comma-and-point DecimalFormat from getDefaultPriceDecimalFormatForParsing, and are returned
 * unchanged when parsing fails. Null boxed or string inputs yield an empty string.
 */
package hotels.car.rentals.flights.ukasoft.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

public class PriceUtil {

    /**
     * This pattern and the separators below are used only for parsing, so input such as "1,234.5"
     * reads the same whatever the device locale is.
     */
    private static final String DEFAULT_PRICE_PATTERN = "###,###.###";
    private static final char GROUPING_SEPARATOR = ',';
    private static final char DECIMAL_SEPARATOR = '.';
    /**
     * Used as the cap on fraction digits; the minimum of two is set separately in
     * getDefaultPriceNumberFormat.
     */
    private static final int DEFAULT_MAXIMUM_FRACTION_DIGITS = 2;

    public static String formatPrice(double priceValue) {
        // In an English locale 1234.5 gives "1234.50" and 3.14159 gives "3.14".
        return getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(priceValue);
    }

    public static String formatPrice(Double priceValue) {
        return priceValue != null ? getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(priceValue) : "";
    }

    public static String formatPrice(double priceValue, String currency) {
        return formatPrice(priceValue, currency, null);
    }

    public static String formatPrice(Double priceValue, String currency) {
        return formatPrice(priceValue, currency, null);
    }

    public static String formatPrice(String priceValue, String currency) {
        return formatPrice(priceValue, currency, null);
    }

    /**
     * A non-null prefix switches off the currency formatter, so the currency argument is then
     * ignored and the prefix is put before a plain number: (12.5, "USD", "$") gives "$12.50". With
     * a null prefix the currency code selects the locale's currency layout.
     */
    public static String formatPrice(double priceValue, String currency, String prefix) {
        String returnValue;
        if (prefix != null) {
            returnValue = prefix + getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, false, currency).format(priceValue);
        } else {
            returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, true, currency).format(priceValue);
        }
        return returnValue;
    }

    /**
     * Behaves like the double overload, except that a null price gives an empty string.
     */
    public static String formatPrice(Double priceValue, String currency, String prefix) {
        String returnValue = "";
        if (priceValue != null) {
            if (prefix != null) {
                returnValue = prefix + getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, false, currency).format(priceValue);
            } else {
                returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, true, currency).format(priceValue);
            }
        }
        return returnValue;
    }

    /**
     * Float.valueOf expects Java number syntax, so "12.5" is formatted but "1,234.5" throws and is
     * returned as given.
     */
    public static String formatPrice(String priceValue, String currency, String prefix) {
        // unparsable input is returned unchanged
        String returnValue = priceValue != null ? priceValue : "";
        if (priceValue != null) {
            try {
                float dFloat = Float.valueOf(priceValue);
                if (prefix != null) {
                    returnValue = prefix + getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, false, currency).format(dFloat);
                } else {
                    returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, true, currency).format(dFloat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    public static String formatPrice(String priceValue) {
        // unparsable input is returned unchanged
        String returnValue = priceValue != null ? priceValue : "";
        if (priceValue != null) {
            try {
                // parse with fixed separators, then format with the default price format
                DecimalFormat decimalFormat = getDefaultPriceDecimalFormatForParsing();

                // parse reads a leading number, so "1,234.5" becomes 1234.5 and is shown as
                // "1234.50" because grouping is off. Text that has no leading number throws
                // ParseException and is returned as given.
                Number number = decimalFormat.parse(priceValue);
                float dFloat = number.floatValue();

                returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(dFloat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    public static String formatPriceWithMaxFractionDigits(String priceValue) {
        // unparsable input is returned unchanged
        String returnValue = priceValue != null ? priceValue : "";
        if (priceValue != null) {
            try {
                float valueFloat = Float.valueOf(priceValue);
                // Values of 100 or more lose their fraction, because a maximum of 0 also lowers
                // the minimum of two to zero. So 1234.56 gives "1235", while 99.5 gives "99.50".
                if (valueFloat >= 100) {
                    returnValue = getDefaultPriceNumberFormat(0).format(valueFloat);
                } else {
                    returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(valueFloat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    public static String formatPriceWithMaxFractionDigits(double priceValue) {
        String returnValue;
        if (priceValue >= 100) {
            returnValue = getDefaultPriceNumberFormat(0).format(priceValue);
        } else {
            returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(priceValue);
        }
        return returnValue;
    }

    public static String formatPriceWithMaxFractionDigits(Double priceValue) {
        String returnValue = "";
        if (priceValue != null) {
            if (priceValue >= 100) {
                returnValue = getDefaultPriceNumberFormat(0).format(priceValue);
            } else {
                returnValue = getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS).format(priceValue);
            }
        }
        return returnValue;
    }

    public static NumberFormat getDefaultPriceNumberFormat() {
        return getDefaultPriceNumberFormat(DEFAULT_MAXIMUM_FRACTION_DIGITS, false, null);
    }

    public static NumberFormat getDefaultPriceNumberFormat(int maximumFractionDigits) {
        return getDefaultPriceNumberFormat(maximumFractionDigits, false, null);
    }

    public static NumberFormat getDefaultPriceNumberFormat(int maximumFractionDigits, boolean useCurrencyFormatter, String currency) {
        NumberFormat numberFormat = null;
        // A currency format is tried only when it is requested and a code is given.
        // Currency.getInstance throws for codes it does not know, and the catch then falls back to
        // a plain number format.
        if (useCurrencyFormatter && currency != null) {
            try {
                numberFormat = NumberFormat.getCurrencyInstance();
                numberFormat.setCurrency(Currency.getInstance(currency));
            } catch (Exception e) {
                e.printStackTrace();
                numberFormat = null;
            }
        }

        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance();
        }

        // The order matters: the maximum is set after the minimum, so a maximum below two also
        // lowers the minimum, since NumberFormat keeps the minimum no larger than the maximum.
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(maximumFractionDigits);
        numberFormat.setGroupingUsed(false);

        return numberFormat;
    }

    /**
     * The separators are fixed instead of being taken from the locale, so price strings parse the
     * same on every device.
     */
    public static DecimalFormat getDefaultPriceDecimalFormatForParsing() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(DECIMAL_SEPARATOR);
        symbols.setGroupingSeparator(GROUPING_SEPARATOR);

        DecimalFormat decimalFormat = new DecimalFormat(DEFAULT_PRICE_PATTERN, symbols);
        decimalFormat.setMaximumFractionDigits(DEFAULT_MAXIMUM_FRACTION_DIGITS);

        return decimalFormat;
    }
}
