/*
 * Tests the owner's manual reached from the KNOW YOUR CAR hub. The single test runs the manual's
 * search on a separate search screen, then returns to the still-live hub. There it opens a section
 * and one of its categories and checks titles, tabs and page contents. collectPages gathers the
 * HTML handed to every WebView under a view, since the pages themselves are never rendered.
 */
package com.albenia.carbuddy.Modules.AboutCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCActivity;
import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCDetailActivity;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The owner's manual: sections, categories and subcategory pages, and its manual-only search. */
@RunWith(AppTestRunner.class)
public class OwnersManualJobTest {

    @Test
    public void sectionCategoryAndSubcategoryPagesShowTheManual() throws Exception {
        // A new mobile number gives a server account of its own for this test.
        Activity hub = KycUser.openKnowYourCar("9100000011", 101);
        // Selects the manual on the hub. The search field and the Engine entry used below are
        // looked up only after this tap.
        KycUser.tap(hub, "Owner's Manual");

        // the manual's search field searches the manual alone
        hub.findViewById(R.id.editTextSearch).performClick();
        Activity search = AppHost.follow(hub);
        assertTrue(search instanceof SearchActivity);
        ((TextView) search.findViewById(R.id.editview)).setText("check");
        // Entering text starts an activity from the search screen. Handing that intent back
        // through onNewIntent makes the same screen run the query, instead of opening a second
        // screen.
        new Instrumentation().callActivityOnNewIntent(search, shadowOf(search).getNextStartedActivity());
        AppHost.idle();
        // Result headers carry a count: one manual match, and no Quick Guide header at all,
        // because this search covers the manual only.
        assertNotNull(KycUser.find(search.getWindow().getDecorView(), "Owner's Manual (1)"));
        assertNull(KycUser.find(search.getWindow().getDecorView(), "Quick Guide (1)"));

        // The hub is still alive under the search screen, so tapping continues on it.
        KycUser.tap(hub, "Engine");
        Activity sections = AppHost.follow(hub);
        assertTrue(sections instanceof TLKYCActivity);
        assertEquals("Engine", ((TextView) sections.findViewById(R.id.toolbar_title1)).getText().toString());
        // every section lists its own categories
        for (String category : new String[]{"LIGHTS", "AIR CONDITIONING", "ENGINE OIL", "BATTERY"}) {
            assertNotNull(category, KycUser.find(sections.getWindow().getDecorView(), category));
        }

        // the second category of a section opens with one tab per subcategory
        KycUser.tap(sections, "BATTERY");
        Activity detail = AppHost.follow(sections);
        assertTrue(detail instanceof TLKYCDetailActivity);
        assertEquals("Battery", ((TextView) detail.findViewById(R.id.owner_manual_title)).getText().toString());
        assertNotNull(KycUser.find(detail.getWindow().getDecorView(), "Jump starting"));
        assertNotNull(KycUser.find(detail.getWindow().getDecorView(), "Replacing"));
        List<String> pages = new ArrayList<>();
        collectPages(detail.findViewById(R.id.viewpagerKYCDetail), pages);
        // Exactly two pages means one WebView for each subcategory tab, with none missing and none
        // repeated.
        assertEquals(2, pages.size());
        assertTrue(pages.toString(), pages.toString().contains("Connect red to red first")
                && pages.toString().contains("fit a 35 Ah battery"));
    }

    /**
     * Depth-first walk that records, for each WebView, the data of its last loadDataWithBaseURL
     * call, in layout order.
     */
    private static void collectPages(View view, List<String> pages) {
        if (view instanceof WebView) {
            pages.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPages(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }
}
