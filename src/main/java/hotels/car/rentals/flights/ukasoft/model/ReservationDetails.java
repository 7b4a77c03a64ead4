/*
 * Pairs an API error with a CarBooking record in one result object. Both come from the constructor
 * and either can be replaced through a setter. The class itself does not require either to be
 * non-null, or only one to be set.
 */
package hotels.car.rentals.flights.ukasoft.model;

import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;

public class ReservationDetails {
    private BaseApiError baseApiError;
    private CarBooking carBookingDaoModel;

    public ReservationDetails(BaseApiError baseApiError, CarBooking carBookingDaoModel) {
        this.baseApiError = baseApiError;
        this.carBookingDaoModel = carBookingDaoModel;
    }

    public BaseApiError getBaseApiError() {
        return baseApiError;
    }

    public void setBaseApiError(BaseApiError baseApiError) {
        this.baseApiError = baseApiError;
    }

    public CarBooking getCarBookingDaoModel() {
        return carBookingDaoModel;
    }

    public void setCarBookingDaoModel(CarBooking carBookingDaoModel) {
        this.carBookingDaoModel = carBookingDaoModel;
    }
}
