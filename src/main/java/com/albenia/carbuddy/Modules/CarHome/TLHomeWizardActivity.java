/*
 * Checks at start-up whether the user still needs a name or a car; otherwise it builds the home
 * screen, a ViewPager carousel of shortcut circles and a weather greeting. Circle taps arrive
 * through onCircleClick and go to a FragmentNavigationDrawer added without a view, so the
 * shortcuts reuse the drawer's handlers. The greeting comes from a background task that looks up a
 * weather code and hands it to BackgroundService, which writes into the static text views and
 * weatherData. When offline or on failure, a random stored greeting is shown instead.
 * fetchNextService is a static entry point that other screens call with a progress dialog already
 * showing.
 */
package com.albenia.carbuddy.Modules.CarHome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.albenia.carbuddy.MenuLabels;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.TagList;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.WeatherApiResponse;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.BackgroundService;
import com.albenia.carbuddy.Modules.Common.FragmentNavigationDrawer;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDetailDB;
import com.albenia.carbuddy.Modules.Database.DBModel.WeatherData;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextService;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.NextServiceDetail;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views.ServiceComponentListActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.ApiService;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Home screen: an endless carousel of shortcut circles (MenuLabels.HOME_SHORTCUTS) over a
 * background that changes colour with the circle, and a greeting chosen for the local weather.
 * A circle opens what the drawer item of the same name opens.
 */
public class TLHomeWizardActivity extends MyCarBaseActivity implements HomeCircleFragment.OnCircleClickListener {

    /**
     * The drawer item of each home shortcut, in MenuLabels.HOME_SHORTCUTS order.
     */
    private static final String[] SHORTCUT_DRAWER_ITEMS = {"KNOW YOUR CAR", "BOOK SERVICE",
            "PARK YOUR VEHICLE", "EXPENSES", "BREAKDOWN EMERGENCY", "EXCLUSIVE OFFERS",
            "POST AN ENQUIRY", "CONTACT US"};
    /**
     * Tag of the drawer fragment kept without a view, whose item handlers the circles use.
     */
    private static final String SHORTCUT_DRAWER_TAG = "home_shortcut_drawer";

    /**
     * Set at the start of onCreate on every path, including the redirects, and returned by
     * getActivity2.
     */
    public static Activity activityInstance;
    /**
     * Number of distinct circles; onCircleClick reduces pager positions by it.
     */
    public static int circleCount;
    /**
     * Filled by BackgroundService from the greetings response, or by showRandomGreeting.
     */
    public static TextView greetingText, oneLinerText;
    /**
     * The stored greetings response (one row); BackgroundService replaces its JSON.
     */
    public static WeatherData weatherData;

    public LinearLayout homeBackLayout;
    public ViewPager viewPager;

    public static Activity getActivity2() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;

        // Checks run in this order: a user without a name goes to GetNameActivity and this screen
        // closes; a user with no saved car is sent to choose a brand; only then is the home layout
        // built.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        } else if (Car.getAllCar().size() == 0) {
            goToBrands(this);
        } else {
            setContentView(R.layout.activity_tl_home_wizard);
            ((NudgeView) findViewById(R.id.nudge)).initialiseNudgeView(this);
            setupToolbar();

            greetingText = (TextView) findViewById(R.id.textViewGreeting);
            oneLinerText = (TextView) findViewById(R.id.textViewOneLiner);
            // Falls back to a new unsaved row when none is stored, so weatherData is never null
            // after this.
            weatherData = new Select().from(WeatherData.class).executeSingle();
            if (weatherData == null) {
                weatherData = new WeatherData();
            }

            homeBackLayout = (LinearLayout) findViewById(R.id.homeBackLayout);
            viewPager = (ViewPager) findViewById(R.id.homeViewPager);
            // Weather is fetched last, after greetingText, oneLinerText and weatherData are set,
            // because its results are written into them.
            setupCarousel();
            fetchWeather();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(MyCarApplication.getCar().getModel().toUpperCase());
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the menu button are ignored while isMenuVisible is true.
                if (!isMenuVisible) {
                    showDrawer(view);
                }
            }
        });
    }

    /**
     * The pager repeats the circles circleCount * 1000 times and starts in the middle, on the
     * first circle, so it can be swiped either way. Padding shows part of the neighbouring
     * circles, which the adapter scales while swiping.
     */
    private void setupCarousel() {
        circleCount = MenuLabels.HOME_SHORTCUTS.length;
        HomePagerAdapter adapter = new HomePagerAdapter(this, getSupportFragmentManager(), MenuLabels.HOME_SHORTCUTS);
        // A quarter of the screen width on each side; for example, 1080 px gives 270, and the
        // integer arithmetic rounds down.
        int sidePadding = AppUtils.getScreenWidth(this) * 2500 / 10000;
        viewPager.setClipToPadding(false);
        viewPager.setPadding(sidePadding, 0, sidePadding, 0);
        // Keeps two pages alive on each side, so the partly visible neighbours are already built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        // Example with 8 shortcuts: the pager starts at 8 * 500 = 4000, and 4000 % 8 = 0 is the
        // first circle.
        viewPager.setCurrentItem(circleCount * 500);
    }

    @Override
    public void onCircleClick(int pos) {
        // pos is a pager position, not a circle index; with 8 circles, 4003 % 8 = 3 picks
        // EXPENSES.
        String drawerItem = SHORTCUT_DRAWER_ITEMS[pos % circleCount];
        // The drawer's KNOW YOUR CAR only expands its sub-items when guide data is loaded;
        // showKYC opens the guide in both cases, as the drawer does when none is loaded.
        if (drawerItem.equals("KNOW YOUR CAR")) {
            showKYC();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looked up by tag first, so repeated taps reuse one drawer instead of adding a new one
        // each time. commitNow runs the transaction synchronously, so the fragment is attached
        // before onGroupClick is called.
        FragmentNavigationDrawer drawer = (FragmentNavigationDrawer) fragmentManager.findFragmentByTag(SHORTCUT_DRAWER_TAG);
        if (drawer == null) {
            drawer = new FragmentNavigationDrawer();
            fragmentManager.beginTransaction().add(drawer, SHORTCUT_DRAWER_TAG).commitNow();
        }
        // The drawer's handlers start screens from the activity recorded here.
        MyCarApplication.menuActivity = this;
        // The group position is the item's index in MenuLabels.DRAWER_ITEMS, found by its label;
        // the views are passed as null and the id as 0.
        drawer.onGroupClick(null, null, Arrays.asList(MenuLabels.DRAWER_ITEMS).indexOf(drawerItem), 0);
    }

    /**
     * The weather code of the city found from the last known location goes to BackgroundService,
     * which shows a greeting for it; without one a stored greeting is shown.
     */
    private void fetchWeather() {
        if (!AppUtils.isOnline(this)) {
            showRandomGreeting();
            return;
        }
        // Given the application context so the task, which can outlive this screen, holds no
        // reference to the activity.
        new WeatherCodeTask(getApplicationContext()).execute();
    }

    private static class WeatherCodeTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;

        WeatherCodeTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs off the main thread, because the location lookup and the weather request
                // both block; a null or empty city falls back to the defaultCity string.
                String city = AppUtils.updateCityFromLocation(context);
                if (city == null || city.isEmpty()) {
                    city = context.getString(R.string.defaultCity);
                }
                JSONObject weather = WeatherClient.fetchWeather(context, city);
                // The code is the integer id of the first entry in the response's weather array. A
                // null response, or any network or parsing error, gives -1.
                return weather != null ? weather.getJSONArray("weather").getJSONObject(0).getInt("id") : -1;
            } catch (Exception e) {
                Log.e("WeatherCodeTask", "no weather: " + e.getMessage());
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer weatherCode) {
            // Runs on the main thread. -1 falls back to a stored greeting; any other code goes to
            // BackgroundService with the fetchWeatherData message and the code under ID.
            if (weatherCode == -1) {
                showRandomGreeting();
            } else {
                Intent intent = new Intent(context, BackgroundService.class);
                intent.putExtra(BackgroundService.MSG, "fetchWeatherData");
                intent.putExtra("ID", weatherCode.intValue());
                context.startService(intent);
            }
        }
    }

    /**
     * A random greeting and one-liner from the stored greetings response; nothing changes when
     * none is stored.
     */
    public static void showRandomGreeting() {
        // Returns early before the home screen has set greetingText, or when no greetings JSON is
        // stored.
        if (greetingText == null || weatherData == null || weatherData.getWeatherMessageJson() == null) {
            return;
        }
        try {
            // Picks a random weather type and then a random tag within it, regardless of the
            // current weather. Any failure, such as a null list, is logged and leaves the texts as
            // they were.
            WeatherApiResponse.WeatherType[] types = new Gson().fromJson(weatherData.getWeatherMessageJson(), WeatherApiResponse.class).getWeatherTypeList();
            TagList[] tags = types[AppUtils.randomInt(0, types.length - 1)].getTagList();
            TagList tag = tags[AppUtils.randomInt(0, tags.length - 1)];
            greetingText.setText(tag.getTagLine());
            oneLinerText.setText(tag.getPhrase());
        } catch (Exception e) {
            Log.e("TLHomeWizardActivity", "no stored greeting: " + e.getMessage());
        }
    }

    /**
     * Opens the next-service list. Stored items open at once; otherwise the estimate is fetched
     * for the fuel type, car and user, stored, and then shown. The progress dialog, shown by the
     * caller, is dismissed on every path.
     */
    public static void fetchNextService(ApiService apiService, String fuelType, String carId, String userId, final ProgressDialog progressDialog) {
        // The dialog's context is used for the toasts and to start the list screen, so both come
        // from the caller's screen.
        final Context context = progressDialog.getContext();
        NextServiceDB stored = NextServiceDB.getNextServiceData();
        // A stored estimate counts only if it has items; one with no items falls through to a new
        // request.
        if (stored != null && stored.getNextServices().size() > 0) {
            AppUtils.dismissProgressDialog(progressDialog);
            openNextServices(context);
            return;
        }
        apiService.getNextService(fuelType, carId, userId).enqueue(new BimalResponseCallback<NextService>() {
            @Override
            public void success(NextService nextService) {
                AppUtils.dismissProgressDialog(progressDialog);
                // A missing or empty item list is treated as no service available, and nothing is
                // stored.
                if (nextService == null || nextService.getServiceCostDeatilDtos() == null || nextService.getServiceCostDeatilDtos().isEmpty()) {
                    Toast.makeText(context, R.string.service_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A stored estimate without items is replaced.
                NextServiceDB previous = NextServiceDB.getNextServiceData();
                if (previous != null) {
                    previous.delete();
                }
                // The parent row is saved before its items, so each NextServiceDetailDB can refer
                // to it.
                NextServiceDB nextServiceDB = new NextServiceDB(nextService.getUserId(), nextService.getCarId(), nextService.getModelName(), nextService.getEstimatedPrice(), nextService.getNextServiceDate());
                nextServiceDB.save();
                for (NextServiceDetail detail : nextService.getServiceCostDeatilDtos()) {
                    new NextServiceDetailDB(nextServiceDB, detail.getServiceId(), detail.getKilometer(), detail.getMonth(), detail.getServiceType(), detail.getPartName(), detail.getPrice()).save();
                }
                openNextServices(context);
            }

            @Override
            public void failure(ApiParams params) {
                AppUtils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, R.string.service_not_available, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void openNextServices(Context context) {
        // Finishes a list screen that is already open, so only the new one remains after it
        // starts.
        if (ServiceComponentListActivity.getActiveInstance() != null) {
            ServiceComponentListActivity.getActiveInstance().finish();
        }
        Intent intent = new Intent(context, ServiceComponentListActivity.class);
        intent.putExtra("type", "Next Service");
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tl_home_wizard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Home";
    }
}
