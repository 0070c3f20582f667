/*
 * Tests the road-side assistance screen, which shows server pages in a WebView. It starts the
 * screen twice. The first start checks that a load error closes the screen. The second walks the
 * plans page, links handed to other apps, a purchase that ends unpaid, and back navigation. The
 * test fetches page contents through StoredUser.get and reports page loads to the screen's
 * WebViewClient itself. payFormOf posts the purchase page's form and returns the redirect target
 * without following it.
 */
package com.albenia.carbuddy.Modules.CarHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Locator.StoredUser;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric's WebView loads nothing, so the test does the browser's part: it fetches the pages
 * the app points its WebView at, posts the payment form the page's script posts, and reports page
 * loads to the app's WebViewClient as the WebView does.
 */
@RunWith(AppTestRunner.class)
public class RoadSideAssistanceJobTest {

    @Test
    public void plansBuyStaysUnpaidAndLinksGoToOtherApps() throws Exception {
        // The stored user and car must exist before launch, because the onboarding URL is built
        // from their ids.
        StoredUser.withCar();
        AppHost.launch();

        // a page that fails to load closes the screen with a message
        Activity failed = start();
        WebView failedWeb = failed.findViewById(R.id.webViewRoad);
        // Reporting a load error through the screen's own client must finish the screen and show
        // the no-response toast.
        shadowOf(failedWeb).getWebViewClient().onReceivedError(failedWeb, -2, "net::ERR_NAME_NOT_RESOLVED", "x");
        assertTrue(failed.isFinishing());
        assertEquals(failed.getString(R.string.server_api_not_response_toast), ShadowToast.getTextOfLatestToast());

        Activity rsa = start();
        WebView web = rsa.findViewById(R.id.webViewRoad);
        ShadowWebView browser = shadowOf(web);
        WebViewClient client = browser.getWebViewClient();
        String onboarding = browser.getLastLoadedUrl();
        // The URL loaded ends with the stored user id and car id.
        assertTrue(onboarding, onboarding.endsWith("/rsa/carbuddy-rsa-onboarding/" + StoredUser.USER_ID + "/" + StoredUser.CAR_ID));
        // The WebView fetched nothing, so the page is fetched here by its path.
        String plans = StoredUser.get(new URL(onboarding).getPath());
        client.onPageFinished(web, onboarding);
        assertTrue(plans.contains("Road-side assistance, 1 year") && plans.contains("Road-side assistance plus, 1 year"));

        // other apps take phone, mail, SMS and map links
        for (String link : new String[]{"tel:+911140001199", "mailto:rsa@example.com", "sms:+911140001199", "geo:0,0?q=Ring+Road"}) {
            // True means the app handled the link itself, by handing an ACTION_VIEW intent
            // carrying the same link to another app.
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent handed = shadowOf(rsa).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, handed.getAction());
            assertEquals(link, handed.getDataString());
        }

        // Buy now stays in the WebView; its page posts the PayU form, which answers unpaid
        Matcher buy = Pattern.compile("href=\"([^\"]+plan=basic[^\"]*)\"").matcher(plans);
        assertTrue(buy.find());
        String buyUrl = buy.group(1);
        // False lets the WebView keep loading the buy page itself.
        assertFalse(client.shouldOverrideUrlLoading(web, buyUrl));
        // getFile keeps the query and getPath drops it. For "/p?plan=basic", the path alone is
        // "/p", and plan=basic would never reach the server.
        String failure = payFormOf(StoredUser.get(new URL(buyUrl).getFile()));
        assertTrue(failure, failure.endsWith("/pay/_payment_options?retry"));
        client.onPageFinished(web, buyUrl);
        client.onPageFinished(web, failure);
        // Reloading the plans shows no active plan, so the unpaid purchase was not recorded.
        assertFalse(StoredUser.get(new URL(onboarding).getPath()).contains("Active:"));

        // back after a purchase page reloads the plans; back on the plans leaves
        rsa.onBackPressed();
        assertFalse(rsa.isFinishing());
        // Back from a purchase page reloads the onboarding URL instead of closing the screen.
        assertEquals(onboarding, browser.getLastLoadedUrl());
        client.onPageFinished(web, onboarding);
        rsa.onBackPressed();
        assertTrue(rsa.isFinishing());
    }

    private static Activity start() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RoadSideAssistanceActivity.class));
    }

    /** Posts the page's form as its script does; returns where the payment page sends the browser. */
    private static String payFormOf(String page) throws Exception {
        // Uses the first action attribute on the page.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        StringBuilder fields = new StringBuilder();
        // Matches only inputs written with name before value and a single space between them;
        // other inputs are skipped.
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (input.find()) {
            fields.append(fields.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(input.group(2), "UTF-8"));
        }
        HttpURLConnection pay = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        pay.setInstanceFollowRedirects(false);
        pay.setDoOutput(true);
        pay.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = pay.getOutputStream()) {
            out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status is what completes the request once the body is written.
        assertEquals(302, pay.getResponseCode());
        return pay.getHeaderField("Location");
    }
}
