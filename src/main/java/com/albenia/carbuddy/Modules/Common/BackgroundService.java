/*
 * Runs one-off startup jobs on the IntentService worker thread, choosing the job from the "msg"
 * string extra: an app-launch push event, Flurry setup, Google Analytics tracker setup, or a
 * weather lookup. The weather job enqueues an ApiService call whose callback fills
 * TLHomeWizardActivity's greeting texts and saves the raw response in its weatherData record,
 * falling back to a random greeting on failure. IntentService handles queued intents one at a
 * time.
 */
package com.albenia.carbuddy.Modules.Common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.delight.pushlibrary.R;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.TagList;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.WeatherApiResponse;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.PushEventTracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackgroundService extends IntentService {
    private static final String TAG = "DownloadService";
    public static final String MSG = "msg";
    private GoogleCloudMessaging gcm;
    /**
     * An IntentService must always have a constructor that calls the super
     * constructor. The string supplied is used to name the worker thread,
     * which is important only for debugging.
     */
    public BackgroundService() {
        super("BackgroundService");
    }

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public BackgroundService(String name) {
        super(name);
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        if( intent != null ) {
            String serviceTaskName = intent.getStringExtra(MSG);
            Log.d(TAG,"Background Service Started!");
            Context appContext = getApplicationContext();

            // Each recognised task name runs its own branch; an unknown name matches no case and
            // does nothing.
            switch (serviceTaskName) {
                case "EventManager":
                    new PushEventTracker(appContext,"App Launch").trackEvent();
                    break;

                case "fetchWeatherData":
                    // The default -1 marks a missing "ID" extra, so no request is sent without a
                    // weather code.
                    int weatherCode = intent.getIntExtra("ID", -1);
                    if( weatherCode != -1 ) {
                        fetchWeatherData(CardekhoApiClient.getService(), weatherCode);
                    }

                    break;

                case "Flurry":

                    FlurryAgent.setLogEnabled(true);
                    FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
                    break;


                case "GoogleAnalytics":
                    // Obtain the shared Tracker instance.
                    MyCarApplication.analytics = GoogleAnalytics.getInstance(this);
                    // The tracker uses AppConstants.selectedModel as its tracking ID and is kept
                    // in MyCarApplication's static fields, so other classes read it from there
                    // once this job has run.
                    MyCarApplication.tracker = MyCarApplication.analytics.newTracker(AppConstants.selectedModel);
                    MyCarApplication.tracker.setAppName(getString(R.string.app_name));
                    MyCarApplication.tracker.enableExceptionReporting(true);
                    MyCarApplication.tracker.enableAdvertisingIdCollection(true);
                    break;

                case "GcmRegId":
                    break;

                case "ActiveAndroid":
                    break;
            }
        }
    }

    /**
     * Fetches the whole weather table and matches weatherCode against it; the call is
     * asynchronous, so this returns before either callback fires.
     */
    private void fetchWeatherData(ApiService service, int weatherCode) {
        service.getWeather().enqueue(new BimalResponseCallback<WeatherApiResponse>() {
            @Override
            public void success(WeatherApiResponse bo) {
                try {

                    // The break below leaves only the inner code loop, so later weather types are
                    // still scanned and a later match overwrites texts set by an earlier one.
                    for (int x = 0; x < bo.getWeatherTypeList().length; x++) {

                        for (int i = 0; i < bo.getWeatherTypeList()[x].getCodeList().length; i++) {
                            // Codes are compared as strings, so weatherCode 800 matches a code of
                            // "800" but not "0800".
                            if (bo.getWeatherTypeList()[x].getCodeList()[i].getCode().equals("" + weatherCode)) {

                                TagList[] tagList = bo.getWeatherTypeList()[x].getTagList();
                                // One tag is picked via AppUtils.randomInt with bounds 0 and
                                // length-1; three tags give bounds 0 and 2.
                                int k = AppUtils.randomInt(0, tagList.length - 1);
                                TLHomeWizardActivity.greetingText.setText(tagList[k].getTagLine());
                                TLHomeWizardActivity.oneLinerText.setText(tagList[k].getPhrase());

                                break;
                            }
                        }

                    }

                    // The response is saved as JSON whether or not any code matched, so stored
                    // weather data is refreshed on every successful call.
                    String weatherJson = new Gson().toJson(bo);
                    TLHomeWizardActivity.weatherData.setWeatherMessageJson(weatherJson);
                    TLHomeWizardActivity.weatherData.save();

                } catch (Exception e) {
                }

            }

            // A failed request saves nothing; the home screen just shows a random greeting.
            @Override
            public void failure(ApiParams bo) {
                try {
                    TLHomeWizardActivity.showRandomGreeting();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
