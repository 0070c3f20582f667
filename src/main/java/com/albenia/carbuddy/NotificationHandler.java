/*
 * Hooks into the push library's listener to filter incoming payloads and, while each notification
 * is being built, turn its bundle into local database rows. isNotificationRequired can first
 * update a car's registration number, then suppresses display when no car is stored or the
 * "isFromEdit" preference is set. onCreateNotification branches on the "gcm_activityName" value.
 * Offer and breakdown payloads become notification rows. Service payloads update the stored
 * service request and add a TrackService row and a service notification row. Notification-list
 * payloads add a row whose detail text is fetched afterwards. The lastNotificationTimestamp field
 * links each saved row to that later fetch, and the branches and sendServiceNotification reassign
 * it.
 */
package com.albenia.carbuddy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Notification.DetailFetchTask;
import com.albenia.carbuddy.Modules.Notification.DetailTextListener;
import com.albenia.carbuddy.Modules.Notification.NotificationActivity;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.bimal.BookService.AppointmentPriority;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceDeliveredActivity;
import com.albenia.carbuddy.Modules.bimal.Breakdown.Activities.BreakdownActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Push callbacks that decide whether a notification is shown and record each payload as local rows
 * before display. Detail text fetched later is written back into the row saved with it.
 */
public class NotificationHandler extends com.moengage.push.PushMessageListener {

    /**
     * Millisecond time of the most recently built row, as a decimal string, stored as that row's
     * unique timestamp so saveDetailText can find the row again. Several steps overwrite it, so it
     * only identifies the row saved last.
     */
    private String lastNotificationTimestamp;

    /**
     * Runs before display, and the registration-number update below happens even when the method
     * then returns false.
     */
    @Override
    public boolean isNotificationRequired(Context context, Bundle objRemoteInput) {
        // Payloads aimed at ManageCarActivity that carry both carId and registrationNo update that
        // car's stored registration number.
        if(objRemoteInput.containsKey("gcm_activityName")){
            String str = objRemoteInput.getString("gcm_activityName");
            if ((str != null) && (str.equals(ManageCarActivity.class.getName()))){
                if(objRemoteInput.containsKey("carId") ) {
                    String carId = objRemoteInput.getString("carId");
                    if(objRemoteInput.containsKey("registrationNo") ){
                        String reg_no = objRemoteInput.getString("registrationNo");
                        Car.getAllCar();
                        // carId must parse as an integer; a non-numeric value throws
                        // NumberFormatException out of this callback.
                        List<Car> car = Car.getCarByCarId(Integer.valueOf(carId));
                        // Only the first car with that id is changed; a null or empty result
                        // leaves stored data as it was.
                        if (car != null && car.size()>0) {
                            car.get(0).setCarRegistrationNumber(reg_no);
                            car.get(0).save();
                        }
                    }
                }
            }
        }

        // The default-preferences flag "isFromEdit" is only read here; while it is true, every
        // notification is suppressed whatever the payload.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isFromEditCar = sp.getBoolean("isFromEdit", false);

        Log.e("rtf","isNotificationRequired called with size : "+Car.getAllCar().size()+" and isFromEditCar : "+isFromEditCar);
        // With no stored car nothing is shown; otherwise the library's own decision applies.
        if(Car.getAllCar().size() == 0){
            return false;
        }else if(isFromEditCar){
            return false;
        }else {
            return super.isNotificationRequired(context, objRemoteInput);
        }

    }

    /**
     * Saves rows for the payload and then returns the library's own builder, so the bookkeeping
     * happens before anything is displayed. The date and time strings computed mid-method are
     * built for every payload that carries gcm_activityName, whichever branch matches.
     */
    @Override
    public NotificationCompat.Builder onCreateNotification(Context context, Bundle remoteInput, com.moengage.config.ConfigurationProvider payload) {

        // A null bundle skips all bookkeeping and goes straight to the library call.
        if (remoteInput != null) {
            if(remoteInput.containsKey("gcm_activityName")){

                String strClassNameWhichAreCalling = remoteInput.getString("gcm_activityName");


                //------------------------- Offer Notification -----------------------//
                if (strClassNameWhichAreCalling != null && OffersActivity.class.getName().equals(strClassNameWhichAreCalling)) {

                    //checking Notification payload consist of offers details
                    String title = "", notificationDetailText = "", notificationType = String.valueOf(8),
                            notificationStartDate = "", notificationEndDate = "", nDate = "";

                    // Missing offer keys keep their defaults: empty strings, and type "8",
                    // matching the category stored below.
                    if (remoteInput.containsKey("offer_title"))
                        title = remoteInput.getString("offer_title");

                    if (remoteInput.containsKey("offer_desc"))
                        notificationDetailText = remoteInput.getString("offer_desc");

                    if (remoteInput.containsKey("offer_start_date"))
                        notificationStartDate = remoteInput.getString("offer_start_date");

                    if (remoteInput.containsKey("offer_end_date"))
                        notificationEndDate = remoteInput.getString("offer_end_date");


                    Date currentDate = null;
                    // Formatting and then parsing the same pattern drops the milliseconds, so a
                    // time of 10:15:30.750 becomes a Date at 10:15:30.000. If parsing throws,
                    // currentDate stays null and the row is saved with a null date-time.
                    try {
                        Calendar cal = Calendar.getInstance();
                        lastNotificationTimestamp = cal.getTimeInMillis() + "";
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        String strDate = sdf.format(cal.getTime());
                        currentDate = sdf.parse(strDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // nDate is a separate string from AppUtils, stored next to the parsed Date.
                    nDate = AppUtils.getCurrentDateTime();

                    new NotificationModel.NotificationBuilder()
                            .notificationCategory(8)
                            .notificationTitle(title)
                            .notificationDetailText(notificationDetailText)
                            .notificationType(notificationType)
                            .notificationStartDate(notificationStartDate)
                            .notificationEndDate(notificationEndDate)
                            .notificationReadStatus(false)
                            .notificationUniqueTimestamp(lastNotificationTimestamp)
                            .notificationDateTime(currentDate)
                            .notificationDate(nDate)
                            .build().save();

                    // In these first two branches, only the offer branch bumps the unread counter;
                    // the breakdown branch below does not.
                    UserPreferences.incrementNotificationCount(context);
                }

                // Breakdown rows use category 100 and type "Breakdown", with the gcm_alert text as
                // detail and the gcm_webUrl value stored as the title.
                if (strClassNameWhichAreCalling != null && strClassNameWhichAreCalling.equals(BreakdownActivity.class.getName())) {

                    String notificationDetailText = "", title = "", nDATE = "";
                    Date currentDate = null;

                    if (remoteInput.containsKey("gcm_alert")) {
                        notificationDetailText = remoteInput.getString("gcm_alert");
                    }

                    if (remoteInput.containsKey("gcm_webUrl")) {
                        title = remoteInput.getString("gcm_webUrl");
                    }

                    nDATE = AppUtils.getCurrentDateTime();

                    //Unique Time StampValue
                    try {
                        Calendar cal = Calendar.getInstance();
                        lastNotificationTimestamp = cal.getTimeInMillis() + "";
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        //get current date time with Date()
                        String strDate = sdf.format(cal.getTime());
                        currentDate = sdf.parse(strDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sets "isScrollInBreakdown" to true; nothing in this class clears it.
                    SharedPrefManager.getInstance(context).saveBoolean("isScrollInBreakdown", true);
                    new NotificationModel.NotificationBuilder()
                            .notificationCategory(100)
                            .notificationTitle(title)
                            .notificationDetailText(notificationDetailText)
                            .notificationType("Breakdown")
                            .notificationUniqueTimestamp(lastNotificationTimestamp)
                            .notificationDate(nDATE)
                            .notificationReadStatus(false)
                            .notificationDateTime(currentDate)
                            .build().save();
                }


                //------------------------- Car Appointment Notification -----------------------//
                Calendar now = Calendar.getInstance();
                // Runs for every payload with gcm_activityName, so it also overwrites the
                // timestamp that the offer or breakdown branch set, after their rows were saved.
                lastNotificationTimestamp = now.getTimeInMillis() + "";
                // The " -" in the pattern is the split point used below.
                SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy -h:mm a");
                String displayDate = displayFormat.format(now.getTime());

                // Splitting on '-' gives the date part, with a trailing space, and the time part.
                // For a time of 3:07 PM the second element is "3:07 PM", so appointment_time
                // becomes "Time: 3:07 PM". Only the two service branches use these values.
                String arr_date[] = displayDate.split("-");
                String date = arr_date[0];
                String appointment_time = "Time: " + arr_date[1];


                // Applies a status update to an existing service request, then records a history
                // row and a notification row for it.
                if (strClassNameWhichAreCalling != null && strClassNameWhichAreCalling.equals(ServiceAppointmentActivity.class.getName())) {

                    // bill_amount starts as null, unlike the other fields, so a payload without it
                    // sets the stored cost to null.
                    String serviceStatus = "", service_id = "", reason = "", pick_up_time = "";
                    String servicePerson_Name = "", servicePerson_number = "", bill_amount = null;

                    if (remoteInput.containsKey("service_status")) {
                        serviceStatus = remoteInput.getString("service_status");
                    }

                    if (remoteInput.containsKey("service_id")) {
                        service_id = remoteInput.getString("service_id");
                    }

                    if (remoteInput.containsKey("reason")) {
                        reason = remoteInput.getString("reason");
                    }
                    if (remoteInput.containsKey("pickup_time")) {
                        pick_up_time = remoteInput.getString("pickup_time");
                    }


                    // A missing or non-numeric service_id leaves serviceId at 0, and the lookup
                    // below then runs with 0.
                    int serviceId = 0;
                    try {
                        serviceId = Integer.parseInt(service_id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (remoteInput.containsKey("servicepersonal_name")) {
                        servicePerson_Name = remoteInput.getString("servicepersonal_name");
                    }
                    if (remoteInput.containsKey("servicepersonal_number")) {
                        servicePerson_number = remoteInput.getString("servicepersonal_number");
                    }
                    if (remoteInput.containsKey("bill_amount")) {
                        bill_amount = remoteInput.getString("bill_amount");
                    }

                    // The result is used without a null check, so a request with this detail id
                    // must already exist.
                    ServiceRequestModel serviceRequestModel = ServiceRequestModel.findServiceRequestByDetailId(serviceId);
                    serviceRequestModel.setAppointmentStatus(serviceStatus);
                    serviceRequestModel.setCost(bill_amount);
                    // Priority is derived from the status through AppointmentPriority and stored
                    // as a string.
                    serviceRequestModel.setPriority(String.valueOf(AppointmentPriority.priorityFor(serviceStatus)));
                    // Reason and pickup time are overwritten on every update, with an empty string
                    // when the payload lacks them.
                    serviceRequestModel.setCancelReason(reason);
                    serviceRequestModel.setPickUpTime(pick_up_time);
                    // The service person's name and number change only when the payload carries a
                    // non-empty value; otherwise the earlier ones are kept.
                    if(servicePerson_Name!=null && !servicePerson_Name.isEmpty()){
                        serviceRequestModel.setServicePersonName(servicePerson_Name);
                    }
                    if(servicePerson_number!=null && !servicePerson_number.isEmpty()){
                        serviceRequestModel.setServicePersonNumber(servicePerson_number);
                    }
                    // Saved before the TrackService row and sendServiceNotification, both of which
                    // read the updated fields from this request.
                    serviceRequestModel.save();

                    // Car.getData must return a car for this id, because its model, variant and
                    // brand are copied into the history row.
                    Car _car = Car.getData(serviceRequestModel.getCarId());
                    //Saving service Details in TrackService Database Object
                    new TrackService(serviceRequestModel.getCarId(), //0
                            serviceStatus, //1
                            date, //2
                            appointment_time, //3
                            _car.getModel(), //4
                            _car.getCarVariant(), //5
                            serviceRequestModel.getServiceLangId(), //6
                            serviceId, //7
                            _car.getBrand(), //8
                            serviceRequestModel.getPickUpTime(), //9
                            serviceRequestModel.getCancelReason(),//10
                            serviceRequestModel.getService_due_date(),//11
                            serviceRequestModel.getKms()) //12
                            .save();

                    // Adds a category 7 row and bumps the unread counter; it also reassigns
                    // lastNotificationTimestamp.
                    sendServiceNotification(context,serviceRequestModel);

                    // System-wide broadcast telling receivers to refresh service details.
                    context.sendBroadcast(new Intent("UpdateServiceDetail"));

                    // This local broadcast is sent for every status this branch handles, not only
                    // for cancellations.
                    Intent i = new Intent("Service Cancelled");
                    i.putExtra("message", true);
                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }

                // A delivery update also stores the next due date and the kms value; status and
                // priority are set as in the branch above.
                if (strClassNameWhichAreCalling != null && strClassNameWhichAreCalling.equals(ServiceDeliveredActivity.class.getName())) {

                    String serviceStatus = "", service_id = "";
                    String serviceDueDate = "", Kmes = "";

                    if (remoteInput.containsKey("service_id"))
                        service_id = remoteInput.getString("service_id");

                    int serviceId = 0;
                    try {
                        serviceId = Integer.parseInt(service_id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (remoteInput.containsKey("service_status")) {
                        serviceStatus = remoteInput.getString("service_status");
                    }

                    if (remoteInput.containsKey("service_due_date"))
                        serviceDueDate = remoteInput.getString("service_due_date");

                    if (remoteInput.containsKey("kms"))
                        Kmes = remoteInput.getString("kms");


                    // Same lookup rule as above: serviceId is 0 when the id is missing, and a
                    // matching request must exist.
                    ServiceRequestModel serviceRequestModel = ServiceRequestModel.findServiceRequestByDetailId(serviceId);
                    serviceRequestModel.setAppointmentStatus(serviceStatus);
                    serviceRequestModel.setPriority(String.valueOf(AppointmentPriority.priorityFor(serviceStatus)));
                    serviceRequestModel.setService_due_date(serviceDueDate);
                    serviceRequestModel.setKms(Kmes);
                    serviceRequestModel.save();

                    // Here the notification row is saved before the history row, the reverse of
                    // the branch above; both read the request that was already saved.
                    sendServiceNotification(context,serviceRequestModel);

                    Car _car = Car.getData(serviceRequestModel.getCarId());
                    //Saving service Details in TrackService Database Object
                    new TrackService(serviceRequestModel.getCarId(), //0
                            serviceStatus, //1
                            date, //2
                            appointment_time, //3
                            _car.getModel(), //4
                            _car.getCarVariant(), //5
                            serviceRequestModel.getServiceLangId(), //6
                            serviceId, //7
                            _car.getBrand(), //8
                            serviceRequestModel.getPickUpTime(), //9
                            serviceRequestModel.getCancelReason(),//10
                            serviceRequestModel.getService_due_date(),//11
                            serviceRequestModel.getKms()) //12
                            .save();

                    // Records as two preference values that a delivery arrived and for which
                    // service id.
                    SharedPrefManager.getInstance(context).saveBoolean("service_delivered", true);
                    SharedPrefManager.getInstance(context).saveInt("service_id", serviceId);

                    context.sendBroadcast(new Intent("UpdateServiceDetail"));

                    Intent i = new Intent("Service Delivered");
                    i.putExtra("message", true);
                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }


                //------------------------- Notification list entries -----------------------//

                if(strClassNameWhichAreCalling != null && strClassNameWhichAreCalling.equals(NotificationActivity.class.getName())){
                    // Payloads with an image URL become general list rows with their own category;
                    // payloads without one become service list rows with category 9.
                    if (remoteInput.containsKey("notificationImageURL")) {
                        int notificationCategory = 0;
                        String notificationImageURL = "";
                        String notificationTitle = "";
                        String notificationDetailURL = "";
                        String notificationType = "";
                        String nDate = "";
                        Date currentDate = null;

                        notificationImageURL = remoteInput.getString("notificationImageURL");

                        if (remoteInput.containsKey("notificationCategory")) {
                            String category = remoteInput.getString("notificationCategory");
                            // Unlike service_id, a non-numeric notificationCategory is not caught
                            // and throws out of this callback.
                            notificationCategory = Integer.parseInt(category);
                        }

                        if (remoteInput.containsKey("notificationTitle"))
                            notificationTitle = remoteInput.getString("notificationTitle");

                        if (remoteInput.containsKey("notificationDetailURL"))
                            notificationDetailURL = remoteInput.getString("notificationDetailURL");

                        if (remoteInput.containsKey("notificationType"))
                            notificationType = remoteInput.getString("notificationType");

                        nDate = AppUtils.getCurrentDateTime();

                        try {
                            Calendar cal = Calendar.getInstance();
                            lastNotificationTimestamp = cal.getTimeInMillis() + "";
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = sdf.format(cal.getTime());
                            currentDate = sdf.parse(strDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Detail text is saved as null and filled in later by the fetch. The fetch
                        // keeps the current lastNotificationTimestamp to find the row, so nothing may
                        // reassign that field between here and the save below.
                        startDetailFetch(notificationDetailURL);


                        // The null detail text is replaced once saveDetailText finds this row by
                        // its timestamp.
                        new NotificationModel.NotificationBuilder()
                                .notificationCategory(notificationCategory)
                                .notificationImageURL(notificationImageURL)
                                .notificationTitle(notificationTitle)
                                .notificationDetailURL(notificationDetailURL)
                                .notificationDetailText(null)
                                .notificationType(notificationType)
                                .notificationUniqueTimestamp(lastNotificationTimestamp)
                                .notificationDate(nDate)
                                .notificationReadStatus(false)
                                .notificationDateTime(currentDate)
                                .build().save();

                        UserPreferences.incrementNotificationCount(context);
                    } else {
                        // The default type "9" matches the fixed category 9 used for this row.
                        String notificationTitle = "", notificationDetailURL = "", nDate = "",
                                notificationType = String.valueOf(9), service_id = "";
                        Date currentDate = null;

                        nDate = AppUtils.getCurrentDateTime();
                        try {
                            Calendar cal = Calendar.getInstance();
                            lastNotificationTimestamp = cal.getTimeInMillis() + "";
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = sdf.format(cal.getTime());
                            currentDate = sdf.parse(strDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (remoteInput.containsKey("service_id"))
                            service_id = remoteInput.getString("service_id");

                        int serviceId = 0;
                        try {
                            serviceId = Integer.parseInt(service_id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (remoteInput.containsKey("gcm_title"))
                            notificationTitle = remoteInput.getString("gcm_title");

                        if (remoteInput.containsKey("notificationDetailURL"))
                            notificationDetailURL = remoteInput.getString("notificationDetailURL");

                        if (remoteInput.containsKey("notificationType"))
                            notificationType = remoteInput.getString("notificationType");

                        ServiceRequestModel serviceRequestModel = new ServiceRequestModel();
                        // The looked-up request must exist, since its variant, model and car id
                        // are read without a null check.
                        serviceRequestModel = ServiceRequestModel.findServiceRequestByDetailId(serviceId);
                        String carVariant = serviceRequestModel.getCarVariant();
                        String carModel = serviceRequestModel.getCarModel();


                        // The fetch captures the timestamp assigned just above. The row saved next
                        // carries the same value with no detail text, which the fetch later fills
                        // in.
                        startDetailFetch(notificationDetailURL);

                        new NotificationModel.NotificationBuilder()
                                .notificationCategory(9)
                                .notificationTitle(notificationTitle)
                                .notificationDetailURL(notificationDetailURL)
                                .notificationType(notificationType)
                                .notificationDate(nDate)
                                .notificationUniqueTimestamp(lastNotificationTimestamp)
                                .notificationReadStatus(false)
                                .serviceAppointmentCarName(carVariant+" "+carModel)
                                .carId(serviceRequestModel.getCarId())
                                .notificationDateTime(currentDate)
                                .build().save();

                        UserPreferences.incrementNotificationCount(context);
                    }
                }

            }
        }

        assert remoteInput != null;
        // The library's builder is returned for every input, whichever branch ran.
        return super.onCreateNotification(context,remoteInput,payload);
    }

    /**
     * Copies the field into a final local at call time, so the callback targets this row even if
     * later payloads reassign lastNotificationTimestamp before the fetch returns.
     */
    private void startDetailFetch(String url){
        final String timestamp = lastNotificationTimestamp;
        // The listener writes back whatever text DetailFetchTask hands it, so the row must already
        // be saved by the time onResult runs.
        new DetailFetchTask(url, new DetailTextListener() {
            @Override
            public void onResult(String text) {
                saveDetailText(timestamp, text);
            }
        }).execute();
    }

    /**
     * Writes the fetched text into the first row with the given timestamp. At least one such row
     * must exist, since get(0) throws on an empty list.
     */
    private void saveDetailText(String timestamp, String text){
        // Timestamps have millisecond resolution, so two rows created in the same millisecond
        // share one, and only the first row returned gets the text.
        List<NotificationModel> notificationModelList= NotificationModel.findNotificationByTimeStamp(timestamp);
        NotificationModel notification =notificationModelList.get(0);
        notification.setNotificationDetailText(text);
        notification.save();
    }
    /**
     * Builds a category 7 row describing the request's current status for the notification list,
     * then bumps the unread counter. It must run after the request's status and person fields are
     * set, because it reads them from model.
     */
    private void sendServiceNotification(Context context,ServiceRequestModel model){
        String notificationType = String.valueOf(7);
        String nDate = "";
        Date currentDate = null;
        nDate = AppUtils.getCurrentDateTime();
        try {
            Calendar cal = Calendar.getInstance();
            // Reassigns the shared timestamp, so any fetch started earlier must already hold its
            // own copy.
            lastNotificationTimestamp = cal.getTimeInMillis() + "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = sdf.format(cal.getTime());
            currentDate = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String carVariant = model.getCarVariant();
        String carModel = model.getCarModel();

        // Avoids repeating the variant when the model already contains it. Model "Alpha X" with
        // variant "X" gives "Alpha X", while variant "Y" gives "Y Alpha X". carModel must be
        // non-null, and an empty variant counts as contained. A status S is shown as "Service S".
        if(carModel.contains(carVariant)){
            new NotificationModel.NotificationBuilder()
                    .notificationCategory(7)
                    .notificationType(notificationType)
                    .notificationUniqueTimestamp(lastNotificationTimestamp)
                    .notificationDate(nDate)
                    .notificationReadStatus(false)
                    .notificationDateTime(currentDate)
                    .serviceAppointmentCarName(carModel)
                    .serviceAppointmentStatus("Service " + model.getAppointmentStatus())
                    .carId(model.getCarId())
                    .servicePersonName(model.getServicePersonName())
                    .servicePersonNumber(model.getServicePersonNumber())
                    .build().save();
        }else {
            new NotificationModel.NotificationBuilder()
                    .notificationCategory(7)
                    .notificationType(notificationType)
                    .notificationUniqueTimestamp(lastNotificationTimestamp)
                    .notificationDate(nDate)
                    .notificationReadStatus(false)
                    .notificationDateTime(currentDate)
                    .serviceAppointmentCarName(carVariant + " " + carModel)
                    .serviceAppointmentStatus("Service " + model.getAppointmentStatus())
                    .carId(model.getCarId())
                    .servicePersonName(model.getServicePersonName())
                    .servicePersonNumber(model.getServicePersonNumber())
                    .build().save();
        }

        UserPreferences.incrementNotificationCount(context);
    }
}
