/*
 * Replaces WebView.postUrl under Robolectric. It sends the post data as a url-encoded form with
 * OkHttp and lets OkHttp follow the redirects. It then posts onPageFinished to the main looper
 * with the URL the chain ended on, so the app's WebViewClient reacts as it would in a device
 * browser.
 */
package com.albenia.carbuddy.Modules.bimal.BookService;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The web engine Robolectric's WebView lacks, for a form POST: it sends the form, follows the
 * redirects as a browser does, and tells the WebViewClient which page finished loading.
 */
@Implements(WebView.class)
public class PaymentBrowser extends ShadowWebView {

    /**
     * The real WebView this shadow backs; it is handed to onPageFinished so the client gets the
     * view it was set on.
     */
    @RealObject
    private WebView view;

    @Implementation
    public void postUrl(String url, byte[] postData) {
        Request form = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postData)).build();
        try (Response page = new OkHttpClient().newCall(form).execute()) {
            // page.request() is the last request after redirects, so this is the landing URL, not
            // the posted one.
            String finished = page.request().url().toString();
            // The callback runs on the main looper only when the test lets it idle, and the client
            // is looked up at that moment, not at post time.
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(view, finished));
        } catch (IOException e) {
            // postUrl cannot declare IOException, so a network failure is rethrown unchecked and
            // fails the test.
            throw new UncheckedIOException(e);
        }
    }
}
