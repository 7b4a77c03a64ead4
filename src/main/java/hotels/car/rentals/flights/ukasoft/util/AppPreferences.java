/*
 * Keeps the app's saved settings and state in one SharedPreferences store, which the static
 * initializer fetches once from RentalApplication on first use of the class. Save methods open an
 * editor, put values and usually commit synchronously, returning the commit result; the pick-up
 * and drop-off savers apply asynchronously and return nothing. Getters read the same keys back
 * with fixed or caller-given defaults. Object values (customer info, dealer auth, dealer details,
 * dealer car details) are stored as Gson JSON strings and parsed back, giving null when nothing is
 * stored or the JSON is malformed. Keys for the last search string and address are built from the
 * SearchItemType name in lower case, so each item type keeps its own value.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import hotels.car.rentals.flights.ukasoft.RentalApplication;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.util.json.UriAdapter;

import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;

public final class AppPreferences {
    /**
     * Every method except hasSetDefaultValues reads and writes this store;
     * RentalApplication.getPreferences() must already return it when the class is first touched,
     * because it is assigned only once.
     */
    private static SharedPreferences prefs;

    static {
        //--- Initialize shared preferences handler
        prefs = RentalApplication.getPreferences();
    }

    /**
     * Returns the chat server host.
     *
     * @return the host.
     */
    public static String getChatServerHost() {

        String chatServerHost = "messaging.example";

        // A stored value, even an empty one, replaces the built-in host.
        return prefs.getString("preferences_key_chat_server", chatServerHost);
    }

    public static String getServerUrl() {
        String serverUrl = prefs.getString("preferences_key_api_server", "");
        // Both a missing key and a stored empty string fall back to the built-in URL, so saving ""
        // cannot clear it.
        return serverUrl.isEmpty() ? "https://server.example/" : serverUrl;
    }

    //--- Functions

    public static void savePickUpLocation(PickUpDropOffInfo pickUpInfo) {
        SharedPreferences.Editor editor = prefs.edit();

        // With null input nothing is written, and the editor is dropped without apply.
        if (pickUpInfo != null) {
            editor.putString(IntentExtraKey.PICK_UP_LOCATION_CODE.name(), pickUpInfo.getCode());
            editor.putString(IntentExtraKey.PICK_UP_LOCATION_DISPLAY_NAME.name(), pickUpInfo.getDisplayName());
            editor.putBoolean(IntentExtraKey.PICK_UP_LOCATION_IS_CITY.name(), pickUpInfo.isCity());
            // The cast requires a City instance whenever isCity() is true, or it throws
            // ClassCastException; for a non-city location the state and country codes saved
            // earlier stay in the store.
            if (pickUpInfo.isCity()) {
                editor.putString(IntentExtraKey.PICK_UP_LOCATION_STATECODE.name(), ((City)pickUpInfo).getStateCode());
                editor.putString(IntentExtraKey.PICK_UP_LOCATION_COUNTRYCODE.name(), ((City)pickUpInfo).getCountryCode());
            }

            //save all the changes
            editor.apply();
        }
    }
    /**
     * Same steps as savePickUpLocation, using the drop-off keys.
     */
    public static void saveDropOffLocation(PickUpDropOffInfo dropOffInfo) {
        SharedPreferences.Editor editor = prefs.edit();

        if (dropOffInfo != null) {
            editor.putString(IntentExtraKey.DROP_OFF_LOCATION_CODE.name(), dropOffInfo.getCode());
            editor.putString(IntentExtraKey.DROP_OFF_LOCATION_DISPLAY_NAME.name(), dropOffInfo.getDisplayName());
            editor.putBoolean(IntentExtraKey.DROP_OFF_LOCATION_IS_CITY.name(), dropOffInfo.isCity());
            if (dropOffInfo.isCity()) {
                editor.putString(IntentExtraKey.DROP_OFF_LOCATION_STATECODE.name(), ((City)dropOffInfo).getStateCode());
                editor.putString(IntentExtraKey.DROP_OFF_LOCATION_COUNTRYCODE.name(), ((City)dropOffInfo).getCountryCode());
            }

            //save all the changes
            editor.apply();
        }
    }

    //customerinfo
    public static boolean saveCustomerInfo(CustomerInfo customerInfo, String preferanceKey) {
        if (customerInfo != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // The whole object is stored as one JSON string under the caller's key, which
            // loadCustomerInfo must be given to read it back.
            editor.putString(preferanceKey, new Gson().toJson(customerInfo));
            return editor.commit();
        }

        return false;
    }
    public static CustomerInfo loadCustomerInfo(String preferanceKey) {
        Gson gson = new Gson();
        // A missing key yields "", which Gson parses to null, so callers get null both when
        // nothing is saved and when the JSON is malformed.
        String jsonString = prefs.getString(preferanceKey, "");
        try {
            return gson.fromJson(jsonString, CustomerInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    //search strings
    public static boolean saveLastSearchString(String searchString, SearchItemType itemType) {
        if (searchString != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // The key is the prefix plus the enum name in lower case, so a constant named FOO_BAR
            // maps to "last_search_string_foo_bar"; a null itemType throws NullPointerException.
            editor.putString("last_search_string_" + itemType.name().toLowerCase(), searchString);
            return editor.commit();
        }

        return false;
    }
    public static String getLastSearchString(SearchItemType itemType) {
        // Returns null when nothing was saved for this item type.
        return prefs.getString("last_search_string_" + itemType.name().toLowerCase(), null);
    }

    //search addresses
    public static boolean saveLastSearchAddress(Address searchAddress, SearchItemType itemType) {
        if (searchAddress != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Only locality, country name and admin area are kept; every other Address field is
            // lost.
            editor.putString("last_search_address_locality_" + itemType.name().toLowerCase(), searchAddress.getLocality());
            editor.putString("last_search_address_country_" + itemType.name().toLowerCase(), searchAddress.getCountryName());
            editor.putString("last_search_address_adminarea_" + itemType.name().toLowerCase(), searchAddress.getAdminArea());
            return editor.commit();
        }

        return false;
    }
    public static Address getLastSearchAddress(SearchItemType itemType) {
        // The result is never null: when nothing was saved it is an empty Address whose three
        // fields are null, so callers must check the fields rather than the object.
        Address address = new Address(Locale.getDefault());
        address.setLocality(prefs.getString("last_search_address_locality_" + itemType.name().toLowerCase(), null));
        address.setCountryName(prefs.getString("last_search_address_country_" + itemType.name().toLowerCase(), null));
        address.setAdminArea(prefs.getString("last_search_address_adminarea_" + itemType.name().toLowerCase(), null));
        return address;
    }

    // Dealer cred
    public static DealerAuth getDealerAuth() {
        Gson gson = new GsonBuilder().create();
        // Empty or malformed stored JSON makes this return null, as in loadCustomerInfo.
        String jsonString = prefs.getString("dealer_login", "");
        try {
            return gson.fromJson(jsonString, DealerAuth.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveDealerAuth(DealerAuth dealerAuth) {
        if (dealerAuth != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as JSON under "dealer_login", the key getDealerAuth reads.
            editor.putString("dealer_login", new GsonBuilder().create().toJson(dealerAuth));
            return editor.commit();
        }

        return false;
    }


    public static DealerDetails getDealerDetails() {
        Gson gson = new GsonBuilder().create();
        // Missing or malformed data gives null.
        String jsonString = prefs.getString("dealer_details", "");
        try {
            return gson.fromJson(jsonString, DealerDetails.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveDealerDetails(DealerDetails dealerDetails) {
        if (dealerDetails != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Written under "dealer_details", the key getDealerDetails reads.
            editor.putString("dealer_details", new GsonBuilder().create().toJson(dealerDetails));
            return editor.commit();
        }

        return false;
    }

    public static boolean saveDealerCarDetails(DealerCarDetails dealerCarDetails) {
        if (dealerCarDetails != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // UriAdapter is registered here and in getDealerCarDetails, so any Uri value is
            // written and read back in the same form.
            editor.putString("dealer_car_details",
                    new GsonBuilder().registerTypeAdapter(Uri.class, new UriAdapter()).create().toJson(dealerCarDetails));
            return editor.commit();
        }

        return false;
    }

    public static DealerCarDetails getDealerCarDetails() {
        // Must use the same adapter as saveDealerCarDetails or Uri values will not read back.
        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriAdapter()).create();
        String jsonString = prefs.getString("dealer_car_details", "");
        try {
            return gson.fromJson(jsonString, DealerCarDetails.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDealerCookie() {
        // Null when no cookie has been saved.
        return prefs.getString("dealer_cookie", null);
    }

    public static boolean saveDealerCookie(String cookie) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Passing null to putString removes the key, so saveDealerCookie(null) clears the cookie.
        editor.putString("dealer_cookie", cookie);
        return editor.commit();
    }

    public static boolean saveCredentials(String pass, String loginName, String fullName) {
        // All three values go out in one commit; the keys are the same ones saveEmail, saveName,
        // getPassword, getName and getEmail use.
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("Constants.password", pass);
        editor.putString("Constants.email", loginName);
        editor.putString("Constants.name", fullName);

        return editor.commit();
    }

    public static boolean saveEmail(String email) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Constants.email", email);
        return editor.commit();
    }

    public static String getPassword(String defValue) {
        return prefs.getString("Constants.password", defValue);
    }

    public static boolean saveName(String name) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Constants.name", name);
        return editor.commit();
    }

    public static String getName() {
        return prefs.getString("Constants.name", "");
    }

    public static String getEmail() {
        return prefs.getString("Constants.email", "");
    }

    public static boolean saveLastSyncDate(long lastSyncDate) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("Constants.lastSyncDate", lastSyncDate);
        return editor.commit();
    }

    public static long getLastSyncDate() {
        // 0 means no sync time has been saved.
        return prefs.getLong("Constants.lastSyncDate", 0L);
    }

    public static boolean saveChatResourceId(String multiDigits) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Constants.ChatResourceId", multiDigits);
        return editor.commit();
    }

    public static String getChatResourceId() {
        // While nothing is stored, each call returns a new random suffix that is not saved, so the
        // id stays stable only after saveChatResourceId stores one.
        final String multiDigits = "android" + StringUtils.randomString(5);
        return prefs.getString("Constants.ChatResourceId", multiDigits);
    }

    //local user id
    public static boolean generateLocalUserId() {
        final SharedPreferences.Editor editor = prefs.edit();
        // Any existing id is overwritten with a new random UUID; getLocalUserId returns null until
        // this or saveLocalUserId has run.
        editor.putString("local_user_id", UUID.randomUUID().toString());
        return editor.commit();
    }
    public static boolean saveLocalUserId(String localUserId) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("local_user_id", localUserId);
        return editor.commit();
    }
    public static String getLocalUserId() {
        return prefs.getString("local_user_id", null);
    }

    //chat support id
    public static boolean saveChatSupportId(String supportId) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("chat_support_id", supportId);
        return editor.commit();
    }
    public static String getChatSupportId() {
        // Empty string when no support id is stored.
        return prefs.getString("chat_support_id", "");
    }

    //chat support name
    public static boolean saveChatSupportName(String supportName) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("chat_support_name", supportName);
        return editor.commit();
    }
    public static String getChatSupportName() {
        return prefs.getString("chat_support_name", "");
    }


    //Extra key
    public static boolean hasSetDefaultValues(Context context) {
        // This reads a separate preferences file opened from the given context, not prefs, and is
        // false until something sets the flag there.
        return context.getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE)
                .getBoolean("_has_set_default_values", false);
    }

    //commit preferences
    public static boolean commitEdits() {
        // The editor holds no changes, so commit writes nothing new and its result is returned.
        SharedPreferences.Editor editor = prefs.edit();
        return editor.commit();
    }

    public static boolean getBooleanPref(String key) {
        //defaults to true when the key is missing
        return prefs.getBoolean(key, true);
    }
    /**
     * Paired with getBooleanPref, a key reads true until this stores false, so it works as a flag
     * that turns off once.
     */
    public static boolean clearFlag(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        //clear the flag
        editor.putBoolean(key, false);
        return editor.commit();
    }

    public static long getLongPref(String key) {
        // Missing keys read as 0; saveLongPref writes the matching value.
        return prefs.getLong(key, 0);
    }
    public static boolean saveLongPref(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
}
