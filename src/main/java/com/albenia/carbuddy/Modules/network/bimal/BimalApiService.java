/*
 * Declares the dealer-site REST endpoints as a Retrofit interface, and BimalApiClient or
 * BimalApiClientV2 turns it into a working implementation. Each method returns an unsent Call,
 * which the caller runs with execute or enqueue, for example with a BimalResponseCallback. Paths
 * are relative to the configured base URL. Reads use query strings, most writes use
 * form-urlencoded bodies, and expense and document uploads use multipart bodies. Several paths are
 * shared by more than one method, so the server can tell those operations apart only by the fields
 * or parameters sent.
 */
package com.albenia.carbuddy.Modules.network.bimal;

import com.albenia.carbuddy.Modules.CarProfile.ApiResponse.DeleteCarResponse;
import com.albenia.carbuddy.Modules.CarProfile.ApiResponse.GetCarDetailResponse;
import com.albenia.carbuddy.Modules.CarProfile.ApiResponse.GetUserIdResponse;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandModelCalss;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModelResponse;
import com.albenia.carbuddy.Modules.Common.ShareAppResponse;
import com.albenia.carbuddy.Modules.Database.DBModel.UserCar;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.GetDocument.GetDocumentResponse;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseResponse;
import com.albenia.carbuddy.Modules.Expense.pojo.PostExpenseResponse;
import com.albenia.carbuddy.Modules.FeedBack.FeedBackResponse;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerAndServiceCenterResponse;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerAndServiceCentersStatus;
import com.albenia.carbuddy.Modules.Offers.rest.response.OffersResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.Models.ServiceAgreementPojo;
import com.albenia.carbuddy.Modules.bimal.BookService.coupons.CouponsResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.CancelAppointmentResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PaymentsModeResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.PostServiceResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.ServiceTypeResponse;
import com.albenia.carbuddy.Modules.bimal.BookService.rest.response.SubmitRatingResponse;
import com.albenia.carbuddy.Modules.bimal.login.rest.response.LoginResponse;
import com.albenia.carbuddy.Modules.bimal.verification.rest.response.VerificationResponse;
import com.albenia.carbuddy.Modules.network.bimal.Response.PayOnlineRequestResponse;
import com.albenia.carbuddy.Modules.network.bimal.Response.ServiceRequestResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BimalApiService {
    /**
     * Sends four form fields, and Retrofit leaves out any field whose String argument is null
     * instead of sending it empty.
     */
    @POST("verification/generateotp.json")
    @FormUrlEncoded
    Call<LoginResponse> postLoginDetails(
            @Field("mobile_no") String mobileNumber,
            @Field("website_id") String websiteId,
            @Field("name")String customerName,
            @Field("device_id") String deviceId
    );

    /**
     * Sends registration_id, refer_code and type in the same form body as the code and number, and
     * any of them that is null is omitted.
     */
    @POST("verification/verifyotp.json")
    @FormUrlEncoded
    Call<VerificationResponse> postVerificationDetails(
            @Field("verification_code") String verificationCode,
            @Field("mobile_no") String mobileNumber,
            @Field("website_id") String websiteId,
            @Field("registration_id")String registrationId,
            @Field("refer_code")String refrenceCode,
            @Field("type")String type
    );

    /**
     * The path fixes lang_code=en, and Retrofit appends website_id after it, for example
     * servicetype/getservicetype.json?lang_code=en&website_id=12.
     */
    @GET("servicetype/getservicetype.json?lang_code=en")
    Call<ServiceTypeResponse> getServiceTypes(
            @Query("website_id")String websiteId
    );

    /**
     * Every map entry becomes a form field, and Retrofit throws IllegalArgumentException if the
     * map, a key or a value is null, so nulls must be filtered out before the call.
     */
    @FormUrlEncoded
    @POST("service/postservice.json")
    Call<PostServiceResponse> postAppointmentDetails(
            @FieldMap Map<String, String> postServiceRequestParams
    );

    @FormUrlEncoded
    @POST("service/cancelappointment.json")
    Call<CancelAppointmentResponse> postCancelAppointment(
            @FieldMap Map<String, String> postServiceRequestParams
    );

    /**
     * getPaymentOption and getPayOnline both call this path with different query names and
     * response types, and here the second key is lang_code.
     */
    @GET("service/getpaymentoption.json")
    Call<ServiceRequestResponse> getPaymentOption(
            @Query("website_id")String websiteId,
            @Query("lang_code") String langCode
    );

    /**
     * The argument named langCode is sent as service_id, and the reply is parsed as
     * PayOnlineRequestResponse rather than ServiceRequestResponse.
     */
    @GET("service/getpaymentoption.json")
    Call<PayOnlineRequestResponse> getPayOnline(
            @Query("website_id")String websiteId,
            @Query("service_id") String langCode
    );

    /**
     * ServiceRequestResponse is also the reply type of getPaymentOption and getServiceLogs, so
     * that class has to hold the fields of all three replies.
     */
    @GET("service/getamountdetail.json")
    Call<ServiceRequestResponse> getAmountDetail(
            @Query("service_id") String serviceId,
            @Query("website_id")String websiteId
    );

    @GET("coupon/getcoupons.json")
    Call<CouponsResponse> getCouponsCode(
            @Query("website_id")String websiteId,
            @Query("registration")String registration
    );

    /**
     * The int is written in decimal into the query, as in cust_id=42.
     */
    @GET("service/getservicehistory.json")
    Call<ServiceRequestResponse> getServiceLogs(
            @Query("cust_id")int cust_id,
            @Query("website_id")String websiteId
    );

    /**
     * The arguments come as website_id then cust_id, the reverse order of getServiceLogs.
     */
    @GET("carinfo/fetchusercars.json")
    Call<UserCar> getUserSavedCars(
            @Query("website_id")String websiteId,
            @Query("cust_id")int cust_id
    );

    /**
     * Each Integer value is sent as its toString text. sendCarDetails, editCar and deleteCar all
     * post to this path and differ only in the map contents and the response type.
     */
    @FormUrlEncoded
    @POST("carinfo/postcardetails.json")
    Call<GetCarDetailResponse> sendCarDetails(

            @FieldMap Map<String, Integer> map
    );

    @POST("carinfo/postcardetails.json")
    @FormUrlEncoded
    Call<GetCarDetailResponse> editCar(
            @FieldMap Map<String, Integer> map
    );

    @FormUrlEncoded
    @POST("customerprofile/updateuserdetails.json")
    Call<GetUserIdResponse> sendUserDetails(
            @FieldMap Map<String, String> map
    );

    @GET("brands/fetchbrands.json")
    Call<CarBrandModelCalss> getBrand(
            @Query("website_id")String websiteId
    );

    /**
     * getVariants, getModels and getModelsTest share this path. Which of model_name or brand_name
     * is passed decides the filter, and a null argument drops that key from the query.
     */
    @GET("modelvariant/fetchvariants.json")
    Call<CarModelResponse> getVariants(
            @Query("website_id")String websiteId,
            @Query("model_name")String modelName,
            @Query("expire")String expire
    );

    @GET("modelvariant/fetchvariants.json")
    Call<CarModelResponse> getModels(
            @Query("website_id")String websiteId
    );

    /**
     * The parameter called modelName is sent as brand_name.
     */
    @GET("modelvariant/fetchvariants.json")
    Call<CarModelResponse> getModelsTest(
            @Query("website_id")String websiteId,
            @Query("brand_name")String modelName,
            @Query("expire")String expire
    );

    /**
     * This call uses String values, unlike the Integer maps that sendCarDetails and editCar send
     * to the same path.
     */
    @FormUrlEncoded
    @POST("carinfo/postcardetails.json")
    Call<DeleteCarResponse> deleteCar(
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("service/servicerating.json")
    Call<SubmitRatingResponse> postRating(
            @FieldMap Map<String, String> postRatingParam
    );

    /**
     * Posts form-encoded to the path that addExpense and editExpense use as multipart, with a body
     * of just expense_id and mode.
     */
    @FormUrlEncoded
    @POST("expensedetails/postexpense.json")
    Call<PostExpenseResponse> deleteExpense(
            @Field("expense_id") long expense_id,
            @Field("mode") String mode
    );

    @GET("page/getapptermsconditions.json")
    Call<ServiceAgreementPojo> getAgreementText(
            @Query("website_id")String websiteId
    );

    @GET("service/getpayment.json")
    Call<PaymentsModeResponse> getPayMentMode(
            @Query("website_id")String websiteId
    );

    /**
     * Every map entry becomes a query parameter, and a null key or value makes Retrofit throw.
     */
    @GET("offer/getoffer.json")
    Call<OffersResponse> getOffers(
            @QueryMap Map<String, String> parameters
    );

    @FormUrlEncoded
    @POST("feedback/postfeedback.json")
    Call<FeedBackResponse> sendFeedback(
            @FieldMap Map<String, String> postFeedbackParam
    );

    /**
     * The reply type is PostServiceResponse, the same as for postAppointmentDetails and
     * updateServiceDetail.
     */
    @FormUrlEncoded
    @POST("enquiry/postenquiryapp.json")
    Call<PostServiceResponse> sendPostEnquiry(
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("service/updateservicedetail.json")
    Call<PostServiceResponse> updateServiceDetail(
            @FieldMap Map<String, String> param
    );

    @GET("expensedetails/getexpense.json")
    Call<ExpenseResponse> getExpenseLogs(
            @Query("cust_id")int custId,
            @Query("website_id")String websiteId
    );

    /**
     * Parts that are not RequestBody, such as cust_id, cost, car_id and odometer, go through the
     * Gson converter and are sent as JSON text (42 becomes 42) with a JSON content type.
     * RequestBody parts keep their own media type. Each PartMap entry adds one more part, named by
     * its key.
     */
    @Multipart
    @POST("expensedetails/postexpense.json")
    Call<PostExpenseResponse> addExpense(
            @Part("cust_id")int cust_id,
            @Part("expense_type") RequestBody expenseType,
            @Part("expense_category") RequestBody expenseCategory,
            @Part("cost") long cost,
            @Part("car_id") int car_id,
            @Part("expense_date")RequestBody expenseDate,
            @Part("expense_notes") RequestBody expenseNotes,
            @Part("odometer")long odometer,
            @Part("website_id") RequestBody website_id,
            @PartMap Map<String, RequestBody> map
    );

    /**
     * Takes the same parts as addExpense with expense_id added first, and the Gson converter
     * encodes the id like the other numeric parts.
     */
    @Multipart
    @POST("expensedetails/postexpense.json")
    Call<PostExpenseResponse> editExpense(
            @Part("expense_id") long expense_id,
            @Part("cust_id")int cust_id,
            @Part("expense_type") RequestBody expenseType,
            @Part("expense_category") RequestBody expenseCategory,
            @Part("cost") long cost,
            @Part("car_id") int car_id,
            @Part("expense_date")RequestBody expenseDate,
            @Part("expense_notes") RequestBody expenseNotes,
            @Part("odometer")long odometer,
            @Part("website_id") RequestBody website_id,
            @PartMap Map<String, RequestBody> map
    );

    /**
     * Both maps go into one multipart body, so a key present in both produces two parts with the
     * same name.
     */
    @Multipart
    @POST("carinfo/postdocument.json")
    Call<GetDocumentResponse> addDocument(
            @PartMap Map<String, RequestBody> documentRequest, @PartMap Map<String, RequestBody> files
    );

    /**
     * Each map entry becomes a query parameter, and getDealerAndServiceCentersStatus builds its
     * query the same way on a separate path.
     */
    @GET("outlet/getalldatalist.json")
    Call<DealerAndServiceCenterResponse> getDealerAndServiceCenters(
            @QueryMap Map<String, String> param
    );

    @GET("outlet/getoutletstatus.json")
    Call<DealerAndServiceCentersStatus> getDealerAndServiceCentersStatus(
            @QueryMap Map<String, String> param
    );

    @GET("website/getappsharemessage.json")
    Call<ShareAppResponse>getShareMessageAPI(
        @Query("website_id") String websiteId
    );
}
