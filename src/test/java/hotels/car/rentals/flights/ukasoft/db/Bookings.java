package hotels.car.rentals.flights.ukasoft.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up: a booking made on the REST stand-in (search, contract, book, as the booking screens
 * call them) and stored in CarBookingTable as the booking screen stores it.
 */
public final class Bookings {
    public static final String EMAIL = "ann@mail.example";
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("MM-dd-yyyy'T'HH:mm").create();

    /**
     * Books the first car the stand-in offers at JFK from 10:00 of the pick-up day to 10:00 of the
     * drop-off day (days from today, negative for the past) and stores it. Returns the booking's id
     * and car id.
     */
    public static CarBooking book(String baseUrl, int pickUpDay, int dropOffDay) throws Exception {
        final long from = day(pickUpDay), to = day(dropOffDay);
        final JsonObject item = offer(baseUrl, pickUpDay, dropOffDay);
        final String ref = item.get("car_reference_id").getAsString();
        final JsonObject contract = call(baseUrl + "getContract?system=our&car_reference_id=" + ref, null)
                .getAsJsonObject("getCarContract").getAsJsonObject("results");
        final JsonObject body = new JsonObject();
        body.addProperty("car_book_bundle", ref);
        body.addProperty("system", "our");
        body.addProperty("driver_first_name", "Ann");
        body.addProperty("driver_last_name", "Lee");
        body.addProperty("customer_email", EMAIL);
        body.addProperty("card_type", "VI");
        body.addProperty("card_number", "4242424242424242");
        body.addProperty("card_month", "12");
        body.addProperty("card_year", "2035");
        body.addProperty("card_code", "123");
        final JsonObject booked = call(baseUrl + "cars/bookings", body).getAsJsonObject("data");
        final CarSearchProperties times = new CarSearchProperties();
        times.setPickUpTimeInMillisecond(from);
        times.setDropOffTimeInMillisecond(to);
        final CarBookingDao dao = new CarBookingDao(RuntimeEnvironment.getApplication());
        dao.insertBooking(GSON.fromJson(contract, ContractResult.class), GSON.fromJson(item, CarSearchResultItem.class),
                GSON.fromJson(booked, MakeBookingResults.class), times);
        final CarBooking booking = new CarBooking();
        booking.bookingId = booked.get("booking_id").getAsString();
        booking.carId = contract.getAsJsonObject("car_info").get("car_id").getAsString();
        return booking;
    }

    /** The first car the stand-in offers at JFK for these days (from today), as the search shows it. */
    public static JsonObject offer(String baseUrl, int pickUpDay, int dropOffDay) throws Exception {
        final SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return call(baseUrl + "getResults?system=our&pickup_code=JFK&pickup_time=10:00&dropoff_time=10:00&pickup_date="
                + date.format(day(pickUpDay)) + "&dropoff_date=" + date.format(day(dropOffDay)), null)
                .getAsJsonObject("data").getAsJsonArray("getCarResults").get(0).getAsJsonObject();
    }

    /** Cancels the booking on the stand-in only, as the rental company or another device would. */
    public static void cancelOnServer(String baseUrl, String bookingId) throws Exception {
        call(baseUrl + "getCancel?system=our&email=" + EMAIL + "&booking_id=" + bookingId, null);
    }

    /** 10:00 of the day so many days from today. */
    public static long day(int days) {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static JsonObject call(String url, JsonObject body) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
