/*
 * Runs one backend call off the main thread inside an AndroidX AsyncTaskLoader and delivers the
 * outcome as a CallResult. The constructor stores the request and marks the content as changed, so
 * the first onStartLoading calls forceLoad. loadInBackground then runs executeRequest, which
 * builds an ApiService from the shared RetrofitClient, picks the endpoint by the request's API
 * name, casts the request to the matching subclass and runs the call synchronously. I/O failures
 * are stored in the result instead of being thrown. Dealer login and dealer registration also save
 * the session cookie from the response headers through AppPreferences.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddCarRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddDealerRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DeleteCarRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditCarRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerDetailsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetBookingsListRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarByIdRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarsListRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.LogoutRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.ResetPasswordRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.SetBookingStatusRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarCancelRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarContractRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarSearchResultsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CreateBookingRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.PaymentChargeRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.vote.DeepLinkVoteRequest;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.IOException;

import retrofit2.Response;

/**
 * The loader is raw-typed, so its delivered value is an Object. That value is either a CallResult
 * or null, and receivers must cast and null-check it.
 */
public final class ApiLoader extends androidx.loader.content.AsyncTaskLoader {
    /**
     * Taken from RetrofitClient.getInstance() at construction. Its inner retrofit field is checked
     * for null before each load, because no call can be built without it.
     */
    private RetrofitClient retrofit;
    /**
     * Stays null until executeRequest runs, and is rebuilt on every load. Because equals and
     * hashCode read this field, both can give different answers before and after the first load.
     */
    private ApiService apiService;
    /**
     * Carries the API name that selects the endpoint, plus its parameters. Its concrete class must
     * be the one the matching case casts to, for example AddCarRequest for ADD_DEALER_CAR.
     */
    private ApiRequest request;

    public ApiLoader(Context context, ApiRequest request) {
        super(context);
        this.retrofit = RetrofitClient.getInstance();
        this.request = request;
        // Raises the content-changed flag before the loader starts. The first takeContentChanged()
        // in onStartLoading then returns true and the request actually runs. Without this call,
        // starting the loader would never load anything.
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        // takeContentChanged() clears the flag as it reads it. The request therefore runs once,
        // and later restarts reuse the delivered result unless onContentChanged is called again.
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    // Runs the call selected by the request's API name and wraps its response or I/O error.
    private CallResult executeRequest() {
        // Stays null and is returned when Retrofit is missing, when the request or its API name is
        // null, or when the API name matches none of the cases below.
        CallResult callResult = null;
        if (retrofit != null && retrofit.retrofit != null) {
            // A fresh ApiService is created from the shared Retrofit instance on every load.
            // Nothing from a previous load is reused.
            apiService = retrofit.retrofit.create(ApiService.class);
            if (request != null && request.getApiName() != null) {
                // Every case builds and returns its own CallResult, tagged with the API name.
                // Receivers can therefore tell which endpoint produced a result even when its
                // response is null.
                switch (request.getApiName()) {
                    case GET_LOOK_UP: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        // If apiService is null, the result goes back with both response and error
                        // left null. Callers must handle that third state as well as success and
                        // failure.
                        if (apiService != null) {
                            try {
                                // execute() is Retrofit's synchronous call, so it blocks this
                                // background thread until the HTTP exchange finishes. Lookup
                                // parameters come only from the request's query map.
                                result.response = apiService.getCarLookUp(request.getQueryMap()).execute();
                            } catch (IOException e) {
                                // Only IOException is caught here. An HTTP error status does not
                                // throw; it arrives as a Response with a non-success code in
                                // result.response.
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_GALLERY_CONFIGURATION: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // The gallery configuration endpoint takes no parameters, so the
                                // request object only selects this branch.
                                result.response = apiService.getGallery().execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case ADD_DEALER_CAR: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // A request whose API name says ADD_DEALER_CAR but whose class is
                                // not AddCarRequest throws ClassCastException. That exception is
                                // not caught here. The same rule holds for every cast in the later
                                // cases.
                                AddCarRequest addCarRequest = (AddCarRequest) request;
                                // Dealer endpoints pass the request's cookie as the session
                                // credential, and this one adds the car details as the body.
                                result.response = apiService.addDealerCar(addCarRequest.getCookie(), addCarRequest.carDetails).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case ADD_FEEDBACK: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Customer feedback goes out as a body without a cookie, so a
                                // customer can send it without a dealer session.
                                result.response = apiService.addCustomerFeedback(((CustomerFeedbackRequest) request).feedback).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_CARS_LIST: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                GetCarsListRequest getCarsListRequest = (GetCarsListRequest) request;
                                // The car list is fetched with the dealer cookie plus filter
                                // parameters from the query map.
                                result.response = apiService.getCarsList(getCarsListRequest.getCookie(), getCarsListRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_ADD_CAR_CONFIGURATION: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Like the gallery call, the add-car configuration needs no
                                // parameters.
                                result.response = apiService.getAddCarConfiguration().execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_DEALER_DETAILS_BY_ID: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                GetDealerDetailsByIdRequest getDealerDetailsByIdRequest = (GetDealerDetailsByIdRequest) request;
                                // The dealer to fetch is named in the query map, and the cookie
                                // authorises the call.
                                result.response = apiService.getDealerDetailsById(getDealerDetailsByIdRequest.getCookie(), getDealerDetailsByIdRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case EDIT_DEALER_DETAILS: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                EditDealerDetailsRequest editDealerDetailsRequest = (EditDealerDetailsRequest) request;
                                // Edited dealer details are sent as the body, together with the
                                // dealer cookie.
                                result.response = apiService.editDealerDetails(editDealerDetailsRequest.getCookie(), editDealerDetailsRequest.dealerDetails).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_AUTO_COMPLETE: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Autocomplete sends only query parameters and no cookie, so it
                                // works without a dealer login.
                                result.response = apiService.getAutoComplete(((CarAutoCompleteRequest) request).getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEALER_LOGIN: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // The typed Response is kept in a local so its headers can be read
                                // before it is stored in the result.
                                Response<DealerLoginResponse> loginResponse = apiService.login(((DealerLoginRequest) request).dealerAuth).execute();
                                // The cookie is saved only when a Set-Cookie header is present. A
                                // login reply without one leaves any cookie saved earlier
                                // untouched.
                                if ((loginResponse.headers() != null) && (loginResponse.headers().get("Set-Cookie") != null)) {
                                    String cookie = loginResponse.headers().get("Set-Cookie");
                                    // The cookie is saved here, on the background thread, before
                                    // the result is delivered. It is therefore stored even if no
                                    // receiver reads the CallResult.
                                    AppPreferences.saveDealerCookie(cookie);
                                }
                                result.response = loginResponse;
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case ADD_NEW_DEALER: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Registering a new dealer handles the Set-Cookie header in the
                                // same way as login, so a new account leaves a saved dealer cookie
                                // behind. The local is named loginResponse here as well.
                                Response<AddNewDealerResponse> loginResponse = apiService.addNewDealer(((AddDealerRequest) request).dealerAuth).execute();
                                if ((loginResponse.headers() != null) && (loginResponse.headers().get("Set-Cookie") != null)) {
                                    String cookie = loginResponse.headers().get("Set-Cookie");
                                    AppPreferences.saveDealerCookie(cookie);
                                }
                                result.response = loginResponse;
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_CAR_BY_ID: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                GetCarByIdRequest getCarByIdRequest = (GetCarByIdRequest) request;
                                // A single car is looked up through the query map, with the dealer
                                // cookie.
                                result.response = apiService.getCar(getCarByIdRequest.getCookie(), getCarByIdRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case EDIT_CAR: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                EditCarRequest editCarRequest = (EditCarRequest) request;
                                // The edited car details are sent as the body, with the dealer
                                // cookie.
                                result.response = apiService.editDealerCar(editCarRequest.getCookie(), editCarRequest.carDetails).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_BOOKINGS_LIST: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                GetBookingsListRequest getBookingsListRequest = (GetBookingsListRequest) request;
                                // The dealer's bookings are listed with the cookie and paging or
                                // filter parameters from the query map.
                                result.response = apiService.getBookingsList(getBookingsListRequest.getCookie(), getBookingsListRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_CAR_RESULTS: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Public car search: query parameters only, no cookie.
                                result.response = apiService.getResults(((CarSearchResultsRequest) request).getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case GET_CAR_CONTRACT: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // The rental contract is fetched from query parameters only.
                                result.response = apiService.getContract(((CarContractRequest) request).getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case POST_MAKE_BOOKING: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                CreateBookingRequest createBookingRequest = (CreateBookingRequest) request;
                                // The booking goes out as the body, with extra options such as
                                // insurance selection passed as query parameters.
                                result.response = apiService.getMakeBookingWithInsurance(createBookingRequest.booking, createBookingRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case CAR_GET_CANCEL: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Cancelling a car booking uses query parameters only. Unlike the
                                // dealer status change below, it sends no cookie.
                                result.response = apiService.getCancel(((CarCancelRequest) request).getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEALER_SET_BOOKING_STATUS: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                SetBookingStatusRequest setBookingStatusRequest = (SetBookingStatusRequest) request;
                                // The booking and its new status come from the query map, and the
                                // dealer cookie authorises the change.
                                result.response = apiService.setBookingStatus(setBookingStatusRequest.getCookie(), setBookingStatusRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEALER_GET_LOGOUT: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                LogoutRequest logoutRequest = (LogoutRequest) request;
                                // Logout sends the current cookie. The saved cookie is not cleared
                                // here, only by whatever handles the result.
                                result.response = apiService.getLogout(logoutRequest.getCookie(), logoutRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEALER_DELETE_CAR: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                DeleteCarRequest deleteCarRequest = (DeleteCarRequest) request;
                                // The car to delete is named in the query map, and the dealer
                                // cookie authorises the call.
                                result.response = apiService.deleteCar(deleteCarRequest.getCookie(), deleteCarRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEALER_RESET_PASSWORD: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // The password reset sends no cookie, since the dealer is not
                                // logged in at that point.
                                result.response = apiService.resetDealerPassword(((ResetPasswordRequest) request).getQueryMap()).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case PAYMENT_CHARGE: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // Pre-payment information is sent as the body of the charge call.
                                result.response = apiService.makePayment(((PaymentChargeRequest) request).prePaymentInfo).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                    case DEEP_LINK_VOTE: {
                        CallResult result = new CallResult<>();
                        result.apiName = request.getApiName();
                        if (apiService != null) {
                            try {
                                // The vote object is sent as the request body.
                                result.response = apiService.satVotes(((DeepLinkVoteRequest) request).vote).execute();
                            } catch (IOException e) {
                                result.error = e;
                            }
                        }
                        return result;
                    }
                }
            }
        }
        // Reached only when no case returned, so the delivered value is null.
        return callResult;
    }

    /**
     * Runs on the loader's worker thread. This is why the blocking execute() calls in
     * executeRequest are allowed here.
     */
    @Override
    public Object loadInBackground() {
        return executeRequest();
    }

    @Override
    public void onStopLoading() {
        // Cancels any load still in progress. The content-changed flag was already cleared, so
        // starting again does not rerun the request.
        cancelLoad();
    }

    /**
     * Two loaders are equal when their RetrofitClient, request and ApiService are equal or both
     * null. The Context and the loader's id play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ApiLoader)) return false;

        ApiLoader apiLoader = (ApiLoader) obj;

        // Each term uses the null-safe pattern: when one side's field is null, the other side's
        // field must also be null for the loaders to match.
        return !(retrofit != null ? !retrofit.equals(apiLoader.retrofit) : apiLoader.retrofit != null)
                && !(request != null ? !request.equals(apiLoader.request) : apiLoader.request != null)
                && !(apiService != null ? !apiService.equals(apiLoader.apiService) : apiLoader.apiService != null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal loaders get equal hashes. For
        // example, retrofit hash 2, request hash 3 and no apiService give 31*(31*2+3)+0 = 2015.
        int result = retrofit != null ? retrofit.hashCode() : 0;
        result = 31 * result + (request != null ? request.hashCode() : 0);
        result = 31 * result + (apiService != null ? apiService.hashCode() : 0);
        return result;
    }

}
