/*
 * Declares the server's HTTP endpoints for Retrofit, which turns each method into a request: the
 * annotation gives the verb and path, and each parameter fills a path segment, query entry,
 * header, form field or multipart part. Each method returns an unexecuted Call whose body the Gson
 * converter decodes into the declared type. Every path begins with a slash, so it replaces any
 * path on the base URL instead of being appended to it.
 */
package zalbevex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.trip.AppVersionsResponse;
import app.trip.OtpRequest;
import app.trip.OtpSendResponse;
import app.trip.OtpSendRequest;

import ride.models.RideIssueResponse;
import ride.models.RideListResponse;
import ride.models.RideResponse;
import ride.models.RideStartResponse2;
import ride.models.UserStatsListResponse;
import ride.RideCompleteResponse;

import app.subscription.PlansResponse;
import app.subscription.SubscriptionResponse;

import app.account.UserDataResponse;
import app.account.UserResponse;
import app.account.Wallet;

import app.transactions.Transaction;
import app.transactions.TransactionResponse;

import app.pages.PageResponse;
import app.stations.StationInfo;
import app.models.vehicle.VehicleResponse;
import cities.CityListResponse;
import cities.CityResponse;
import complaints.ComplaintResponse;
import denominations.DenominationListResponse;

public interface ApiService {


    @GET("/api/v1/cities")
    Call<CityListResponse> getCities();

    /**
     * The coordinates go into the query string, so 12.5 and 77.25 give ?lat=12.5&lng=77.25.
     */
    @GET("/api/v2/cities")
    Call<CityResponse> getCitiesNearby(@Query("lat") double latitude, @Query("lng") double longitude);

    /**
     * The id fills the {city_id} segment; getCities(long) further down builds this same request.
     */
    @GET("/api/v1/cities/{city_id}")
    Call<CityResponse> getCity(@Path("city_id") long id);

    /**
     * Form-encoded: each map entry becomes a field holding the value's toString(), and a null
     * value makes Retrofit throw when it builds the request.
     */
    @FormUrlEncoded
    @POST("/api/v2/rides/request")
    Call<RideStartResponse2> requestRide(@FieldMap HashMap<String, Object> options);

    /**
     * Each map entry becomes one query parameter, so the filters sent depend only on the caller's
     * keys; a null value makes Retrofit throw.
     */
    @GET("/api/v1/rides")
    Call<RideListResponse> getRides(@QueryMap Map<String, Object> options);

    /**
     * Pages with a per parameter, while getPaymentHistory pages with per_page.
     */
    @GET("/api/v1/rides")
    Call<RideListResponse> getRidesPage(@Query("user_id") int userID, @Query("page") int pageNum, @Query("per") int per);

    @GET("/api/v1/rides/users_report")
    Call<UserStatsListResponse> getUsersReport(@QueryMap Map<String, Object> options);

    /**
     * Identifies the user through both headers and the user_id query; the reply is a bare JSON
     * array decoded straight into a list.
     */
    @GET("/api/v1/payments")
    Call<ArrayList<Transaction>> getPaymentHistory(@Header("X-USER-EMAIL") String email, @Header("X-USER-TOKEN") String token, @Query("user_id") int user_id, @Query("transaction_type") String transactionType, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * getRideDetails below sends the same request.
     */
    @GET("/api/v1/rides/{ride_id}")
    Call<RideResponse> getRide(@Path("ride_id") long id);

    /**
     * The body is decoded as a flat map of string keys to string values, not into a model class.
     */
    @GET("/api/v1/rides/{ride_id}/end_request")
    Call<Map<String, String>> endRideRequest(@Path("ride_id")long id, @QueryMap Map<String, Object> options);

    /**
     * Every field is a string, so the caller formats the coordinates and accuracy before the call.
     */
    @FormUrlEncoded
    @POST("/api/v2/rides/issue")
    Call<RideIssueResponse> issueRide(@Field("user_id") String user_id, @Field("vehicle_no") String vehicle_no, @Field("lat") String lat, @Field("lng") String lng, @Field("accuracy") String accuracy);

    @GET("/api/v2/app_versions")
    Call<AppVersionsResponse> getAppVersions(@QueryMap Map<String, Object> options);

    @GET("/api/v1/users/{id}")
    Call<UserDataResponse> getUser(@Path("id") long id);

    /**
     * The reply is a bare JSON array of stations decoded into a list.
     */
    @GET("/api/v1/parking_lots")
    Call<ArrayList<StationInfo>> getParkingLots(@QueryMap Map<String, Object> options);

    /**
     * Retrofit percent-encodes the slug into the path segment; city_id goes in the query string.
     */
    @GET("/api/v1/pages/{page_slug}")
    Call<PageResponse> getPage(@Path("page_slug") String page_slug, @Query("city_id") long city_id);

    @GET("/api/v1/vehicles/{serial_number}")
    Call<VehicleResponse> getVehicle(@Path("serial_number") String serialNumber);

    /**
     * The city goes in the path and the user in the query string.
     */
    @GET("/api/v2/cities/{city_id}/subscription_plans")
    Call<SubscriptionResponse> getSubscriptionPlans(@Path("city_id") long city_id, @Query("user_id") int user_id);

    @GET("/api/v1/cities/{city_id}/fare_charts")
    Call<PlansResponse> getFareCharts(@Path("city_id") long city_id);

    /**
     * The Gson converter serializes the OtpRequest to JSON as the whole request body.
     */
    @POST("/api/v1/users/generate_otp")
    Call<OtpSendResponse> generateOtp(@Body() OtpRequest otpRequest);

    /**
     * Sends the number and the received code as form fields; the reply carries the user.
     */
    @FormUrlEncoded
    @POST("/api/v1/users/verify_otp")
    Call<UserResponse> verifyOtp(@Field("mobile_number") String mobile_number, @Field("otp") String otp);

    /**
     * Each map entry becomes a part named by its key and carrying its RequestBody as given, such
     * as a FileRequestBody for an upload.
     */
    @Multipart
    @PATCH("/api/v1/users/{id}")
    Call<UserResponse> updateUser(@Path("id") long id, @Header("X-USER-EMAIL") String userEmail, @Header("X-USER-TOKEN") String userToken, @PartMap Map<String, RequestBody> map);

    @Multipart
    @PATCH("/api/v1/users/{id}")
    Call<UserResponse> updateUserWithVehicle(@Path("id") int id, @Header("X-USER-EMAIL") String userEmail, @Header("X-USER-TOKEN") String userToken, @PartMap Map<String, RequestBody> map, @Part ArrayList<MultipartBody.Part> parts);

    /**
     * A PATCH with its values in the query string and no body.
     */
    @PATCH("/api/v2/rides/{ride_id}/return")
    Call<RideResponse> returnRide(@Path("ride_id") long id,@QueryMap Map<String, Object> options);

    /**
     * Needs both identity headers plus the city and user as query values.
     */
    @GET("/api/v2/payments/denominations")
    Call<DenominationListResponse> getDenominations(@Header("X-USER-EMAIL") String email, @Header("X-USER-TOKEN") String token, @Query("city_id") long city_id, @Query("user_id") int user_id);

    /**
     * The user is identified by the email and token headers and by the user_id form field.
     */
    @FormUrlEncoded
    @POST("/api/v1/payments/recharge")
    Call<Wallet> rechargePayment(@Header("X-USER-EMAIL") String email, @Header("X-USER-TOKEN") String token, @Field("user_id") int user_id, @Field("payment_id") String payment_id, @Field("payment_for") String payment_for);

    /**
     * No body annotation, so every value travels in the headers and the query string.
     */
    @POST("/api/v2/payments")
    Call<TransactionResponse> createPayment(@Header("X-USER-EMAIL") String email, @Header("X-USER-TOKEN") String token, @QueryMap Map<String, Object> options);

    /**
     * Text fields come from the map, with each key as a part name; attachments come as prebuilt
     * named parts.
     */
    @Multipart
    @POST("/api/v1/complaints")
    Call<ComplaintResponse> submitComplaint(@PartMap Map<String, RequestBody> complaintSpec, @Part() ArrayList<MultipartBody.Part> parts);

    // The names below are the ones callers use for the endpoints above; each declares the same
    // request, so both names send the same call.

    /** The ride's GPS fix (altitude, latitude, longitude, device_id, power) as a JSON body. */
    @POST("/api/v1/rides/{ride_id}/locations")
    Call<ResponseBody> sendLocation(@Path("ride_id") long rideId, @Body Map<String, Object> fix);

    /** getCity. */
    @GET("/api/v1/cities/{city_id}")
    Call<CityResponse> getCities(@Path("city_id") long id);

    /** getRidesPage. */
    @GET("/api/v1/rides")
    Call<RideListResponse> getRides(@Query("user_id") int userID, @Query("page") int pageNum, @Query("per") int per);

    /** getRide. */
    @GET("/api/v1/rides/{ride_id}")
    Call<RideResponse> getRideDetails(@Path("ride_id") long id);

    /** endRideRequest. */
    @GET("/api/v1/rides/{ride_id}/end_request")
    Call<Map<String, String>> endRide(@Path("ride_id") long id, @QueryMap Map<String, Object> options);

    /** endRideRequest, with the ride id as stored text. */
    @GET("/api/v1/rides/{ride_id}/end_request")
    Call<Map<String, String>> endRide(@Path("ride_id") String id, @QueryMap Map<String, Object> options);

    /** returnRide, read as a status and a message. */
    @PATCH("/api/v2/rides/{ride_id}/return")
    Call<RideCompleteResponse> completeRide(@Path("ride_id") long id, @QueryMap Map<String, Object> options);

    /** getParkingLots. */
    @GET("/api/v1/parking_lots")
    Call<ArrayList<StationInfo>> getNearbyStations(@QueryMap Map<String, Object> options);

    /** getVehicle. */
    @GET("/api/v1/vehicles/{serial_number}")
    Call<VehicleResponse> checkCycle(@Path("serial_number") String serialNumber);

    /** getSubscriptionPlans. */
    @GET("/api/v2/cities/{city_id}/subscription_plans")
    Call<SubscriptionResponse> getSubscriptions(@Path("city_id") long city_id, @Query("user_id") int user_id);

    /** getFareCharts. */
    @GET("/api/v1/cities/{city_id}/fare_charts")
    Call<PlansResponse> getPlans(@Path("city_id") long city_id);

    /** generateOtp, with the phone number and city under "user". */
    @POST("/api/v1/users/generate_otp")
    Call<OtpSendResponse> sendOtp(@Body() OtpSendRequest otpSendRequest);

    /** submitComplaint (issue category 4: the lock failed at ride end). */
    @Multipart
    @POST("/api/v1/complaints")
    Call<ComplaintResponse> reportIssue(@PartMap Map<String, RequestBody> complaintSpec, @Part() ArrayList<MultipartBody.Part> parts);

}
