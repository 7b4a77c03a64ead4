/*
 * Contract for objects that report a status, a status code and a status message, all as strings.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

public interface ResponseStatusProvider {

	String getStatus();

	String getStatusCode();

	String getStatusMessage();
}
