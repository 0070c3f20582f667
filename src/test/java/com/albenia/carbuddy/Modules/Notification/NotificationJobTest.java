/*
 * Exercises the notification inbox. With nothing stored, the bell only shows a toast. After
 * store() writes five rows as the push handler would, the bell opens NotificationActivity with
 * four tabs, and each tab's list is taken from the pager's fragments. Taps are checked by the
 * activity they start, found with next(), which falls back to the application's queue. A detail
 * page shows stored text or fetches it from the detail URL and saves it; with no connectivity a
 * tap only shows a toast.
 */
package com.albenia.carbuddy.Modules.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(AppTestRunner.class)
public class NotificationJobTest {

    /**
     * Milliseconds in an hour; because it is long, hoursAgo * HOUR is computed in long.
     */
    private static final long HOUR = 3600_000L;

    /** The bell lists the stored notifications by category, newest first; a tap opens what the type says. */
    @Test
    public void notificationsAreListedByCategoryAndOpenByType() {
        SignedIn.store();
        Activity home = AppHost.launch();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        // The toast proves that the empty-inbox check runs before any screen opens.
        assertEquals(home.getString(R.string.toast_no_notification), ShadowToast.getTextOfLatestToast());

        String base = "http://127.0.0.1:" + AppTestRunner.SERVER.getPort() + "/v1/notification/";
        // The rows are received 48, 24, 72, 4 and 1 hours ago; newest first, ALL shows 104 (4 h),
        // 102 (24 h), 101 (48 h) and 103 (72 h), and the category-100 row (1 h) is not among the
        // four.
        store(4, "1", "Monsoon care", base + "monsoon-care.json", null, "101", 48);
        store(4, "1", "Tyre rotation", base + "tyre-rotation.json",
                "{\"Content\":\"<p>Stored tyre text</p>\",\"SharingText\":\"Rotate\",\"SubjectLine\":\"Tyres\"}", "102", 24);
        store(8, "8", "Exchange bonus", null, "Rs 20,000 extra", "103", 72);
        // The category-7 row has no title, so the assertion reads its type; store() gives only
        // category 7 a car name and an appointment status.
        store(7, "7", null, null, null, "104", 4);
        store(100, "Breakdown", "Help is coming", null, "A truck is on its way", "105", 1);
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        Activity notifications = AppHost.follow(home);
        assertTrue(notifications instanceof NotificationActivity);

        TabLayout tabs = notifications.findViewById(R.id.tabs_notification);
        assertEquals(4, tabs.getTabCount());
        assertEquals("ALL SAFETY SERVICE UPDATES OFFERS", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        ListView all = list(notifications, 0);
        assertEquals(4, all.getAdapter().getCount());
        assertEquals("7 Tyre rotation Monsoon care Exchange bonus", ((NotificationModel) all.getAdapter().getItem(0)).getNotificationType()
                + " " + title(all, 1) + " " + title(all, 2) + " " + title(all, 3));
        // SAFETY holds the two category-4 rows, again newest first.
        ListView safety = list(notifications, 1);
        assertEquals("Tyre rotation Monsoon care", title(safety, 0) + " " + title(safety, 1));

        // populateItems lays out the list's rows so that the shadow's performItemClick has
        // children to click.
        shadowOf(all).populateItems();
        shadowOf(all).performItemClick(0);
        // Row 0 is the type-7 row and opens ServiceAppointmentActivity; row 3 is the type-8 offer
        // and opens OffersActivity.
        assertEquals(ServiceAppointmentActivity.class.getName(), next(notifications).getComponent().getClassName());
        shadowOf(all).performItemClick(3);
        assertEquals(OffersActivity.class.getName(), next(notifications).getComponent().getClassName());

        // a detail not stored yet is fetched from its URL, shown, and kept
        shadowOf(all).performItemClick(2);
        // Started intents are only recorded, so the detail screen is started by hand from the
        // captured intent.
        Activity detail = AppHost.start(next(notifications));
        WebView page = detail.findViewById(R.id.webViewNotificationDetail);
        // The page appears through loadDataWithBaseURL once the fetch of monsoon-care.json
        // returns.
        SignedIn.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h3>Monsoon care</h3><p>Check the wiper blades and the tyre tread before the rains.</p>",
                shadowOf(page).getLastLoadDataWithBaseURL().data);
        // The fetched detail is written back to the row with stamp 101.
        assertTrue(NotificationModel.findNotificationByTimeStamp("101").get(0).getNotificationDetailText().contains("wiper blades"));
        // a stored detail is shown as it is
        shadowOf(all).performItemClick(1);
        detail = AppHost.start(next(notifications));
        assertEquals("<p>Stored tyre text</p>", shadowOf((WebView) detail.findViewById(R.id.webViewNotificationDetail)).getLastLoadDataWithBaseURL().data);

        // offline a tap only tells so
        ConnectivityManager connectivity = (ConnectivityManager) notifications.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are both reported disconnected, so no network type counts as connected.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(all).performItemClick(1);
        // Nothing was started in either the activity's or the application's queue.
        assertNull(next(notifications));
        assertEquals(notifications.getString(R.string.no_internet_connection_toast), ShadowToast.getTextOfLatestToast());
    }

    /** A notification as the push handler stores one, received the given hours ago. */
    private static void store(int category, String type, String title, String url, String text, String stamp, int hoursAgo) {
        // notificationDate is a fixed string, while notificationDateTime carries the back-dated
        // time that the newest-first order in the assertions follows.
        new NotificationModel.NotificationBuilder()
                .notificationCategory(category)
                .notificationType(type)
                .notificationTitle(title)
                .notificationDetailURL(url)
                .notificationDetailText(text)
                .notificationUniqueTimestamp(stamp)
                .notificationReadStatus(false)
                .notificationDateTime(new Date(System.currentTimeMillis() - hoursAgo * HOUR))
                .notificationDate("2024-01-01 10:00:00")
                .serviceAppointmentCarName(category == 7 ? "Sport 1.2 S Sport" : null)
                .serviceAppointmentStatus(category == 7 ? "Service Confirmed" : null)
                .build()
                .save();
    }

    /**
     * The tab's fragment must already have its view; otherwise getView() returns null and the
     * lookup throws.
     */
    private static ListView list(Activity notifications, int tab) {
        ViewPager pager = notifications.findViewById(R.id.viewpager_notification);
        return ((NotificationPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listViewNotifications);
    }

    private static String title(ListView list, int position) {
        return ((NotificationModel) list.getAdapter().getItem(position)).getNotificationTitle();
    }

    /**
     * Some starts go through the application rather than the activity, so both queues are checked;
     * each call consumes the intent it returns.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
