package com.albenia.carbuddy.Modules.network;

import b.b.e;
import b.b.f;
import b.b.l;
import b.b.o;
import b.b.r;
import b.b.s;
import b.b.t;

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

/**
 * Each method names one server endpoint by a relative path. A name in braces must match the name
 * given to one of the method's parameters.
 */
public interface ApiService {

    //------------Get weather from Api------------------------------------------------------
    @f(a = "cardetails/onelinersandgreetings")
    b.b_2<WeatherApiResponse> getWeather();

    //---------Quick guide question template, parameters : carId---------------------------
    @f(a = "cardetails/fetchquestiontemplate/carId/{carId}")
    b.b_2<QuickGuideReadingResponse> quickGuide(@s(a = "carId") int carId);


    /**
     * This path already ends in '?', and model_name and lang_code are the names sent with it.
     */
    @f(a = "usermanual/getusermanualdata.json?")
    b.b_2<OwnersManualBikeObject> getOwnersManualForBikeInBackground(@t(a = "model_name") String ModelName, @t(a = "lang_code") String lang);

    //---------------Trip logger--------------//
    @e
    @o(a = "cardrivingscore/adddrivingtripdata")
    b.b_2<DrivingResponse> addTripData(@b.b.a_2 DrivingInputData inputData);


    @f(a = "refdata/expensetypes")
    b.b_2<List<ExpenseType>> getExpenseTypes();


//-------------------------------------------------------Expense===============================================
    @e
    @l
    @o(a = "cardetails/expense/add")
    b.b_2<HashMap> addExpense(@r Map<String, File> file,
                            @r Map<String, String> details);

    /**
     * This has the same two-map shape as addExpense: files keyed by string, plus the text details.
     */
    @e
    @l
    @o(a = "cardetails/expense/edit")
    b.b_2<HashMap> editExpense(@r Map<String, File> file,
                             @r Map<String, String> details);

    @b.b.b_2(a = "cardetails/expense/id/{id}")
    b.b_2<DeleteExpenseResponse> deleteExpense(@s(a = "id") int id);

//----------------------------Document API---------------

    @e
    @l
    @o(a = "userdetails/editdocument")
    b.b_2<HashMap> editDocumentDetails(@r Map<String, String> details);

    /**
     * This shares the editdocument path with editDocumentDetails. Unlike that method, it also
     * carries a map of File values keyed by string.
     */
    @e
    @l
    @o(a = "userdetails/editdocument")
    b.b_2<HashMap> editDocument(@r Map<String, File> file,
                              @r Map<String, String> details);

    /**
     * Document ids are passed as a String here, while deleteExpense takes an int id.
     */
    @b.b.b_2(a = "userdetails/usercardocumentfile/id/{id}")
    b.b_2<DeleteDocumentResponse> deleteDocument(@s(a = "id") String id);

    //-------------Service And Maintenance---------------------------------
    @f(a = "cardetails/carcomponents/model-name/{model_name}")
    b.b_2<List<ComponentsDetail>> getComponents(@s(a = "model_name") String modelName);

    /**
     * The result depends on both the model name and the pincode, and each fills its own segment of
     * the path.
     */
    @f(a = "cardetails/sparepartdetails/model-name/{model_name}/pincode/{pincode}")
    b.b_2<List<SparePartDetail>> getSpareParts(@s(a = "model_name") String modelName, @s(a = "pincode") String pincode);

    /**
     * The path order is fuel type, car id, then user id. All three are strings, so numeric ids
     * must be converted by the caller.
     */
    @f(a = "cardetails/servicecost/fuel-type/{fuel_type}/car-id/{car_id}/user-id/{user_id}")
    b.b_2<NextService> getNextService(@s(a = "fuel_type") String fuel_type, @s(a = "car_id") String car_id, @s(a = "user_id") String user_id);

    @f(a = "dealers/getorganizationdetails/organizationName/{organization_name}")
    b.b_2<List<OrganizationIDResponse>> getOrganizationID();

    @f(a = "cardetails/fetchownersmanual/model-name/{model_name}")
    b.b_2<OwnersManualObject> getOwnersManualInBackground(@s(a = "model_name") String modelName);


}
