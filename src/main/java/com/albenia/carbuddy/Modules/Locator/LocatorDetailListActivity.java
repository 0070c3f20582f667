/*
 * Shows a list of nearby places handed over by the previous screen, fills in each place's driving
 * distance from the user's position in the background, and opens map screens from the list.
 * onCreate unpacks the title, count text, origin coordinates and place list from a serialized
 * mapper extra. It then binds that list to a DetailedListAdapter that shares the same ArrayList.
 * onStart launches one DistanceCalculatorTask per place: each task queries the distance matrix
 * service off the main thread, then on the main thread writes the first token of the distance text
 * into its place and refreshes the adapter. Item taps and the map menu action pass places and the
 * origin to map activities and log analytics events.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Locator.Mapper.LocatorDetailListMapper;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.EventLogger;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatorDetailListActivity extends MyCarBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ArrayList<SearchPlaceData> mSearchPlaceList = new ArrayList<SearchPlaceData>();
    private DetailedListAdapter mAdapter = null;
    private double latitude;
    private double longitude;
    private String mTitle = "";
    private String mNumber = "";
    private String TAG = LocatorDetailListActivity.class.getSimpleName();
    /**
     * Set in onCreate to the instance being created and returned by the static getActivity.
     */
    public static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        setContentView(R.layout.activity_locator_detail_list);
        mActivity=this;
        NudgeView objNudgeView = (NudgeView)findViewById(R.id.nudge);
        objNudgeView.initialiseNudgeView(this);
        String[] locator_array = getResources().getStringArray(R.array.locator_values);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's built-in title is blanked; the visible heading is set on toolbar_title in
        // setupToolbar.
        toolbar.setTitle("");
        TextView titleView = (TextView) findViewById(R.id.locator_detailed_frag_text1);
        TextView numberView = (TextView) findViewById(R.id.locator_detailed_frag_text2);
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must supply a LocatorDetailListMapper under detailListObject. Its list
            // replaces the empty default and is the same object the adapter and the tasks later
            // read and update.
            LocatorDetailListMapper obj = (LocatorDetailListMapper) intent.getSerializableExtra("detailListObject");
            mTitle = obj.getTitle();
            Log.d(TAG,mTitle);
            mNumber = obj.getSize();
            latitude = obj.getLattitude();
            longitude = obj.getLongitude();
            mSearchPlaceList = obj.getSearchPlaceDataList();
        }
        // Dealer builds keep the title as it is. Bike dealer builds swap CAR for BIKE, and this
        // adjusted title is what is shown and matched against the locator values below.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)){
            mTitle = mTitle;
        }else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)){
            mTitle = mTitle.replace("CAR","BIKE");
        }

        titleView.setText(mTitle);
        

            // Logs a Locator Type event for the first locator value that equals the title,
            // comparing in upper case; a title with no match logs nothing.
            for (int i = 0; i < locator_array.length; i++) {
                if (mTitle.toUpperCase().equals(locator_array[i].toUpperCase())) {
                    new EventLogger(this, "Locators22", "Locator Type", locator_array[i]);
                    break;
                }
            }


        numberView.setText(mNumber);
        ListView listView = (ListView) findViewById(R.id.locator_detailed_list);
        listView.setOnItemClickListener(this);
        // The adapter receives the activity's own list rather than a copy, so distances set by the
        // tasks appear once notifyDataSetChanged is called.
        mAdapter = new DetailedListAdapter(this, mSearchPlaceList);
        listView.setAdapter(mAdapter);
        setupToolbar();
    }

    private void setupToolbar(){
        try{
            // The toolbar must be installed as the action bar before getSupportActionBar is used.
            // Any exception in these steps is logged and the remaining steps are skipped.
            setSupportActionBar(toolbar);
            ((AutoResizeTextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.locator));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        int length = mSearchPlaceList.size();
        Log.d(TAG,"size "+length);
        // One task is started per place, each told its index. This happens on every onStart, so
        // distances are fetched again whenever the screen comes back to the foreground.
        for (int i = 0; i < length; i++) {
            new DistanceCalculatorTask().execute(i);
        }

        if(MyCarApplication.tracker!=null){
            //Set screen name.
            MyCarApplication.tracker.setScreenName("LocatordDetailList");
            //Send a screen view.
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "LocatordDetailList";
    }

    /**
     * Fetches the driving distance from the origin to one place. The index is stored in
     * doInBackground and read in onPostExecute, which runs on the main thread afterwards.
     */
    private class DistanceCalculatorTask extends AsyncTask<Integer, Integer, String> {
        int position = 0;

        public DistanceCalculatorTask() {
        }

        @Override
        protected String doInBackground(Integer... pos) {
            position = pos[0];
            SearchPlaceData searchPlaceData = mSearchPlaceList.get(position);
            // Builds a distance matrix query from the screen's origin and the place's coordinates,
            // for example origins=12.9,77.6&destinations=13.0,77.7&mode=driving&sensor=false.
            StringBuilder googleDirectionURL = new StringBuilder(LocationUtility.DISTANCE_URL);
            googleDirectionURL.append("origins=");
            googleDirectionURL.append(latitude);
            googleDirectionURL.append(",");
            googleDirectionURL.append(longitude);
            googleDirectionURL.append("&destinations=");
            googleDirectionURL.append(searchPlaceData.getLatitude());
            googleDirectionURL.append(",");
            googleDirectionURL.append(searchPlaceData.getLongitude());
            googleDirectionURL.append("&mode=driving");
            googleDirectionURL.append("&sensor=false");
            Log.d(TAG,""+googleDirectionURL);
            return new LocationUtility().getHTTPData(googleDirectionURL.toString());
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
                // The JSON calls throw JSONException in two cases: an empty body, which
                // getHTTPData returns on failure, or a reply with no rows, elements or distance.
                // The exception is caught, and the place keeps its previous distance.
                JSONObject returned = new JSONObject(data);
                JSONArray rows = (JSONArray) returned.get("rows");
                if (rows != null) {
                    JSONObject contents = (JSONObject) rows.get(0);
                    JSONArray elements = contents.getJSONArray("elements");
                    if (elements != null) {
                        JSONObject distObj = (JSONObject) elements.get(0);
                        JSONObject distanceObj = distObj.getJSONObject("distance");
                        String disText = distanceObj.getString("text");
                        // Only the text before the first space is kept, so "3.4 km" becomes 3.4
                        // and the unit is dropped.
                        String temp[] = disText.split(" ");
                        String distanceValue = "0";
                        if (temp.length > 0) {
                            distanceValue = temp[0];
                        }
                        mSearchPlaceList.get(position).setDistance(distanceValue);
                        // Redraws the rows so the new distance shows; this runs on the main
                        // thread, where adapter changes must be made.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so it selects the tapped place.
        SearchPlaceData spData = mSearchPlaceList.get(position);
        Intent intent = new Intent(this, LocatorMapActivity.class);
        intent.putExtra("searchPlaceData", spData);
        Log.d(TAG,new Gson().toJson(spData));
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("title", mTitle);
        startActivity(intent);
        // The analytics label joins "locator", the place name and the current screen name with
        // hyphens, in the form locator-<place>-<screen>.
        MyCarApplication.setGAEventTracker("locator", "direction", MyCarApplication.getCurrentScreenName(),
                spData.getPlaceName(),
                "locator-" + spData.getPlaceName() + "-" + MyCarApplication.getCurrentScreenName());
        AppUtils.slideToNextScreen(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first pops a fragment from the back stack if one exists, and finishes the
                // activity only when the stack is empty, matching onBackPressed.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                    AppUtils.slideToPreviousScreen(this);
                    result = true;
                } else {
                    getFragmentManager().popBackStack();
                    result = true;
                }
                break;

            case R.id.action_map_view:
                Intent intent = new Intent(this, LocatorViewAllMarkerActivity.class);
                // The whole place list goes to the all-markers map together with the origin,
                // including any distances filled in so far; the ArrayList travels as a
                // Serializable extra.
                intent.putExtra("searchPlaceList", this.mSearchPlaceList);
                Log.d(TAG,new Gson().toJson(mSearchPlaceList));
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
                // The event label and value use the list's toString, so their text depends on how
                // SearchPlaceData renders itself.
                MyCarApplication.setGAEventTracker("locator", "viewedall", MyCarApplication.getCurrentScreenName(),
                        mSearchPlaceList.toString(),
                        "locator-" + mSearchPlaceList + "-" + MyCarApplication.getCurrentScreenName());
                AppUtils.slideToNextScreen(this);
                result = true;
                break;


            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
            AppUtils.slideToPreviousScreen(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locator_detail_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // The action bar background is reapplied each time the menu is prepared. A failure is
            // only logged, and true is returned so the menu is still shown.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.locator_action_main_background));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return true;
    }
}
