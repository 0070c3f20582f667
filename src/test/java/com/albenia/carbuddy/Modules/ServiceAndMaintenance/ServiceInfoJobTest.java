/*
 * Walks the service-and-maintenance screens for one signed-in customer. The test starts
 * NetworkService's NEXT_SERVICE request itself and polls until NextServiceDB holds the answer. It
 * then opens ServiceHomeActivity and follows its footer buttons to the next-service, spare-parts
 * and components lists. Next it adds two service expenses, starts a fresh home screen so the
 * history reflects them, and opens the first history entry's detail. assertRows lays the shared
 * serviceComponentList out at a fixed size, so its two rows exist as children before they are
 * read.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance;

import static com.albenia.carbuddy.Modules.bimal.BookService.ServiceCustomer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceDetailActivity;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceHomeActivity;
import com.albenia.carbuddy.Modules.bimal.BookService.ServiceCustomer;
import com.albenia.carbuddy.Modules.network.NetworkService;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the app sends NetworkService its NEXT_SERVICE request or opens the service home
 * (the drawer's BOOK SERVICE children that would are never shown), so the host does both.
 */
@RunWith(AppTestRunner.class)
public class ServiceInfoJobTest {

    @Test
    public void nextServiceHistorySparePartsAndComponentsComeFromTheServer() throws Exception {
        // Creates an account with car 101; signIn returns the signed-in home screen used to start
        // the rest.
        ServiceCustomer.account(101);
        Activity home = ServiceCustomer.signIn();
        home.startService(new Intent(home, NetworkService.class).putExtra("msg", "NEXT_SERVICE"));
        // runServices runs the started service, but its answer arrives later, so until polls the
        // database.
        AppHost.runServices();
        until(() -> NextServiceDB.getNextServiceData() != null);
        Activity service = AppHost.start(new Intent(home, ServiceHomeActivity.class));
        service.findViewById(R.id.serviceFooterHistoryLayout).performClick();
        // With no expenses stored yet, the history button only shows a toast.
        assertEquals("History not available", ShadowToast.getTextOfLatestToast());
        // The home screen shows the cost as plain digits, while the next-service screen shows the
        // same 1750 with a separator, as "1,750".
        assertEquals("1750", text(service, R.id.textViewNextServiceCost));

        service.findViewById(R.id.viewDetailsLayout).performClick();
        Activity next = AppHost.follow(service);
        assertEquals("1,750", text(next, R.id.textViewServiceCost));
        assertRows(next, "Engine oil", "Rs 1,400", "Oil filter", "Rs 350");

        service.findViewById(R.id.serviceFooterSparePartsLayout).performClick();
        // These screens open only after an answer arrives, so the test waits for a started
        // activity before following it.
        until(() -> shadowOf(service).peekNextStartedActivity() != null);
        assertRows(AppHost.follow(service), "Air filter", "Rs 450", "Brake pads (front)", "Rs 1,850");

        service.findViewById(R.id.serviceFooterComponentsLayout).performClick();
        until(() -> shadowOf(service).peekNextStartedActivity() != null);
        assertRows(AppHost.follow(service), "Engine", "1.2 L, 4 cylinders, 83 PS", "Tyres", "185/65 R15");

        // Two expenses, one costing 0. The history lists the 1800 one first and shows the 0 one as
        // FREE, and the detail reads back 1800, 9500 and the note.
        ServiceCustomer.serviceExpense(1800, -60, 9500, "Oil and filter");
        ServiceCustomer.serviceExpense(0, -200, 1200, "First free service");
        // A new home screen is started so it reads the expenses just added.
        Activity again = AppHost.start(new Intent(home, ServiceHomeActivity.class));
        again.findViewById(R.id.serviceFooterHistoryLayout).performClick();
        Activity history = AppHost.follow(again);
        assertEquals("1,800", text(history, R.id.textViewServiceCost));
        // Titles are passed as null, so only the two values are compared.
        ListView list = assertRows(history, null, "Rs 1,800", null, "FREE");
        list.getChildAt(0).performClick();
        Activity detail = AppHost.follow(history);
        assertTrue(detail instanceof ServiceDetailActivity);
        // The first history row's detail is titled "2nd Service", and only the first of its two
        // receipt slots is visible.
        assertEquals("2nd Service", text(detail, R.id.toolbar_title));
        assertEquals("1800", text(detail, R.id.textViewServiceCost));
        assertEquals("9500", text(detail, R.id.textViewServiceKMValue));
        assertEquals("Oil and filter", text(detail, R.id.textViewNoteDesc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.receiptLayout0).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.receiptLayout1).getVisibility());
    }

    /** The list's two rows: title and value of each (a null title is not checked). */
    private static ListView assertRows(Activity screen, String title0, String value0, String title1, String value1) {
        ListView list = screen.findViewById(R.id.serviceComponentList);
        // A ListView creates its child rows only during layout. An exact pass at 1080 by 8000 is
        // large enough for both rows, so getChildAt returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        assertEquals(2, list.getAdapter().getCount());
        String[][] rows = {{title0, value0}, {title1, value1}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            if (rows[i][0] != null) {
                assertEquals(rows[i][0], text(row, R.id.textViewRowTitle));
            }
            String value = text(row, R.id.textViewRowValue);
            // When a row's value field is empty, its value is shown in the subtitle instead, so
            // whichever holds text is compared.
            assertEquals(rows[i][1], value.isEmpty() ? text(row, R.id.textViewRowSubtitle) : value);
        }
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
