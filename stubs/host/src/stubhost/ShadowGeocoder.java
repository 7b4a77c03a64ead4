/*
 * Stands in for Android's Geocoder on the Robolectric host (Robolectric's own finds no address):
 * a shadow of android.location.Geocoder whose places are the cities of stubs/server/seed.json.
 * getFromLocationName answers with the city named in the address text, getFromLocation with the
 * city nearest the point. Registered with shadows= in src/test/resources/robolectric.properties.
 */
package stubhost;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    private static List<JsonObject> cities;

    /** The seed's cities, read once; the stubs directory is property stub.dir, as for the server. */
    private static synchronized List<JsonObject> cities() throws IOException {
        if (cities == null) {
            final List<JsonObject> read = new ArrayList<>();
            final JsonObject seed = JsonParser.parseString(Files.readString(
                    Paths.get(System.getProperty("stub.dir", "stubs"), "server", "seed.json"))).getAsJsonObject();
            for (JsonElement city : seed.getAsJsonArray("cities")) {
                read.add(city.getAsJsonObject());
            }
            cities = read;
        }
        return cities;
    }

    /** The first seed city whose name the text holds, for example "Miami" in "2100 NW 42nd Ave, Miami, FL". */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        final List<Address> found = new ArrayList<>();
        for (JsonObject city : cities()) {
            if (maxResults > 0 && locationName != null
                    && locationName.toLowerCase(Locale.ROOT).contains(city.get("city").getAsString().toLowerCase(Locale.ROOT))) {
                found.add(address(city));
                break;
            }
        }
        return found;
    }

    /** The seed city nearest the point (great-circle distance). */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        JsonObject nearest = null;
        double shortest = Double.MAX_VALUE;
        for (JsonObject city : cities()) {
            final double distance = distance(latitude, longitude, city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
            if (distance < shortest) {
                shortest = distance;
                nearest = city;
            }
        }
        final List<Address> found = new ArrayList<>();
        if (maxResults > 0 && nearest != null) {
            found.add(address(nearest));
        }
        return found;
    }

    private static Address address(JsonObject city) {
        final Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, city.get("name").getAsString());
        address.setLocality(city.get("city").getAsString());
        address.setAdminArea(text(city, "stateCode"));
        address.setCountryName(text(city, "country"));
        address.setCountryCode(text(city, "countryCode"));
        address.setPostalCode(text(city, "postalCode"));
        address.setLatitude(city.get("lat").getAsDouble());
        address.setLongitude(city.get("lng").getAsDouble());
        return address;
    }

    /** The member's text, or null when the seed has none (or an empty one) for this city. */
    private static String text(JsonObject city, String member) {
        return city.has(member) && !city.get(member).getAsString().isEmpty() ? city.get(member).getAsString() : null;
    }

    /** Angle between the points, in radians. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        final double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        return Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
    }
}
