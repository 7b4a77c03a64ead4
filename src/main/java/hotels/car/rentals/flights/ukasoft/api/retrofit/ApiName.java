/*
 * Lists identifiers for the backend calls; CallResult stores one in apiName and ApiRequest hands
 * one to its base class, so a finished call can be matched to the kind of request that produced
 * it.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit;

public enum ApiName {

    GET_LOOK_UP,
    GET_GALLERY_CONFIGURATION,

    ADD_DEALER_CAR,

    ADD_FEEDBACK,

    GET_CARS_LIST,
    GET_ADD_CAR_CONFIGURATION,
    GET_DEALER_DETAILS_BY_ID,
    EDIT_DEALER_DETAILS,

    DEALER_LOGIN,

    GET_AUTO_COMPLETE,
    GET_CAR_BY_ID,
    EDIT_CAR,
    GET_BOOKINGS_LIST,
    ADD_NEW_DEALER,
    GET_CAR_RESULTS,
    GET_CAR_CONTRACT,
    POST_MAKE_BOOKING,
    CAR_GET_CANCEL,
    DEALER_SET_BOOKING_STATUS,
    DEALER_GET_LOGOUT,
    DEALER_DELETE_CAR,
    DEALER_RESET_PASSWORD,
    PAYMENT_CHARGE,

    GCM_SAVE_ID,

    DEEP_LINK_VOTE
}
