/*
 * Feeds push messages into the app through SignedIn.push, as a target activity class name followed
 * by key/value pairs, and checks what the app does with them. The effects checked are
 * NotificationModel rows by category, service request updates, tracking rows, broadcasts,
 * preference flags, and system notifications counted through the shadow NotificationManager.
 * Service tests first save a request with saveServiceRequest, so pushes naming that service_id
 * find it. Whether anything is stored or shown depends on the stored signed-in state and the
 * isFromEdit preference; the last test runs part of itself before any state is stored.
 */
package com.albenia.carbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.TrackService;
import com.albenia.carbuddy.Modules.Notification.NotificationActivity;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.carbuddy.Modules.Utility.UserPreferences;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceDeliveredActivity;
import com.albenia.carbuddy.Modules.bimal.Breakdown.Activities.BreakdownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Offer, generic (its detail fetched from the stand-in), reminder and breakdown pushes are stored by category and shown. */
    @Test
    public void pushesAreStoredByCategoryAndShown() {
        SignedIn.store();
        saveServiceRequest(7001);
        // Image and detail URLs point at the test server's port, so the generic push's detail and
        // image are fetched from it.
        String base = "http://127.0.0.1:" + AppTestRunner.SERVER.getPort();
        String detailUrl = base + "/v1/notification/monsoon-care.json";

        SignedIn.push(OffersActivity.class.getName(), "gcm_title", "Exchange bonus", "offer_title", "Exchange bonus",
                "offer_desc", "Rs 20,000 extra", "offer_end_date", "2099-12-31");
        SignedIn.push(NotificationActivity.class.getName(), "gcm_title", "Monsoon care", "notificationImageURL", base + "/img/monsoon.png",
                "notificationCategory", "4", "notificationTitle", "Monsoon care", "notificationType", "1", "notificationDetailURL", detailUrl);
        // The detail fetch is asynchronous; waiting here keeps the later pushes and the count
        // assertions from racing it.
        SignedIn.idleUntil(() -> NotificationModel.getNotificationData(4).get(0).getNotificationDetailText() != null);
        SignedIn.push(NotificationActivity.class.getName(), "gcm_title", "Service due", "service_id", "7001");
        SignedIn.push(BreakdownActivity.class.getName(), "gcm_title", "Help is coming", "gcm_alert", "A truck is on its way");

        // Neither the offer push nor the service_id push names a category, yet they are read back
        // under 8 and 9, so the app is expected to assign those itself.
        NotificationModel offer = NotificationModel.getNotificationData(8).get(0);
        assertEquals("Exchange bonus", offer.getNotificationTitle());
        assertEquals("Rs 20,000 extra", offer.getNotificationDetailText());
        NotificationModel generic = NotificationModel.getNotificationData(4).get(0);
        assertEquals("Monsoon care", generic.getNotificationTitle());
        assertTrue(generic.getNotificationDetailText().contains("\"Content\":\"<h3>Monsoon care</h3>"));
        NotificationModel reminder = NotificationModel.getNotificationData(9).get(0);
        assertEquals("9", reminder.getNotificationType());
        // The reminder's car name joins the saved request's variant and model: "Sport 1.2 S" + " "
        // + "Sport".
        assertEquals("Sport 1.2 S Sport", reminder.getServiceAppointmentCarName());
        assertEquals("A truck is on its way", NotificationModel.findAllBreakdownNotification().get(0).getNotificationDetailText());
        // Four pushes give four system notifications, but only three rows in getAllNotification
        // and an unread count of three.
        assertEquals(3, NotificationModel.getAllNotification().size());
        assertEquals(3, UserPreferences.getNotificationCount(app));
        assertEquals(4, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Status and delivered pushes update the request, add a tracking row and a service notification, and broadcast. */
    @Test
    public void servicePushesUpdateTheRequestAndBroadcast() {
        SignedIn.store();
        saveServiceRequest(7002);
        List<String> heard = new ArrayList<>();
        // The receiver records actions in arrival order across both the local and the context
        // broadcasts.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("Service Cancelled");
        filter.addAction("Service Delivered");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // UpdateServiceDetail arrives as a context broadcast and the other two through
        // LocalBroadcastManager, so one receiver is registered both ways.
        app.registerReceiver(receiver, new IntentFilter("UpdateServiceDetail"), Context.RECEIVER_NOT_EXPORTED);

        SignedIn.push(ServiceAppointmentActivity.class.getName(), "service_id", "7002", "service_status", "Confirmed",
                "servicepersonal_name", "Mohan", "servicepersonal_number", "9000000001", "bill_amount", "2500");
        AppHost.idle();
        ServiceRequestModel request = ServiceRequestModel.findServiceRequestByDetailId(7002);
        assertEquals("Confirmed", request.getAppointmentStatus());
        // The saved priority "4" becomes "5" on the Confirmed push and "2" on the Delivered push.
        assertEquals("5", request.getPriority());
        assertEquals("2500", request.getCost());
        assertEquals("Mohan", request.getServicePersonName());
        NotificationModel status = NotificationModel.getNotificationData(7).get(0);
        assertEquals("Service Confirmed", status.getServiceAppointmentStatus());
        assertEquals("9000000001", status.getServicePersonNumber());

        SignedIn.push(ServiceDeliveredActivity.class.getName(), "service_id", "7002", "service_status", "Delivered",
                "service_due_date", "2026-01-15", "kms", "12000");
        AppHost.idle();
        request = ServiceRequestModel.findServiceRequestByDetailId(7002);
        assertEquals("Delivered", request.getAppointmentStatus());
        assertEquals("2", request.getPriority());
        assertEquals("12000", request.getKms());
        // The service person's name survives from the status push, since the delivered push does
        // not carry one.
        assertEquals("Mohan", request.getServicePersonName());
        List<TrackService> track = TrackService.findServiceRequestByCarId(7002);
        // Each of the two pushes adds one tracking row and one row under category 7.
        assertEquals(2, track.size());
        assertEquals(2, NotificationModel.getNotificationData(7).size());
        assertTrue(SharedPrefManager.getInstance(app).getFlag("service_delivered"));
        assertEquals(Integer.valueOf(7002), SharedPrefManager.getInstance(app).getInt("service_id"));
        // Each push sends UpdateServiceDetail first and then its local action: "Service Cancelled"
        // after the Confirmed push and "Service Delivered" after the Delivered push.
        assertEquals(List.of("UpdateServiceDetail", "Service Cancelled", "UpdateServiceDetail", "Service Delivered"), heard);
    }

    /** Without a car, or while a car is being edited, nothing is shown; a registration number in the push is applied anyway. */
    @Test
    public void pushIsSuppressedWithoutCarOrWhileEditing() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no stored signed-in state, the push is neither shown nor saved.
        SignedIn.push(OffersActivity.class.getName(), "gcm_title", "Offer", "offer_title", "Offer");
        assertEquals(0, shadowOf(manager).size());
        assertEquals(0, NotificationModel.getAllNotification().size());

        SignedIn.store();
        // With isFromEdit true, a car push shows nothing but its registration number is still
        // written to the car.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFromEdit", true).commit();
        SignedIn.push(ManageCarActivity.class.getName(), "carId", String.valueOf(SignedIn.CAR_ID), "registrationNo", "DL 3C AB 1234");
        assertEquals(0, shadowOf(manager).size());
        assertEquals("DL 3C AB 1234", Car.getData(SignedIn.CAR_ID).getCarRegistrationNumber());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFromEdit", false).commit();
        // With isFromEdit false, the car push is shown as a notification but still adds no
        // NotificationModel row.
        SignedIn.push(ManageCarActivity.class.getName(), "gcm_title", "Your car", "carId", String.valueOf(SignedIn.CAR_ID));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(0, NotificationModel.getAllNotification().size());
    }

    /** A request the way the booking screen stores a new one. */
    private static void saveServiceRequest(int detailId) {
        // The request starts as "Requested" with priority "4"; the status pushes above change
        // both.
        new ServiceRequestModel.Builder()
                .detailId(detailId)
                .carId(SignedIn.CAR_ID)
                .carModel("Sport")
                .carVariant("Sport 1.2 S")
                .serviceLangId("Paid Service")
                .appointmentStatus("Requested")
                .priority("4")
                .build()
                .save();
    }
}
