/*
 * Runs one server call for the app off the main thread. The constructor takes a request object. On
 * the first start, the loader framework calls loadInBackground. That method builds an ApiService
 * from the shared RetrofitClient, picks the endpoint by the request's api name, casts the request
 * to the matching subclass and executes the call synchronously. The outcome is wrapped in a
 * CallResult whose apiName lets one loader callback tell results apart. The dealer login and
 * sign-up cases also store the Set-Cookie header through SharedPreferencesHelper, while the dealer
 * calls pass a cookie taken from their own request objects.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.BaseRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetCancelRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetContractRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetResultsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarPostMakeBookingRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.PaymentRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddDealerCarRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.AddNewDealerRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerDeleteCarRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerCarDetailsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.EditDealerDetailsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetBookingsListRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarByIdRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarsListRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetLogoutRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.ResetPasswordRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.SetBookingStatusRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.deeplink.DeepLinkVoteRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.gcm.TokenRegistrationRequest;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loader that runs a single BaseRequest on the loader's background thread and hands back a
 * CallResult tagged with the request's api name. The response holds either the Retrofit Response
 * or the IOException that stopped the call. The result is null when no Retrofit instance is
 * available, when the request or its api name is null, or when the api name has no case below, so
 * callers must handle a null result.
 */
public class ApiServiceAsyncTaskLoader extends AsyncTaskLoader<CallResult> {
    /**
     * Header read from the login and sign-up responses. OkHttp's Headers.get matches names without
     * regard to case, so a lower-case set-cookie header is found as well.
     */
    public static final String RESPONSE_HEADER_NAME_SET_COOKIE = "Set-Cookie";

    // Loader reference
    private BaseRequest baseRequest;

    // API services implementation
    private RetrofitClient apiHelper;
    /**
     * Recreated from apiHelper.retrofit on every loadInBackground, so it stays null until the
     * first load runs. Because equals and hashCode read this field, their results for the same
     * loader can differ before and after a load.
     */
    private ApiService apiService;

    /**
     * Only the RetrofitClient singleton is captured here. Its retrofit field is read later, when
     * the load runs, so whatever that instance holds at that moment decides whether any call is
     * made.
     */
    public ApiServiceAsyncTaskLoader(Context context, BaseRequest request) {
        super(context);
        apiHelper = RetrofitClient.getInstance();
        baseRequest = request;
        // Marks the content as changed while the loader is not yet started, which only sets the
        // flag. onStartLoading consumes that flag to force the first load; without this line,
        // starting the loader would never reach loadInBackground.
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        // takeContentChanged returns true once and clears the flag. A later start after a stop
        // therefore runs no new load unless content is marked changed again. This method also
        // delivers no earlier result itself.
        if (takeContentChanged())
            forceLoad();
    }

    /**
     * Runs on the loader's worker thread, so each blocking execute below holds only that thread.
     * Every case has the same shape: a new CallResult tagged with the api name, a cast of the
     * request to its subclass, one executed call, then either the Response or the IOException
     * stored. Only IOException is caught, so the request object's class must match its api name
     * for the cast to succeed.
     */
    @Override
    public CallResult loadInBackground() {
        // Both null checks gate the whole switch. If either fails, the method falls through to the
        // final return of null without reading the request.
        if (apiHelper != null && apiHelper.retrofit != null) {
            // create returns a proxy implementing ApiService. Each endpoint method called on it
            // returns a Call, which the cases execute immediately.
            apiService = apiHelper.retrofit.create(ApiService.class);
            if (baseRequest != null && baseRequest.getApiName() != null) {
                switch (baseRequest.getApiName()) {
                    // Car search: only the request's query map is sent, with no cookie.
                    case GET_CAR_RESULTS: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CarGetResultsRequest req = (CarGetResultsRequest) baseRequest;
                                // execute returns a Response for any HTTP status. A server error
                                // code therefore ends up in response.response with error left
                                // null; only transport failures reach the catch.
                                response.response = apiService.getResults(req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Rental contract lookup, driven only by the query map of a
                    // CarGetContractRequest.
                    case GET_CAR_CONTRACT: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CarGetContractRequest req = (CarGetContractRequest) baseRequest;
                                response.response = apiService.getContract(req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Booking with insurance: sends the booking body from
                    // getMakeBookingWithInsurance together with the query map.
                    case POST_MAKE_BOOKING: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CarPostMakeBookingRequest req = (CarPostMakeBookingRequest) baseRequest;
                                response.response =
                                        apiService.getMakeBookingWithInsurance(
                                                req.getMakeBookingWithInsurance(),
                                                req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Booking cancellation, again built from the query map alone.
                    case CAR_GET_CANCEL: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CarGetCancelRequest req = (CarGetCancelRequest) baseRequest;
                                response.response = apiService.getCancel(req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // The first of the dealer calls that pass req.getCookie() as a separate
                    // argument alongside the query map; the cookie comes from the request object,
                    // not from this loader.
                    case DEALER_SET_BOOKING_STATUS: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                SetBookingStatusRequest req = (SetBookingStatusRequest) baseRequest;
                                response.response = apiService.setBookingStatus(
                                        req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Logout passes the request's cookie. The cookie stored through
                    // SharedPreferencesHelper is not cleared in this case.
                    case DEALER_GET_LOGOUT: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                GetLogoutRequest req = (GetLogoutRequest) baseRequest;
                                response.response = apiService.getLogout(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Removes a dealer car, identified through the query map and authorised with
                    // the request's cookie.
                    case DEALER_DELETE_CAR: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                DealerDeleteCarRequest req = (DealerDeleteCarRequest) baseRequest;
                                response.response = apiService.deleteCar(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Password reset needs no cookie; only the query map of a ResetPasswordRequest
                    // is sent.
                    case DEALER_RESET_PASSWORD: {
                        CallResult response =
                                new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                ResetPasswordRequest req = (ResetPasswordRequest) baseRequest;
                                response.response = apiService.resetDealerPassword(req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Payment posts the object from getPrePaymentInfo as its only argument, with
                    // no query map or cookie.
                    case PAYMENT_CHARGE: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();

                        if (apiService != null) {
                            try {
                                PaymentRequest paymentRequest = (PaymentRequest)baseRequest;
                                response.response = apiService.makePayment(paymentRequest.getPrePaymentInfo()).execute();
                            }catch (IOException e) {
                                response.error = e;
                            }
                        }

                        return response;
                    }
                    // Location autocomplete for the car search, built from the query map alone.
                    case GET_AUTO_COMPLETE: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CarGetAutoCompleteRequest req = (CarGetAutoCompleteRequest) baseRequest;
                                response.response = apiService.getAutoComplete(req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Push token registration sends getTokenRegistration as its only argument.
                    case GCM_SAVE_ID: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();

                        if (apiService != null) {
                            try {
                                TokenRegistrationRequest tokenRegistrationRequest = (TokenRegistrationRequest)baseRequest;
                                response.response = apiService.saveId(tokenRegistrationRequest.getTokenRegistration()).execute();
                            }catch (IOException e) {
                                response.error = e;
                            }
                        }

                        return response;
                    }
                    // No cast happens here. getQueryMap is read through BaseRequest itself, so any
                    // request subclass tagged GET_LOOK_UP works.
                    case GET_LOOK_UP: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                response.response = apiService.getCarLookUp(baseRequest.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Gallery configuration takes no arguments, so nothing is read from the
                    // request besides its api name.
                    case GET_GALLERY_CONFIGURATION: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                response.response = apiService.getGallery().execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Feedback reads the public feedback field directly rather than through a
                    // getter.
                    case ADD_FEEDBACK: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                CustomerFeedbackRequest req = (CustomerFeedbackRequest) baseRequest;
                                response.response = apiService.addCustomerFeedback(req.feedback).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Dealer's car list: cookie plus query map, the same shape as the booking list
                    // and the lookups by id below.
                    case GET_CARS_LIST: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                GetCarsListRequest req = (GetCarsListRequest) baseRequest;
                                response.response = apiService.getCarsList(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Adding a car sends the cookie with the car details object from
                    // getDealerCarDetails.
                    case ADD_DEALER_CAR: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                AddDealerCarRequest req = (AddDealerCarRequest) baseRequest;
                                response.response = apiService.addDealerCar(req.getCookie(), req.getDealerCarDetails()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Editing a car uses the same cookie and details pair as adding one, but
                    // through EditDealerCarDetailsRequest and editDealerCar.
                    case EDIT_CAR: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                EditDealerCarDetailsRequest req = (EditDealerCarDetailsRequest) baseRequest;
                                response.response = apiService.editDealerCar(req.getCookie(), req.getDealerCarDetails()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Dealer's booking list: cookie plus query map.
                    case GET_BOOKINGS_LIST: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                GetBookingsListRequest req = (GetBookingsListRequest) baseRequest;
                                response.response = apiService.getBookingsList(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Typed as CallResult<DealerLoginResponse> because the Response is kept in a
                    // local variable, so its headers can be read before it is stored.
                    case DEALER_LOGIN: {
                        CallResult<DealerLoginResponse> response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                DealerLoginRequest req = (DealerLoginRequest) baseRequest;
                                // Credentials come from the public dealerAuth field of the
                                // request.
                                Call<DealerLoginResponse> call = apiService.login(req.dealerAuth);
                                Response<DealerLoginResponse> resp = call.execute();
                                // The cookie is captured regardless of HTTP status, since
                                // isSuccessful is not checked. Headers.get returns the last
                                // Set-Cookie value, so when a response carries several, only that
                                // last one is saved.
                                Headers headers = resp.headers();

                                // Save cookie from the response
                                if (headers != null && headers.get(RESPONSE_HEADER_NAME_SET_COOKIE) != null)
                                    SharedPreferencesHelper.setDealerCookies(headers.get(RESPONSE_HEADER_NAME_SET_COOKIE));

                                // The Response is stored after the cookie is saved, so the stored
                                // cookie is already in place when the result reaches the caller.
                                response.response = resp;
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Add-car configuration takes no arguments and needs no cookie.
                    case GET_ADD_CAR_CONFIGURATION: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                response.response = apiService.getAddCarConfiguration().execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Dealer sign-up follows the login flow: it executes the call, saves the last
                    // Set-Cookie value if present, then stores the Response.
                    case ADD_NEW_DEALER: {
                        CallResult<AddNewDealerResponse> response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                AddNewDealerRequest req = (AddNewDealerRequest) baseRequest;
                                // Unlike the login case, the credentials come from the
                                // getDealerAuth getter.
                                Call<AddNewDealerResponse> call = apiService.addNewDealer(req.getDealerAuth());
                                Response<AddNewDealerResponse> resp = call.execute();
                                Headers headers = resp.headers();

                                // Save cookie from the response
                                if (headers != null && headers.get(RESPONSE_HEADER_NAME_SET_COOKIE) != null)
                                    SharedPreferencesHelper.setDealerCookies(headers.get(RESPONSE_HEADER_NAME_SET_COOKIE));

                                response.response = resp;
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Dealer profile by id: cookie plus query map.
                    case GET_DEALER_DETAILS_BY_ID: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                GetDealerDetailsByIdRequest req = (GetDealerDetailsByIdRequest) baseRequest;
                                response.response = apiService.getDealerDetailsById(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Profile edit sends the cookie with the public dealerDetails field of the
                    // request.
                    case EDIT_DEALER_DETAILS: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                EditDealerDetailsRequest req = (EditDealerDetailsRequest) baseRequest;
                                response.response = apiService.editDealerDetails(req.getCookie(), req.dealerDetails).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Single car by id: cookie plus query map, answered by the getCar endpoint.
                    case GET_CAR_BY_ID: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                GetCarByIdRequest req = (GetCarByIdRequest) baseRequest;
                                response.response = apiService.getCar(req.getCookie(), req.getQueryMap()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // Vote from a deep link sends the model from getVoteModel through satVotes.
                    case DEEP_LINK_VOTE: {
                        CallResult response = new CallResult<>();
                        response.apiName = baseRequest.getApiName();
                        if (apiService != null) {
                            try {
                                DeepLinkVoteRequest req = (DeepLinkVoteRequest) baseRequest;
                                response.response = apiService.satVotes(req.getVoteModel()).execute();
                            } catch (IOException e) {
                                response.error = e;
                            }
                        }
                        return response;
                    }
                    // An api name without a case yields null rather than a CallResult. A caller
                    // therefore cannot tell this apart from a missing Retrofit instance or a null
                    // request.
                    default:
                        return null;
                }
            }
        }
        // Reached when apiHelper, its retrofit field, the request or the request's api name is
        // null.
        return null;
    }

    @Override
    public void onStopLoading() {
        // cancelLoad asks the pending task to stop. In androidx's AsyncTaskLoader, a call already
        // blocked in execute is not interrupted; its result is routed to onCanceled instead of the
        // loader callbacks.
        cancelLoad();
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe comparison of apiHelper, baseRequest and apiService in turn. Whether two
        // loaders for similar requests compare equal depends on BaseRequest's own equals.
        if (this == o)
            return true;
        if (!(o instanceof ApiServiceAsyncTaskLoader))
            return false;

        ApiServiceAsyncTaskLoader that = (ApiServiceAsyncTaskLoader) o;

        // Each ternary reads as: if this side is non-null, compare with equals; otherwise the
        // other side must also be null. A mismatch returns false at once.
        if (apiHelper != null ? !apiHelper.equals(that.apiHelper) : that.apiHelper != null)
            return false;
        if (baseRequest != null ? !baseRequest.equals(that.baseRequest) : that.baseRequest != null)
            return false;
        // The double negation returns true only when both apiService fields are equal or both are
        // null.
        return !(apiService != null ? !apiService.equals(that.apiService) : that.apiService != null);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, counting null as 0, so loaders that compare
        // equal also hash equally. Example: apiHelper hash 1, baseRequest hash 2 and apiService
        // null give (31*1+2)*31+0 = 1023.
        int result = apiHelper != null ? apiHelper.hashCode() : 0;
        result = 31 * result + (baseRequest != null ? baseRequest.hashCode() : 0);
        // Since apiService is assigned during loadInBackground, the value returned here changes
        // once the first load runs.
        result = 31 * result + (apiService != null ? apiService.hashCode() : 0);
        return result;
    }

}
