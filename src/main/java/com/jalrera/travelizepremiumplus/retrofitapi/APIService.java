/*
 * Declares the Retrofit calls the app makes to its server, covering coordinates and locations,
 * login and logout, clients, meetings and visits, leaves, claims, leads, sales, collections and
 * modes of travel. Every method targets the relative path ".", which resolves to the base URL
 * itself. The endpoint a call reaches is therefore chosen by the base URL given to
 * ApiUtils.getAPIService, not by the method. Most methods send form-encoded fields. Those taking a
 * RequestBody or a HashMap declare a JSON content type, and those taking a plain String body leave
 * its encoding to the client's converter. Each method only returns a Call, and nothing is sent
 * until the caller executes or enqueues it.
 */
package com.jalrera.travelizepremiumplus.retrofitapi;

import androidx.annotation.Keep;

import com.jalrera.travelizepremiumplus.model.AtttendanceMainListModel;
import com.jalrera.travelizepremiumplus.model.BaseLocModel;
import com.jalrera.travelizepremiumplus.model.ClaimListRespModel;
import com.jalrera.travelizepremiumplus.model.ClaimMonthlyModel;
import com.jalrera.travelizepremiumplus.model.ClaimsVisitDetailsModel;
import com.jalrera.travelizepremiumplus.model.CommRespModel;
import com.jalrera.travelizepremiumplus.model.CustomerModel;
import com.jalrera.travelizepremiumplus.model.JaldiLeadsModel;
import com.jalrera.travelizepremiumplus.model.LeadHistoryModel;
import com.jalrera.travelizepremiumplus.model.LeaveModel;
import com.jalrera.travelizepremiumplus.model.LeaveTypeModel;
import com.jalrera.travelizepremiumplus.model.MeetingModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelResModel;
import com.jalrera.travelizepremiumplus.model.OutSourceMoTMainModel;
import com.jalrera.travelizepremiumplus.model.ProductsModel;
import com.jalrera.travelizepremiumplus.model.StatusModel;
import com.jalrera.travelizepremiumplus.model.SubscriptionModel;
import com.jalrera.travelizepremiumplus.model.VisitByDateModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeListResModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stops R8 or ProGuard from removing or renaming this interface, since Retrofit reads its method
 * annotations at runtime through a dynamic proxy.
 */
@Keep
public interface APIService
{
   @FormUrlEncoded
   @POST(".")
   Call<CommRespModel> postToTagTheClient(@Field("Location") String location, @Field("Longitude") String longitude,
                                          @Field("Latitude") String latitude, @Field("ClientID") String clientID,
                                          @Field("UserId") String userId);

   /**
    * Thirteen form fields. The parameters list longitude before latitude, so positional String
    * arguments can be swapped without any compile error. The reply is a raw ResponseBody, which
    * the caller must read and close.
    */
   @FormUrlEncoded
   @POST(".")
   Call<ResponseBody> postUserCoordinatesToServerInService(@Field("UserId") String userId,
                                                           @Field("Longitude") String longitude,
                                                           @Field("Latitude") String latitude,
                                                           @Field("BatteryStrength") String batteryStrength,
                                                           @Field("MobileNetwork") String mobileNetwork,
                                                           @Field("Location") String location,
                                                           @Field("MeetingID") String meetingId,
                                                           @Field("StartPoint") String startPoint,
                                                           @Field("EndPoint") String endPoint,
                                                           @Field("MockLocation") String mockLocation,
                                                           @Field("UserActivity") String userActivity,
                                                           @Field("BatteryTemp") String batteryTemp,
                                                           @Field("NetworkType") String networkType);


   /**
    * Here latitude comes before longitude, the reverse of the coordinate call above. The reply is
    * parsed into BaseLocModel.
    */
   @FormUrlEncoded
   @POST(".")
   Call<BaseLocModel> postUserBaseLocationToServerInService(@Field("UserId") String userId,
                                                            @Field("Latitude") String latitude,
                                                            @Field("Longitude") String longitude,
                                                            @Field("Location") String location);


   /**
    * Uses the same four field names and the same argument order as the base-location call; only
    * the reply type differs.
    */
   @FormUrlEncoded
   @POST(".")
   Call<CommRespModel> postUserMockLocationToServerInService(@Field("UserId") String userId,
                                                            @Field("Latitude") String latitude,
                                                            @Field("Longitude") String longitude,
                                                            @Field("Location") String location);

   /**
    * A GET whose eleven parameters, including username and password, all go into the URL query
    * string rather than a body. Null values are dropped from the URL.
    */
   @GET(".")
   Call<ResponseBody> getReqToSendSms(@Query("username") String user,
                                      @Query("password") String passworld,
                                      @Query("source") String source,
                                      @Query("dmobile") String destinationMobileNo,
                                      @Query("message") String message,
                                      @Query("recipient") String recipient,
                                      @Query("messagetype") String messagetype,
                                      @Query("messagedata") String messagedata,
                                      @Query("originator") String originator,
                                      @Query("serviceprovider") String serviceProvider,
                                      @Query("responseformat") String responseFormat);

   /**
    * Thirteen form fields describing the phone number, device, OS, RAM, battery, root state, app
    * version and session. The reply stays raw, so the caller does its own parsing.
    */
   @FormUrlEncoded
   @POST(".")
   Call<ResponseBody> postToLoginAfterOtpHasVerified(@Field("Phone") String mobileNumberForOtp,
                                                     @Field("DeviceName") String deviceName,
                                                     @Field("Model") String model,
                                                     @Field("Version") String version,
                                                     @Field("RegistrationID") String regId,
                                                     @Field("AppVersion") String appVersion,
                                                     @Field("OS") String operatingSystem,
                                                     @Field("RAM") String ram,
                                                     @Field("BatteryHealth") String batteryHealth,
                                                     @Field("BatteryPower") String batteryPower,
                                                     @Field("BatteryTechnology") String batteryTechnology,
                                                     @Field("Rooted") String rooted,
                                                     @Field("AppSession") String appSession);

   /**
    * Sends only UserId, and the reply is left raw.
    */
   @FormUrlEncoded
   @POST(".")
   Call<ResponseBody> postToPerformLogout(@Field("UserId") String userId);

   /**
    * Phone and CountryCode travel as two separate form fields.
    */
   @FormUrlEncoded
   @POST(".")
   Call<ResponseBody> postReqToCheckUserIsPresentOrNot(@Field("Phone") String number,
                                                      @Field("CountryCode") String countryCode);

   /**
    * EnableStatus is passed through as a String, so the caller chooses its representation.
    */
   @FormUrlEncoded
   @POST(".")
   Call<CustomerModel> postToGetTheListOfClientList(@Field("SubscriptionID") String subscriptionId,
                                                    @Field("UserId") String userId,
                                                    @Field("EnableStatus") String enableStatus);

  /**
   * This call has no form encoding and no content-type header. The String body is converted by
   * whichever converter the Retrofit client was built with, so its wire format depends on that
   * client.
   */
  @POST(".")
   Call<LeaveTypeModel> postToGetTheLeaveTypeList(@Body String requestBody);

  @FormUrlEncoded
  @POST(".")
  Call<LeaveModel> postToGetTheLeaveList(@Field("UserId") String userId);

  /**
   * The caller builds the RequestBody, and its bytes are sent unchanged; the header labels them as
   * JSON.
   */
  @Headers("Content-Type:application/json")
  @POST(".")
  Call<CommRespModel> postToPerformCheckIn(@Body RequestBody requestBody);

  /**
   * Uses the same plain-String body handling as the leave-type call; the reply is parsed into
   * StatusModel.
   */
  @POST(".")
  Call<StatusModel> postToGetTheStatus(@Body String requestBody);


    /**
     * Seven fields: the five of the variant below plus OnTime and OnDate.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToUpdateTheMeetingStatusOfFollowup(@Field("MeetingID") String meetingId,
                                                               @Field("Status") String status,
                                                               @Field("Remarks") String remarks,
                                                               @Field("OnTime") String onTime,
                                                               @Field("OnDate") String onDate,
                                                               @Field("Attachment") String attachment,
                                                               @Field("ModeOfTravel") String modeOfTravel);

    /**
     * Five fields, with no date or time, unlike the follow-up variant above.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToUpdateTheMeetingStatusOfOtherThanFollowup(@Field("MeetingID") String meetingId,
                                                               @Field("Status") String status,
                                                               @Field("Remarks") String remarks,
                                                                        @Field("Attachment") String attachment,
                                                                        @Field("ModeOfTravel") String modeOfTravel
                                                               );

    /**
     * Mirrors check-in: a caller-built JSON RequestBody and a CommRespModel reply.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformCheckOut(@Body RequestBody requestBody);

    /**
     * Nine form fields with a raw reply. A JSON-bodied call with a parsed reply follows.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToSaveTheDirectVisitToTheServer(@Field("UserId") String userId,
                                                           @Field("Status") String status,
                                                           @Field("Attachment") String attachment,
                                                           @Field("OnDate") String onDate,
                                                           @Field("OnTime") String onTime,
                                                           @Field("FullName") String fullName,
                                                           @Field("Phone") String phone,
                                                           @Field("Location") String location,
                                                           @Field("Remarks") String remarks);

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformDirectVisit(@Body RequestBody requestBody
    );

    /**
     * This call spells the key "UserID" with a capital D, while most calls use "UserId". Field
     * names go out exactly as written, so keep each spelling.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CustomerModel> postToGetTheUpdatedList(@Field("MobileDate") String updatedDate,
                                               @Field("UserID") String userId,
                                               @Field("SubscriptionID") String subscriptionId);

    /**
     * The reply type is a List, so the converter must find an array at the top level of the body.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<MeetingModel>> postToGetTheMeetingList(@Field("UserId") String userId,
                                           @Field("FromDate") String fromDate);

    /**
     * AppInfo is one string; any structure inside it is up to the caller, and form encoding
     * escapes its characters.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserAppUsage(@Field("AppInfo") String appInfo);

    /**
     * GPS is a String, so the caller decides how the on or off state is written.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToUpdateTheGPSChangeStatus(@Field("UserId") String userId,
                                                      @Field("GPS") String gps);

    /**
     * Ten form fields. The parameter latiude is sent under the key Latitude.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postAddTheNewClient(@Field("FullName") String fullName,
                                              @Field("Email") String email,
                                              @Field("Phone") String phone,
                                              @Field("Landline") String landline,
                                              @Field("Location") String location,
                                              @Field("Status") String status,
                                              @Field("UserId") String userId,
                                              @Field("ContactPerson") String contactPerson,
                                              @Field("Latitude") String latiude,
                                              @Field("Longitude") String longitude
                                            );

    /**
     * Ten form fields, with latitude before longitude and PurposeID last.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postScheduleMeeting(@Field("UserId") String userId,
                                            @Field("Status") String status,
                                            @Field("OnDate") String onDate,
                                            @Field("OnTime") String onTime,
                                            @Field("FullName") String fullName,
                                            @Field("Phone") String phone,
                                            @Field("Location") String location,
                                            @Field("Latitude") String latitude,
                                            @Field("Longitude") String longitude,
                                            @Field("PurposeID") String purposeId);

  @FormUrlEncoded
  @POST(".")
  Call<ModeOfTravelModel> postToGetTheListOfMOT(@Field("SubscriptionID") String subscriptionId);


  /**
   * The map is serialised by the client's converter under a JSON content type. Its keys are
   * whatever the caller puts in, and the reply is left raw.
   */
  @Headers("Content-Type:application/json")
  @POST(".")
  Call<ResponseBody> postToGetTheKMRhistoryList(@Body HashMap<String,String> hashMap);

  /**
   * The count comes back inside a CommRespModel. This call also uses the "UserID" spelling.
   */
  @FormUrlEncoded
  @POST(".")
  Call<CommRespModel> postToGetTheClientListCount(@Field("SubscriptionID") String subscriptionId, @Field("UserID") String userId);

    /**
     * Six form fields; Status is supplied by the caller rather than set here.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToApplyForLeave(@Field("UserId") String userId,
                                              @Field("TypeID") String typeId,
                                              @Field("FromDate") String fromDate,
                                              @Field("ToDate") String toDate,
                                              @Field("Remarks") String remarks,
                                              @Field("Status") String status);

    /**
     * The value passed in as meetingId is sent under the key LeaveID.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToCancelTheLeave(@Field("LeaveID") String meetingId
   );


    /**
     * Geofence entry sends only MeetingID and leaves the reply raw, while the matching exit call
     * below parses a CommRespModel.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToServerAfterUserEnteredTheGeoFencedRegion(@Field("MeetingID") String meetingId
    );




    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToServerAfterUserExitedTheGeoFencedRegion(@Field("MeetingID") String meetingId
    );


    /**
     * Eleven fields: the first nine of the background coordinate call plus Status and
     * MockLocation. It has no UserActivity, BatteryTemp or NetworkType.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUserCoordinatesToServerInActivityForStarted(@Field("UserId") String userId,
                                                                        @Field("Longitude") String longitude,
                                                                        @Field("Latitude") String latitude,
                                                                        @Field("BatteryStrength") String batteryStrength,
                                                                        @Field("MobileNetwork") String mobileNetwork,
                                                                        @Field("Location") String location,
                                                                        @Field("MeetingID") String meetingId,
                                                                        @Field("StartPoint") String startPoint,
                                                                        @Field("EndPoint") String endPoint,
                                                                        @Field("Status") String status,
                                                                        @Field("MockLocation") String mockLocation);


    /**
     * The same fields as the started variant minus Status, ten in all.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUserCoordinatesToServerInActivityForEnded(@Field("UserId") String userId,
                                                                      @Field("Longitude") String longitude,
                                                                      @Field("Latitude") String latitude,
                                                                      @Field("BatteryStrength") String batteryStrength,
                                                                      @Field("MobileNetwork") String mobileNetwork,
                                                                      @Field("Location") String location,
                                                                      @Field("MeetingID") String meetingId,
                                                                      @Field("StartPoint") String startPoint,
                                                                      @Field("EndPoint") String endPoint,
                                                                      @Field("MockLocation") String mockLocation);

    /**
     * The argument order is mode of travel first, then meeting id.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> PostToUpdateMOT(@Field("ModeOfTravel") String modeOfTravel, @Field("MeetingID") String meetingId
    );
    /**
     * data is typed Object and is turned into a string before form encoding, by the converter's
     * string conversion or else toString. The caller must pass something whose string form carries
     * the needed content.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postAddTheExceptionToServer(@Field("UserId") String userId,
                                                    @Field("APIName") String apiName,
                                                    @Field("Message") String message,
                                                    @Field("data") Object o);
    /**
     * Uses the same ten field names as postAddTheBusiness in a different argument order. For
     * example, the second argument here is ClientID, while there it is Attachment.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postSalesAndOrdersToTheServer(
                                                      @Field("UserId") String userId,
                                                      @Field("ClientID") String clientid,
                                                      @Field("Purpose") String purpose,
                                                      @Field("ProductID") String productId,
                                                      @Field("Qty") String qty,
                                                      @Field("Amount") String amount,
                                                      @Field("Remarks") String remarks,
                                                      @Field("Attachment") String attachment,
                                                      @Field("OnDate") String onDate,
                                                      @Field("OnTime") String onTime);


    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postAddTheBusiness(
                                           @Field("UserId") String userId,
                                           @Field("Attachment") String attachment,
                                           @Field("OnDate") String onDate,
                                           @Field("Remarks") String remarks,
                                           @Field("ProductID") String productId,
                                           @Field("ClientID") String clientID,
                                           @Field("Qty") String qty,
                                           @Field("Amount") String amount,
                                           @Field("Purpose") String purpose,
                                           @Field("OnTime") String onTime);

    /**
     * Keyed by MeetingAttId. The start point goes under Latitude, Longitude and Location, and the
     * end point under the End-prefixed keys.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postUpdateDistance(@Field("MeetingAttId") String meetingAttId,
                                           @Field("Latitude") String latitude,
                                           @Field("Longitude") String longtitude,
                                           @Field("Location") String Addr,
                                           @Field("EndLatitude") String endLatitude,
                                           @Field("EndLongitude") String endLongitude,
                                           @Field("EndLocation") String endLocation
                                           );

    /**
     * Replaces ProductID and Qty with MOP, keeping Amount and the date and time fields.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postCollectionToServer(@Field("UserId") String userId,
                                                    @Field("ClientID") String clientID,
                                                    @Field("Purpose") String purpose,
                                               @Field("MOP") String mop,
                                               @Field("Amount") String amount,
                                               @Field("Remarks") String remarks,
                                               @Field("Attachment") String attachment,
                                               @Field("OnDate") String onDate,
                                               @Field("OnTime") String onTime);

    @FormUrlEncoded
    @POST(".")
    Call<ProductsModel> postToGetTheProductslist(@Field("SubscriptionID") String subscriptionId);

    @FormUrlEncoded
    @POST(".")
    Call<PurposeListResModel> postToGetThePurposeList(@Field("SubscriptionID") String subscriptionId);

    /**
     * Three form fields: subscription, EnableStatus flag and user.
     */
    @FormUrlEncoded
    @POST(".")
    Call<OutSourceMoTMainModel> postToGetTheOutStationMOTlist(@Field("SubscriptionID") String subscriptionId,
                                                              @Field("EnableStatus") String enableStatus,
                                                              @Field("UserId") String userId);

    /**
     * The first parameter, selfUserId, is sent under the key UserId, together with a FromDate to
     * ToDate range.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ClaimListRespModel> postReqToGetClaimList(@Field("UserId") String selfUserId,
                                        @Field("FromDate") String fromDate,
                                        @Field("ToDate") String toDate);

    /**
     * The three claim lookups here share the HashMap-as-JSON pattern and differ only in the type
     * the reply is parsed into.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<VisitByDateModel> postToGetTheVisitByDateForClaims(@Body HashMap<String,String> hashMap);

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<ClaimsVisitDetailsModel> postToGetTheClaimsVisitDetails(@Body HashMap<String,String> hashMap);

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<ClaimMonthlyModel> postToGetTheClaimByMonth(@Body HashMap<String,String> hashMap);

    /**
     * Lead updates and additions both take a caller-built JSON RequestBody and return a
     * CommRespModel.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToUpdateLeads(@Body RequestBody requestBody);

    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToAddLeadsToServer(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST(".")
    Call<LeadHistoryModel> postToGetLeadHistory(@Field("LeadID") String leadId);


    /**
     * Three form fields; the manager variant below adds ManagerID.
     */
    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeads(@Field("UserID") String userId,
                                         @Field("RoleID") String roleId,
                                         @Field("SubscriptionID") String subscriptionId);


    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeadsForManager(@Field("UserID") String userId,
                                                   @Field("RoleID") String roleId,
                                                   @Field("ManagerID") String managerId,
                                                   @Field("SubscriptionID") String subscriptionId);

    /**
     * The caller builds the JSON RequestBody for the KM reading.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToPerformKmReading(@Body RequestBody requestBody);
    /**
     * Takes no parameters, so this GET goes to the base URL exactly as given.
     */
    @GET(".")
    Call<ModeOfTravelResModel> callToGetModeOfTravelList();

    /**
     * Seven fields. The start values go under the plain keys Location, Latitude and Longitude, and
     * the end values under the End-prefixed keys.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToGetTheDistanceTravelled(@Field("MeetingID") String meetingID,
                                                     @Field("Location") String startLoc,
                                                     @Field("Latitude") String startLatitude,
                                                     @Field("Longitude") String startLongitude,
                                                     @Field("EndLocation") String endLoc,
                                                     @Field("EndLatitude") String endLatitude,
                                                     @Field("EndLongitude") String endLongitude);

    /**
     * OfflineCords carries a JSON array that the caller has already turned into one string; form
     * encoding escapes it.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postOfflineCoordinatesToTheServer(@Field("OfflineCords") String jsonArray, @Field("UserId") String userId
    );

    /**
     * The reply is a List, so the body must hold an array at its top level.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<SubscriptionModel>> postToGetTheUserSubscription(@Field("UserId") String userId);

    /**
     * Four form fields: user, subscription and a FromDate to ToDate range.
     */
    @FormUrlEncoded
    @POST(".")
    Call<AtttendanceMainListModel> postToGetTheAttendanceList(@Field("UserId") String userId,
                                                              @Field("SubscriptionID") String subscriptionId,
                                                              @Field("FromDate") String fromDate,
                                                              @Field("ToDate") String toDate);
}
