/*
 * Persists and reads app state in one SharedPreferences store: pickup and drop-off locations,
 * customer and dealer records, last searches, chat account data, push token state and a local user
 * id. Most setters open an editor, write one or more keys and finish with commit, which blocks and
 * returns whether the write reached storage. The pickup and drop-off savers use apply instead and
 * report nothing. Object values are stored as Gson JSON strings under fixed keys and parsed back
 * by matching getters, which return null when nothing is stored or the JSON cannot be parsed. Key
 * strings are literals repeated in each getter and setter pair, so changing one side breaks the
 * round trip.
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
import hotels.car.rentals.flights.ukasoft.util.gson.UriSerializerDeserializer;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;

public class SharedPreferencesHelper {

    /**
     * Captured once, when the class is first loaded, so RentalApplication must already be able to
     * supply its preferences by then; every method except isDefaultPreferencesExist reads and
     * writes this one instance.
     */
    private static SharedPreferences sharedPreferences = RentalApplication.getPreferences();

    /**
     * A null argument writes nothing; the editor is created but never applied. apply returns at
     * once and writes in the background, so there is no success result to report.
     */
    public static void savePickupInfo(PickUpDropOffInfo pickUpInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (pickUpInfo != null) {
            // Keys come from the enum constant names, so renaming a BundleKeys constant orphans
            // values already stored under the old name.
            editor.putString(BundleKeys.PICK_UP_LOCATION_CODE.name(), pickUpInfo.getCode());
            editor.putString(BundleKeys.PICK_UP_LOCATION_DISPLAY_NAME.name(), pickUpInfo.getDisplayName());
            editor.putBoolean(BundleKeys.PICK_UP_LOCATION_IS_CITY.name(), pickUpInfo.isCity());
            // isCity is trusted to mean the object is a City; a true flag on any other
            // implementation makes the cast throw ClassCastException. For a non-city the state and
            // country keys are not touched, so values from an earlier city stay stored and readers
            // should check the IS_CITY flag first.
            if (pickUpInfo.isCity()) {
                City city = (City) pickUpInfo;
                editor.putString(BundleKeys.PICK_UP_LOCATION_STATECODE.name(), city.getStateCode());
                editor.putString(BundleKeys.PICK_UP_LOCATION_COUNTRYCODE.name(), city.getCountryCode());
            }
            editor.apply();
        }
    }

    /**
     * Mirrors savePickupInfo under the DROP_OFF keys, with the same null handling, City cast rule
     * and apply-based write.
     */
    public static void saveDropoffInfo(PickUpDropOffInfo dropOffInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (dropOffInfo != null) {
            {
                editor.putString(BundleKeys.DROP_OFF_LOCATION_CODE.name(), dropOffInfo.getCode());
                editor.putString(BundleKeys.DROP_OFF_LOCATION_DISPLAY_NAME.name(), dropOffInfo.getDisplayName());
                editor.putBoolean(BundleKeys.DROP_OFF_LOCATION_IS_CITY.name(), dropOffInfo.isCity());
                if (dropOffInfo.isCity()) {
                    City city = (City) dropOffInfo;
                    editor.putString(BundleKeys.DROP_OFF_LOCATION_STATECODE.name(), city.getStateCode());
                    editor.putString(BundleKeys.DROP_OFF_LOCATION_COUNTRYCODE.name(), city.getCountryCode());
                }
            }
            editor.apply();
        }
    }

    /**
     * Returns false without writing when customerInfo is null; otherwise returns the commit
     * result. The caller chooses the key, and getCustomerInfoFromPreferences must be given the
     * same key to read the record back.
     */
    public static boolean saveCustomerInfoToPreferences(CustomerInfo customerInfo, String key) {
        boolean successful = false;

        if (customerInfo != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, new Gson().toJson(customerInfo));
            successful = editor.commit();
        }

        return successful;
    }

    public static CustomerInfo getCustomerInfoFromPreferences(String key) {
        CustomerInfo customerInfo = null;
        Gson gson = new Gson();
        // An empty default makes a missing key parse to null in Gson, so "not saved" and "saved as
        // null" both come back as null.
        String customerInfoJson = sharedPreferences.getString(key, "");
        try {
            // Malformed JSON is only printed and the method returns null, so callers must handle
            // null rather than expect an exception.
            customerInfo = gson.fromJson(customerInfoJson, CustomerInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return customerInfo;
    }


    /**
     * The key is the prefix plus the lowercased enum name, so a constant named ABC_DEF is stored
     * under last_search_string_abc_def. Each search type therefore keeps its own last string.
     * searchItemType must not be null.
     */
    public static boolean saveLastSearchString(String searchString, SearchItemType searchItemType) {
        boolean result = false;

        if (searchString != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("last_search_string_" + searchItemType.name().toLowerCase(), searchString);
            result = editor.commit();
        }

        return result;
    }

    /**
     * Returns null when nothing has been saved for this search type.
     */
    public static String getLastSearchString(SearchItemType searchItemType) {
        return sharedPreferences.getString("last_search_string_" + searchItemType.name().toLowerCase(), null);
    }

    /**
     * Only locality, country name and admin area are kept; every other Address field is dropped.
     * Each of the three values may itself be null.
     */
    public static boolean saveLastSearchAddress(Address address, SearchItemType searchItemType) {
        boolean result = false;

        if (address != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("last_search_address_locality_" + searchItemType.name().toLowerCase(), address.getLocality());
            editor.putString("last_search_address_country_" + searchItemType.name().toLowerCase(), address.getCountryName());
            editor.putString("last_search_address_adminarea_" + searchItemType.name().toLowerCase(), address.getAdminArea());
            result = editor.commit();
        }

        return result;
    }

    /**
     * Never returns null. When nothing was saved it returns an Address whose three fields are
     * null, so callers must test the fields rather than the object. The locale is the current
     * default, not the one in use when the address was saved.
     */
    public static Address getLastSearchAddress(SearchItemType searchItemType) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(sharedPreferences.getString("last_search_address_locality_" + searchItemType.name().toLowerCase(), null));
        address.setCountryName(sharedPreferences.getString("last_search_address_country_" + searchItemType.name().toLowerCase(), null));
        address.setAdminArea(sharedPreferences.getString("last_search_address_adminarea_" + searchItemType.name().toLowerCase(), null));

        return address;
    }


    /**
     * Same pattern as getCustomerInfoFromPreferences under the fixed key dealer_login: returns
     * null when the key is missing or the JSON is malformed.
     */
    public static DealerAuth getDealerAuth() {
        DealerAuth dealerAuth = null;
        Gson gson = new GsonBuilder().create();
        String prop = sharedPreferences.getString("dealer_login", "");
        try {
            dealerAuth = gson.fromJson(prop, DealerAuth.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return dealerAuth;
    }

    /**
     * Returns false without writing when dealerAuth is null, so it cannot be used to clear the
     * stored login.
     */
    public static boolean setDealerAuth(DealerAuth dealerAuth) {
        boolean successful = false;
        if (dealerAuth != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("dealer_login", new GsonBuilder().create().toJson(dealerAuth));
            successful = editor.commit();
        }

        return successful;
    }

    /**
     * Parses dealer_details with a plain Gson; returns null when the key is missing or unparsable.
     */
    public static DealerDetails getDealerDetails() {
        DealerDetails dealerDetails = null;
        Gson gson = new GsonBuilder().create();
        String prop = sharedPreferences.getString("dealer_details", "");
        try {
            dealerDetails = gson.fromJson(prop, DealerDetails.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return dealerDetails;
    }

    public static boolean setDealerDetails(DealerDetails dealerDetails) {
        boolean successful = false;
        if (dealerDetails != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("dealer_details", new GsonBuilder().create().toJson(dealerDetails));
            successful = editor.commit();
        }

        return successful;
    }

    /**
     * Save and load both register the same Uri adapter, so Uri fields are written and read in one
     * matching format. Changing the adapter on one side only would make older stored JSON fail to
     * parse.
     */
    public static boolean saveDealerCarDetails(DealerCarDetails dealerCarDetails) {
        boolean result = false;

        if (dealerCarDetails != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String carDetails = new GsonBuilder().registerTypeAdapter(Uri.class, new UriSerializerDeserializer()).create().toJson(dealerCarDetails);
            editor.putString("dealer_car_details", carDetails);
            result = editor.commit();
        }

        return result;
    }

    /**
     * Returns null when dealer_car_details is missing or cannot be parsed with the Uri adapter.
     */
    public static DealerCarDetails getDealerCarDetails() {
        DealerCarDetails details = null;
        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriSerializerDeserializer()).create();
        String dealerDetailsJson = sharedPreferences.getString("dealer_car_details", "");
        try {
            details = gson.fromJson(dealerDetailsJson, DealerCarDetails.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return details;
    }

    public static String getDealerCookies() {
        return sharedPreferences.getString("dealer_cookie", null);
    }

    /**
     * With SharedPreferences, putting a null string removes the key, so passing null clears the
     * cookies and getDealerCookies then returns null.
     */
    public static boolean setDealerCookies(String cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("dealer_cookie", cookies);
        return editor.commit();
    }

    /**
     * The password, email and name are written in one commit, so all three change together or none
     * do.
     */
    public static boolean setUserChatData(String password, String email, String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Constants.password", password);
        editor.putString("Constants.email", email);
        editor.putString("Constants.name", name);
        return editor.commit();
    }

    public static boolean setUserChatEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Constants.email", email);
        return editor.commit();
    }

    /**
     * The caller supplies the fallback used when no password has been stored.
     */
    public static String getUserChatPassword(String defaultPassword) {
        return sharedPreferences.getString("Constants.password", defaultPassword);
    }


    public static boolean setUserChatName(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Constants.name", name);
        return editor.commit();
    }

    public static String getUserChatName() {
        return sharedPreferences.getString("Constants.name", "");
    }

    public static String getUserChatEmail() {
        return sharedPreferences.getString("Constants.email", "");
    }

    /**
     * The value is stored as given with no unit conversion; the getter returns exactly what was
     * passed here, or 0 when nothing is stored.
     */
    public static boolean setChatLastSyncDate(long date) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("Constants.lastSyncDate", date);
        return editor.commit();
    }

    public static long getChatLastSyncDateInSecond() {
        return sharedPreferences.getLong("Constants.lastSyncDate", 0);
    }

    public static boolean setChatResourceId(String resourceId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Constants.ChatResourceId", resourceId);
        return editor.commit();
    }

    /**
     * The default is not saved, so until setChatResourceId is called each call builds a new
     * "android" value with a fresh random five-character suffix. Callers that need a stable id
     * must store the value.
     */
    public static String getChatResourceId() {
        return sharedPreferences.getString("Constants.ChatResourceId", "android" + StringUtils.randomString(5));
    }

    public static boolean saveGcmToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gsm_token", token);
        return editor.commit();
    }

    public static String getGcmToken() {
        return sharedPreferences.getString("gsm_token", null);
    }

    /**
     * The flag is tied to the local user id: setLocalUserId sets it back to false.
     */
    public static boolean setIsGcmTokenWasSentToOurServer(boolean isSend) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_gcm_token_was_sent_to_our_server", isSend);
        return editor.commit();
    }

    public static boolean isGcmTokenWasSentToOurServer() {
        return sharedPreferences.getBoolean("is_gcm_token_was_sent_to_our_server", false);
    }

    /**
     * Overwrites any existing id with a new random UUID string. Unlike setLocalUserId, it leaves
     * the token-sent flag unchanged.
     */
    public static boolean generateLocalUserId() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("local_user_id", UUID.randomUUID().toString());
        return editor.commit();
    }

    public static boolean setLocalUserId(String localUserId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("local_user_id", localUserId);
        // Clearing the flag in the same commit means a changed user id always makes
        // isGcmTokenWasSentToOurServer report false.
        editor.putBoolean("is_gcm_token_was_sent_to_our_server", false);
        return editor.commit();
    }

    public static String getLocalUserId() {
        return sharedPreferences.getString("local_user_id", null);
    }

    public static boolean setChatSupportId(String supportId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("chat_support_id", supportId);
        return editor.commit();
    }

    public static String getChatSupportId() {
        return sharedPreferences.getString("chat_support_id", "");
    }

    public static boolean setChatSupportName(String supportName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("chat_support_name", supportName);
        return editor.commit();
    }

    public static String getChatSupportName() {
        return sharedPreferences.getString("chat_support_name", "");
    }

    /**
     * Reads its own private preferences file through the given context, not the shared instance
     * above, and returns false when that file or key has never been written.
     */
    public static boolean isDefaultPreferencesExist(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("_has_set_default_values",
                Context.MODE_PRIVATE);

        return preferences.getBoolean("_has_set_default_values", false);
    }

    /**
     * Commits an editor with no changes, so stored values are left as they are; the result is only
     * whether the commit succeeded.
     */
    public static boolean initDefault() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        return editor.commit();
    }

    /**
     * Fixed values are returned; they are not read from preferences.
     */
    public static String getMainServer() {
        return "https://api.rentals.example/";
    }

    public static String getChatServer() {
        return "chat.rentals.example";
    }

    /**
     * Returns false for a missing key. Like the other generic accessors, it throws
     * ClassCastException if the key holds a value of another type.
     */
    public static boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean bDefault) {
        return sharedPreferences.getBoolean(key, bDefault);
    }

    public static boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static long getLong(String key, long lDefault) {
        return sharedPreferences.getLong(key, lDefault);
    }

    /**
     * The returned set belongs to SharedPreferences and must not be modified; copy it before
     * changing it.
     */
    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return sharedPreferences.getStringSet(key, defValues);
    }

    public static boolean setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
}
