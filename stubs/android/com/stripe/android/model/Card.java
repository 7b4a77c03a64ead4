// Stand-in for Stripe's Card model: holds the card the user typed and checks it locally (digits,
// Luhn checksum, length for the brand told by the number's prefix, expiry month not passed,
// CVC length for the brand). Nothing is sent anywhere.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private String addressZip;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (number == null || !number.matches("\\d+") || !luhn(number)) return false;
        if (isAmex()) return number.length() == 15;
        if (number.startsWith("36") || number.startsWith("38") || number.startsWith("39")
                || number.matches("30[0-5].*")) return number.length() == 14; // Diners Club
        if (number.startsWith("4")) return number.length() == 13 || number.length() == 16 || number.length() == 19;
        return number.length() == 16; // MasterCard, Discover, JCB and others
    }

    /** The card is good until the end of its expiry month; two-digit years mean 20xx. */
    public boolean validateExpiryDate() {
        if (expMonth < 1 || expMonth > 12) return false;
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public boolean validateCVC() {
        return cvc != null && cvc.matches("\\d+") && cvc.length() == (isAmex() ? 4 : 3);
    }

    private boolean isAmex() {
        return number != null && (number.startsWith("34") || number.startsWith("37"));
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = digits.charAt(i) - '0';
            if (k % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
