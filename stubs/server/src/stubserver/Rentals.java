/*
 * Stands in for the app's REST server (the calls of api/retrofit/ApiService): dealers with
 * passwords and sessions, company details, cars, search results priced from the stored cars,
 * contracts, bookings and their statuses, payments, cancellations, feedback (on cars and on the
 * booking experience), votes, push tokens, the assistant's vocabulary and the support id. All
 * state is in memory, seeded from seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * All state lives in this object's maps and lists. handle and expireSessions are synchronized and
 * bookingStatus locks the same object, so each of them runs alone under the instance's lock. Most
 * business errors still travel with HTTP status 200 and an "error" envelope. Only the session
 * check (403) and an unknown call (404) set a different HTTP status.
 */
final class Rentals {

    /**
     * Name of the session cookie. openSession sets "SESSION=<token>", and sessionDealer and logout
     * look for that name among the "name=value" parts of the Cookie header.
     */
    static final String COOKIE = "SESSION";
    static final String FILE_HOST = "http://files.example/";
    /** The calls that need a live dealer session; without one they answer 403. */
    private static final Set<String> SESSION_CALLS = Set.of("getCarsList", "getCar", "getBookingsList",
            "addCar", "editCar", "editDealerDetails", "getDealerDetailsById", "setBookingStatus", "deleteCar");
    /**
     * Statuses in which a booking still holds its car. Only these block overlapping dates in
     * available, can be cancelled and give is_chg_cxl_allowed "true". pay also needs one of them,
     * but it refuses PAID before that check.
     */
    private static final Set<String> ACTIVE = Set.of("PENDING", "PAID", "CONFIRMED");
    /** Dealer status changes allowed from each status. */
    private static final Map<String, Set<String>> MOVES = Map.of(
            "PENDING", Set.of("CONFIRMED", "CANCELLED"),
            "PAID", Set.of("CONFIRMED", "COMPLETED", "CANCELLED"),
            "CONFIRMED", Set.of("COMPLETED", "CANCELLED"));
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * One hour in milliseconds; price rounds a rental up to started hours with it.
     */
    private static final long HOUR = 3_600_000L;

    /** Response of one call: HTTP status, JSON body and an optional Set-Cookie value. */
    record Reply(int status, JsonElement body, String setCookie) {
    }

    /**
     * A dealer account. email and password are for login, and system is the inventory name that
     * searches and bookings compare. details is the company JSON that getDealerDetailsById returns
     * and editDealerDetails replaces as a whole.
     */
    static final class Dealer {
        String id, email, password, system;
        JsonObject details;
    }

    /** A priced offer of one car for one period; its ref is the car_reference_id and booking bundle. */
    static final class Quote {
        /**
         * ref is a random UUID made per car per search, and system is copied from the dealer at
         * search time. pickup and dropoff are epoch milliseconds.
         */
        String ref, carId, system, pickupCode, dropoffCode;
        long pickup, dropoff;
    }

    /**
     * unit is "day" or "hour", count is the number of started units and rate is the price per
     * unit. The four amounts are rounded to cents.
     */
    static final class Price {
        String unit, currency;
        long count;
        double rate, subtotal, taxes, fees, total;
    }

    /**
     * car is a deep copy taken at booking time, so later edits or deletion of the car leave the
     * booked car unchanged in orders and look-ups. status is one of PENDING, PAID, CONFIRMED,
     * COMPLETED and CANCELLED, and chargeId is set only by pay.
     */
    static final class Booking {
        String id, status, email, phone, driverFirst, driverLast, dealerId, chargeId;
        Quote quote;
        JsonObject car;
        Price price;
        long created;
    }

    /**
     * Kept whole because places, payment methods, customer countries, the support id and
     * bookingExperienceId are read from it on each request.
     */
    private final JsonObject seed;
    /**
     * Idle time allowed between two calls of one session; for example, sessionMinutes 30 gives
     * 1,800,000 ms.
     */
    private final long sessionMillis;
    /**
     * Keyed by dealer id. Insertion order is seed order, then registrations, and byEmail returns
     * the first match in it.
     */
    private final Map<String, Dealer> dealers = new LinkedHashMap<>();
    /**
     * Keyed by car id, and each car carries its dealerId. results walks the cars in insertion
     * order, which decides the order of equally priced offers because the later sort is stable.
     */
    private final Map<String, JsonObject> cars = new LinkedHashMap<>();
    /**
     * Every priced search result, keyed by ref. getContract and cars/bookings look offers up here,
     * and the entries stay after booking.
     */
    private final Map<String, Quote> quotes = new HashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    /**
     * Maps a session token to a two-element array: dealer id, then last-use time in milliseconds
     * as text. sessionDealer updates the time in place.
     */
    private final Map<String, String[]> sessions = new HashMap<>();
    /**
     * Unused registration codes. addNewDealer removes one occurrence per successful registration,
     * so each listed copy admits one dealer.
     */
    private final List<String> activationCodes = new ArrayList<>();
    /**
     * These collections are package-visible, so other classes in the package can read what the app
     * sent. Each feedback entry is a copy of the request body.
     */
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> votes = new ArrayList<>();
    /**
     * Keyed by the trimmed, lower-cased question, so a later entry for the same question replaces
     * the earlier one. pushTokens likewise keeps only the latest token per sid.
     */
    final Map<String, JsonObject> vocabulary = new LinkedHashMap<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    /**
     * Texts of the "mails" resetPassword writes, oldest first.
     */
    final List<String> outbox = new ArrayList<>();
    /**
     * Car and booking counters are pre-incremented, so the first new car is "1001" and the first
     * booking "50001". nextCharge is post-incremented, so the first charge is "ch_1".
     */
    private int nextCar = 1000, nextBooking = 50000, nextCharge = 1;

    /**
     * The seed must hold sessionMinutes, activationCodes and dealers, and each dealer needs
     * details and cars. If any is missing, this constructor fails with an exception.
     */
    Rentals(JsonObject seed) {
        this.seed = seed;
        this.sessionMillis = seed.get("sessionMinutes").getAsLong() * 60_000L;
        seed.getAsJsonArray("activationCodes").forEach(c -> activationCodes.add(c.getAsString()));
        for (JsonElement e : seed.getAsJsonArray("dealers")) {
            JsonObject o = e.getAsJsonObject();
            Dealer d = newDealer(str(o, "id"), str(o, "email"), str(o, "password"), str(o, "system"));
            // Seed details are copied over the id and email that newDealer put in, so a seed "id"
            // or "email" member there takes their place.
            o.getAsJsonObject("details").entrySet().forEach(x -> d.details.add(x.getKey(), x.getValue().deepCopy()));
            for (JsonElement c : o.getAsJsonArray("cars")) {
                // Deep copies keep the seed untouched. The stamped dealerId is what ownCar,
                // carsList and results use to tie a car to its dealer. A car id repeated in the
                // seed keeps only the last car.
                JsonObject car = c.getAsJsonObject().deepCopy();
                car.addProperty("dealerId", d.id);
                cars.put(str(car, "id"), car);
            }
        }
    }

    /**
     * Registers the dealer at once and starts details with id and email. editDealerDetails stamps
     * these again whatever its body holds.
     */
    private Dealer newDealer(String id, String email, String password, String system) {
        Dealer d = new Dealer();
        d.id = id;
        d.email = email;
        d.password = password;
        d.system = system;
        d.details = new JsonObject();
        d.details.addProperty("id", id);
        d.details.addProperty("email", email);
        dealers.put(id, d);
        return d;
    }

    /**
     * call is the REST path name, q the query parameters, body the JSON body and cookie the raw
     * Cookie header. Any body that is not a JSON object is read as an empty object, so every str()
     * on it gives null.
     */
    synchronized Reply handle(String call, Map<String, String> q, JsonElement body, String cookie) {
        JsonObject b = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        Dealer me = null;
        // The session check runs before dispatch, so me is non-null in exactly the nine dealer
        // calls below that take it.
        if (SESSION_CALLS.contains(call)) {
            me = sessionDealer(cookie);
            if (me == null) {
                return new Reply(403, error("403", "Your session has expired, please sign in again"), null);
            }
        }
        switch (call) {
            case "login": return login(b);
            case "addNewDealer": return addNewDealer(b);
            case "getLogout": return logout(cookie);
            case "resetpass": return resetPassword(q.get("email"));
            case "getDealerDetailsById": return dealerDetails(me, q.get("dealerId"));
            case "editDealerDetails": return editDealerDetails(me, b);
            case "getCarsList": return carsList(me, q.get("dealerId"));
            case "getCar": return car(me, q.get("carId"));
            case "addCar": return saveCar(me, b, true);
            case "editCar": return saveCar(me, b, false);
            case "deleteCar": return deleteCar(me, q.get("carId"));
            case "getBookingsList": return bookingsList(me, q.get("dealerId"));
            case "setBookingStatus": return setBookingStatus(me, q.get("booking_id"), q.get("status"));
            case "getAutoComplete": return autocomplete(q);
            case "getResults": return results(q);
            case "getContract": return contract(q.get("car_reference_id"));
            case "cars/bookings": return book(b);
            case "getLookUp": return lookUp(q);
            case "getCancel": return cancel(q);
            case "payment/charge": return pay(b);
            case "addFeedback": return addFeedback(b);
            case "setVotes": return vote(b);
            case "getSupportId": return supportId();
            case "saveId": return saveId(b);
            case "vocabulary": return learn(b);
            default: return new Reply(404, error("404", "Unknown call " + call), null);
        }
    }

    // ----- dealers and sessions -----

    private Dealer sessionDealer(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        // A header such as "theme=dark; SESSION=abc" is split at ";" and then at the first "="
        // only. The first part naming a stored session decides. Past the idle limit, that session
        // is dropped and the dealer counts as signed out; otherwise its time is refreshed. So a
        // 30-minute session used every 20 minutes never lapses.
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            String[] s = kv.length == 2 && kv[0].equals(COOKIE) ? sessions.get(kv[1]) : null;
            if (s != null) {
                if (System.currentTimeMillis() - Long.parseLong(s[1]) > sessionMillis) {
                    sessions.remove(kv[1]);
                    return null;
                }
                s[1] = String.valueOf(System.currentTimeMillis());
                return dealers.get(s[0]);
            }
        }
        return null;
    }

    private String openSession(Dealer d) {
        // Each login or registration adds a new random token without ending the dealer's other
        // sessions. The returned text is the Set-Cookie value, limited to path "/" and marked
        // HttpOnly.
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[]{d.id, String.valueOf(System.currentTimeMillis())});
        return COOKIE + "=" + token + "; Path=/; HttpOnly";
    }

    synchronized void expireSessions() {
        // Clears every session, so the next call in SESSION_CALLS answers 403 whatever cookie it
        // carries.
        sessions.clear();
    }

    private Dealer byEmail(String email) {
        // Compares the trimmed input, ignoring case, with each stored e-mail as it is; the first
        // dealer in insertion order wins.
        return email == null ? null : dealers.values().stream()
                .filter(d -> d.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Reply login(JsonObject b) {
        Dealer d = byEmail(str(b, "email"));
        // An unknown e-mail and a wrong password get the same message. The password must match
        // exactly, case and spaces included.
        if (d == null || !d.password.equals(str(b, "password"))) {
            return reply(error("401", "Wrong e-mail or password"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("dealer_id", d.id);
        // Only a successful login sets a cookie. The reply's data holds the dealer id that the
        // dealer calls pass as dealerId.
        return new Reply(200, ok(data), openSession(d));
    }

    private Reply addNewDealer(JsonObject b) {
        // Checks run in this order: e-mail format, password length, duplicate e-mail, activation
        // code. The code is removed only when all earlier checks pass, so a refused registration
        // does not use it up.
        String email = str(b, "email"), password = str(b, "password"), code = str(b, "activationCode");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return reply(error("400", "Please enter a valid e-mail address"));
        }
        if (password == null || password.length() < 6) {
            return reply(error("400", "The password must have at least 6 characters"));
        }
        if (byEmail(email) != null) {
            return reply(error("409", "A dealer with this e-mail already exists"));
        }
        if (code == null || !activationCodes.remove(code.trim())) {
            return reply(error("403", "The activation code is not valid"));
        }
        // Self-registered dealers get a random UUID id and the system "our". The e-mail is stored
        // trimmed and the password exactly as sent.
        Dealer d = newDealer(UUID.randomUUID().toString(), email.trim(), password, "our");
        JsonObject data = new JsonObject();
        data.addProperty("password", password);
        data.addProperty("email", d.email);
        data.addProperty("partnerCode", d.id);
        // Registration also signs the new dealer in, and partnerCode in the reply is the dealer
        // id.
        return new Reply(200, ok(data), openSession(d));
    }

    private Reply logout(String cookie) {
        // logout is not a session call, so it also works with an expired session. Every SESSION
        // part of the header is dropped, and the reply is a success even when none was found.
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    sessions.remove(kv[1]);
                }
            }
        }
        return reply(success(null));
    }

    /** Sets a new random password and "mails" it: the message goes to the outbox and the log. */
    private Reply resetPassword(String email) {
        Dealer d = byEmail(email);
        if (d == null) {
            return reply(error("404", "No dealer is registered with this e-mail"));
        }
        // The new password is the first 8 characters of a random UUID. All of this dealer's
        // sessions end, so the next dealer call needs a fresh login with it.
        d.password = UUID.randomUUID().toString().substring(0, 8);
        sessions.values().removeIf(s -> s[0].equals(d.id));
        String mail = "To: " + d.email + "\nYour new password: " + d.password;
        outbox.add(mail);
        System.out.println("[stub-server] mail\n" + mail);
        return reply(success(null));
    }

    private Reply dealerDetails(Dealer me, String dealerId) {
        // dealerId is optional; when given, it must be the signed-in dealer's own. The deep copy
        // keeps the caller from changing the stored details.
        if (dealerId != null && !dealerId.equals(me.id)) {
            return reply(error("403", "You can only read your own company details"));
        }
        return reply(success(me.details.deepCopy()));
    }

    private Reply editDealerDetails(Dealer me, JsonObject b) {
        // The body replaces the details as a whole, so a member not sent, such as latitude,
        // disappears from later search results. Only id and e-mail are put back from the account.
        // pickupCode, when sent, must be a city id or airport code that cityOf knows.
        if (isBlank(str(b, "partnerName"))) {
            return reply(error("400", "Please enter the company name"));
        }
        String code = str(b, "pickupCode");
        if (code != null && cityOf(code) == null) {
            return reply(error("400", "Unknown pick-up location " + code));
        }
        JsonObject details = b.deepCopy();
        details.addProperty("id", me.id);
        details.addProperty("email", me.email);
        me.details = details;
        return reply(success(null));
    }

    // ----- dealer cars -----

    private Reply carsList(Dealer me, String dealerId) {
        // dealerId is optional here as well. The list holds deep copies of the dealer's cars in
        // insertion order.
        if (dealerId != null && !dealerId.equals(me.id)) {
            return reply(error("403", "You can only list your own cars"));
        }
        JsonArray list = new JsonArray();
        cars.values().stream().filter(c -> me.id.equals(str(c, "dealerId"))).forEach(c -> list.add(c.deepCopy()));
        return reply(success(list));
    }

    private JsonObject ownCar(Dealer me, String carId) {
        // Unknown ids and other dealers' cars both give null, so callers answer "Car not found" in
        // either case.
        JsonObject car = carId == null ? null : cars.get(carId);
        return car != null && me.id.equals(str(car, "dealerId")) ? car : null;
    }

    private Reply car(Dealer me, String carId) {
        JsonObject car = ownCar(me, carId);
        return reply(car == null ? error("404", "Car not found") : success(car.deepCopy()));
    }

    private Reply saveCar(Dealer me, JsonObject b, boolean add) {
        // For an edit, the body's id must name one of the dealer's own cars. The body then
        // replaces the whole car, with id, dealerId, status and currency set here.
        JsonObject old = add ? null : ownCar(me, str(b, "id"));
        if (!add && old == null) {
            return reply(error("404", "Car not found"));
        }
        // A missing status means FREE. Validation then needs, in order, a car type and make, a
        // positive day or hour price, and FREE or BUSY. A "day" of "0" with no hour fails the
        // price check.
        String status = str(b, "status") == null ? "FREE" : str(b, "status");
        if (isBlank(str(b, "carTypeName")) || isBlank(str(b, "make"))) {
            return reply(error("400", "Please choose the car type and make"));
        }
        if (positive(dbl(b, "day")) == null && positive(dbl(b, "hour")) == null) {
            return reply(error("400", "Please enter a daily or hourly price"));
        }
        if (!status.equals("FREE") && !status.equals("BUSY")) {
            return reply(error("400", "The status must be FREE or BUSY"));
        }
        JsonObject car = b.deepCopy();
        // A new car gets the next counter value, the first being "1001"; an edit keeps the stored
        // id.
        car.addProperty("id", add ? String.valueOf(++nextCar) : str(old, "id"));
        car.addProperty("dealerId", me.id);
        car.addProperty("status", status);
        if (isBlank(str(car, "currency"))) {
            car.addProperty("currency", "USD");
        }
        // Only a JSON array is rewritten. Text entries without "://" become FILE_HOST links, and
        // full URLs and non-text entries stay as they are. A non-array imageurl is left alone.
        if (car.get("imageurl") instanceof JsonArray images) {
            JsonArray urls = new JsonArray();
            for (JsonElement image : images) {
                boolean alias = image.isJsonPrimitive() && !image.getAsString().contains("://");
                urls.add(alias ? new JsonPrimitive(FILE_HOST + image.getAsString()) : image);
            }
            car.add("imageurl", urls);
        }
        // For an edit, this puts an existing key again, which keeps the car's place in the
        // LinkedHashMap's order.
        cars.put(str(car, "id"), car);
        // An edit answers a bare success; an add answers the ok envelope with the new car_id.
        if (!add) {
            return reply(success(null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("car_id", str(car, "id"));
        return reply(ok(data));
    }

    private Reply deleteCar(Dealer me, String carId) {
        // Bookings keep their own copy of the car, so a deleted car still shows in the dealer's
        // orders and can still be rated through addFeedback. Its stored offers now answer 404 in
        // getContract and cars/bookings.
        if (ownCar(me, carId) == null) {
            return reply(error("404", "Car not found"));
        }
        cars.remove(carId);
        return reply(success(null));
    }

    // ----- dealer bookings -----

    private Reply bookingsList(Dealer me, String dealerId) {
        if (dealerId != null && !dealerId.equals(me.id)) {
            return reply(error("403", "You can only list your own bookings"));
        }
        JsonArray list = new JsonArray();
        // Orders come in booking creation order.
        bookings.values().stream().filter(x -> x.dealerId.equals(me.id)).forEach(x -> list.add(order(x)));
        return reply(success(list));
    }

    private Reply setBookingStatus(Dealer me, String bookingId, String status) {
        Booking x = bookingId == null ? null : bookings.get(bookingId);
        // Bookings of another dealer answer 404, just like unknown ids.
        if (x == null || !x.dealerId.equals(me.id)) {
            return reply(error("404", "Booking not found"));
        }
        // The status is matched ignoring case, and a null one becomes "", which every move
        // refuses. MOVES has no entry for COMPLETED or CANCELLED, so those are final. PENDING to
        // PAID is not a dealer move, since only pay makes a booking PAID.
        String next = status == null ? "" : status.toUpperCase(Locale.US);
        JsonObject data = new JsonObject();
        data.addProperty("old_status", x.status);
        // A refusal is a 409 envelope whose data carries old_status and an unchanged new_status.
        // For example, a PENDING booking sent "completed" answers "A PENDING booking cannot become
        // COMPLETED".
        if (!MOVES.getOrDefault(x.status, Set.of()).contains(next)) {
            data.addProperty("new_status", x.status);
            JsonObject e = error("409", "A " + x.status + " booking cannot become " + next);
            e.add("data", data);
            return reply(e);
        }
        x.status = next;
        data.addProperty("new_status", next);
        return reply(success(data));
    }

    /** A booking as the dealer's order list shows it: the booked car plus the booking's facts. */
    private JsonObject order(Booking x) {
        // Starts from the booked car's snapshot, so every car member comes along, then adds
        // snake_case copies and the booking's facts. Location and business hours come from the
        // dealer's current details, while the prices come from the Price fixed at booking.
        JsonObject o = x.car.deepCopy();
        Dealer d = dealers.get(x.dealerId);
        o.addProperty("id", x.id);
        o.addProperty("car_type_name", str(x.car, "carTypeName"));
        o.addProperty("car_example", str(x.car, "carExample"));
        o.addProperty("car_description", str(x.car, "carDescription"));
        o.addProperty("video_name", str(x.car, "videoName"));
        o.addProperty("video_link", str(x.car, "videoLink"));
        // A car without fixedPrice gives a JSON null here, because Gson's add stores null as
        // JsonNull; missing coordinates work the same way.
        o.add("fixed_price", x.car.get("fixedPrice"));
        o.addProperty("cancellation", freeCancellation(x.car));
        o.addProperty("cancellation_text", cancellationText(x.car));
        o.addProperty("partner_code", x.dealerId);
        o.add("latitude", d.details.get("latitude"));
        o.add("longitude", d.details.get("longitude"));
        o.addProperty("pickup_location", str(d.details, "address"));
        o.addProperty("business_hours", businessHours(d));
        o.addProperty("base_price", x.price.rate);
        o.addProperty("base_type", x.price.unit);
        o.addProperty("subtotal_price", x.price.subtotal);
        o.addProperty("total_price", x.price.total);
        o.addProperty("car_book_bundle", x.quote.ref);
        o.addProperty("pickup_code", x.quote.pickupCode);
        o.addProperty("dropOff_code", x.quote.dropoffCode);
        o.addProperty("booking_status", x.status);
        o.addProperty("booking_date", date(x.created));
        o.addProperty("pickup_date", date(x.quote.pickup));
        o.addProperty("dropoff_date", date(x.quote.dropoff));
        JsonObject taxes = new JsonObject();
        // tax_total sums taxes and fees; for example, 8.00 and 5.00 give 13.0.
        taxes.addProperty("tax_total", round(x.price.taxes + x.price.fees));
        JsonArray details = new JsonArray();
        // The detail lines are rebuilt from pricing's tax and fee breakdown, turning its money
        // text back into numbers, e.g. "8.00" into 8.0.
        for (JsonElement t : pricing(x.price).getAsJsonObject("taxesAndFees").getAsJsonArray("breakdownData")) {
            JsonObject line = new JsonObject();
            line.add("title", t.getAsJsonObject().get("title"));
            line.addProperty("price", Double.parseDouble(str(t.getAsJsonObject(), "price")));
            details.add(line);
        }
        taxes.add("details", details);
        o.add("taxes", taxes);
        o.add("pricing", pricing(x.price));
        reviews(o, str(x.car, "id"));
        return o;
    }

    // ----- places -----

    /** The city id a city id or airport code belongs to, or null for an unknown code. */
    private String cityOf(String code) {
        // Cities are checked before airports, both ignoring case. An airport code resolves to the
        // airport's cityId. A city id comes back in the seed's own spelling, which city() then
        // matches exactly.
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            if (str(c.getAsJsonObject(), "ppnCarCityId").equalsIgnoreCase(code)) {
                return str(c.getAsJsonObject(), "ppnCarCityId");
            }
        }
        for (JsonElement a : seed.getAsJsonArray("airports")) {
            if (str(a.getAsJsonObject(), "airportCode").equalsIgnoreCase(code)) {
                return str(a.getAsJsonObject(), "cityId");
            }
        }
        return null;
    }

    private JsonObject city(String cityId) {
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            // The match is exact and case-sensitive, so callers pass cityOf's result. A null id
            // finds nothing, and str() on the null result gives null.
            if (str(c.getAsJsonObject(), "ppnCarCityId").equals(cityId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply autocomplete(Map<String, String> q) {
        // An empty or missing search text returns empty lists, still as a success.
        String s = q.getOrDefault("string", "").trim().toLowerCase(Locale.ROOT);
        String country = q.get("country"), state = q.get("state");
        JsonArray cities = new JsonArray(), airports = new JsonArray();
        if (!s.isEmpty()) {
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                // Cities match on a substring of the name. The country filter accepts a country
                // code or name for cities, but only the "country" member for airports. The state
                // filter reads stateCode for cities and state for airports.
                if (str(c, "name").toLowerCase(Locale.ROOT).contains(s)
                        && (country == null || country.equalsIgnoreCase(str(c, "countryCode")) || country.equalsIgnoreCase(str(c, "country")))
                        && (state == null || state.equalsIgnoreCase(str(c, "stateCode")))) {
                    cities.add(c.deepCopy());
                }
            }
            for (JsonElement e : seed.getAsJsonArray("airports")) {
                JsonObject a = e.getAsJsonObject();
                // Airports match on one text made of code, name and city, so a search for an
                // airport code finds that airport.
                String text = (str(a, "airportCode") + " " + str(a, "airportName") + " " + str(a, "city")).toLowerCase(Locale.ROOT);
                if (text.contains(s) && (country == null || country.equalsIgnoreCase(str(a, "country")))
                        && (state == null || state.equalsIgnoreCase(str(a, "state")))) {
                    airports.add(a.deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("cities", cities);
        data.add("airports", airports);
        JsonObject r = new JsonObject();
        r.addProperty("result", "success");
        r.add("data", data);
        return reply(r);
    }

    // ----- search, contract, booking -----

    private Reply results(Map<String, String> q) {
        String carId = q.get("carId"), dealerId = q.get("dealerId"), system = q.get("system");
        String code = q.get("pickup_code");
        long from, to;
        try {
            // when fills in a missing date with tomorrow for pick-up and the day after for
            // drop-off, both at 10:00. An unreadable date or time answers 400 with the text that
            // failed.
            from = when(q.get("pickup_date"), q.get("pickup_time"), 1);
            to = when(q.get("dropoff_date"), q.get("dropoff_time"), 2);
        } catch (ParseException e) {
            return reply(error("400", "Unreadable date or time: " + e.getMessage()));
        }
        // A zero-length or reversed period is refused.
        if (to <= from) {
            return reply(error("400", "The drop-off time must be after the pick-up time"));
        }
        // A deep link names a car or a dealer and needs no pick-up code; its offers come from that
        // car or dealer wherever it is. Any other search needs a code that cityOf knows.
        boolean deepLink = carId != null || dealerId != null;
        if (!deepLink && (code == null || cityOf(code) == null)) {
            return reply(error("400", "Please choose a pick-up location from the list"));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject car : cars.values()) {
            Dealer d = dealers.get(str(car, "dealerId"));
            // For a location search, a car is wanted when its dealer's pickupCode equals the code
            // (ignoring case) or resolves to the same city. So a search by airport code finds
            // dealers registered at that airport's city id or at another airport of the same city.
            // A dealer without a known pickupCode never matches.
            boolean wanted = deepLink
                    ? (carId == null || carId.equals(str(car, "id"))) && (dealerId == null || dealerId.equals(d.id))
                    : code.equalsIgnoreCase(str(d.details, "pickupCode"))
                    || cityOf(code).equals(str(d.details, "pickupCode") == null ? null : cityOf(str(d.details, "pickupCode")));
            // The optional system filter compares with the dealer's system, and available rules
            // out hidden, busy or already booked cars.
            if (wanted && (system == null || system.equals(d.system)) && available(car, from, to)) {
                Quote quote = new Quote();
                // Each search makes a new ref for every matching car, so the same car gets a
                // different ref in each search.
                quote.ref = UUID.randomUUID().toString();
                quote.carId = str(car, "id");
                quote.system = d.system;
                // A deep link without a code uses the dealer's own pickupCode, and the drop-off
                // code defaults to the pick-up code.
                quote.pickupCode = code != null ? code : str(d.details, "pickupCode");
                quote.dropoffCode = q.getOrDefault("dropoff_code", quote.pickupCode);
                quote.pickup = from;
                quote.dropoff = to;
                Price price = price(car, from, to);
                // A car with no positive day or hour rate gets no price, so it is left out and its
                // quote is not stored.
                if (price != null) {
                    quotes.put(quote.ref, quote);
                    items.add(item(car, d, quote, price));
                }
            }
        }
        // Cheapest total first. List.sort is stable, so equal totals keep car insertion order, and
        // position numbers run from 1 after sorting.
        items.sort(Comparator.comparingDouble(i -> i.get("total_price").getAsDouble()));
        JsonArray list = new JsonArray();
        items.forEach(i -> {
            i.addProperty("position", list.size() + 1);
            list.add(i);
        });
        JsonObject data = new JsonObject();
        data.add("getCarResults", list);
        // time, carName and pickupLocation describe the last-created non-cancelled booking whose
        // pick-up is in the searched city. With no such booking, or a deep link without a code,
        // all three are empty strings.
        Booking last = null;
        String searched = code == null ? null : cityOf(code);
        for (Booking x : bookings.values()) {
            if (!"CANCELLED".equals(x.status) && searched != null && searched.equals(cityOf(x.quote.pickupCode))) {
                last = x;
            }
        }
        data.addProperty("time", last == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(last.created)));
        data.addProperty("carName", last == null ? "" : str(last.car, "carTypeName"));
        data.addProperty("pickupLocation", last == null ? "" : str(city(searched), "city"));
        return reply(ok(data));
    }

    /** True when the car can be rented for the period: visible, not blocked, no active booking overlaps. */
    private boolean available(JsonObject car, long from, long to) {
        // bool() reads only the text "true" (ignoring case) as true. So "visible" set to "false",
        // "no" or 0 hides the car, while a missing member keeps it listed.
        if (Boolean.FALSE.equals(bool(car, "visible")) || Boolean.FALSE.equals(bool(car, "available"))
                || "BUSY".equals(str(car, "status"))) {
            return false;
        }
        // Only bookings in ACTIVE statuses block the car, and the periods are half-open: a booking
        // that ends at 10:00 does not clash with one that starts at 10:00.
        for (Booking x : bookings.values()) {
            if (x.quote.carId.equals(str(car, "id")) && ACTIVE.contains(x.status)
                    && x.quote.pickup < to && from < x.quote.dropoff) {
                return false;
            }
        }
        return true;
    }

    /** Day rate times started days (or hour rate times started hours), plus tax percent, surcharge and fixed fee. */
    private static Price price(JsonObject car, long from, long to) {
        Price p = new Price();
        // Rental length is rounded up to started hours, at least one: 90 minutes count as 2 hours
        // and an exact hour as 1.
        long hours = Math.max(1, (to - from + HOUR - 1) / HOUR);
        Double day = positive(dbl(car, "day")), hour = positive(dbl(car, "hour"));
        // A positive day rate wins over an hour rate, and the day count rounds the hours up: 25
        // hours give (25 + 23) / 24 = 2 days.
        if (day != null) {
            p.unit = "day";
            p.count = (hours + 23) / 24;
            p.rate = day;
        } else if (hour != null) {
            p.unit = "hour";
            p.count = hours;
            p.rate = hour;
        } else {
            return null;
        }
        p.currency = str(car, "currency") == null ? "USD" : str(car, "currency");
        // Each amount is rounded to cents on its own. For example, 2 days at 40 give 80.00; taxes
        // "10" (a percentage) add 8.00; a surcharge of 5 with no fixedPrice adds 5.00; the total
        // is 93.00.
        p.subtotal = round(p.rate * p.count);
        p.taxes = round(p.subtotal * orZero(dbl(car, "taxes")) / 100);
        p.fees = round(orZero(dbl(car, "surcharge")) + orZero(dbl(car, "fixedPrice")));
        p.total = round(p.subtotal + p.taxes + p.fees);
        return p;
    }

    private static JsonObject pricing(Price p) {
        // Builds the price block: amounts as two-decimal text, one rate line whose factor is the
        // unit count, and taxes and fees as two lines under one total. A currency outside the four
        // listed keeps its code as its symbol.
        JsonObject o = new JsonObject();
        o.addProperty("currency", p.currency);
        o.addProperty("symbol", Map.of("USD", "$", "CAD", "C$", "EUR", "€", "GBP", "£").getOrDefault(p.currency, p.currency));
        o.addProperty("total", money(p.total));
        JsonArray breakdowns = new JsonArray();
        breakdowns.add(line(money(p.rate), p.unit.equals("day") ? "Daily rate" : "Hourly rate", p.unit, p.count));
        o.add("breakdowns", breakdowns);
        JsonObject taxes = new JsonObject();
        taxes.addProperty("total", money(p.taxes + p.fees));
        JsonArray lines = new JsonArray();
        lines.add(line(money(p.taxes), "Taxes", "tax", 1));
        lines.add(line(money(p.fees), "Surcharge and fees", "fee", 1));
        taxes.add("breakdownData", lines);
        o.add("taxesAndFees", taxes);
        return o;
    }

    private static JsonObject line(String price, String title, String type, long factor) {
        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("factor", factor);
        return o;
    }

    private JsonObject item(JsonObject car, Dealer d, Quote quote, Price p) {
        // One search result. Listed car members are copied under other names (imageurl becomes
        // images, missing ones become JSON null), alongside dealer details, the price and the
        // quote's ref as car_reference_id.
        JsonObject i = new JsonObject();
        i.addProperty("id", str(car, "id"));
        i.addProperty("doors", str(car, "doors"));
        i.addProperty("passengers", str(car, "passengers"));
        // bags is half the passengers, at least 1: 5 passengers give 2 bags and 1 gives 1.
        // passengers must then hold a whole number.
        i.addProperty("bags", str(car, "passengers") == null ? null : String.valueOf(Math.max(1, car.get("passengers").getAsInt() / 2)));
        for (String k : new String[]{"mileage_limitation", "mileage_additional_charge", "mileage_limitation_unit",
                "mileage_type", "year", "make", "automatic_transmission", "imageurl", "cancel_fee"}) {
            i.add(k.equals("imageurl") ? "images" : k, car.has(k) ? car.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        i.addProperty("currency", p.currency);
        i.addProperty("book_now", "Book now");
        i.addProperty("isCancellationFree", freeCancellation(car));
        i.addProperty("isCreditCardRequired", Boolean.TRUE.equals(bool(car, "cc")));
        i.add("latitude", d.details.get("latitude"));
        i.add("longitude", d.details.get("longitude"));
        i.addProperty("partner_code", d.id);
        i.addProperty("partner_name", str(d.details, "partnerName"));
        i.addProperty("partner_logo", str(d.details, "partnerLogo"));
        i.addProperty("car_type", str(car, "carTypeName"));
        i.addProperty("car_type_name", str(car, "carTypeName"));
        i.addProperty("car_example", str(car, "carExample"));
        i.addProperty("car_description", str(car, "carDescription"));
        i.addProperty("video_name", str(car, "videoName"));
        i.addProperty("video_link", str(car, "videoLink"));
        i.addProperty("cancellation_text", cancellationText(car));
        i.addProperty("cc_text", ccText(car));
        i.addProperty("business_hours", businessHours(d));
        i.addProperty("base_price", p.rate);
        i.addProperty("base_type", p.unit);
        i.addProperty("total_price", p.total);
        i.addProperty("location_information", str(d.details, "locationDetails"));
        i.addProperty("car_reference_id", quote.ref);
        i.addProperty("system", d.system);
        // Due now is the whole total when the car requires a card and "0.00" otherwise, the same
        // amount pay later insists on.
        i.addProperty("due_now", money(Boolean.TRUE.equals(bool(car, "cc")) ? p.total : 0));
        JsonObject c = city(cityOf(quote.pickupCode));
        // The distance from the searched city's centre to the dealer, in km to one decimal, is
        // added only when the city and both dealer coordinates are known.
        if (c != null && dbl(d.details, "latitude") != null && dbl(d.details, "longitude") != null) {
            i.addProperty("city_center_distance", (float) distanceKm(dbl(c, "lat"), dbl(c, "lng"),
                    dbl(d.details, "latitude"), dbl(d.details, "longitude")));
        }
        reviews(i, str(car, "id"));
        return i;
    }

    private void reviews(JsonObject o, String carId) {
        // Averages every stored feedback entry for this car id to one decimal: ratings 4 and 5
        // give "4.5". With none, the average is the text "0".
        double sum = 0;
        int n = 0;
        for (JsonObject f : feedback) {
            if (carId.equals(str(f, "carId"))) {
                sum += f.get("stars").getAsDouble();
                n++;
            }
        }
        o.addProperty("total_reviews", n);
        o.addProperty("average_rating", n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n));
    }

    private Reply contract(String ref) {
        // Unknown refs and offers whose car has since been deleted both answer 404. The quote
        // stays stored, so a contract can be fetched again.
        Quote quote = ref == null ? null : quotes.get(ref);
        JsonObject car = quote == null ? null : cars.get(quote.carId);
        if (car == null) {
            return reply(error("404", "This offer is no longer available, please search again"));
        }
        return reply(wrap("getCarContract", contractOf(quote, car)));
    }

    /** The rental contract of a quote: car, place, hours, price, rules and what the customer may enter. */
    private JsonObject contractOf(Quote quote, JsonObject car) {
        Dealer d = dealers.get(str(car, "dealerId"));
        // The price is worked out again from the given car. In getContract that is the live car,
        // so an edit after the search changes the price; in getLookUp it is the booking's
        // snapshot.
        Price p = price(car, quote.pickup, quote.dropoff);
        JsonObject c = new JsonObject();
        boolean cc = Boolean.TRUE.equals(bool(car, "cc"));
        c.addProperty("book_now", "Book now");
        c.addProperty("lowest_price", money(p.total));
        c.addProperty("pickup_code", quote.pickupCode);
        c.addProperty("PickUpCode", quote.pickupCode);
        c.add("pickup_latitude", d.details.get("latitude"));
        c.add("pickup_longitude", d.details.get("longitude"));
        c.addProperty("cancel_fee", str(car, "cancel_fee"));
        c.addProperty("due_now", money(cc ? p.total : 0));
        c.addProperty("partner_code", d.id);
        c.addProperty("partner_name", str(d.details, "partnerName"));
        c.addProperty("partner_logo", str(d.details, "partnerLogo"));
        c.addProperty("partner_phone", str(d.details, "phone"));
        c.addProperty("cc", cc);
        c.addProperty("guarantee_necessary", cc);
        c.addProperty("discounts_accepted", false);
        c.addProperty("pickup_airport_name", str(d.details, "pickupCodeCity"));
        // Pick-up and drop-off address members are both filled from the dealer's details, even
        // when the quote's drop-off code differs.
        for (String k : new String[]{"address", "city", "state", "country"}) {
            c.addProperty("pickup_" + k, str(d.details, k));
            c.addProperty("dropoff_" + k, str(d.details, k));
        }
        c.addProperty("location_information", str(d.details, "locationDetails"));
        c.addProperty("pickup_location_information", str(d.details, "locationDetails"));
        c.addProperty("pickup_location", str(d.details, "address"));
        c.addProperty("pickup_time_text", date(quote.pickup));
        c.addProperty("dropoff_time_text", date(quote.dropoff));
        // Dates and times use the JVM's default time zone, with times on the 24-hour clock.
        c.addProperty("pickup_date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(quote.pickup)));
        c.addProperty("pickup_time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(quote.pickup)));
        c.addProperty("dropoff_time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(quote.dropoff)));
        c.addProperty("car_book_bundle", quote.ref);
        c.addProperty("cc_text", ccText(car));
        c.addProperty("cancellation_text", cancellationText(car));
        c.addProperty("base_type", p.unit);
        c.addProperty("system", quote.system);
        JsonArray hours = new JsonArray();
        JsonObject ph = obj(d.details, "pickupHours");
        // Opening hours come from the dealer's pickupHours.days; without them, the array is empty.
        if (ph != null && ph.get("days") instanceof JsonArray days) {
            days.forEach(day -> hours.add(day.deepCopy()));
        }
        c.add("pickupHoursData", hours);
        JsonObject info = new JsonObject();
        info.addProperty("car_type_name", str(car, "carTypeName"));
        info.add("images", car.has("imageurl") ? car.get("imageurl").deepCopy() : new JsonArray());
        info.addProperty("description", str(car, "carDescription"));
        info.addProperty("example", str(car, "carExample"));
        for (String k : new String[]{"passengers", "mileage_limitation", "make", "automatic_transmission", "mileage_type", "year"}) {
            info.add(k, car.has(k) ? car.get(k).deepCopy() : JsonNull.INSTANCE);
        }
        info.addProperty("video_link", str(car, "videoLink"));
        info.addProperty("car_id", str(car, "id"));
        c.add("car_info", info);
        c.add("pricing", pricing(p));
        // Payment methods and customer countries are copied from the seed, which must hold both.
        c.add("payment_methods", seed.get("paymentMethods").deepCopy());
        JsonObject locations = new JsonObject();
        locations.add("countryData", seed.get("customerCountries").deepCopy());
        locations.addProperty("user_input", false);
        c.add("customer_locations", locations);
        JsonArray important = new JsonArray();
        for (String[] t : new String[][]{{"Terms", str(car, "termsCond")}, {"Insurance", str(car, "insurance")},
                {"Price", str(car, "priceDescription")}}) {
            // Only non-blank texts become entries, in the order terms, insurance, price.
            if (!isBlank(t[1])) {
                JsonObject o = new JsonObject();
                o.addProperty("title", t[0]);
                o.addProperty("text", t[1]);
                o.addProperty("display", "true");
                important.add(o);
            }
        }
        c.add("importantInformation", important);
        JsonArray policies = new JsonArray();
        JsonObject cancelPolicy = new JsonObject();
        cancelPolicy.addProperty("title", "Cancellation");
        cancelPolicy.addProperty("description", cancellationText(car));
        policies.add(cancelPolicy);
        JsonObject mileage = new JsonObject();
        mileage.addProperty("title", "Mileage");
        String limitation = str(car, "mileage_limitation"), unit = str(car, "mileage_limitation_unit");
        // A blank or "Unlimited" limitation reads "Unlimited mileage". Otherwise, limitation
        // "200", type "km" and unit "day" read "200 km included per day".
        mileage.addProperty("description", isBlank(limitation) || "Unlimited".equalsIgnoreCase(limitation)
                ? "Unlimited mileage"
                : limitation + " " + str(car, "mileage_type") + " included" + (isBlank(unit) ? "" : " per " + unit));
        policies.add(mileage);
        c.add("carPolicyData", policies);
        return c;
    }

    private Reply book(JsonObject b) {
        // A missing bundle becomes the text "null", which matches no UUID ref, so it gets the same
        // 404 as an unknown one.
        Quote quote = quotes.get(String.valueOf(str(b, "car_book_bundle")));
        JsonObject car = quote == null ? null : cars.get(quote.carId);
        if (car == null) {
            return reply(error("404", "This offer is no longer available, please search again"));
        }
        // Checks run in this order: offer, system when sent, driver names, e-mail, card, then
        // availability. The card is checked only for cars that require one, and a failure gives
        // error code 402. Because availability comes last, a second booking of overlapping dates
        // gets 409, even from the same quote.
        if (str(b, "system") != null && !str(b, "system").equals(quote.system)) {
            return reply(error("400", "The offer belongs to another system"));
        }
        String email = str(b, "customer_email");
        if (isBlank(str(b, "driver_first_name")) || isBlank(str(b, "driver_last_name"))) {
            return reply(error("400", "Please enter the driver's first and last name"));
        }
        // The customer e-mail is checked and stored as sent, without trimming.
        if (email == null || !EMAIL.matcher(email).matches()) {
            return reply(error("400", "Please enter a valid e-mail address"));
        }
        if (Boolean.TRUE.equals(bool(car, "cc"))) {
            String problem = cardProblem(b);
            if (problem != null) {
                return reply(error("402", problem));
            }
        }
        if (!available(car, quote.pickup, quote.dropoff)) {
            return reply(error("409", "This car is no longer available for these dates"));
        }
        Booking x = new Booking();
        // Booking ids count up from 50001.
        x.id = String.valueOf(++nextBooking);
        x.status = "PENDING";
        x.email = email;
        x.phone = str(b, "customer_phone");
        x.driverFirst = str(b, "driver_first_name");
        x.driverLast = str(b, "driver_last_name");
        x.quote = quote;
        // From now on, orders, look-ups and pay use this car snapshot and this price, worked out
        // from the car's current rates.
        x.car = car.deepCopy();
        x.dealerId = str(car, "dealerId");
        x.price = price(car, quote.pickup, quote.dropoff);
        x.created = System.currentTimeMillis();
        bookings.put(x.id, x);
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.addProperty("status_code", 200);
        // time is in seconds, not milliseconds.
        r.addProperty("time", x.created / 1000);
        r.addProperty("lang", "en");
        r.addProperty("inventory", quote.system);
        r.addProperty("booking_status", x.status);
        r.addProperty("booking_id", x.id);
        r.addProperty("email", x.email);
        r.addProperty("system", quote.system);
        r.addProperty("partner_phone", str(dealers.get(x.dealerId).details, "phone"));
        return reply(ok(r));
    }

    /** Why the card in a booking body cannot be taken, or null when it can. */
    private String cardProblem(JsonObject b) {
        // Spaces and hyphens are removed, and any other non-digit fails at once. The Luhn sum
        // doubles every second digit from the right and subtracts 9 from results over 9. So "4242
        // 4242 4242 4242" passes: eight pairs of 2 + 8 sum to 80.
        String number = str(b, "card_number") == null ? "" : str(b, "card_number").replaceAll("[\\s-]", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                return "The card number is not valid";
            }
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        // Fewer than 12 digits also fails, so an empty number is refused.
        if (number.length() < 12 || sum % 10 != 0) {
            return "The card number is not valid";
        }
        String type = str(b, "card_type");
        boolean known = false;
        // The card type must equal a seed payment method's code or name, ignoring case.
        for (JsonElement m : seed.getAsJsonArray("paymentMethods")) {
            known |= type != null && (type.equalsIgnoreCase(str(m.getAsJsonObject(), "code"))
                    || type.equalsIgnoreCase(str(m.getAsJsonObject(), "name")));
        }
        if (!known) {
            return "This card type is not accepted";
        }
        try {
            // The month must be 1 to 12, and two-digit years mean 20xx. year * 12 + month turns
            // each month into one number, so a card expiring in the current month still passes. A
            // missing or non-numeric month or year throws and is reported as expired.
            int month = Integer.parseInt(str(b, "card_month")), year = Integer.parseInt(str(b, "card_year"));
            year = year < 100 ? 2000 + year : year;
            Calendar now = Calendar.getInstance();
            if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                return "The card has expired";
            }
        } catch (RuntimeException e) {
            return "The card has expired";
        }
        String cvc = str(b, "card_code");
        // Any 3 or 4 digits pass, whatever the card's brand.
        return cvc == null || !cvc.matches("\\d{3,4}") ? "The security code is not valid" : null;
    }

    /**
     * The booking a customer-side call names, or null when id, e-mail or system do not match; a
     * friend (isFriend=true, from a shared link) may read it without the e-mail.
     */
    private Booking customerBooking(Map<String, String> q, boolean friendAllowed) {
        Booking x = q.get("booking_id") == null ? null : bookings.get(q.get("booking_id"));
        if (x == null || (q.get("system") != null && !q.get("system").equals(x.quote.system))) {
            return null;
        }
        boolean friend = friendAllowed && "true".equalsIgnoreCase(q.get("isFriend"));
        // The e-mail matches ignoring case. lookUp allows the friend shortcut; cancel does not.
        return friend || (q.get("email") != null && q.get("email").equalsIgnoreCase(x.email)) ? x : null;
    }

    private Reply lookUp(Map<String, String> q) {
        Booking x = customerBooking(q, true);
        if (x == null) {
            return reply(error("404", "No booking was found for this number and e-mail"));
        }
        // The look-up reuses the contract built from the booking's quote and car snapshot, then
        // puts in the stored price.
        JsonObject r = contractOf(x.quote, x.car);
        r.add("pricing", pricing(x.price));
        r.addProperty("lookup_status", "success");
        r.addProperty("booking_id", x.id);
        r.addProperty("booking_status", x.status);
        // The code is the status's 1-based place in this list: PENDING 1, PAID 2, CONFIRMED 3,
        // COMPLETED 4, CANCELLED 5.
        r.addProperty("booking_status_code", String.valueOf(List.of("PENDING", "PAID", "CONFIRMED", "COMPLETED", "CANCELLED").indexOf(x.status) + 1));
        r.addProperty("is_chg_cxl_allowed", ACTIVE.contains(x.status) ? "true" : "false");
        r.addProperty("pickup_city_id", cityOf(x.quote.pickupCode));
        r.addProperty("dropoff_city_id", cityOf(x.quote.dropoffCode));
        r.addProperty("pickup_name", str(city(cityOf(x.quote.pickupCode)), "city"));
        // No drop-off code gives a null drop-off name, and an unknown code gives null names
        // through city().
        r.addProperty("dropoff_name", x.quote.dropoffCode == null ? null : str(city(cityOf(x.quote.dropoffCode)), "city"));
        r.addProperty("email", x.email);
        JsonObject driver = new JsonObject();
        driver.addProperty("first_name", x.driverFirst);
        driver.addProperty("last_name", x.driverLast);
        r.add("driver", driver);
        // The offer to ask friends to vote on the booking, open until the pick-up.
        JsonObject special = new JsonObject();
        special.addProperty("title", "Help me choose this car");
        special.addProperty("offer_text", "Ask your friends to vote for this car; voting is open until the pick-up.");
        special.addProperty("button_text", "Ask friends to vote");
        special.addProperty("time_limit", date(x.quote.pickup));
        r.add("special", special);
        return reply(wrap("getCarLookUp", r));
    }

    private Reply cancel(Map<String, String> q) {
        // Cancelling needs the e-mail, and only ACTIVE bookings can be cancelled. Once CANCELLED,
        // the booking no longer blocks the car.
        Booking x = customerBooking(q, false);
        if (x == null) {
            return reply(error("404", "No booking was found for this number and e-mail"));
        }
        if (!ACTIVE.contains(x.status)) {
            return reply(error("409", "A " + x.status + " booking cannot be cancelled"));
        }
        x.status = "CANCELLED";
        Dealer d = dealers.get(x.dealerId);
        JsonObject r = new JsonObject();
        r.addProperty("confirmation_number", x.id);
        r.addProperty("status_code", 200);
        r.addProperty("cancel_status", x.status);
        r.addProperty("partner_confirmation_number", x.id);
        r.addProperty("partner_name", str(d.details, "partnerName"));
        r.addProperty("cancel_cs_text", "Your booking " + x.id + " is cancelled. " + cancellationText(x.car));
        r.addProperty("telephone_number", str(d.details, "phone"));
        r.addProperty("inventory", x.quote.system);
        r.addProperty("cancel_request_date_time", date(System.currentTimeMillis()));
        r.addProperty("status", "success");
        return reply(ok(r));
    }

    private Reply pay(JsonObject b) {
        // Checks run in this order: booking exists, not already PAID, still ACTIVE, same currency,
        // then the amount. The currency match ignores case, and a missing currency becomes the
        // text "null" and fails.
        Booking x = str(b, "booking_id") == null ? null : bookings.get(str(b, "booking_id"));
        Double amount = dbl(b, "amount");
        if (x == null) {
            return reply(error("404", "Booking not found"));
        }
        if ("PAID".equals(x.status)) {
            return reply(error("409", "This booking is already paid"));
        }
        if (!ACTIVE.contains(x.status)) {
            return reply(error("409", "A " + x.status + " booking cannot be paid"));
        }
        if (!x.price.currency.equalsIgnoreCase(String.valueOf(str(b, "currency")))) {
            return reply(error("400", "The booking is priced in " + x.price.currency));
        }
        // Due is read from the booking's snapshot: the total when a card is required, else 0, so a
        // no-card booking is paid with amount 0. A difference of up to half a cent is accepted: on
        // 93.00, 93.004 passes and 93.01 fails.
        double due = Boolean.TRUE.equals(bool(x.car, "cc")) ? x.price.total : 0;
        if (amount == null || Math.abs(amount - due) > 0.005) {
            return reply(error("400", "The amount must be the amount due now " + money(due)));
        }
        // A CONFIRMED booking can also be paid and becomes PAID. Charge ids run ch_1, ch_2 and so
        // on.
        x.status = "PAID";
        x.chargeId = "ch_" + nextCharge++;
        JsonObject r = new JsonObject();
        r.addProperty("charge_id", x.chargeId);
        r.addProperty("booking_id", x.id);
        r.addProperty("amount", due);
        r.addProperty("currency", x.price.currency);
        r.addProperty("booking_status", x.status);
        return reply(ok(r));
    }

    String bookingStatus(String id) {
        // Takes the same lock as handle and returns null for an unknown id.
        synchronized (this) {
            return bookings.containsKey(id) ? bookings.get(id).status : null;
        }
    }

    // ----- feedback, votes, support, push tokens, vocabulary -----

    private Reply addFeedback(JsonObject b) {
        Double stars = dbl(b, "stars");
        String carId = str(b, "carId");
        // The app's own fixed id (seed's bookingExperienceId) rates the booking experience, not a
        // car: its feedback is stored alongside the cars' ratings, with the answer as its text.
        boolean experience = str(seed, "bookingExperienceId").equals(carId);
        // A carId counts when it is the seed's bookingExperienceId, a current car, or a car in any
        // booking's snapshot. So deleted cars that were booked can still be rated.
        boolean known = experience || carId != null && (cars.containsKey(carId)
                || bookings.values().stream().anyMatch(x -> carId.equals(str(x.car, "id"))));
        if (!known) {
            return reply(error("404", "Unknown car"));
        }
        // Stars are checked only for cars. Every accepted call adds an entry that counts in the
        // car's average.
        if (!experience && (stars == null || stars < 1 || stars > 5)) {
            return reply(error("400", "Please give from 1 to 5 stars"));
        }
        feedback.add(b.deepCopy());
        return reply(success(null));
    }

    private Reply vote(JsonObject b) {
        Booking x = str(b, "booking_id") == null ? null : bookings.get(str(b, "booking_id"));
        if (x == null) {
            return reply(error("404", "Booking not found"));
        }
        if (isBlank(str(b, "name"))) {
            return reply(error("400", "Please enter your name"));
        }
        String voter = str(b, "email") != null ? str(b, "email").toLowerCase(Locale.ROOT) : str(b, "aid") + "/" + str(b, "did");
        for (JsonObject v : votes) {
            if (x.id.equals(str(v, "booking_id")) && voter.equals(str(v, "voter"))) {
                return reply(error("409", "You have already voted for this booking"));
            }
        }
        JsonObject stored = b.deepCopy();
        stored.addProperty("voter", voter);
        votes.add(stored);
        // The count includes the new vote: the first reads "1 vote.", the second "2 votes.".
        long count = votes.stream().filter(v -> x.id.equals(str(v, "booking_id"))).count();
        JsonObject data = new JsonObject();
        data.addProperty("vote_text", "Thank you, " + str(b, "name") + "! This booking now has " + count
                + (count == 1 ? " vote." : " votes."));
        return reply(ok(data));
    }

    private Reply supportId() {
        JsonObject data = new JsonObject();
        // Inside the success envelope, the support id ends up at data.data and its name at
        // data.name.
        data.add("data", seed.getAsJsonObject("support").get("id"));
        data.add("name", seed.getAsJsonObject("support").get("name"));
        return reply(success(data));
    }

    private Reply saveId(JsonObject b) {
        // Both must be non-blank, and a later token for the same sid replaces the earlier one.
        if (isBlank(str(b, "sid")) || isBlank(str(b, "token"))) {
            return reply(error("400", "sid and token are required"));
        }
        pushTokens.put(str(b, "sid"), str(b, "token"));
        return reply(success(new JsonObject()));
    }

    private Reply learn(JsonObject b) {
        String question = str(b, "question"), answer = str(b, "answer");
        if (isBlank(question) || isBlank(answer)) {
            return reply(error("400", "Please enter both a question and an answer"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("question", question.trim());
        entry.addProperty("answer", answer.trim());
        // Question and answer are stored trimmed, and the lower-cased key makes "Hours?" and "
        // hours? " the same entry.
        vocabulary.put(question.trim().toLowerCase(Locale.ROOT), entry);
        return reply(ok(entry.deepCopy()));
    }

    // ----- texts -----

    private static boolean freeCancellation(JsonObject car) {
        // Free when cancel_fee is missing, unreadable or 0.
        return orZero(dbl(car, "cancel_fee")) == 0;
    }

    private static String cancellationText(JsonObject car) {
        // Without cancel_time, the window is 24 hours. A fee of 25 with currency EUR and
        // cancel_time 48 reads "Cancellation costs 25 EUR within 48 hours of pick-up".
        String hours = str(car, "cancel_time") == null ? "24" : str(car, "cancel_time");
        return freeCancellation(car) ? "Free cancellation up to " + hours + " hours before pick-up"
                : "Cancellation costs " + str(car, "cancel_fee") + " " + str(car, "currency") + " within " + hours + " hours of pick-up";
    }

    private static String ccText(JsonObject car) {
        return Boolean.TRUE.equals(bool(car, "cc")) ? "A credit card is required to guarantee the booking"
                : "No credit card needed to book";
    }

    private static String businessHours(Dealer d) {
        // Each pickupHours.days entry gives "day open-close" from its open and close texts, joined
        // with ", ", e.g. "Mon 09:00-18:00". The day name comes from the open date. No days array
        // gives null, and no readable day gives an empty string.
        JsonObject ph = obj(d.details, "pickupHours");
        if (ph == null || !(ph.get("days") instanceof JsonArray days)) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        SimpleDateFormat in = new SimpleDateFormat("MM-dd-yyyy'T'HH:mm", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.US), time = new SimpleDateFormat("HH:mm", Locale.US);
        for (JsonElement e : days) {
            try {
                Date open = in.parse(str(e.getAsJsonObject(), "open")), close = in.parse(str(e.getAsJsonObject(), "close"));
                s.append(s.length() == 0 ? "" : ", ").append(day.format(open)).append(' ')
                        .append(time.format(open)).append('-').append(time.format(close));
            } catch (ParseException | RuntimeException ignored) {
                // a day without readable hours is left out
            }
        }
        return s.toString();
    }

    // ----- JSON and number helpers -----

    static JsonObject ok(JsonElement data) {
        // A null data is stored as JSON null, so the member is always present.
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.add("error", JsonNull.INSTANCE);
        o.add("data", data);
        return o;
    }

    static JsonObject success(JsonElement data) {
        // Unlike ok, there is no error member, and data is left out when null.
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.addProperty("message", "OK");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A business error in every envelope at once: E1/E3/E4 read error.error_text, E2 reads result. */
    static JsonObject error(String code, String text) {
        // error_code carries the business code as text, such as "404", while reply still sends
        // HTTP 200.
        JsonObject e = new JsonObject();
        e.addProperty("error_text", text);
        e.addProperty("error_code", code);
        JsonObject o = new JsonObject();
        o.addProperty("result", "error");
        o.addProperty("message", text);
        o.add("error", e);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject wrap(String key, JsonObject results) {
        // Gives {key: {results: ...}, error: null}, the shape that getContract and getLookUp
        // answer in.
        JsonObject inner = new JsonObject();
        inner.add("results", results);
        JsonObject o = new JsonObject();
        o.add(key, inner);
        o.add("error", JsonNull.INSTANCE);
        return o;
    }

    private static Reply reply(JsonObject body) {
        // Always HTTP 200 without a cookie; only handle, login and addNewDealer build other
        // Replies.
        return new Reply(200, body, null);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Numbers and booleans come back as their text, e.g. 40 as "40" and true as "true".
        // Missing members, JSON null, objects, arrays and a null object all give null.
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String k) {
        // null unless the member is a JSON object.
        return o.get(k) instanceof JsonObject x ? x : null;
    }

    private static Double dbl(JsonObject o, String k) {
        try {
            String s = str(o, k);
            // Blank or unparsable text gives null rather than an error, so "12.5" is 12.5 while ""
            // and "abc" are null.
            return s == null || s.isBlank() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean bool(JsonObject o, String k) {
        // Only the text "true", ignoring case, gives TRUE. Any other primitive gives FALSE, and a
        // missing or non-primitive member gives null.
        return o.get(k) instanceof JsonPrimitive p ? Boolean.valueOf(p.getAsString()) : null;
    }

    private static Double positive(Double d) {
        // Zero, negative and null all give null, so a rate of 0 counts as no rate.
        return d != null && d > 0 ? d : null;
    }

    private static double orZero(Double d) {
        return d == null ? 0 : d;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static double round(double d) {
        // Rounds to the nearest cent, e.g. 7.126 to 7.13.
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        // Always two decimals with a dot, e.g. 80 as "80.00", whatever the JVM's locale.
        return String.format(Locale.US, "%.2f", d);
    }

    /** A date in the app's Gson format. */
    static String date(long millis) {
        // Month-day-year, a literal T, then 24-hour time, in the JVM's default time zone.
        return new SimpleDateFormat("MM-dd-yyyy'T'HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Reads a date and time sent by the search in any of the usual patterns. Without a date (deep
     * links) the default is tomorrow 10:00 plus the given number of days minus one.
     */
    private static long when(String date, String time, int defaultDays) throws ParseException {
        // Without a date, any given time is ignored and the clock is set to exactly 10:00:00.000
        // local time.
        if (date == null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, defaultDays);
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }
        // A missing time means 10:00.
        String text = date.trim() + " " + (time == null ? "10:00" : time.trim());
        // Each of the 16 date and time pattern pairs is tried strictly, and a pattern counts only
        // when it reads the whole text. "yyyy-MM-dd" with "2:30 PM" is read by "hh:mm a", while
        // "10:00" fails "HH:mm:ss" and falls through to "HH:mm".
        for (String d : new String[]{"MM/dd/yyyy", "yyyy-MM-dd", "MM-dd-yyyy", "dd.MM.yyyy"}) {
            for (String t : new String[]{"hh:mm a", "h:mma", "HH:mm:ss", "HH:mm"}) {
                SimpleDateFormat f = new SimpleDateFormat(d + " " + t, Locale.US);
                f.setLenient(false);
                ParsePosition at = new ParsePosition(0);
                Date parsed = f.parse(text, at);
                if (parsed != null && at.getIndex() == text.length()) {
                    return parsed.getTime();
                }
            }
        }
        // When no pattern fits, the combined text goes into the exception, which results shows in
        // its 400 message.
        throw new ParseException(text, 0);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        // Haversine on a sphere of diameter 12742 km, rounded to 0.1 km: points one degree of
        // latitude apart give 111.2.
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }
}
