/*
 * Drives the know-your-car screens for a signed-in user whose car has guide data (101) or none
 * (201). The tests cover the hub's tabs and stored categories, the drawer entry, the no-data
 * notice, and reading progress through the step wizard and the full answer. KycUser signs in,
 * finds views by text and taps them; AppHost.follow returns the activity the app moved to, or the
 * same one if it stayed. page and row climb from a text view to the wizard page or list row that
 * holds it, so buttons in that same card can be clicked.
 */
package com.albenia.carbuddy.Modules.quickGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.AboutCar.KycUser;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideCategories;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.quickGuide.quickGuideDetailWizard.QuickGuideDetailWizardSwipeMainActivity;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideFullAnswerActivity;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The know-your-car hub, the quick-guide categories, the step wizard and the full answer. */
@RunWith(AppTestRunner.class)
public class QuickGuideJobTest {

    @Test
    public void hubFetchesGuideAndManualIntoTabsFromCircleAndDrawer() throws Exception {
        Activity hub = KycUser.openKnowYourCar("9100000001", 101);

        assertTrue(hub instanceof QuickGuideActivity);
        assertNotNull(KycUser.find(hub.getWindow().getDecorView(), "Quick Guide"));
        assertNotNull(KycUser.find(hub.getWindow().getDecorView(), "Owner's Manual"));
        // the server sends Driving, Maintenance, Basics; the stored guide follows the configured sequence
        List<String> stored = new ArrayList<>();
        for (QuickGuideCategories category : QuickGuideMain.getQuickGuideDataByCarId(101).getQuickGuideCategories()) {
            // Each entry is the category name followed by its question count.
            stored.add(category.getCategoryName() + " " + category.getCategoryTotalQuestion());
        }
        // The counts give four questions in all over three categories, which is the total the
        // progress percentage is taken from later.
        assertEquals("[Basics 1, Driving 2, Maintenance 1]", stored.toString());
        for (String section : new String[]{"Exterior", "Interior", "Engine"}) {
            assertNotNull(section, KycUser.find(hub.getWindow().getDecorView(), section));
        }

        // with the data loaded, the drawer's KNOW YOUR CAR expands to its two tabs
        hub.findViewById(R.id.menu_buttonQuickGuide).performClick();
        AppHost.idle();
        View drawer = hub.findViewById(R.id.drawer_layout);
        KycUser.tap(drawer, "KNOW YOUR CAR");
        AppHost.idle();
        KycUser.tap(drawer, "Owner's Manual");
        Activity manualTab = AppHost.follow(hub);
        assertTrue(manualTab instanceof QuickGuideActivity);
        // Page 1 of the pager is the manual tab, so the drawer's choice must open the hub on that
        // tab.
        assertEquals(1, ((ViewPager) manualTab.findViewById(R.id.viewpagerQuickGuide)).getCurrentItem());
    }

    @Test
    public void carWithoutGuideOrManualStaysHomeWithNotice() throws Exception {
        Activity home = KycUser.signInWithCar("9100000002", 201);
        KycUser.tap(home, "KNOW YOUR");
        // assertSame shows no new activity was started; the car without data stays on home and
        // only the toast appears.
        assertSame(home, AppHost.follow(home));
        assertTrue(home instanceof TLHomeWizardActivity);
        assertEquals(home.getString(R.string.toast_owner_manual_and_quick_guide_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wizardMarksStepsReadAndCategoriesShowTheProgress() throws Exception {
        Activity hub = KycUser.openKnowYourCar("9100000003", 101);

        // first visit: only the get-started card shows
        assertEquals(View.GONE, hub.findViewById(R.id.quickGuideNotFirstTimeLayout).getVisibility());
        KycUser.tap(hub, "GET STARTED");
        // Tapping get started reveals the progress area at 0 and BEGINNER before any step is read.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.quickGuideNotFirstTimeLayout).getVisibility());
        assertEquals("0", text(hub, R.id.percentageGet));
        assertEquals("BEGINNER", text(hub, R.id.expertiseLevelValueTextView));

        KycUser.tap(hub, "Driving");
        Activity wizard = AppHost.follow(hub);
        assertTrue(wizard instanceof QuickGuideDetailWizardSwipeMainActivity);
        assertEquals("Driving", text(wizard, R.id.toolbar_title));
        // I KNOW on the first question marks it read and moves the pager to page 1.
        page(wizard, "How do I start the engine?").findViewById(R.id.textViewIKnow).performClick();
        AppHost.idle();
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.viewpager_document)).getCurrentItem());

        page(wizard, "When should I change gear?").findViewById(R.id.textViewLearnHow).performClick();
        Activity answer = AppHost.follow(wizard);
        assertTrue(answer instanceof QuickGuideFullAnswerActivity);
        // The answer is loaded as HTML data into the WebView, so the last data passed to
        // loadDataWithBaseURL holds the question and its text.
        String html = shadowOf((WebView) answer.findViewById(R.id.webViewShortDescription)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("When should I change gear?") && html.contains("Shift up at about 2,000 rpm"));

        // back returns to the wizard at the same question; I KNOW on the last one goes back to the topics
        answer.onBackPressed();
        wizard = AppHost.follow(answer);
        // Back from the answer must restore the wizard on the same page, 1, not reset it to the
        // first question.
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.viewpager_document)).getCurrentItem());
        page(wizard, "When should I change gear?").findViewById(R.id.textViewIKnow).performClick();
        hub = AppHost.follow(wizard);
        assertTrue(hub instanceof QuickGuideActivity);
        // Two of the four questions are now read (both Driving ones), so 2 / 4 gives 50, and at 50
        // the level reads INTERMEDIATE.
        assertEquals("50", text(hub, R.id.percentageGet));
        assertEquals("INTERMEDIATE", text(hub, R.id.expertiseLevelValueTextView));
        assertEquals(View.VISIBLE, row(hub, "Driving").findViewById(R.id.imageViewAllDone).getVisibility());
        // Basics shows 0 read of its 1 question.
        assertEquals("0/1", ((TextView) row(hub, "Basics").findViewById(R.id.textViewMark)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The wizard page that shows the given text. */
    private static View page(Activity activity, String text) {
        View at = KycUser.find(activity.getWindow().getDecorView(), text);
        // The climb stops at the view whose parent is the pager, i.e. the whole page; text outside
        // any pager makes it run off the top and throw.
        while (!(at.getParent() instanceof ViewPager)) {
            at = (View) at.getParent();
        }
        return at;
    }

    private static View row(Activity activity, String text) {
        View at = KycUser.find(activity.getWindow().getDecorView(), text);
        // The row is the nearest enclosing minListLayout view; text outside such a row makes the
        // climb throw.
        while (at.getId() != R.id.minListLayout) {
            at = (View) at.getParent();
        }
        return at;
    }
}
