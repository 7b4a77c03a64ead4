/*
 * Marker interface with no methods; BaseApiResponse implements it as a shared response type.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

public interface BaseResponseModel {
}
