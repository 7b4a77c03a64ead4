package hotels.car.rentals.flights.ukasoft.api.retrofit.request;

/**
 * For objects that can supply a cookie string through getCookie.
 */
public interface UsedCookie {
    String getCookie();
}
