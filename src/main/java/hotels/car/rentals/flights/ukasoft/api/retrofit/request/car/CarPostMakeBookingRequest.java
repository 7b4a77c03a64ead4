/*
 * Builds the request body for the make-booking call with insurance by filling one
 * MakeBookingWithInsurance object inside the constructor. The data comes from four places: the
 * stored local user id and the device IP address, the chosen search result and contract, the
 * customer info saved in preferences, and the card details passed in. Each field is copied only
 * when its source object is non-null and the value is non-empty, so anything missing keeps the
 * model's default instead of being set to empty text. Callers read the finished object through the
 * getter, and two private helpers shape the expiry month and the driver names.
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
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public class CarPostMakeBookingRequest extends CarBaseRequest {

//post make-booking with insurance
    private MakeBookingWithInsurance makeBookingWithInsurance;

    public CarPostMakeBookingRequest(Context context, CreditCardInfo creditCardInfo,
                                     CarSearchResultItem carSearchResultItem, ContractResult contractResult) {
        super(context, ApiName.POST_MAKE_BOOKING);

        // The payload is created first so that every later setter has an object to write into; the
        // constructor is the only code here that fills it.
        makeBookingWithInsurance = new MakeBookingWithInsurance();
        makeBookingWithInsurance.setSid(SharedPreferencesHelper.getLocalUserId());
        makeBookingWithInsurance.setRemoteIp(RentalAppUtils.getIPAddress(true));

        if (carSearchResultItem != null) {
            if (!TextUtils.isEmpty(carSearchResultItem.getSystem())) {
                makeBookingWithInsurance.setSystem(carSearchResultItem.getSystem());
            }
        }

        if (contractResult != null) {
            // hasSpecials starts false, so a contract with no special block, or one whose
            // isUseSpecial is false, sends false; if contractResult is null, setSpecial is never
            // called.
            boolean hasSpecials = false;
            if (contractResult.getSpecial() != null) {
                if (contractResult.getSpecial().isUseSpecial()) {
                    hasSpecials = true;
                }
            }

            makeBookingWithInsurance.setSpecial(hasSpecials);
        }

        // The customer details must already have been saved under "car_customer_info"; if nothing
        // is found, every customer and driver field is skipped.
        CustomerInfo customerInfo = SharedPreferencesHelper.
                                            getCustomerInfoFromPreferences(
                                                    "car_customer_info");

        if (customerInfo != null) {
            if (!TextUtils.isEmpty(customerInfo.getCdwSelected())) {
                boolean isCDWSelected;
                // Only the text "1" maps to true; any other non-empty value, such as "0" or "yes",
                // maps to false, and an empty value leaves the flag unset.
                if ("1".equalsIgnoreCase(
                        customerInfo.getCdwSelected())) {
                    isCDWSelected = true;
                } else {
                    isCDWSelected = false;
                }
                makeBookingWithInsurance.setCdwSelected(isCDWSelected);
            }

            if (!TextUtils.isEmpty(customerInfo.getBookingBundle())) {
                makeBookingWithInsurance.setCarBookBundle(customerInfo.getBookingBundle());
            }

            // Driver names pass through clearSpaceSymbolOnEnd, which removes at most one trailing
            // space character.
            if (!TextUtils.isEmpty(customerInfo.getDriverFirstName())) {
                makeBookingWithInsurance.setDriverFirstName(
                        clearSpaceSymbolOnEnd(customerInfo.getDriverFirstName()));
            }

            if (!TextUtils.isEmpty(customerInfo.getDriverLastName())) {
                makeBookingWithInsurance.setDriverLastName(
                        clearSpaceSymbolOnEnd(customerInfo.getDriverLastName()));
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerEmail())) {
                makeBookingWithInsurance.setCustomerEmail(customerInfo.getCustomerEmail());
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerPhone())) {
                makeBookingWithInsurance.setCustomerPhone(customerInfo.getCustomerPhone());
            }

            // The cardholder's first name also fills the customer first name, and the last-name
            // block below does the same, so the customer name always matches the card name.
            if (!TextUtils.isEmpty(customerInfo.getCreditCardFirstName())) {
                makeBookingWithInsurance.setCardholderFirstName(
                        customerInfo.getCreditCardFirstName());
                makeBookingWithInsurance.setCustomerFirstName(customerInfo.getCreditCardFirstName());
            }

            if (!TextUtils.isEmpty(customerInfo.getCreditCardLastName())) {
                makeBookingWithInsurance.setCardholderLastName(
                        customerInfo.getCreditCardLastName());
                makeBookingWithInsurance.setCustomerLastName(customerInfo.getCreditCardLastName());
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerCountryCode())) {
                makeBookingWithInsurance.setCustomerCountryCode(
                        customerInfo.getCustomerCountryCode());
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerCity())) {
                makeBookingWithInsurance.setCustomerCity(customerInfo.getCustomerCity());
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerCountryStateCode())) {
                makeBookingWithInsurance.setCustomerStateCode(
                        customerInfo.getCustomerCountryStateCode());
            }

            // The billing address is what fills the customer street field.
            if (!TextUtils.isEmpty(customerInfo.getCustomerBillingAddress())) {
                makeBookingWithInsurance.setCustomerStreet(
                        customerInfo.getCustomerBillingAddress());
            }

            if (!TextUtils.isEmpty(customerInfo.getCustomerPostalCode())) {
                makeBookingWithInsurance.setCustomerPostCode(customerInfo.getCustomerPostalCode());
            }
        }

        if (creditCardInfo != null) {
            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardType())) {
                makeBookingWithInsurance.setCardType(creditCardInfo.getCreditCardType());
            }

            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardNumber())) {
                makeBookingWithInsurance.setCardNumber(creditCardInfo.getCreditCardNumber());
            }

            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardMonth())) {
                // The month is padded to two digits by getCreditCardMonth, so "3" is sent as "03";
                // the year is sent as given.
                makeBookingWithInsurance.setCardMonth(getCreditCardMonth(creditCardInfo));
            }

            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardYear())) {
                makeBookingWithInsurance.setCardYear(creditCardInfo.getCreditCardYear());
            }

            if (!TextUtils.isEmpty(creditCardInfo.getCreditCardCVV())) {
                makeBookingWithInsurance.setCardCode(creditCardInfo.getCreditCardCVV());
            }

            if (!TextUtils.isEmpty(creditCardInfo.getCdwInitials())) {
                makeBookingWithInsurance.setCdwInitials(creditCardInfo.getCdwInitials());
            }
        }
    }

    /**
     * Returns the same instance the constructor built, so changes made through it affect this
     * request.
     */
    public MakeBookingWithInsurance getMakeBookingWithInsurance() {
        return makeBookingWithInsurance;
    }

    /**
     * This is called only after the emptiness check, so month is non-null and non-empty; "7"
     * becomes "07", while "12" passes unchanged.
     */
    private String getCreditCardMonth(CreditCardInfo creditCardInfo) {
        String month = creditCardInfo.getCreditCardMonth();
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    /**
     * Checks only the last character with Character.isSpaceChar: "Anna " becomes "Anna", but "Anna
     * " becomes "Anna ". Null and empty input are returned unchanged.
     */
    private String clearSpaceSymbolOnEnd(String rawString) {

        String endString = rawString;

        if (endString != null) {
            if (endString.length() > 0) {
                if (Character.isSpaceChar(endString.charAt(endString.length() - 1))) {
                    endString = endString.substring(0, endString.length() - 1);
                }
            }
        }
        return endString;
    }
}
