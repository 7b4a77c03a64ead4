/*
 * Collects stateless Android helpers used across the app. They build Static Maps image URLs and
 * map intents, launch dialer, store and share intents, read device, account, network and locale
 * facts, and format phone numbers and guarantee text. The intent launchers check that some
 * activity can handle the intent before starting it. Most do nothing otherwise, while showMap
 * shows a toast. String resources supply the map key, the fallback phone number, the store link
 * and the share texts.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hotels.car.rentals.flights.ukasoft.R;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class RentalAppUtils {

    private static final String EN_US = "en_US";
    private static final String EN_CA = "en_CA";
    private static final String FR_CA = "fr_CA";
    private static final String URI_PREFIX_TEL = "tel:";

    private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * Builds a Static Maps request centred on one point at zoom 13, with a single marker labelled
     * A; the key comes from a string resource.
     */
    public static String prepareMapLink(Context context, double pickUpLatitude, double pickUpLongitude) {
        StringBuilder builder = new StringBuilder()
                .append("https://maps.googleapis.com/maps/api/staticmap?");
        builder.append("&center=").append(pickUpLatitude).append(",").append(pickUpLongitude);
        builder.append("&zoom=13");
        builder.append("&size=720x540");
        builder.append("&markers=color:FF8E4D%7Clabel:A%7C").append(pickUpLatitude).append(",").append(pickUpLongitude);
        builder.append("&key").append(context.getString(R.string.google_place_picker_key));
        return builder.toString();
    }

    public static String prepareMapLink(Context context, double pickUpLatitude, double pickUpLongitude, double dropOffLatitude, double dropOffLongitude) {
        StringBuilder builder = new StringBuilder()
                .append("https://maps.googleapis.com/maps/api/staticmap?");
        // Only exactly equal coordinates take the single-point layout. Any difference, however
        // small, instead draws a path between the points with marker A at pick-up and B at
        // drop-off, on a shorter image with no centre or zoom, leaving the service to frame them.
        if (pickUpLatitude == dropOffLatitude && pickUpLongitude == dropOffLongitude) {
            builder.append("&center=").append(pickUpLatitude).append(",").append(pickUpLongitude);
            builder.append("&zoom=13");
            builder.append("&size=720x540");
            builder.append("&markers=color:FF8E4D%7Clabel:A%7C").append(pickUpLatitude).append(",").append(pickUpLongitude);
        } else {
            builder.append("&path=").append(pickUpLatitude).append(",").append(pickUpLongitude)
                    .append("|").append(dropOffLatitude).append(",").append(dropOffLongitude);
            builder.append("&markers=color:FF8E4D%7Clabel:A%7C").append(pickUpLatitude).append(",").append(pickUpLongitude)
                    .append("&markers=color:FF8E4D%7Clabel:B%7C").append(dropOffLatitude).append(",").append(dropOffLongitude);
            builder.append("&size=720x240");
        }
        builder.append("&key").append(context.getString(R.string.google_place_picker_key));
        return builder.toString();
    }

    public static void showMap(Context context, double latitude, double longitude, String label) {
        // Builds a geo URI at zoom 15 that queries the same coordinates, adding the URI-encoded
        // label in parentheses when one is given: (1.5, 2.5, "Desk") gives
        // geo:1.5,2.5?z=15&q=1.5,2.5(Desk).
        Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude
                + "?z=15&q=" + latitude + "," + longitude
                + (label != null ? "(" + Uri.encode(label) + ")" : ""));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // The intent is tied to the Google Maps package, so the toast below appears whenever that
        // app is absent, even if other map apps are installed.
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        } else {
            Toast.makeText(context, R.string.cant_find_google_maps_message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setOrientation(Activity activity) {
        // The flag comes from resources, so it can differ by configuration qualifiers. Tablets are
        // locked to landscape and all other devices to portrait.
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns the first non-loopback address of the requested family, in the order the interfaces
     * and their addresses are enumerated.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing only changes IPv6 hex digits and zone names:
                        // "fe80::1%wlan0" becomes "FE80::1%WLAN0", and the zone is then cut off to
                        // leave "FE80::1".
                        String sAddr = addr.getHostAddress().toUpperCase(Locale.getDefault());
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (addr instanceof Inet6Address) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // When nothing matches or enumeration throws, the IPv4 loopback text is returned, even for
        // an IPv6 request.
        return LOCAL_HOST;
    }

    public static boolean isSupportedLocaleForInsurance() {
        // Compares the whole locale string, so only these three exact language-country pairs
        // match. "en", "en_GB" or a locale with a variant such as "en_US_POSIX" return false.
        return EN_CA.equals(Locale.getDefault().toString())
                || EN_US.equals(Locale.getDefault().toString())
                || FR_CA.equals(Locale.getDefault().toString());
    }

    /**
     * Expects a start time taken from System.currentTimeMillis. A start time in the future gives a
     * negative difference and counts as not expired.
     */
    public static boolean isSessionExpired(long sessionStartTime) {
        // sessions expire after 15 minutes
        return System.currentTimeMillis() - sessionStartTime >= 900000.0F;
    }

    public static void writeLog(String textToLog) {
    }

    /**
     * Returns the name of the first account, in the order AccountManager lists them, whose name
     * matches the email pattern. It returns null when there are no accounts or none matches.
     */
    public static String getPrimaryUserEmail(Context context) {
        String primaryEmail = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                primaryEmail = account.name;
                break;
            }
        }

        return primaryEmail;
    }

    public static String makeTextWithComa(String... text) {
        return RentalAppUtils.makeTextWithSeparator(", ", text);
    }

    /**
     * Null and empty parts are skipped, and a separator follows each kept part that is not at the
     * last index: ("Paris", null, "France") gives "Paris, France".
     */
    public static String makeTextWithSeparator(String separator, String... text) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < text.length; i++) {
            if (text[i] != null && text[i].length() > 0) {
                str.append(text[i]).append(i < text.length - 1 ? separator : "");
            }
        }
        return str.toString();
    }

    public static boolean isInternetConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs both an active network and that network reporting connected. A missing
        // ConnectivityManager counts as offline.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Returns true only when Play services report SUCCESS. For errors the user can resolve, the
     * library's error dialog is shown, and its outcome comes back to the activity with
     * playServicesResolutionResult as the request code. Every other failure returns false with no
     * UI.
     */
    public static boolean checkPlayServices(Activity activity, int playServicesResolutionResult) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(activity, resultCode, playServicesResolutionResult);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static void sendCallNumberAction(Context context, String phoneNumber) {
        // The toll-free number from resources is the default and is replaced by any non-empty
        // phoneNumber. ACTION_DIAL only opens the dialer with the number filled in, and nothing
        // happens when no dialer is available.
        String phoneNumberToDial = context.getString(R.string.toll_free_phone_number);

        if (phoneNumber != null && phoneNumber.length() != 0) {
            phoneNumberToDial = phoneNumber;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumberToDial, null));
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static String getFormattedPhoneNumber(String phoneNumber) {
        String formattedPhoneNumber = null;
        if (phoneNumber != null) {
            // format phone number
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
            } else {
                formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
            }
        }
        return formattedPhoneNumber;
    }

    public static void runRateAppIntent(Context context) {
        // The store link comes from a string resource, unlike linkToAppInGooglePlay in
        // RentalGuiUtils, which builds it from the package name.
        Uri marketUri = Uri.parse(context.getString(R.string.play_store_app_link));
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        if (myAppLinkToMarket.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            context.startActivity(myAppLinkToMarket);
        }
    }

    public static void runShareAppIntent(Context context) {
        if (context != null) {
            // Sends the subject and message from string resources as plain text to whichever app
            // handles ACTION_SEND. A null context is ignored.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_app_title));
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_message));
            if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Check if service is running
     *
     * @param mContext {@link Context} context
     * @param serviceClass {@link Class} service class
     * @return boolean. {@code true} if service is running, {@code false} otherwise
     */
    public static boolean isServiceRunning(Context mContext, Class serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against the running services list;
        // Integer.MAX_VALUE asks for the list without a cap.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Format the satisfaction guarantee text, setting its first two words apart from the rest.
     *
     * @param serviceGuaranteeSourceString source text
     * @return formatted text {@link CharSequence}
     */
    public static CharSequence prepareFormattedSatisfactionGuarantee(String serviceGuaranteeSourceString, Context context) {
        CharSequence stringToReturn = serviceGuaranteeSourceString;
        if (!TextUtils.isEmpty(serviceGuaranteeSourceString)) {
            String firstPartShowText = "";
            // Finds the second space by searching again just past the first one. "Full refund
            // guaranteed" has spaces at 4 and 11, so the first part is "Full refund" and the rest
            // is " guaranteed", keeping its leading space. With fewer than two spaces the index is
            // -1, the first part stays empty and the whole text becomes the second argument.
            int spaceSymbolIndex = serviceGuaranteeSourceString.indexOf(" ", serviceGuaranteeSourceString.indexOf(" ") + 1);
            if (spaceSymbolIndex > 0) {
                firstPartShowText = serviceGuaranteeSourceString.substring(0, spaceSymbolIndex);
                serviceGuaranteeSourceString = serviceGuaranteeSourceString.substring(spaceSymbolIndex,
                        serviceGuaranteeSourceString.length());
            }

            // Both parts are put into the formatted resource string, and the result is parsed as
            // HTML so that markup in that resource can style them.
            stringToReturn = Html.fromHtml(context.getString(R.string.service_guarantee_satisfaction_formatted,
                    firstPartShowText, serviceGuaranteeSourceString));
        }
        return stringToReturn;
    }
}
