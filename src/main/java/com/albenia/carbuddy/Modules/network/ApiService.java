/*
 * Retrofit interface declaring the app's HTTP endpoints, each as a method whose annotations give
 * the verb, path and how arguments are placed in the request. Paths have no leading slash, so each
 * resolves against the base URL of the Retrofit instance that creates the implementation. A method
 * only builds a Call; nothing is sent until the caller executes or enqueues it, and the configured
 * converter then turns the response body into the declared type.
 */
package com.albenia.carbuddy.Modules.network;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualBikeObject;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.WeatherApiResponse;
import com.albenia.carbuddy.Modules.Common.DeleteExpenseResponse;
import com.albenia.carbuddy.Modules.Document.Views.Pojo.DeleteDocumentResponse;
import com.albenia.carbuddy.Modules.DriveScore.Network.DrivingInputData;
import com.albenia.carbuddy.Modules.DriveScore.Network.DrivingResponse;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.ComponentsDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextService;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.SparePartDetail;
import com.albenia.carbuddy.Modules.bimal.login.rest.response.OrganizationIDResponse;
import com.albenia.carbuddy.Modules.quickGuide.model.QuickGuideReadingResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * A Call runs once; to repeat a request, clone it or call the method again.
 */
public interface ApiService {

    //------------Get weather from Api------------------------------------------------------
    @GET(value = "cardetails/onelinersandgreetings")
    retrofit2.Call<WeatherApiResponse> getWeather();

    //---------Quick guide question template, parameters : carId---------------------------
    @GET(value = "cardetails/fetchquestiontemplate/carId/{carId}")
    retrofit2.Call<QuickGuideReadingResponse> quickGuide(@Path(value = "carId") int carId);


    /**
     * model_name and lang_code become query parameters; Retrofit omits either when it is null.
     */
    @GET(value = "usermanual/getusermanualdata.json?")
    retrofit2.Call<OwnersManualBikeObject> getOwnersManualForBikeInBackground(@Query(value = "model_name") String ModelName, @Query(value = "lang_code") String lang);

    //---------------Trip logger--------------//
    @POST(value = "cardrivingscore/adddrivingtripdata")
    retrofit2.Call<DrivingResponse> addTripData(@retrofit2.http.Body DrivingInputData inputData);


    /**
     * No parameters; the JSON array in the response is converted into a list of ExpenseType.
     */
    @GET(value = "refdata/expensetypes")
    retrofit2.Call<List<ExpenseType>> getExpenseTypes();


//-------------------------------------------------------Expense===============================================
    @Multipart
    @POST(value = "cardetails/expense/add")
    retrofit2.Call<HashMap> addExpense(@PartMap Map<String, File> file,
                            @PartMap Map<String, String> details);

    /**
     * Same shape as addExpense with a different path: each entry of both maps becomes one part of
     * a single multipart body, named by its key.
     */
    @Multipart
    @POST(value = "cardetails/expense/edit")
    retrofit2.Call<HashMap> editExpense(@PartMap Map<String, File> file,
                             @PartMap Map<String, String> details);

    /**
     * The int id fills the placeholder, so id 42 requests DELETE cardetails/expense/id/42.
     */
    @retrofit2.http.DELETE(value = "cardetails/expense/id/{id}")
    retrofit2.Call<DeleteExpenseResponse> deleteExpense(@Path(value = "id") int id);

//----------------------------Document API---------------

    @Multipart
    @POST(value = "userdetails/editdocument")
    retrofit2.Call<HashMap> editDocumentDetails(@PartMap Map<String, RequestBody> details);

    /**
     * This shares the editdocument path with editDocumentDetails. Unlike that method, it also
     * carries a map of file bodies keyed by string.
     */
    @Multipart
    @POST(value = "userdetails/editdocument")
    retrofit2.Call<HashMap> editDocument(@PartMap Map<String, RequestBody> file,
                              @PartMap Map<String, RequestBody> details);

    /**
     * Unlike deleteExpense, the id is a String; Retrofit URL-encodes it, so a slash in it is sent
     * as %2F rather than splitting the path.
     */
    @retrofit2.http.DELETE(value = "userdetails/usercardocumentfile/id/{id}")
    retrofit2.Call<DeleteDocumentResponse> deleteDocument(@Path(value = "id") String id);

    //-------------Service And Maintenance---------------------------------
    @GET(value = "cardetails/carcomponents/model-name/{model_name}")
    retrofit2.Call<List<ComponentsDetail>> getComponents(@Path(value = "model_name") String modelName);

    /**
     * Both values fill path segments in order; a null for either makes Retrofit throw
     * IllegalArgumentException when the method is called.
     */
    @GET(value = "cardetails/sparepartdetails/model-name/{model_name}/pincode/{pincode}")
    retrofit2.Call<List<SparePartDetail>> getSpareParts(@Path(value = "model_name") String modelName, @Path(value = "pincode") String pincode);

    /**
     * All three ids are Strings; for example ("petrol", "7", "19") gives
     * cardetails/servicecost/fuel-type/petrol/car-id/7/user-id/19.
     */
    @GET(value = "cardetails/servicecost/fuel-type/{fuel_type}/car-id/{car_id}/user-id/{user_id}")
    retrofit2.Call<NextService> getNextService(@Path(value = "fuel_type") String fuel_type, @Path(value = "car_id") String car_id, @Path(value = "user_id") String user_id);

    /**
     * The name is a path segment, so spaces in it are sent encoded as %20; the response is a list.
     */
    @GET(value = "dealers/getorganizationdetails/organizationName/{organization_name}")
    retrofit2.Call<List<OrganizationIDResponse>> getOrganizationID(@Path(value = "organization_name") String organizationName);

    /**
     * Unlike getOwnersManualForBikeInBackground, the model name goes in the path, not the query,
     * and the body maps to OwnersManualObject.
     */
    @GET(value = "cardetails/fetchownersmanual/model-name/{model_name}")
    retrofit2.Call<OwnersManualObject> getOwnersManualInBackground(@Path(value = "model_name") String modelName);


}
