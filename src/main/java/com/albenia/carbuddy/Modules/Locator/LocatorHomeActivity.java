/*
 * Shows a locator screen: a list of place categories under a half-screen map header, with each row
 * collecting places for its category. onCreate first checks that the user has a name and at least
 * one car. It then builds the category maps, fills the dealer and service-center rows from the
 * local database or bundled demo assets, and starts one background Places request per category
 * key. Every source writes into mLocatorTypeItemMap, which backs the adapter, and refreshes the
 * adapter after writing; finished Places results are also copied into the CacheController
 * singleton. Tapping a row opens a detail list for that category, and scrolling moves the map
 * header at half speed.
 */
package com.albenia.carbuddy.Modules.Locator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.UpdateUIInterface;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerAndServiceCenterResponse;
import com.albenia.carbuddy.Modules.Locator.Mapper.DealerDetailList;
import com.albenia.carbuddy.Modules.Locator.Mapper.LocatorDetailListMapper;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocatorHomeActivity extends MyCarBaseActivity implements LocationListener,
        AbsListView.OnScrollListener, UpdateUIInterface{

    /**
     * Team id for dealers. The loaders file entries under "CAR DEALER INFO" for this id and under
     * "SERVICE CENTER" for any other id.
     */
    private static final String DEALER = "1";
    public static final String SERVICE_CENTER = "2";
    private final String TAG = LocatorHomeActivity.class.getSimpleName();
    /**
     * Shared cache that holds the last search position, the Places results and the type map;
     * onItemClick falls back to its type map when the local one is empty.
     */
    CacheController cController = CacheController.getInstance();
    GoogleMap mGoogleMap;
    /**
     * Category name last chosen by a loader. Each loader sets it just before using it, so its
     * value between calls carries no meaning.
     */
    private String key;
    private ListView lv;
    /**
     * Last top of the map header's visible rectangle seen by onScroll, so the header is moved only
     * when that value changes.
     */
    private int lastTopValue = 0;
    private View mMapHeader;
    /**
     * Map to store LocatorType list
     * @key - CATEGORY NAME
     * @value - List of DataModel
     */
    private Map<String, ArrayList<SearchPlaceData>> mLocatorTypeItemMap = new LinkedHashMap<>();

    /**
     * Map to set PlaceType value with key
     * @key - PlaceType
     * @value - CATEGORY NAME
     */
    private Map<String, String> placeTypeMap = new LinkedHashMap<>();

    private Toolbar toolbar;

    /**
     * Set in onCreate once the layout is in place and returned by getActivity. It stays null if
     * onCreate returned early, and otherwise holds the most recently created instance.
     */
    public static Activity mActivity;

    /**
     * Http Call class to perform Parallel call to all placeType
     */
    private LocationSearchItemsHttp mSearchItemHttp = new LocationSearchItemsHttp();

    /**
     * Adapter with data
     */
    private SearchTypeAdapter mSearchTypeAdapter = null;
    /**
     * These lists collect copies of the loaded service-center and dealer entries; onCreate
     * replaces both with empty lists before any load runs.
     */
    private ArrayList<SearchPlaceData> arrayListServiceCenter = new ArrayList<>();
    private ArrayList<SearchPlaceData> arrayListDealer = new ArrayList<>();
    private DealerAndServiceCenterResponse dealerAndServiceCenterResponse;

    public static Activity getActivity() {
        return mActivity;
    }

    @Override
    public void updateUIScreen() {
        // The demo variant reads dealer and service-center data from bundled asset files; every
        // other variant builds both rows from records already in the local database.
        if(AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.CARBUDDY_DEMO)){
            loadDealerAndServiceCenterForDemo(DEALER);
            loadDealerAndServiceCenterForDemo(SERVICE_CENTER);
        }else {
            loadDealers(DEALER, arrayListDealer);
            loadServiceCenters(SERVICE_CENTER, arrayListServiceCenter);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            AppUtils.noOpActivity(this);
            // A user without a name is sent to GetNameActivity, and this screen closes before any
            // layout is set.
            if (MyCarApplication.getCurrentUser().getName() == null) {
                startActivity(new Intent(this, GetNameActivity.class));
                finish();
                return;
            }

            // With no saved car, goToBrands takes over and the rest of setup is skipped.
            if (Car.getAllCar().size() == 0) {
                goToBrands(this);
                return;
            }

            setContentView(R.layout.activity_locator_home);
            mActivity = this;
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");

            lv = (ListView) findViewById(R.id.locator_type_list);

            Log.d(TAG, "On Create");

            NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
            nudgeView.initialiseNudgeView(this);

            // The map layout is inflated against the list without attaching, given half the screen
            // height (960 px on a 1920 px screen) and added as a non-selectable header, so
            // categories start at list position 1.
            ViewGroup map_layout = (ViewGroup) getLayoutInflater().inflate(R.layout.locator_home_map_layout, lv, false);

            map_layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(this) / 2));
            lv.addHeaderView(map_layout, null, false);
            mMapHeader = findViewById(R.id.locator_type_map);
            // The map, the categories and the adapter are set up only when initLocation returns a
            // location; otherwise the list gets no adapter.
            Location location = initLocation();

            arrayListServiceCenter=new ArrayList<>();
            arrayListDealer=new ArrayList<>();

            if (location != null) {

                MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.locator_type_map);

                // The map loads asynchronously. Once it is ready it shows the user's location
                // without the recenter button, jumps to mLatLng and animates to zoom level 18.
                mapFrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (googleMap != null) {
                            mGoogleMap = googleMap;
                            Log.d("MAP", "NOT NULL");
                            mGoogleMap.setMyLocationEnabled(true);
                            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0F));
                        } else
                            Log.d("MAP", "NULL");
                    }
                });
                double distance;
                // A stored latitude of 0 is treated as no earlier search; otherwise the distance
                // from the last search point is only logged.
                if (cController.getPreviousLatitude() != 0) {
                    distance = distanceFromInKm(mLatLng.latitude, mLatLng.longitude, cController.getPreviousLatitude(), cController.getPreviousLongitude());
                    Log.d(TAG, "distance in meter" + distance);

                }

                /**
                 * Init Map With PlaceType and Category to perform API call
                 */
                InitializeLocationTypeMap();
                // Both maps must be filled before this point, because the loaders and the Places
                // tasks look categories up in them. When the local store has no dealers or service
                // centers, a fetch starts for the car's brand and the default city with this
                // activity as the UpdateUIInterface; otherwise the stored records are shown at
                // once.
                if ((ServiceCenterModel.getAllDealersAndServiceCenters().size()) == 0) {
                    loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(),getString(R.string.defaultCity), SERVICE_CENTER, this);
                } else {
                    updateUIScreen();
                }



                /**
                 * Perform HTTP call for nearby places
                 *
                 */
                mSearchItemHttp.SearchPlaces();
                Log.d(TAG, "API CALL");
                // The adapter gets the same map that the loaders and tasks fill. Task results are
                // delivered on the main thread only after onCreate returns, so the adapter exists
                // by the time they call notifyDataSetChanged.
                mSearchTypeAdapter = new SearchTypeAdapter(this, mLocatorTypeItemMap, mLatLng);

                mSearchTypeAdapter.notifyDataSetChanged();
                lv.requestLayout();
                lv.setAdapter(mSearchTypeAdapter);
                lv.setOnScrollListener(this);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        /**
                         * Decrementing to adjust for the map header
                         */
                        position--;
                        // If the local type map is empty, the cached one from a previous search is
                        // used instead.
                        if (placeTypeMap.keySet().toArray(new String[placeTypeMap.size()]).length == 0) {
                            placeTypeMap = cController.getSearchPlacesListTypeMap();
                        }
                        // Row order follows the LinkedHashMap insertion order. After the header
                        // adjustment, tapping list position 1 gives index 0, the key "CAR DEALER
                        // INFO"; position 3 gives "gas_station", whose category name is "FUEL
                        // STATION".
                        String key = placeTypeMap.keySet().toArray(new String[placeTypeMap.size()])[position];
                        String title = placeTypeMap.get(key);

                        /**
                         * Added this hack to get the title of clicked item and pass this title to next list view
                         */
                        int count=0;
                        // The count passed on is the number of places collected so far under that
                        // category name.
                        count = mLocatorTypeItemMap.get(title).size();



                        // A copy is passed on, so Places results added later to the shared list
                        // don't change what the detail screen received.
                        ArrayList<SearchPlaceData> tempList = new ArrayList<>(mLocatorTypeItemMap.get(title));
                        Log.d(TAG, "" + tempList.size());

                        /**
                         * Send count with title
                         * And List<SearchPlaceData>
                         */
                        LocatorDetailListMapper detailMapper = new LocatorDetailListMapper(title, Integer.toString(count), tempList,
                                mLatLng.latitude, mLatLng.longitude);

                        // A tap on a category with no places yet does nothing; otherwise the tap
                        // is tracked and the detail screen opens with the mapper as an extra.
                        if (detailMapper.getSearchPlaceDataList().size() > 0) {
                            MyCarApplication.setGAEventTracker("locator", "clicked", MyCarApplication.getCurrentScreenName(), detailMapper.getTitle(),"locator-"+detailMapper.getTitle()+"-"
                                    +MyCarApplication.getCurrentScreenName());
                            Intent detailListActivity = new Intent(LocatorHomeActivity.this, LocatorDetailListActivity.class);
                            detailListActivity.putExtra("detailListObject", detailMapper);
                            startActivity(detailListActivity);
                            AppUtils.slideToNextScreen(LocatorHomeActivity.this);
                        }
                    }
                });


                /**
                 * Set up Toolbar
                 */
                setupToolbar();
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        ((ImageView) findViewById(R.id.menu_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracks the open event and shows the drawer. This listener is attached after the
                // try block, so it is set even when setup threw or no location was found, but not
                // after the early returns.
                MyCarApplication.setGAEventTracker("Hmenu", "open", "Locators", "", "Hmenu"+"--"+"Locators");
                showDrawer(view);
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The analytics tracker may be unset, so the screen view is sent only when it exists.
        if (null != MyCarApplication.tracker) {
            MyCarApplication.tracker.setScreenName("Locators");
            MyCarApplication.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onDataReceived(List<CarBrandResponseCalss> mResponseClassList) {
        // More than one brand opens the brand picker with the whole list; otherwise the first
        // brand's name goes straight to model selection, so the list must hold at least one entry.
        if (mResponseClassList.size() > 1) {
            Intent intent = new Intent(this, Car_Select_Activity.class);
            intent.putExtra(AppConstants.brandsKey, new ArrayList<>(mResponseClassList));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SelectCarModelActivity.class);
            intent.putExtra(AppConstants.brandsKey, mResponseClassList.get(0).getName());
            startActivity(intent);

        }
    }

    private void doBackButtonWork() {
        // When this activity is the task root, the home screen is started first so that leaving
        // here doesn't close the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    @Override
    public void onResume() {
        try {

            Log.d(TAG, "onResume");
            super.onResume();
            // Selecting the last row and then smooth-scrolling to the top makes the list animate
            // upward each time the screen resumes.
            lv.setSelection((mSearchTypeAdapter.getCount() - 1));
            if (mSearchTypeAdapter != null)
                mSearchTypeAdapter.notifyDataSetChanged();
            scrollMyListViewFromBottom();


        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Animate List View at top
     */
    private void scrollMyListViewFromBottom() {
        try {

            // Posting defers the scroll until the list has processed its pending layout. The
            // scroll back to position 0 takes 1300 ms.
            lv.post(new Runnable() {
                @Override
                public void run() {
                    lv.smoothScrollToPositionFromTop(0, 0, 1300);
                    lv.isSmoothScrollbarEnabled();
                }
            });
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }


    /**
     * Init Key value pair for PlaceType and MapItem
     */
    private void InitializeLocationTypeMap() {
        // Keys are the Places type strings sent in requests, except the first two, which double as
        // category names for the local dealer and service-center rows. Values are the row titles.
        try {
            placeTypeMap.put("CAR DEALER INFO","CAR DEALER INFO");
            placeTypeMap.put("SERVICE CENTER","SERVICE CENTER");
            placeTypeMap.put("gas_station", "FUEL STATION");
            placeTypeMap.put("atm", "ATMs");
            placeTypeMap.put("food", "FOOD");
            placeTypeMap.put("lodging", "LODGING");
            placeTypeMap.put("hospital", "HOSPITALS");
            placeTypeMap.put("police", "POLICE");



            // Every category name gets an empty list up front, so onPostExecute and onItemClick
            // can look it up before any results arrive.
            for (String item : placeTypeMap.values().toArray(new String[placeTypeMap.size()])) {
                mLocatorTypeItemMap.put(item, new ArrayList<SearchPlaceData>());

            }


        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Location Class
     * To perform HTTP calls in parallel and update values to View
     */
    private class LocationSearchItemsHttp {
        /**
         * Perform Search places and find nearest places, For each category.
         * Update the Item List and map
         */


        public void SearchPlaces() {

            try {
                // One task starts per key in the type map, including the dealer and service-center
                // keys. Each task's results are applied when it finishes.
                for (String placeType : placeTypeMap.keySet().toArray(new String[placeTypeMap.size()])) {
                    new GooglePlacesGetTask().execute(placeType);
                }

            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        }


        private class GooglePlacesGetTask extends AsyncTask<String, Integer, List<SearchPlaceData>> {

            /**
             * Place type of this task's request. It is set in doInBackground and read on the main
             * thread in onPostExecute to find the category.
             */
            private String mType = "";

            @Override
            protected List<SearchPlaceData> doInBackground(String... params) {
                List<SearchPlaceData> searchPlaceDataList = null;
                mType = params[0];
                // The base URL comes from the carbuddy.maps.url system property, with the Maps
                // host as default. The request asks for places of this type within 5000 m of
                // mLatLng, ranked by distance.
                StringBuilder googlePlacesUrl = new StringBuilder(
                        System.getProperty("carbuddy.maps.url", "https://maps.googleapis.com") + "/maps/api/place/nearbysearch/json?rankBy=distance&");

                googlePlacesUrl.append("location=").append(mLatLng.latitude).append(",").append(mLatLng.longitude);
                googlePlacesUrl.append("&radius=" + 5000);
                googlePlacesUrl.append("&types=" + mType);
                googlePlacesUrl.append("&key=YOUR_PLACES_API_KEY");

                LocationUtility urlFetch = new LocationUtility();

                String googlePlacesData = urlFetch.getHTTPData(googlePlacesUrl.toString());
                // log the URL without the API key
                Log.d(TAG, googlePlacesUrl.substring(0, googlePlacesUrl.indexOf("&key=")));

                JSONObject googlePlacesJson;
                try {
                    // A body that isn't valid JSON is logged and leaves the result null, which
                    // onPostExecute ignores.
                    googlePlacesJson = new JSONObject(googlePlacesData);
                    LocatorMapSearchItems placesFeed = new LocatorMapSearchItems();
                    placesFeed.parseData(googlePlacesJson);
                    searchPlaceDataList = placesFeed.getParsedData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return searchPlaceDataList;
            }

            @Override
            protected void onPostExecute(List<SearchPlaceData> searchPlaces) {
                // Access the list of search items

                if (searchPlaces != null) {


                    try {
                        // Results are appended to the list of the category mapped from this task's
                        // type. A type with no category yields a null list, and the resulting
                        // exception is only logged.
                        mLocatorTypeItemMap.get(placeTypeMap.get(mType)).addAll(searchPlaces);
                        // After each successful request, the current position, the full result map
                        // and the type map are stored in the cache, so it reflects the latest
                        // finished task.
                        cController.setPreviousLatitude(mLatLng.latitude);
                        cController.setPreviousLongitude(mLatLng.longitude);
                        cController.setSearchPlacesListSearchPlacesData(mLocatorTypeItemMap);
                        cController.setSearchPlacesListTypeMap(placeTypeMap);
                        if (mSearchTypeAdapter != null)
                            mSearchTypeAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Scroll Listener to animate the MapView in List View
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            Rect rect = new Rect();
            // rect.top is how many pixels of the header are hidden above the list's top, and the
            // header's y is set to half of that. For example, 200 hidden pixels give y = 100,
            // which produces the slower parallax movement.
            mMapHeader.getLocalVisibleRect(rect);
            if (lastTopValue != rect.top) {
                lastTopValue = rect.top;
                mMapHeader.setY((float) (rect.top / 2.0));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Turns every dealer record in the local database into a place entry. The team id picks the
     * category: DEALER files entries under "CAR DEALER INFO" and any other id under "SERVICE
     * CENTER". The category's list is replaced, not extended, which drops any Places results added
     * to it earlier; the caller's list receives the same entries appended.
     */
    public void loadDealers(String teamId, ArrayList<SearchPlaceData> arrayListMyDealer) {
        ArrayList<SearchPlaceData> responsedata = new ArrayList<>();
        for (ServiceCenterModel model : ServiceCenterModel.getAllDealers()) {
            SearchPlaceData address = new SearchPlaceData();
            address.setPlaceName(model.getOutletName());
            address.setVicinity(model.getOutletAddress());
            address.setLatitude(model.getOutletLat());
            address.setLongitude(model.getOutletLng());
            address.setPhonenumber(model.getContactPhone());
            responsedata.add(address);
        }

        if (teamId.equals(DEALER)) {
            key = "CAR DEALER INFO";
        } else {
            key = "SERVICE CENTER";
        }
        arrayListMyDealer.addAll(responsedata);
        mLocatorTypeItemMap.put(key, responsedata);

        if (mSearchTypeAdapter != null)
            mSearchTypeAdapter.notifyDataSetChanged();

    }

    /**
     * Same conversion as loadDealers, but over the service-center records. The team id alone
     * decides the category, whichever records were read.
     */
    public void loadServiceCenters(String teamId, ArrayList<SearchPlaceData> arrayListMySerice) {
        ArrayList<SearchPlaceData> responsedata = new ArrayList<>();
        for (ServiceCenterModel model : ServiceCenterModel.getAllServiceCenters()) {
            SearchPlaceData address = new SearchPlaceData();
            address.setPlaceName(model.getOutletName());
            address.setVicinity(model.getOutletAddress());
            address.setLatitude(model.getOutletLat());
            address.setLongitude(model.getOutletLng());
            address.setPhonenumber(model.getContactPhone());
            responsedata.add(address);
        }

        if (teamId.equals(DEALER)) {
            key = "CAR DEALER INFO";
        } else {
            key = "SERVICE CENTER";
        }
        arrayListMySerice.addAll(responsedata);
        mLocatorTypeItemMap.put(key, responsedata);

        if (mSearchTypeAdapter != null)
            mSearchTypeAdapter.notifyDataSetChanged();

    }



    /**
     * Setup Toolbar
     */
    private void setupToolbar() {
        try {
            // The toolbar becomes the action bar, the title goes into the resizing text view, and
            // the home and up buttons are disabled.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                //set title
                AutoResizeTextView autoResizeTextView = (AutoResizeTextView) findViewById(R.id.toolbar_title);
                autoResizeTextView.setText(getResources().getString(R.string.locator));
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Uses Gson to parse the bundled dealer_info.json for team id "1", and service_center.json for
     * any other id, into a DealerAndServiceCenterResponse.
     */
    private void loadDealerAndServiceCenterForDemo(String teamId) {
        DealerAndServiceCenterResponse dealerAndServiceCenterResponse;
        if (teamId.equals("1")) {
            dealerAndServiceCenterResponse = new Gson().fromJson(AppUtils.readAssetFile(this, "dealer_info.json"), new TypeToken<DealerAndServiceCenterResponse>() {
            }.getType());
        } else {
            dealerAndServiceCenterResponse = new Gson().fromJson(AppUtils.readAssetFile(this, "service_center.json"), new TypeToken<DealerAndServiceCenterResponse>() {
            }.getType());
        }


        if (dealerAndServiceCenterResponse != null) {
            try {
                // The response, its data and its responsedata must all be present; otherwise an
                // error is logged and the category is left unchanged.
                if (dealerAndServiceCenterResponse != null && dealerAndServiceCenterResponse.getData() != null &&
                        dealerAndServiceCenterResponse.getData().getResponsedata() != null) {
                    Log.d(TAG, new Gson().toJson(dealerAndServiceCenterResponse));

                    ArrayList<SearchPlaceData> responsedata = new ArrayList<>();
                    for (DealerDetailList dealerDetailList : dealerAndServiceCenterResponse.getData().getResponsedata().getDealerDetailList()) {
                        SearchPlaceData address = new SearchPlaceData();
                        address.setPlaceName(dealerDetailList.getDealerName());
                        address.setVicinity(dealerDetailList.getAddress());
                        address.setLatitude(dealerDetailList.getLat());
                        address.setLongitude(dealerDetailList.getLong());
                        address.setPhonenumber(dealerDetailList.getPhoneNo());
                        responsedata.add(address);
                    }

                    // The category list is replaced with the parsed entries, and unlike the
                    // database loaders, no caller list receives a copy.
                    if (teamId.equals(DEALER)) {
                        key = "CAR DEALER INFO";
                    } else {
                        key = "SERVICE CENTER";
                    }
                    mLocatorTypeItemMap.put(key, responsedata);

                    if (mSearchTypeAdapter != null)
                        mSearchTypeAdapter.notifyDataSetChanged();

                } else
                    Log.e(TAG, "Dealer Response is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 because this activity sets its own layout with setContentView in onCreate.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Locators";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            // The home item is consumed without any action, since the toolbar shows no up button.
            case android.R.id.home:
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        try {
         // An open drawer is closed first. With no fragments on the back stack the activity leaves
         // through doBackButtonWork; otherwise the top fragment is popped.
         if (isMenuVisible) {
         closeFragment(new View(this));
         isMenuVisible = false;
         } else if (getFragmentManager().getBackStackEntryCount() == 0) {
            doBackButtonWork();
        } else {
            getFragmentManager().popBackStack();
        }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getSupportActionBar() != null) {
            // The action bar background is set again each time the menu is prepared.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.locator_action_main_background));
        }
        return true;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 3958.75 miles, converted at 1609 m per
     * mile. Points one degree of latitude apart give c ≈ 0.017453 and about 69.09 miles, so it
     * returns about 111.2 km.
     */
    public double distanceFromInKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians((lat2 - lat1));
        double dLng = Math.toRadians((lng2 - lng1));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // earth radius in miles
        double dist = 3958.75 * c;

        // miles to meters, then to kilometres
        return dist * 1609 / 1000.0;
    }

}
