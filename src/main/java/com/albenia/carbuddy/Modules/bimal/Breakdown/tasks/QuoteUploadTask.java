/*
 * Uploads one or more quote images for a customer and service center as a multipart POST with
 * Basic authorization, then reports the outcome. A LoadingDialog is shown in onPreExecute and
 * dismissed in handleResponse. uploadQuote runs on the background thread, builds the form from the
 * ids and images, and stores the server's reply in responseBody. handleResponse runs on the main
 * thread, reads that field rather than its argument, and maps the reply's status to a thanks
 * dialog or an error toast plus a callback call.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.BitmapUtils;
import com.albenia.carbuddy.Modules.bimal.Breakdown.CustomViews.LoadingDialog;
import com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks.BreakdownToggleListener;
import com.albenia.dealer.noveltyHyundai.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QuoteUploadTask extends AsyncTask<String, String, String> {

    private Context context;
    private int serviceCenterId;
    private String url;
    /**
     * Written by uploadQuote on the background thread and read by handleResponse afterwards. It
     * stays null if the request throws.
     */
    private String responseBody;
    private int customerId;
    private String websiteId;
    private BreakdownToggleListener callback;
    private HttpResponse httpResponse = null;
    private List<com.vansuita.pickimage.bean.PickResult> imageItems;
    ImageLoader imageLoader;

    private LoadingDialog loadingDialog;

    public QuoteUploadTask(Context context, List<com.vansuita.pickimage.bean.PickResult> imageItems, String quoteImageUrl,
                           String websiteId, int customerId, int serviceCenterId, BreakdownToggleListener callback) {
        this.context = context;
        this.imageItems = imageItems;
        this.url = quoteImageUrl;
        this.websiteId = websiteId;
        this.customerId = customerId;
        this.serviceCenterId = serviceCenterId;
        loadingDialog = new LoadingDialog(this.context);
        this.callback = callback;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected String doInBackground(String... args) {
        return uploadQuote(args);
    }

    @Override
    protected void onPostExecute(String args) {
        handleResponse(args);
    }

    protected String uploadQuote(String... args) {
        // The credentials are Base64 encoded with NO_WRAP so the header value stays on one line.
        String userPassword = "YOUR_API_USER" + ":" + "YOUR_API_PASSWORD";
        String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
        String Authorization = "Basic " + encoding;
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Authorization", Authorization);
        try {
            reqEntity.addPart("website_id", new StringBody(websiteId));
            reqEntity.addPart("cust_id", new StringBody(String.valueOf(customerId)));
            reqEntity.addPart("service_center_id", new StringBody(String.valueOf(serviceCenterId)));
            // The first image goes in the field quote_image and later ones in quote_image_1,
            // quote_image_2 and so on. An empty list sends only the three id fields.
            for (int i = 0; i < imageItems.size(); i++) {
                Uri uri = Uri.parse(imageItems.get(i).getPath());
                // The picked path is parsed as a Uri, and its path part is decoded with a 1280 by
                // 1280 bound passed to BitmapUtils.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(uri.getPath(), 1280, 1280);
                if (i == 0) {
                    reqEntity.addPart("quote_image", new ByteArrayBody(toPngBytes(bitmap), ".jpg"));
                } else {
                    reqEntity.addPart("quote_image_" + i, new ByteArrayBody(toPngBytes(bitmap), ".jpg"));
                }
            }
            httppost.setEntity(reqEntity);
            httpResponse = httpclient.execute(httppost);
            responseBody = EntityUtils.toString(httpResponse.getEntity());
            AppUtils.logMessage("e", "Response data is:-", responseBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is always null; the result travels through responseBody instead.
        return null;
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] byteImageData = bos.toByteArray();
        return byteImageData;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    /**
     * The dialog is dismissed before parsing. A body without a status field notifies nobody. A
     * failed upload, or a body that doesn't parse, is told to the callback and the user as false.
     */
    protected void handleResponse(String data) {
        super.onPostExecute(data);
        loadingDialog.dismiss();
        try {
            // A null responseBody makes this constructor throw, which leads to the failure branch
            // below.
            JSONObject json = new JSONObject(responseBody);
            if (json.has("status")) {
                if (json.getBoolean("status")) {
                    AppUtils.showThanksDialog(context);
                    callback.onStateChanged(true);
                } else {
                    callback.onStateChanged(false);
                    AppUtils.showToast(context, context.getResources().getString(R.string.error_msg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onStateChanged(false);
            AppUtils.showToast(context, context.getResources().getString(R.string.error_msg));
        }
    }
}
