/*
 * Declares the backend HTTP endpoints as Retrofit methods. Relative paths resolve against the base
 * URL of the Retrofit instance that implements this interface, and absolute URLs replace that base
 * entirely. Bodies and replies go through that instance's converter, which for RetrofitClient is a
 * Gson that handles only @Expose fields. Each method only builds a Call, and nothing is sent until
 * the caller executes or enqueues it, once per Call. Methods with a String cookie argument send it
 * as the Cookie header, so the caller supplies the session value on every such call.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit;

import hotels.car.rentals.flights.ukasoft.api.model.MakeBookingWithInsurance;
import hotels.car.rentals.flights.ukasoft.api.model.VocabularyRequestData;
import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddDealerCarResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.AddNewDealerResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.CarGetCancelResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.CustomerFeedbackResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDeleteCarResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerCarDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.EditDealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarByIdResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarContractResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarsListResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetLogoutResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PaymentResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PostMakeBookingResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.ResetPasswordResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.GalleryContainer;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.model.gsm.TokenRegistration;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.GetBookingsListResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.SetBookingStatusResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.VocabularyResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.gcm.TokenRegistrationResponse;
import hotels.car.rentals.flights.ukasoft.chat.core.model.SupportIdResponse;
import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;
import hotels.car.rentals.flights.ukasoft.model.DealerAddCarConfiguration;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * The absolute URL sends this request to a different host than the base URL, while the body
     * still goes through the same converter.
     */
    @POST("https://assistant.carhire.example/vocabulary")
    Call<VocabularyResponse> vocabulary(@Body VocabularyRequestData data);

    /**
     * Retrofit leaves out the Cookie header when the argument is null; a null key or value in the
     * query map makes the request fail before it is sent.
     */
    @GET("getCarsList")
    Call<GetCarsListResponse> getCarsList(@Header("Cookie") String cookie,
                                          @QueryMap Map<String, String> parameters);

    @GET("getLookUp")
    Call<CarGetLookUpResponse> getCarLookUp(@QueryMap Map<String, String> parameters);

    @GET("getCar")
    Call<GetCarByIdResponse> getCar(@Header("Cookie") String cookie,
                                    @QueryMap Map<String, String> parameters);

    @GET("getAutoComplete")
    Call<GetAutoCompleteResponse> getAutoComplete(@QueryMap Map<String, String> parameters);

    @GET("getContract")
    Call<GetCarContractResponse> getContract(@QueryMap Map<String, String> parameters);

    /**
     * Sends the booking object as the JSON body and the map entries as query parameters on the
     * same POST; "cars/bookings" is appended below the base URL path.
     */
    @POST("cars/bookings")
    Call<PostMakeBookingResponse> getMakeBookingWithInsurance(@Body MakeBookingWithInsurance bookingCar, @QueryMap Map<String, String> parameters);

    @GET("getCancel")
    Call<CarGetCancelResponse> getCancel(@QueryMap Map<String, String> parameters);

    @GET("getBookingsList")
    Call<GetBookingsListResponse> getBookingsList(@Header("Cookie") String cookie,
                                                  @QueryMap Map<String, String> parameters);

    @GET("getResults")
    Call<GetCarResultsResponse> getResults(@QueryMap Map<String, String> parameters);

    /**
     * Has no parameters: the reply is a fixed JSON document from an absolute URL, parsed into
     * GalleryContainer.
     */
    @GET("https://media.carhire.example/gallery.json")
    Call<GalleryContainer> getGallery();

    /**
     * Like the gallery request, this fetches a fixed JSON document from its own URL, here parsed
     * into DealerAddCarConfiguration.
     */
    @GET("https://media.carhire.example/dealer.json")
    Call<DealerAddCarConfiguration> getAddCarConfiguration();

    /**
     * Neither registration nor login takes a cookie; both send only the DealerAuth body, so they
     * can run before any session exists.
     */
    @POST("addNewDealer")
    Call<AddNewDealerResponse> addNewDealer(@Body DealerAuth dealerAuth);

    @POST("login")
    Call<DealerLoginResponse> login(@Body DealerAuth dealerAuth);

    /**
     * Adding and editing a car both post a DealerCarDetails body with the session cookie; they
     * differ only in path and in response type.
     */
    @POST("addCar")
    Call<AddDealerCarResponse> addDealerCar(@Header("Cookie") String cookie,
                                            @Body DealerCarDetails details);

    @POST("editCar")
    Call<EditDealerCarDetailsResponse> editDealerCar(@Header("Cookie") String cookie,
                                                     @Body DealerCarDetails details);

    @POST("editDealerDetails")
    Call<EditDealerDetailsResponse> editDealerDetails(@Header("Cookie") String cookie,
                                                      @Body DealerDetails details);

    /**
     * The id to look up travels in the query map, because the method has no path parameter.
     */
    @GET("getDealerDetailsById")
    Call<DealerDetailsResponse> getDealerDetailsById(@Header("Cookie") String cookie,
                                                     @QueryMap Map<String, String> parameters);

    /**
     * The status change is sent entirely as query parameters on a GET, together with the session
     * cookie.
     */
    @GET("setBookingStatus")
    Call<SetBookingStatusResponse> setBookingStatus(@Header("Cookie") String cookie,
                                                    @QueryMap Map<String, String> parameters);

    /**
     * Posts the feedback body without any cookie, so no session is needed to send it.
     */
    @POST("addFeedback")
    Call<CustomerFeedbackResponse> addCustomerFeedback(@Body CustomerFeedback customerFeedback);

    /**
     * The method keeps the name satVotes while posting a VoteModel to setVotes; its reply is a
     * DeepLinkVoteResponse.
     */
    @POST("setVotes")
    Call<DeepLinkVoteResponse> satVotes(@Body VoteModel voteModel);

    @GET("getLogout")
    Call<GetLogoutResponse> getLogout(@Header("Cookie") String cookie,
                                      @QueryMap Map<String, String> parameters);

    /**
     * Like setBookingStatus, the car to delete is named only through query parameters on a GET
     * with the session cookie.
     */
    @GET("deleteCar")
    Call<DealerDeleteCarResponse> deleteCar(@Header("Cookie") String cookie,
                                            @QueryMap Map<String, String> parameters);

    /**
     * Posts the PrePaymentInfo body to the relative path payment/charge without any cookie header.
     */
    @POST("payment/charge")
    Call<PaymentResponse> makePayment(@Body PrePaymentInfo prePaymentInfo);

    /**
     * Password reset sends no cookie and takes its input only from query parameters.
     */
    @GET("resetpass")
    Call<ResetPasswordResponse> resetDealerPassword(@QueryMap Map<String, String> parameters);

    @GET("getSupportId")
    Call<SupportIdResponse> getSupportId(@QueryMap Map<String, String> parameters);

    /**
     * Registers the push token for the local user id; "success" as result marks it sent.
     */
    @POST("saveId")
    Call<TokenRegistrationResponse> saveId(@Body TokenRegistration tokenRegistration);
}
