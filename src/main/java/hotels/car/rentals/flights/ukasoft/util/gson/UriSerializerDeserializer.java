/*
 * Lets Gson store android Uri values as plain JSON strings. serialize writes the Uri's toString
 * text as a primitive, and deserialize rebuilds it with Uri.parse from the element's string, so
 * both directions go through the same text form.
 */
package hotels.car.rentals.flights.ukasoft.util.gson;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriSerializerDeserializer implements
        JsonSerializer<Uri>, JsonDeserializer<Uri> {

    @Override
    public JsonElement serialize(
            final Uri imageUri,
            final Type type,
            final JsonSerializationContext context
    ) {
        return new JsonPrimitive(imageUri.toString());
    }

    @Override
    public Uri deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        return Uri.parse(json.getAsString());
    }
}
