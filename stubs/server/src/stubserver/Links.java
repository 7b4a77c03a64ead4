/*
 * Stands in for Branch's link service (https://api.branch.io/), which the Branch SDK calls: v1/url
 * keeps the data sent for a link under a new code and answers the link on the stand-in's links
 * host; v1/install and v1/open start a session, and when the app was opened with one of these
 * links (its app-link URL or its link identifier carries the code) the session's data is that
 * link's data with "+clicked_branch_link": true. Every other path answers an empty success.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Links {
    static final String HOST = "https://links.carhire.example/";

    private final Map<String, JsonObject> links = new HashMap<>();
    private long nextId = 100000;

    /** The answer to a POST on the given path (without leading slash) with the SDK's JSON body. */
    synchronized JsonObject handle(String path, JsonObject body) {
        JsonObject answer = new JsonObject();
        if (path.equals("v1/url")) {
            String code = Long.toString(nextId++, 36) + UUID.randomUUID().toString().substring(0, 4);
            JsonElement data = body.get("data");
            links.put(code, data != null && data.isJsonObject() ? data.getAsJsonObject().deepCopy() : new JsonObject());
            answer.addProperty("url", HOST + code);
        } else if (path.equals("v1/install") || path.equals("v1/open")) {
            String identity = path.equals("v1/open") && body.has("identity_id") ? Rentals.str(body, "identity_id") : Long.toString(nextId++);
            String device = body.has("device_fingerprint_id") ? Rentals.str(body, "device_fingerprint_id") : Long.toString(nextId++);
            JsonObject link = links.get(code(Rentals.str(body, "android_app_link_url")));
            if (link == null) {
                link = links.get(Rentals.str(body, "link_identifier"));
            }
            JsonObject data = link != null ? link.deepCopy() : new JsonObject();
            data.addProperty("+clicked_branch_link", link != null);
            data.addProperty("+is_first_session", path.equals("v1/install"));
            answer.addProperty("session_id", Long.toString(nextId++));
            answer.addProperty("identity_id", identity);
            answer.addProperty("device_fingerprint_id", device);
            answer.addProperty("link", HOST + "?%24identity_id=" + identity);
            answer.addProperty("data", data.toString());
        }
        return answer;
    }

    /** The code a links-host URL carries in its path, or null. */
    private static String code(String url) {
        if (url == null || !url.startsWith(HOST)) {
            return null;
        }
        String path = URI.create(url).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
