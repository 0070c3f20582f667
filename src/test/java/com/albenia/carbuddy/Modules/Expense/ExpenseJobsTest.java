/*
 * Drives the expense screens end to end. Each test stores its own user with CarOwner.store, then
 * puts expenses either on the test server through post or straight into the local table through
 * save. It opens the chart from the drawer and clicks, swipes and types as a user would. Results
 * are checked on screen, in the local Expense table, and on the server through onServer, which
 * finds an expense in the server's log by its odometer reading. Dates from day follow the current
 * clock, so the month-relative tests move with today.
 */
package com.albenia.carbuddy.Modules.Expense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseResponse;
import com.albenia.carbuddy.Modules.Expense.views.ExpenseChart;
import com.albenia.carbuddy.Modules.Utility.spinnerwheel.WheelView;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The expense chart, its month details and the add/edit form, reached from the drawer's
 * EXPENSES, against the stand-in server. (LEGACY graphics: this JVM cannot run the native
 * BitmapFactory.decodeFile that the picked receipts go through.)
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ExpenseJobsTest {

    @Test
    public void chartFetchesTheServerLogAndShowsTheMonthPicked() throws Exception {
        // Both expenses are posted for last month, so the chart's current month stays empty until
        // one swipe moves back to it.
        CarOwner.store(2401, CarOwner.SPORT);
        String lastMonth = day(-1, 10);
        post(2401, "Fuel", "fuel", 1200, lastMonth, 5000, true);
        post(2401, "Service", "service", 600, lastMonth, 5200, false);

        // Opening the chart pulls the server's log into the local table, which is why two rows are
        // stored though this test saved none itself.
        Activity chart = CarOwner.openFromDrawer(AppHost.launch(), "EXPENSES");

        List<Expense> stored = Expense.getAllExpense();
        assertEquals(2, stored.size());
        final Expense fuel = stored.get(0).getType().equals("Fuel") ? stored.get(0) : stored.get(1);
        // The receipt arrives after the rows, so the test waits until the fuel expense lists one
        // and then checks that the downloaded file is not empty.
        CarOwner.waitUntil(() -> fuel.getReceipts().size() == 1);
        assertTrue(new File(fuel.getReceipts().get(0).getmReceiptName()).length() > 0);
        // Before the swipe the chart shows the current month, whose total is 0.
        assertEquals("0", text(chart, R.id.textViewTotalCost));

        swipe(chart.findViewById(R.id.expenseMonthsBar), +1);

        // lastMonth is yyyy-MM-dd, so its first four characters are the year. In January the swipe
        // moves the year shown back by one.
        assertEquals(lastMonth.substring(0, 4), text(chart, R.id.selectedExpenseYear));
        // 1200 fuel plus 600 service makes 1,800. The total carries a grouping separator, and each
        // category figure carries an Rs prefix.
        assertEquals("1,800", text(chart, R.id.textViewTotalCost));
        assertEquals("Rs1,200", text(chart, R.id.textViewFuelCost));
        assertEquals("Rs600", text(chart, R.id.textViewServicesCost));
        assertEquals("Rs0", text(chart, R.id.textViewOtherCost));
        // Each donut's angle is its share of the total times 360 degrees: fuel gives 1200/1800 ×
        // 360 = 240 and service gives 600/1800 × 360 = 120.
        assertEquals(240f, ((ExpenseChart) chart.findViewById(R.id.greenDonutChart)).getTotalAngle(), 0.01f);
        assertEquals(120f, ((ExpenseChart) chart.findViewById(R.id.purpleDonutChart)).getTotalAngle(), 0.01f);
        // the wheels spell 1,800 from the units up
        assertEquals(0, ((WheelView) chart.findViewById(R.id.expenseWheelView1)).getCurrentItem());
        // Wheel 1 holds the units (0), wheel 3 the hundreds (8) and wheel 4 the thousands (1).
        // Wheel 2 is not checked.
        assertEquals(8, ((WheelView) chart.findViewById(R.id.expenseWheelView3)).getCurrentItem());
        assertEquals(1, ((WheelView) chart.findViewById(R.id.expenseWheelView4)).getCurrentItem());
        // 1,800 has no ten-thousands digit, so the fifth wheel is hidden.
        assertEquals(View.GONE, chart.findViewById(R.id.expenseWheelView5).getVisibility());
    }

    @Test
    public void detailsEditAnExpenseAndDeleteAnotherHereAndOnTheServer() throws Exception {
        CarOwner.store(2501, CarOwner.SPORT);
        // Both fuel expenses fall on the first of this month and differ only by odometer: the one
        // at 5000 costs 900 and the one at 5400 costs 1100.
        post(2501, "Fuel", "fuel", 900, day(0, 1), 5000, false);
        post(2501, "Fuel", "fuel", 1100, day(0, 1), 5400, false);
        Activity chart = CarOwner.openFromDrawer(AppHost.launch(), "EXPENSES");

        chart.findViewById(R.id.linearLayoutFuelCost).performClick();
        AppHost.idle();
        ListView rows = (ListView) chart.findViewById(R.id.listViewExpenseDetails);
        assertEquals(2, rows.getCount());
        // The 1,100 expense at 5400 is row 0, so row 0 is the one edited and row 1 (900 at 5000)
        // is the one deleted.
        assertEquals("1,100", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewExpenseDetailCost)).getText().toString());

        // A tap on a row reveals that row's edit and delete options.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppHost.idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.linearLayoutItemOptions).getVisibility());
        rows.getChildAt(0).findViewById(R.id.imageViewEditDetailItem).performClick();
        final Activity form = AppHost.follow(chart);
        shadowOf(form).setIsTaskRoot(false);
        // The form is prefilled with the raw cost, without grouping.
        assertEquals("1100", ((EditText) form.findViewById(R.id.editTextExpenseCost)).getText().toString());
        type(form, R.id.editTextExpenseCost, "1350");
        form.findViewById(R.id.linearLayoutAddExpenseSave).performClick();
        // The form finishes once the save completes, and the server's copy is then found by its
        // unchanged odometer reading of 5400.
        CarOwner.waitUntil(form::isFinishing);
        assertEquals(1350, onServer(2501, 5400).get("cost").getAsInt());

        // offline, the delete is refused and the expense stays
        ConnectivityManager network = (ConnectivityManager) chart.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network infos are kept here so they can be put back after the offline
        // attempt.
        NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // One disconnected info replaces both the mobile and the wifi entries, so the app sees no
        // network of either kind.
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, none);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, none);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AppHost.idle();
        rows.getChildAt(1).findViewById(R.id.imageViewDeleteDetailItem).performClick();
        // Confirming the delete while offline only shows the toast, and both expenses stay in the
        // local table.
        confirm();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Expense.getAllExpense().size());

        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // With both networks restored, row 1 is selected and deleted again.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AppHost.idle();
        rows.getChildAt(1).findViewById(R.id.imageViewDeleteDetailItem).performClick();
        confirm();
        // The removal is awaited before the checks. Afterwards the server holds no expense at
        // 5000, and the edited 1350 is the only local row.
        CarOwner.waitUntil(() -> Expense.getAllExpense().size() == 1);
        assertNull(onServer(2501, 5000));
        assertEquals(1350, Expense.getAllExpense().get(0).getCost());
        // The list is looked up again so the count reflects the screen after the delete.
        rows = (ListView) chart.findViewById(R.id.listViewExpenseDetails);
        assertEquals(1, rows.getCount());
        assertEquals("1,350", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewExpenseDetailCost)).getText().toString());

        // Back first drops a row's selection, then goes back to the chart
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppHost.idle();
        // The first Back clears the selected row and the second returns to the chart. After that
        // the details list is gone from the view tree and the activity stays open.
        chart.onBackPressed();
        AppHost.idle();
        chart.onBackPressed();
        AppHost.idle();
        assertNull(chart.findViewById(R.id.listViewExpenseDetails));
        assertFalse(chart.isFinishing());
    }

    @Test
    public void addAServiceWithReceiptsAfterAnOdometerReadingTheFormRefuses() throws Exception {
        // The fuel expense at 7000 is the highest reading, and it becomes both the form's odometer
        // default and its lower bound.
        CarOwner.store(2601, CarOwner.SPORT);
        post(2601, "Fuel", "fuel", 800, day(-1, 10), 7000, false);
        Activity chart = CarOwner.openFromDrawer(AppHost.launch(), "EXPENSES");

        chart.findViewById(R.id.addNewExpenseButton).performClick();
        final Activity form = AppHost.follow(chart);
        shadowOf(form).setIsTaskRoot(false);
        ListView types = (ListView) form.findViewById(R.id.listViewExpenseType);
        // Nine expense types are offered, and Service is the first.
        assertEquals(9, types.getCount());
        assertEquals("Service", ((TextView) types.getChildAt(0).findViewById(R.id.selExpenseRadioText)).getText().toString());
        types.getChildAt(0).performClick();
        AppHost.idle();
        // Picking a type fills the odometer field with the highest known reading, 7000.
        assertEquals("7000", ((EditText) form.findViewById(R.id.EditTextExpenseOdometer)).getText().toString());

        type(form, R.id.editTextExpenseCost, "2500");
        type(form, R.id.EditTextExpenseOdometer, "6500");
        type(form, R.id.editTextExpenseNote, "first service");
        form.findViewById(R.id.linearLayoutAddExpenseSave).performClick();
        AppHost.idle();
        // 6500 is below 7000, so the save is refused with a toast and the form stays open.
        assertEquals("Odometer reading must be more than 7000", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.EditTextExpenseOdometer, "7400");
        // Storage permissions are granted up front, so adding receipts does not stop to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Five receipts are added one photo at a time through the pick-image dialog.
        for (int i = 0; i < 5; i++) {
            form.findViewById(R.id.imageViewExpenseAddNewReceipt).performClick();
            AppHost.idle();
            takePhoto((FragmentActivity) form);
        }
        assertEquals(5, ((ViewGroup) form.findViewById(R.id.linearLayoutAddedReceiptAll)).getChildCount());
        form.findViewById(R.id.imageViewExpenseAddNewReceipt).performClick();
        // A sixth add only shows the limit toast.
        assertEquals("You can add up to 5 receipts", ShadowToast.getTextOfLatestToast());
        // a receipt is deleted, then one added after it: each takes its own receipt with it
        ViewGroup thumbs = form.findViewById(R.id.linearLayoutAddedReceiptAll);
        // The fifth thumbnail is held as a view before anything is removed, because deleting the
        // second one shifts it from index 4 to 3. Child 1 of each thumbnail is its delete control,
        // so two deletions leave 5 − 2 = 3.
        View last = thumbs.getChildAt(4);
        ((ViewGroup) thumbs.getChildAt(1)).getChildAt(1).performClick();
        ((ViewGroup) last).getChildAt(1).performClick();
        assertEquals(3, thumbs.getChildCount());
        form.findViewById(R.id.linearLayoutAddExpenseSave).performClick();
        CarOwner.waitUntil(form::isFinishing);

        // The new expense is read back from the local table and then matched on the server by its
        // odometer of 7400. There the ids agree and the three receipts have become three
        // documents.
        Expense added = Expense.getCurrentExpense(CarOwner.SPORT).get(0);
        assertEquals("service", added.getCategory());
        assertEquals(7400, added.getOdometer());
        assertEquals("first service", added.getNotes());
        assertEquals(3, added.getReceipts().size());
        JsonObject kept = onServer(2601, 7400);
        assertEquals(added.getExpenseId(), kept.get("expense_id").getAsLong());
        assertEquals("Service", kept.get("expense_type").getAsString());
        assertEquals(2500, kept.get("cost").getAsInt());
        assertEquals(3, kept.getAsJsonArray("documents").size());

        // Opening EXPENSES again from the chart gives a fresh chart whose service total includes
        // the new 2,500.
        Activity again = CarOwner.openFromDrawer(chart, "EXPENSES");
        assertEquals("Rs2,500", text(again, R.id.textViewServicesCost));
    }

    @Test
    public void anExpenseOlderThanSixMonthsShowsInItsMonthButCannotBeEdited() throws Exception {
        CarOwner.store(2901, CarOwner.SPORT);
        // The only expense is dated the 5th, seven months back.
        post(2901, "Fuel", "fuel", 450, day(-7, 5), 3000, false);
        Activity chart = CarOwner.openFromDrawer(AppHost.launch(), "EXPENSES");

        // Six swipes bring the picker to the month whose fuel total the next line checks.
        for (int month = 0; month < 6; month++) {
            swipe(chart.findViewById(R.id.expenseMonthsBar), +1);
        }
        assertEquals("Rs450", text(chart, R.id.textViewFuelCost));
        chart.findViewById(R.id.linearLayoutFuelCost).performClick();
        AppHost.idle();
        ListView rows = (ListView) chart.findViewById(R.id.listViewExpenseDetails);
        // Tapping the old row shows a refusal toast instead of the options, and the options stay
        // hidden.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppHost.idle();
        assertEquals("Expenses older than 6 months cannot be edited", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.linearLayoutItemOptions).getVisibility());
    }

    @Test
    public void monthTotalsKeepToTheCarAndOdometerBoundsToTheNearestReadings() throws Exception {
        // Two cars are stored. The checks below show that queries given no car id keep to SPORT.
        CarOwner.store(2801, CarOwner.SPORT, CarOwner.TREK);
        // These expenses go straight into the table with fixed dates, skipping the server, so the
        // sums do not depend on today.
        save(CarOwner.SPORT, "Fuel", "fuel", 1000, date(2025, Calendar.JANUARY, 10), 1000);
        save(CarOwner.SPORT, "Car Wash", "others", 300, date(2025, Calendar.JANUARY, 20), 1200);
        save(CarOwner.SPORT, "Service", "service", 2000, date(2025, Calendar.MARCH, 5), 3000);
        save(CarOwner.TREK, "Fuel", "fuel", 700, date(2025, Calendar.JANUARY, 15), 40000);
        save(CarOwner.SPORT, "Fuel", "fuel", 400, date(2024, Calendar.JANUARY, 12), 100);

        // The arrays read as others, fuel, service, total. For SPORT in January 2025 that is 300
        // car wash, 1000 fuel, 0 service and 1300 in all. The 400 fuel from 2024 is excluded by
        // its year.
        assertArrayEquals(new int[]{300, 1000, 0, 1300}, Expense.getExpensesForMonth(1, CarOwner.SPORT, 2025));
        // Car id -1 sums every car, adding TREK's 700 fuel to make 1700 fuel and 2000 in total.
        assertArrayEquals(new int[]{300, 1700, 0, 2000}, Expense.getExpensesForMonth(1, -1, 2025));
        assertArrayEquals(new int[]{0, 0, 2000, 2000}, Expense.getExpensesForMonth(3, CarOwner.SPORT, 2025));
        // The category query names no car and returns only SPORT's 1000, not TREK's 700.
        List<Expense> fuel = Expense.getExpensesForCategoryAndMonth("Fuel", 1, 2025);
        assertEquals(1, fuel.size());
        assertEquals(1000, fuel.get(0).getCost());

        // min is the latest reading before the date and max the earliest reading after it. 1
        // February 2025 falls between the 20 January reading of 1200 and the 5 March reading of
        // 3000, and TREK's 40000 is not counted.
        Map<String, Long> between = Expense.getMinMaxOdometerForGivenDate(date(2025, Calendar.FEBRUARY, 1));
        assertEquals(1200L, (long) between.get("min"));
        assertEquals(3000L, (long) between.get("max"));
        // Before every reading the lower bound is 0 and the upper bound is the first reading, 100
        // from January 2024.
        Map<String, Long> first = Expense.getMinMaxOdometerForGivenDate(date(2023, Calendar.JUNE, 1));
        assertEquals(0L, (long) first.get("min"));
        assertEquals(100L, (long) first.get("max"));
        // After the last reading the upper bound is Integer.MAX_VALUE, so any higher reading
        // passes.
        Map<String, Long> latest = Expense.getMinMaxOdometerForGivenDate(date(2025, Calendar.APRIL, 1));
        assertEquals(3000L, (long) latest.get("min"));
        assertEquals((long) Integer.MAX_VALUE, (long) latest.get("max"));
        // The maximum is SPORT's 3000, not TREK's 40000.
        assertEquals(3000, Expense.getMaxOdometerReading());
    }

    /** An expense stored as the add form stores it. */
    private static void save(int carId, String type, String category, long cost, Date date, long odometer) {
        // The expense is saved with empty notes and an empty receipt list. The category is set
        // after construction because the constructor takes no category.
        Expense expense = new Expense(date, type, cost, odometer, "", carId, new ArrayList<String>());
        expense.setCategory(category);
        expense.save();
    }

    private static Date date(int year, int month, int day) {
        // month is Calendar's zero-based month, as the callers pass it with Calendar constants.
        return new GregorianCalendar(year, month, day).getTime();
    }

    /** The expense as the server keeps it for this user, by its odometer reading; null when gone. */
    private static JsonObject onServer(int userId, long odometer) throws Exception {
        // Fetches the user's whole log synchronously and walks its data array as a Gson tree. If
        // several entries share the odometer reading, the last one wins; null means none has it.
        ExpenseResponse log = BimalApiClient.getService().getExpenseLogs(userId, "1").execute().body();
        JsonObject found = null;
        for (JsonElement each : new Gson().toJsonTree(log).getAsJsonObject().getAsJsonArray("data")) {
            if (each.getAsJsonObject().get("odometer").getAsLong() == odometer) {
                found = each.getAsJsonObject();
            }
        }
        return found;
    }

    /** Another device's expense in the server's log (as the app posts one), with a receipt if asked. */
    private static void post(int userId, String type, String category, long cost, String date, long odometer, boolean receipt) throws Exception {
        MediaType text = MediaType.parse("text/plain");
        // Every text field is sent as a text/plain part. When asked for, the receipt is the single
        // part document1; otherwise the map is empty. The car is always SPORT.
        Map<String, RequestBody> receipts = receipt
                ? Collections.singletonMap("document1", RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'}))
                : new HashMap<String, RequestBody>();
        // The post must come back with an expense id, or the test fails at this line.
        assertNotNull(BimalApiClient.getService().addExpense(userId, RequestBody.create(text, type), RequestBody.create(text, category), cost,
                CarOwner.SPORT, RequestBody.create(text, date), RequestBody.create(text, ""), odometer, RequestBody.create(text, "1"), receipts)
                .execute().body().getData().getExpenseId());
    }

    /** yyyy-MM-dd of the given day in the month that many months from now. */
    private static String day(int months, int day) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, months);
        // The month is moved before the day is set: day(-1, 10) is the 10th of last month. Days up
        // to 28 exist in every month.
        date.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    /** A tap on the field, then the text typed into it. */
    private static void type(Activity screen, int id, String value) {
        EditText field = (EditText) screen.findViewById(id);
        // Focus comes before the text, in the same order as a tap followed by typing.
        field.requestFocus();
        field.setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Idling first lets the confirmation dialog show, and idling afterwards lets the positive
        // button's action run.
        AppHost.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** A swipe on the month picker towards earlier months (one step per quarter width). */
    private static void swipe(View picker, int steps) {
        long now = SystemClock.uptimeMillis();
        // The drag starts at the centre and moves right by half the width per step. For a
        // 400-pixel picker and one step, that is from 200 to 400.
        float y = picker.getHeight() / 2f, x = picker.getWidth() / 2f, to = x + steps * picker.getWidth() / 2f;
        // Down, move and up are 20 ms apart.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to, y, 0));
        AppHost.idle();
    }

    /** Camera in the pick-image dialog the form shows; the camera stand-in answers with a photo. */
    private static void takePhoto(FragmentActivity form) {
        // The dialog is found by its fragment tag, and its Camera button by its visible text.
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        ArrayList<View> camera = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(camera, "Camera", View.FIND_VIEWS_WITH_TEXT);
        camera.get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Only an image-capture intent is answered. The reply puts a 640 by 480 bitmap under the
        // data extra, which is where a capture intent given no output file returns its image.
        assertEquals("android.media.action.IMAGE_CAPTURE", started.intent.getAction());
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        AppHost.idle();
    }
}
