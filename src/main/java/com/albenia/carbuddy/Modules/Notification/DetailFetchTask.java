/*
 * Downloads text from the URL given to the constructor on a background thread and hands it to a
 * DetailTextListener on the main thread. doInBackground runs fetchContent, which sends a GET with
 * an x-user-agent header and reads the body through readStream. onPostExecute then calls
 * deliverResult, which passes the text to the callback. Any failure during the request gives a
 * null result.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DetailFetchTask extends AsyncTask<String, String, String> {
    private String url;
    private DetailTextListener callback;

    public DetailFetchTask(String url, DetailTextListener callback){
        super();
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... uri) {
        // The strings passed to execute are forwarded here, but fetchContent builds its request
        // from the url field.
        return fetchContent(uri);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected String fetchContent(String... params) {
        // Stays null if the request throws or the entity has no content stream, so the listener
        // must accept null.
        String responseString = null;
        HttpResponse httpResponse = null;
        try {
            HttpClient httpClient  = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            request.setHeader("x-user-agent", "myCarUser");
            httpResponse = httpClient.execute(request);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if(inputStream != null)
                responseString = readStream(inputStream);
        }catch(Exception exception){
        }
        return responseString;
    }

    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            // Lines are appended with no separator, so line breaks are dropped: a body of "a\nb"
            // becomes "ab". If reading fails partway, the text read so far is returned.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped InputStreamReader and the response stream
            // beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // Runs on the main thread because it is reached from onPostExecute. result may be null.
        callback.onResult(result);
    }
}
