/*
 * Assembles the body of a booking call from three sources: the chosen search result and its
 * contract, customer details saved in preferences under the car customer info key, and the card
 * details passed in. Everything is copied into one public booking object at construction, along
 * with the local user id and the device IP address. Empty values are skipped, so those fields keep
 * the booking object's defaults. The card holder names also fill the customer name fields.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.model.MakeBookingWithInsurance;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

public final class CreateBookingRequest extends BaseCarRequest {

    /**
     * Filled entirely by the constructor; nothing else in this class changes it.
     */
    public MakeBookingWithInsurance booking;

    public CreateBookingRequest(Context context, CreditCardInfo creditCardInfo, CarSearchResultItem carSearchResultItem, ContractResult contractResult) {
        super(context, ApiName.POST_MAKE_BOOKING);
        booking = new MakeBookingWithInsurance();
        booking.setSid(AppPreferences.getLocalUserId());
        booking.setRemoteIp(RentalAppUtils.getIPAddress(true));

        if (carSearchResultItem != null && !TextUtils.isEmpty(carSearchResultItem.getSystem())) {
            booking.setSystem(carSearchResultItem.getSystem());
        }

        if (contractResult != null) {
            // True only when the contract has a special and that special is in use. With no
            // contract result, the flag is not set at all.
            booking.setSpecial(!(contractResult.getSpecial() == null ||
                    !contractResult.getSpecial().isUseSpecial()));
        }

        // Customer details come from preferences rather than from the arguments, so they must be
        // saved before this request is built. If none are stored, every customer and driver field
        // stays unset.
        final CustomerInfo customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");
        if (customerInfo != null) {
            if (!TextUtils.isEmpty(customerInfo.getCdwSelected())) {
                // Only the string "1" counts as selected. "0" or any other non-empty value sets
                // false, and an empty value leaves the flag unset.
                booking.setCdwSelected("1".equalsIgnoreCase(customerInfo.getCdwSelected()));
            }
            if (!TextUtils.isEmpty(customerInfo.getBookingBundle())) {
                booking.setCarBookBundle(customerInfo.getBookingBundle());
            }
            if (!TextUtils.isEmpty(customerInfo.getDriverFirstName())) {
                // Driver names lose one trailing space character, unlike the other customer
                // fields, which are copied as stored.
                booking.setDriverFirstName(trimTrailingSpace(customerInfo.getDriverFirstName()));
            }
            if (!TextUtils.isEmpty(customerInfo.getDriverLastName())) {
                booking.setDriverLastName(trimTrailingSpace(customerInfo.getDriverLastName()));
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerEmail())) {
                booking.setCustomerEmail(customerInfo.getCustomerEmail());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerPhone())) {
                booking.setCustomerPhone(customerInfo.getCustomerPhone());
            }
            if (!TextUtils.isEmpty(customerInfo.getCreditCardFirstName())) {
                // The card holder's first name doubles as the customer's first name. The last name
                // below follows the same rule.
                booking.setCardholderFirstName(customerInfo.getCreditCardFirstName());
                booking.setCustomerFirstName(customerInfo.getCreditCardFirstName());
            }
            if (!TextUtils.isEmpty(customerInfo.getCreditCardLastName())) {
                booking.setCardholderLastName(customerInfo.getCreditCardLastName());
                booking.setCustomerLastName(customerInfo.getCreditCardLastName());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerCountryCode())) {
                booking.setCustomerCountryCode(customerInfo.getCustomerCountryCode());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerCity())) {
                booking.setCustomerCity(customerInfo.getCustomerCity());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerCountryStateCode())) {
                booking.setCustomerStateCode(customerInfo.getCustomerCountryStateCode());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerBillingAddress())) {
                booking.setCustomerStreet(customerInfo.getCustomerBillingAddress());
            }
            if (!TextUtils.isEmpty(customerInfo.getCustomerPostalCode())) {
                booking.setCustomerPostCode(customerInfo.getCustomerPostalCode());
            }
        }

        if (creditCardInfo != null) {
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardType())) {
                booking.setCardType(creditCardInfo.getCreditCardType());
            }
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardNumber())) {
                booking.setCardNumber(creditCardInfo.getCreditCardNumber());
            }
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardMonth())) {
                // Single-digit months are left-padded, so "5" becomes "05" while "12" is sent
                // unchanged.
                booking.setCardMonth(creditCardInfo.getCreditCardMonth().length() == 1 ? "0" + creditCardInfo.getCreditCardMonth() : creditCardInfo.getCreditCardMonth());
            }
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardYear())) {
                booking.setCardYear(creditCardInfo.getCreditCardYear());
            }
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardCVV())) {
                booking.setCardCode(creditCardInfo.getCreditCardCVV());
            }
            if (!TextUtils.isEmpty(creditCardInfo.getCdwInitials())) {
                booking.setCdwInitials(creditCardInfo.getCdwInitials());
            }
        }
    }

    /**
     * Returns the string without its last character when that character is a Unicode space
     * separator, so "Anna " becomes "Anna". Only one character is removed, tabs are kept, and null
     * or empty input comes back as is.
     */
    private static String trimTrailingSpace(String string) {
        if (string != null && string.length() > 0) {
            final int lastCharacterPosition = string.length() - 1;
            final char lastCharacter = string.charAt(lastCharacterPosition);
            if (Character.isSpaceChar(lastCharacter)) {
                return string.substring(0, lastCharacterPosition);
            }
        }
        return string;
    }
}
