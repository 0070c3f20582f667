/*
 * Tests the home screen and the drawer for users built by Garage.home. They cover the greeting and
 * the circles, drawer items and toolbar actions, switching the default car, and the manage-cars
 * screen. That screen's tests cover delete rules, the five-car limit and editing a variant. Each
 * test first drains the intents started during setup with Garage.started, so startedName reports
 * only what the action under test opened. The order of ids passed to Garage.home decides the
 * default car, because the last id added wins.
 */
package com.albenia.carbuddy.Modules.CarHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.Modules.CarProfile.ManageCar.ManageCarActivity;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Each test signs in a new user, so server and local data start from that test's own cars.
 */
@RunWith(AppTestRunner.class)
public class HomeJobTest {

    /** The screen each home circle opens: the one its drawer item opens. */
    private static final String[] SCREENS = {"QuickGuideActivity", "ServiceAppointmentActivity",
            "ParkYourVehicleActivity", "TLExpenseViewActivity", "BreakdownActivity", "OffersActivity",
            "PostEnquiryActivity", "ContactActivity"};

    @Test
    public void homeGreetsFromServerAndEachCircleOpensItsScreen() throws Exception {
        TLHomeWizardActivity home = Garage.home(101);
        // Drains what the launch started, so the first circle check sees only its own intent.
        Garage.started();
        // as on a fresh start, no owner's manual in memory (statics outlive a test here)
        MyCarApplication.setOwnersManualObject(null);
        assertEquals("SPORT", text(home, R.id.toolbar_title));
        // A positive height shows the pager was laid out, so its fragments exist.
        assertTrue(home.viewPager.getHeight() > 0);
        // the stand-in weather service reports code 800 for the default city
        String greeting = text(home, R.id.textViewGreeting);
        // Either greeting is accepted. The check below ties the one-liner's opening to whichever
        // greeting appeared.
        assertTrue(greeting, Arrays.asList("Good day for a drive", "Sunny out there").contains(greeting));
        assertTrue(text(home, R.id.textViewOneLiner).startsWith(greeting.startsWith("Good") ? "Clear skies" : "Park in the shade"));

        for (int i = 0; i < MenuLabels.HOME_SHORTCUTS.length; i++) {
            // The pager starts far from page zero. The offset is a whole multiple of circleCount,
            // so circle i sits at offset plus i. For example, with 8 circles and i = 2 that is
            // page 4002.
            int page = TLHomeWizardActivity.circleCount * 500 + i;
            // Without smooth scrolling, one idle is enough for the page's fragment to exist.
            home.viewPager.setCurrentItem(page, false);
            AppHost.idle();
            // Pager fragments are tagged "android:switcher:<pager id>:<position>", which is how
            // this page's fragment is found.
            Fragment circle = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":" + page);
            String title = ((TextView) circle.getView().findViewById(R.id.textViewKycMessage1)).getText() + " "
                    + ((TextView) circle.getView().findViewById(R.id.textViewKycMessage2)).getText();
            // In the shortcut labels, '$' marks the break between the two lines. Both sides
            // collapse runs of spaces, so "A$B" matches the lines "A" and "B".
            assertEquals(MenuLabels.HOME_SHORTCUTS[i].replace('$', ' ').replaceAll(" +", " "), title.trim().replaceAll(" +", " "));
            // the circle's icon comes from the drawable array
            assertNotNull(title, circle.getView().findViewById(R.id.homeWizardTabIconImage1).getBackground());
            circle.getView().findViewById(R.id.root).performClick();
            // startedName consumes the intent, so the next circle is judged only by its own.
            assertEquals(title, SCREENS[i], Garage.startedName());
        }
    }

    @Test
    public void drawerItemsAndToolbarActionsOpenTheirScreens() throws Exception {
        TLHomeWizardActivity home = Garage.home(101);
        Garage.started();
        MyCarApplication.setOwnersManualObject(null);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6558);
        here.setLongitude(77.2419);
        // Gives the device a last known position, so NEARBY can open its locator screen.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        String[][] itemScreens = {{"KNOW YOUR CAR", "QuickGuideActivity"}, {"BOOK SERVICE", "ServiceAppointmentActivity"},
                {"PARK YOUR VEHICLE", "ParkYourVehicleActivity"}, {"EXPENSES", "TLExpenseViewActivity"}, {"NEARBY", "LocatorHomeActivity"},
                {"BREAKDOWN EMERGENCY", "BreakdownActivity"}, {"DOCUMENT", "DocumentHomeActivity"}, {"EXCLUSIVE OFFERS", "OffersActivity"},
                {"POST AN ENQUIRY", "PostEnquiryActivity"}, {"CONTACT US", "ContactActivity"}};
        for (String[] itemScreen : itemScreens) {
            // The drawer closes after each item, so it is reopened every pass.
            Garage.tapItem(Garage.openDrawer(home, R.id.menu_button), itemScreen[0]);
            assertEquals(itemScreen[0], itemScreen[1], Garage.startedName());
            // The drawer fragment being gone shows the drawer closed after the item opened its
            // screen.
            assertNull(itemScreen[0], home.getSupportFragmentManager().findFragmentByTag("Navigation_drawer_tag"));
        }
        // with the guide now stored, KNOW YOUR CAR and MY CAR open their children, one at a time
        ExpandableListView drawer = Garage.openDrawer(home, R.id.menu_button);
        Garage.tapItem(drawer, "KNOW YOUR CAR");
        // KNOW YOUR CAR is group 1 and MY CAR is group 0. Expanding one collapses the other.
        assertTrue(drawer.isGroupExpanded(1));
        Garage.tapItem(drawer, "MY CAR");
        assertTrue(drawer.isGroupExpanded(0));
        assertFalse(drawer.isGroupExpanded(1));
        // With one car, MY CAR lists three children.
        assertEquals(3, drawer.getExpandableListAdapter().getChildrenCount(0));
        home.findViewById(R.id.header).performClick();
        assertEquals("TLHomeWizardActivity", Garage.startedName());

        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals("SearchActivity", Garage.startedName());
        // notifications: a message while there are none, the list once one is stored
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        // With no stored notifications, nothing starts and only a toast shows.
        assertNull(Garage.started());
        assertEquals(home.getString(R.string.toast_no_notification), ShadowToast.getTextOfLatestToast());
        // One unread notification row is enough for the list screen to open.
        new NotificationModel.NotificationBuilder().notificationCategory(9).notificationTitle("Service due").notificationType("Reminder")
                .notificationReadStatus(false).notificationDateTime(new Date()).build().save();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        assertEquals("NotificationActivity", Garage.startedName());
    }

    @Test
    public void switchingCarInDrawerMakesItTheDefaultOnHome() throws Exception {
        TLHomeWizardActivity home = Garage.home(101, 201);
        Garage.started();
        // The second car was added last, so it is the default shown on home.
        assertEquals("TREK", text(home, R.id.toolbar_title));
        ExpandableListView drawer = Garage.openDrawer(home, R.id.menu_button);
        Garage.tapItem(drawer, "MY CAR");
        // The first MY CAR child picks the car added first, 101.
        Garage.tapChild(drawer, 0, 0);
        Intent next = Garage.started();
        assertEquals("101", AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID));
        assertEquals(101, MyCarApplication.getCar().getCarId());
        // The home screen that the switch restarts shows the new default car.
        assertEquals("SPORT", text(AppHost.start(next), R.id.toolbar_title));
    }

    @Test
    public void manageCarsListsNextServiceDeletesUnlessAnAppointmentIsPendingAndAdds() throws Exception {
        Activity manage = manageCars(Garage.home(101, 201));
        ListView list = Garage.rows(manage, R.id.manageCarList);
        // Both rows exist only because rows() laid the list out tall enough.
        assertEquals(2, list.getChildCount());
        assertEquals("Sport", text(list.getChildAt(0), R.id.manageCarModelname_text));
        assertEquals("Trek", text(list.getChildAt(1), R.id.manageCarModelname_text));
        // each car's next service date, as the server estimates it
        assertTrue(text(list.getChildAt(1), R.id.manageCar_upcoming_service_date).matches("\\d+ [A-Z]{3} \\d{4}"));

        // A stored appointment with status "Requested" for car 201 must block deleting it.
        new ServiceRequestModel.Builder().detailId(77).carId(201).appointmentStatus("Requested").build().save();
        delete(list, 1);
        assertEquals(manage.getString(R.string.no_delete_car_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Car.getAllCar().size());
        // A refused delete leaves both the local and the server lists untouched.
        assertEquals(2, Garage.serverCars().length);

        delete(list, 0);
        // Deleting car 101 removes its local row and its documents, and also removes it on the
        // server.
        assertNull(Car.getData(101));
        assertEquals(0, Document.getDocumentListForCar(101).size());
        assertEquals(201, Garage.serverCars()[0].getCarId());
        assertEquals(1, Garage.serverCars().length);
        // The list is laid out again so its child count reflects the remaining car.
        assertEquals(1, Garage.rows(manage, R.id.manageCarList).getChildCount());
        // Car 201 was already the default, and it stays so.
        assertEquals("201", AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID));

        manage.findViewById(R.id.addNewCarButton).performClick();
        assertEquals("Car_Select_Activity", Garage.startedName());
    }

    @Test
    public void aSixthCarIsRefused() throws Exception {
        // Five cars already fill the limit, which the toast reports as the number 5.
        TLHomeWizardActivity home = Garage.home(101, 102, 103, 104, 201);
        Activity manage = manageCars(home);
        manage.findViewById(R.id.addNewCarButton).performClick();
        assertNull(Garage.started());
        String refused = manage.getString(R.string.toast_car_limit_exceed) + " 5";
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // the drawer's "Add New Car" refuses the same way
        ShadowToast.reset();
        ExpandableListView drawer = Garage.openDrawer(home, R.id.menu_button);
        Garage.tapItem(drawer, "MY CAR");
        // Index 5 is the first MY CAR child after the five car rows.
        Garage.tapChild(drawer, 0, 5);
        assertNull(Garage.started());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingACarsVariantSavesItLocallyAndOnTheServer() throws Exception {
        Activity manage = manageCars(Garage.home(101, 201));
        // Edits the first row, car 101, which is not the default.
        Garage.rows(manage, R.id.manageCarList).getChildAt(0).findViewById(R.id.manageCar_editCarImage).performClick();
        Activity variants = AppHost.start(Garage.started());
        // Lets the variant screen's network answers arrive before its list is read.
        Garage.started();
        ListView list = Garage.rows(variants, R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // The list mixes fuel-type headers with variants, and row 3 is the diesel variant.
        assertEquals(Arrays.asList("Petrol", "Sport 1.2 S", "Diesel", "Sport 1.5 SX"), rows);
        // Position 3, with id 3, picks that variant.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Activity year = AppHost.start(Garage.started());
        ((NumberPicker) year.findViewById(R.id.numberPickerYear)).setValue(2022);
        year.findViewById(R.id.buttonSaveCar).performClick();
        assertTrue(Garage.until(year, TLHomeWizardActivity.class) instanceof TLHomeWizardActivity);

        // The edit replaces car 101 with 102 locally and on the server. The total stays at two
        // cars, and the default stays 201.
        assertNull(Car.getData(101));
        assertEquals("Sport 1.5 SX", Car.getData(102).getCarVariant());
        assertEquals(2022, Car.getData(102).getYrOfManufacture());
        Car onServer = Garage.serverCars()[0];
        assertEquals(102, onServer.getCarId());
        assertEquals(2022, onServer.getYrOfManufacture());
        assertEquals(2, Garage.serverCars().length);
        assertEquals(201, MyCarApplication.getCar().getCarId());
    }

    /** The drawer's MY CAR > Manage, from home: the manage screen with its next-service answers in. */
    private static Activity manageCars(TLHomeWizardActivity home) {
        Garage.started();
        ExpandableListView drawer = Garage.openDrawer(home, R.id.menu_button);
        Garage.tapItem(drawer, "MY CAR");
        // The last MY CAR child opens the manage screen, whatever the number of cars.
        Garage.tapChild(drawer, 0, drawer.getExpandableListAdapter().getChildrenCount(0) - 1);
        Activity manage = AppHost.start(Garage.started());
        assertTrue(manage instanceof ManageCarActivity);
        // Lets each row's next-service answer arrive.
        Garage.started();
        return manage;
    }

    /** Taps a row's delete, then Delete in the dialog. */
    private static void delete(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.manageCar_DeleteCarImage).performClick();
        // The delete button of the latest dialog confirms. started() then lets the deletion's
        // calls finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_car).performClick();
        Garage.started();
    }

    /**
     * Works for either an Activity or a View, so list rows can be read too.
     */
    private static String text(Object holder, int id) {
        TextView view = (TextView) (holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((android.view.View) holder).findViewById(id));
        return view.getText().toString();
    }
}
