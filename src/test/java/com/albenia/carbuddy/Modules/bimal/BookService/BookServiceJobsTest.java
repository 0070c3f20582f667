/*
 * Runs four service jobs for a customer set up through ServiceCustomer: booking with pick-up;
 * listing, rescheduling and cancelling appointments; paying in cash or online; and rating a
 * delivered service. Every test enters through openBookService, which signs in, opens the drawer's
 * BOOK SERVICE item, and waits for the appointment list or the service grid, whichever appears.
 * Each result is checked on both sides: in the server's kept ServiceRequestModel records, read
 * through ServiceCustomer.kept and keptById, and in the rows the list shows. PaymentBrowser is
 * installed as a shadow for the online payment page. The date and time helpers drive the real
 * picker dialogs and idle so their callbacks land.
 */
package com.albenia.carbuddy.Modules.bimal.BookService;

import static com.albenia.carbuddy.Modules.bimal.BookService.ServiceCustomer.row;
import static com.albenia.carbuddy.Modules.bimal.BookService.ServiceCustomer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Locator.StoredUser;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAgreementActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceDeliveredActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServicePaymentActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServicePaymentCashActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServicePaymentOnlineWebActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The service jobs, each from home through the drawer's BOOK SERVICE, against the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(shadows = PaymentBrowser.class)
public class BookServiceJobsTest {

    /** Two cars, services, date, pick-up address and time, the agreement; posted, kept, listed. */
    @Test
    public void bookingWithPickUpIsPostedKeptAndListedAsRequested() throws Exception {
        // With two cars, a car chooser dialog opens; position 1 selects car 201, the id the kept
        // request carries later.
        ServiceCustomer.account(101, 201);
        Activity book = openBookService();
        until(() -> ServiceCustomer.dialogWith(R.id.car_ListView) != null);
        ListView cars = ServiceCustomer.dialogWith(R.id.car_ListView).findViewById(R.id.car_ListView);
        cars.performItemClick(null, 1, 0);

        GridView services = book.findViewById(R.id.gridView);
        // Positions 0 and 2 are taken and position 1 is refused with a toast, which matches the
        // kept list "Free Service,Oil Change".
        tap(services, 0);
        tap(services, 1);
        assertEquals(book.getString(R.string.you_can_select_either_free_or_paid_services), ShadowToast.getTextOfLatestToast());
        tap(services, 2);
        // Scheduling before a date is chosen is refused with a toast.
        book.findViewById(R.id.btn_schedule).performClick();
        assertEquals(book.getString(R.string.please_enter_date_of_pickup), ShadowToast.getTextOfLatestToast());

        // Picks a date three days from today.
        LocalDate date = pickDate(book, 3);
        ((CheckBox) book.findViewById(R.id.checkBoxPickupRequired)).setChecked(true);
        ((EditText) book.findViewById(R.id.editTextCurrentAddress)).setText("7 Civil Lines, Delhi");
        // Hours 8 and 18 are refused, so even exactly 6 PM is outside the window, and the field
        // keeps its HH:MM placeholder. The toast is reset each round, so the second check cannot
        // pass on the first round's toast.
        for (int outside : new int[]{8, 18}) {
            ShadowToast.reset();
            pickTime(book, outside, 0);
            assertEquals("Please select time between 09:00 AM to 06:00 PM .", ShadowToast.getTextOfLatestToast());
            assertEquals("HH:MM", text(book, R.id.textViewPickupTime));
        }
        // 10:30 in 24-hour form is accepted and shown in 12-hour form as "10:30 AM".
        pickTime(book, 10, 30);
        assertEquals("10:30 AM", text(book, R.id.textViewPickupTime));

        book.findViewById(R.id.textViewPickupAgreement).performClick();
        Activity agreement = AppHost.follow(book);
        assertTrue(agreement instanceof ServiceAgreementActivity);
        WebView page = agreement.findViewById(R.id.webViewServiceAgreement);
        // The agreement page loads its HTML later, so the test waits for a load before reading it.
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Pick-up and drop terms"));

        book.findViewById(R.id.btn_schedule).performClick();
        // The booking is done once the appointment list replaces the booking form.
        until(() -> book.findViewById(R.id.list_service_detail) != null);
        ServiceRequestModel kept = ServiceCustomer.kept().get(0);
        assertEquals(201, kept.getCarId());
        // The service names are compared after surrounding whitespace is trimmed.
        assertEquals("Free Service,Oil Change", kept.getServiceLangId().trim());
        assertEquals(date.toString(), kept.getPickUpDate());
        // The pick-up flag is kept as the string "1".
        assertEquals("1", kept.getIsPickUpRequired());
        assertEquals("7 Civil Lines, Delhi", kept.getPickUpAddress());
        assertEquals("10:30 AM", kept.getPickUpTime());
        assertEquals("Requested", kept.getAppointmentStatus());
        View listed = row(book, 0);
        assertEquals("Requested", text(listed, R.id.txt_status));
        // The row's car model joins the chosen car's brand, model and variant with spaces.
        assertEquals("Borealis Trek Trek 2.0 AT", text(listed, R.id.car_model));
        assertEquals("Pick-up time: 10:30 AM", text(listed, R.id.pickUp_time));
    }

    /** The server's appointments listed open-first then by date; reschedule, cancel with a reason, timeline. */
    @Test
    public void appointmentsAreSortedAndCanBeRescheduledAndCancelled() throws Exception {
        ServiceCustomer.account(101);
        // Day offsets -5, -30, -40, +10 and +3. The list shows the open ones first, soonest first
        // (Confirmed +3, then Requested +10), then the rest newest first (-5, -30, -40).
        ServiceCustomer.pastService(101, "Paid Service", -5, "Delivered");
        ServiceCustomer.pastService(101, "Oil Change", -30, "Complete");
        ServiceCustomer.pastService(101, "Car Wash", -40, "Cancelled");
        int requested = ServiceCustomer.pastService(101, "Paid Service", 10, "Requested");
        ServiceCustomer.pastService(101, "Free Service", 3, "Confirmed");
        Activity book = openBookService();
        until(() -> book.findViewById(R.id.list_service_detail) != null);
        String[] order = {"Confirmed", "Requested", "Delivered", "Complete", "Cancelled"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], text(row(book, i), R.id.txt_status));
        }
        assertFalse(book.findViewById(R.id.btn_add_new_service).isEnabled());

        // Row 1 is the Requested appointment. Its edit button switches the screen to the booking
        // form, whose schedule button now reads reschedule.
        row(book, 1).findViewById(R.id.button_edit).performClick();
        until(() -> book.findViewById(R.id.gridView) != null && ((GridView) book.findViewById(R.id.gridView)).getChildCount() > 0);
        assertEquals(book.getString(R.string.reschedule), ((TextView) book.findViewById(R.id.btn_schedule)).getText().toString());
        // Moving the date 12 days ahead is checked on the server record found by the id that
        // pastService returned.
        LocalDate moved = pickDate(book, 12);
        book.findViewById(R.id.btn_schedule).performClick();
        until(() -> book.findViewById(R.id.list_service_detail) != null);
        assertEquals(moved.toString(), keptById(requested).getPickUpDate());

        // Cancel opens a reason form; pressing yes with no reason only shows a toast and leaves
        // the status Requested.
        row(book, 1).findViewById(R.id.button_cancel).performClick();
        AppHost.idle();
        book.findViewById(R.id.btn_yes).performClick();
        assertEquals(book.getString(R.string.cancel_comment), ShadowToast.getTextOfLatestToast());
        assertEquals("Requested", keptById(requested).getAppointmentStatus());
        ((EditText) book.findViewById(R.id.edit_text_reason)).setText("Travelling that week");
        book.findViewById(R.id.btn_yes).performClick();
        // The confirmation dialog, built from the push library's layout, is awaited; by then the
        // server holds Cancelled and the reason.
        until(() -> ServiceCustomer.dialogWith(com.delight.pushlibrary.R.id.text) != null);
        assertEquals("Cancelled", keptById(requested).getAppointmentStatus());
        assertEquals("Travelling that week", keptById(requested).getCancelReason());

        // Tapping the dialog's text opens the appointment list again as a new screen.
        ServiceCustomer.dialogWith(com.delight.pushlibrary.R.id.text).findViewById(com.delight.pushlibrary.R.id.text).performClick();
        Activity again = AppHost.follow(book);
        until(() -> again.findViewById(R.id.list_service_detail) != null);
        // Row 1 of the new list is the cancelled appointment, now shown as Cancelled.
        View cancelled = row(again, 1);
        assertEquals("Cancelled", text(cancelled, R.id.txt_status));
        // Its time details open a timeline with two entries, the last one holding the cancelled
        // status, the reason and the car.
        cancelled.findViewById(R.id.textViewServeTimeDetail).performClick();
        AppHost.idle();
        RecyclerView timeline = again.findViewById(R.id.myRecyclerView);
        // The RecyclerView is laid out at a fixed size so both timeline entries exist as children.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1080, 8000);
        assertEquals(2, timeline.getAdapter().getItemCount());
        View last = timeline.getChildAt(1);
        assertEquals("Cancelled", text(last, R.id.txt_time_detail_status));
        assertEquals("Travelling that week", text(last, R.id.cancel_reason));
        assertEquals("Alpha Sport Sport 1.2 S", text(last, R.id.txt_time_detail_car_model));
    }

    /**
     * Nothing to pay on a free bill; cash marks the bill paid on the server and confirms; online posts
     * a form the payment page accepts (key, hash, amount) and then declines, and the list shows the failure.
     */
    @Test
    public void paymentInCashIsConfirmedAndOnlinePaymentShowsItsFailure() throws Exception {
        ServiceCustomer.account(101);
        int cash = ServiceCustomer.pastService(101, "Paid Service", -3, "Complete");
        int online = ServiceCustomer.pastService(101, "Oil Change", -8, "Complete");
        ServiceCustomer.pastService(101, "Free Service", -12, "Complete");
        Activity book = openBookService();
        until(() -> book.findViewById(R.id.list_service_detail) != null);
        // Listed newest first (-3, -8, -12), so row 2 is the free service, and its pay button is
        // disabled.
        assertFalse(row(book, 2).findViewById(R.id.button_paynow).isEnabled());

        row(book, 0).findViewById(R.id.button_paynow).performClick();
        Activity pay = AppHost.follow(book);
        assertTrue(pay instanceof ServicePaymentActivity);
        assertEquals("Your bill amount: Rs 2500", text(pay, R.id.bill_amount));
        pay.findViewById(R.id.btn_payment_submit).performClick();
        // Submitting before a payment method is chosen is refused with a toast.
        assertEquals(pay.getString(R.string.please_select_a_payment_method), ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.rb_pay_cash)).setChecked(true);
        pay.findViewById(R.id.btn_payment_submit).performClick();
        // Paying in cash marks the server record "success" with mode COD before the cash screen
        // appears.
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity done = AppHost.follow(pay);
        assertTrue(done instanceof ServicePaymentCashActivity);
        assertEquals("Service amount: Rs 2500", text(done, R.id.tv_service_amout));
        assertEquals("success", keptById(cash).getpaid_status());
        assertEquals("COD", keptById(cash).getpayment_mode());
        done.findViewById(R.id.btn_done).performClick();
        // Results are handed back screen by screen, from done to pay and from pay to book, before
        // the list row is read; the paid row then shows the amount and hides its pay button.
        ServiceCustomer.returnResult(done, pay);
        ServiceCustomer.returnResult(pay, book);
        View paid = row(book, 0);
        assertEquals(book.getString(R.string.amount_paid_rs) + "2500", text(paid, R.id.tv_payment_amount));
        assertEquals(View.GONE, paid.findViewById(R.id.button_paynow).getVisibility());

        // a plus sign in the e-mail reaches the payment page as it is, so the hash still matches
        MyCarApplication.getCurrentUser().email = "meera+service@example.com";
        // Row 1 is the Oil Change service, 8 days back.
        row(book, 1).findViewById(R.id.button_paynow).performClick();
        Activity pay2 = AppHost.follow(book);
        ((RadioButton) pay2.findViewById(R.id.rb_pay_online)).setChecked(true);
        pay2.findViewById(R.id.btn_payment_submit).performClick();
        Activity web = AppHost.follow(pay2);
        assertTrue(web instanceof ServicePaymentOnlineWebActivity);
        // The web screen finishes after the payment page declines; the server then holds "failure"
        // and the error text.
        until(web::isFinishing);
        assertEquals("failure", keptById(online).getpaid_status());
        assertEquals("Payment declined", keptById(online).getpayment_error());
        ServiceCustomer.returnResult(web, pay2);
        ServiceCustomer.returnResult(pay2, book);
        View unpaid = row(book, 1);
        // A failed payment shows the failure text in the row and keeps the pay button visible so
        // payment can be tried again.
        assertEquals(book.getString(R.string.your_transection_is_failed), text(unpaid, R.id.tv_payment_amount));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_payment_amount).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.button_paynow).getVisibility());
    }

    /** A delivered service is rated (no stars refused); stars and comment kept and shown back read-only. */
    @Test
    public void deliveredServiceIsRatedAndTheRatingShownBack() throws Exception {
        ServiceCustomer.account(101);
        int delivered = ServiceCustomer.pastService(101, "Paid Service", -2, "Delivered");
        Activity book = openBookService();
        until(() -> book.findViewById(R.id.list_service_detail) != null);
        // On a delivered service, the edit button reads submit rating.
        TextView rate = row(book, 0).findViewById(R.id.button_edit);
        assertEquals(book.getString(R.string.submit_rating), rate.getText().toString());
        rate.performClick();
        Activity rating = AppHost.follow(book);
        assertTrue(rating instanceof ServiceDeliveredActivity);
        // The rating screen is marked as not the root of its task before it is submitted.
        shadowOf(rating).setIsTaskRoot(false);
        rating.findViewById(R.id.btn_submit).performClick();
        // Submitting with no stars is refused with a toast.
        assertEquals(rating.getString(R.string.please_give_rating), ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.et_comments)).setText("Quick and clean work");
        rating.findViewById(R.id.btn_submit).performClick();
        until(rating::isFinishing);
        // The rating is kept as the string form of the float, so 4 becomes "4.0".
        assertEquals("4.0", keptById(delivered).getRating());
        assertEquals("Quick and clean work", keptById(delivered).getComment());

        // The list updates without further taps; once row 0's bar shows 4 stars, its button reads
        // view and opens the rating in read-only form.
        until(() -> ((RatingBar) row(book, 0).findViewById(R.id.rating_bar)).getRating() == 4f);
        TextView view = row(book, 0).findViewById(R.id.button_edit);
        assertEquals(book.getString(R.string.view), view.getText().toString());
        view.performClick();
        Activity rated = AppHost.follow(book);
        RatingBar stars = rated.findViewById(R.id.rating_bar_disabled);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4f, stars.getRating(), 0f);
        assertEquals("Quick and clean work", ((EditText) rated.findViewById(R.id.et_comments)).getText().toString());
        // The submit button is hidden but keeps its space, because it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, rated.findViewById(R.id.btn_submit).getVisibility());
    }

    private static Activity openBookService() throws Exception {
        Activity book = StoredUser.drawer(ServiceCustomer.signIn(), "BOOK SERVICE");
        // Waits for either the appointment list or a grid that already has items, whichever the
        // account's data leads to.
        until(() -> book.findViewById(R.id.list_service_detail) != null || book.findViewById(R.id.gridView) != null
                && ((GridView) book.findViewById(R.id.gridView)).getChildCount() > 0);
        return book;
    }

    private static ServiceRequestModel keptById(int id) throws Exception {
        List<ServiceRequestModel> kept = ServiceCustomer.kept();
        for (ServiceRequestModel each : kept) {
            // Matches by detail id, the value pastService returns for each service.
            if (each.getDetailId() == id) {
                return each;
            }
        }
        throw new AssertionError("The server keeps no service " + id);
    }

    private static void tap(GridView grid, int position) {
        // Passes the grid's own child at that position as the clicked view, as a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        AppHost.idle();
    }

    private static LocalDate pickDate(Activity book, int days) {
        LocalDate date = LocalDate.now().plusDays(days);
        book.findViewById(R.id.relativeLayoutDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so the month from LocalDate is passed minus one; for
        // example, March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        return date;
    }

    private static void pickTime(Activity book, int hour, int minute) {
        book.findViewById(R.id.relativeLayoutPickupTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Takes 24-hour values, so (10, 30) is shown as "10:30 AM".
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
