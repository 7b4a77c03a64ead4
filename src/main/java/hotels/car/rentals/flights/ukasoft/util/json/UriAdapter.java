/*
 * Gson adapter that writes an android Uri as its string form and reads a JSON string back with
 * Uri.parse. The two methods are inverse to each other, which gives a round trip.
 */
package hotels.car.rentals.flights.ukasoft.util.json;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public final class UriAdapter implements JsonDeserializer, JsonSerializer
{

    @Override
    public final JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
        // The cast throws a ClassCastException if the adapter is ever used for an object that is
        // not a Uri.
        Uri uri = (Uri) src;
        return new JsonPrimitive(uri.toString());
    }

    @Override
    public final Object deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString requires a JSON primitive; other element kinds make Gson throw instead of
        // returning a value.
        return Uri.parse(json.getAsString());
    }
}
