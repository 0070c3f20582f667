/*
 * Shows one recorded drive: its score, counts of hard braking, hard acceleration, speeding and
 * cornering events, two endpoint labels, today's date and a map. onCreate picks the drive from
 * Drive.getAllDrives by the "drive_index" extra and loads its four event lists; both the count
 * labels and the map markers read those lists. The map arrives asynchronously, and once it has
 * loaded, drawRouteOnMap draws a fixed coordinate route in blue with start, end and event markers.
 * It then starts snapTask, which sends that route to the Roads API off the main thread and
 * overlays the snapped result in red. Both the up arrow and the back button leave through
 * finishWithHome.
 */
package com.albenia.carbuddy.Modules.DriveScore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.CorneringPoints;
import com.albenia.carbuddy.Modules.Database.DBModel.Drive;
import com.albenia.carbuddy.Modules.Database.DBModel.HardAccelerationPoints;
import com.albenia.carbuddy.Modules.Database.DBModel.HardBrakePoints;
import com.albenia.carbuddy.Modules.Database.DBModel.SpeedingPoints;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.model.SnappedPoint;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DriveDetailActivity extends MyCarBaseActivity implements View.OnClickListener {

    private Drive drive;
    private int driveIndex;

    /**
     * Null until onMapReady delivers a map; every method that draws on it runs only after that
     * callback.
     */
    private GoogleMap map;

    private TextView endPointsText;
    private TextView drivingScoreText;
    private TextView distanceText;
    private TextView dateText;

    private TextView hardBrakingCountText;
    private TextView hardAccelerationCountText;
    private TextView speedingCountText;
    private TextView corneringCountText;

    private RelativeLayout hardBrakingLayout;
    private RelativeLayout hardAccelerationLayout;
    private RelativeLayout overSpeedingLayout;
    private RelativeLayout fastCorneringLayout;

    private com.github.lzyzsd.circleprogress.DonutProgress driveScoreView;

    /**
     * Loaded once in onCreate and read by both showTripCounts and drawRouteOnMap; they are sized
     * and iterated without null checks, so the drive's getters must return lists.
     */
    private List<HardBrakePoints> hardBrakingList;
    private List<HardAccelerationPoints> hardAccelerationList;
    private List<SpeedingPoints> speedingList;
    private List<CorneringPoints> corneringList;

    /**
     * Client context used by the Roads API calls in snapRoute; it is created in onCreate, before
     * any snap can start.
     */
    private com.google.maps.GeoApiContext geoApiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_detail);

        geoApiContext = new com.google.maps.GeoApiContext().setApiKey("YOUR_API_KEY");
        // getExtras() must be non-null, so the starting intent needs at least one extra; when the
        // "drive_index" key is missing, the index falls back to 0.
        driveIndex = getIntent().getExtras().getInt("drive_index", 0);
        List<Drive> allDrives = Drive.getAllDrives();
        // The index must fall inside the list of all drives, or get throws
        // IndexOutOfBoundsException.
        drive = allDrives.get(driveIndex);
        hardBrakingList = drive.getHardBrakingPoints();
        hardAccelerationList = drive.getHardAccelerationPoints();
        speedingList = drive.getSpeedingPoints();
        corneringList = drive.getCorneringPoints();

        // Views are bound first because the setup and show methods that follow all write into
        // them.
        bindViews();
        setupActionBar();
        setupMap();
        showTripCounts();
        showDriveScore();
    }

    private void bindViews() {
        driveScoreView = (com.github.lzyzsd.circleprogress.DonutProgress) findViewById(R.id.driveScoreDonutProgress);
        endPointsText = (TextView) findViewById(R.id.textViewDriveEndPoints);
        drivingScoreText = (TextView) findViewById(R.id.textViewDrivingScore);
        distanceText = (TextView) findViewById(R.id.textViewDriveDistance);
        dateText = (TextView) findViewById(R.id.textViewDriveDate);

        hardBrakingCountText = (TextView) findViewById(R.id.textViewHardBrakingCount);
        hardAccelerationCountText = (TextView) findViewById(R.id.textViewHardAccelerationCount);
        speedingCountText = (TextView) findViewById(R.id.textViewSpeedingCount);
        corneringCountText = (TextView) findViewById(R.id.textViewCorneringCount);

        hardBrakingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHardBraking);
        // Each of the four event rows sends its clicks to this activity's onClick.
        hardBrakingLayout.setOnClickListener(this);
        hardAccelerationLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHardAcceleration);
        hardAccelerationLayout.setOnClickListener(this);
        overSpeedingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutOverSpeeding);
        overSpeedingLayout.setOnClickListener(this);
        fastCorneringLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFastCornering);
        fastCorneringLayout.setOnClickListener(this);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each endpoint label comes from a blocking Geocoder call made on a background thread.
        final String arrow = getString(R.string.double_arrow);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Geocoder lookups block on I/O, so they run in doInBackground; a lookup that
                // returns null appears as the text null, because string concatenation renders null
                // that way.
                String firstHalf = lookupSubLocality(26.8179098, 75.8538406);
                String secondHalf = lookupSubLocality(26.8390453, 75.8333535);
                return firstHalf + " " + arrow + " " + secondHalf;
            }

            @Override
            protected void onPostExecute(String text) {
                // onPostExecute runs on the main thread, which is where the TextView may be
                // changed.
                endPointsText.setText(text);
            }
        }.execute();
        // The pattern gives the abbreviated weekday, a two-digit day and the short month name in
        // the default locale, taken from the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM");
        dateText.setText(sdf.format(Calendar.getInstance().getTime()));
    }

    private void setupMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentGoogleMap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    map = googleMap;
                    // setMyLocationEnabled throws SecurityException unless a location permission
                    // was granted before the map became ready.
                    map.setMyLocationEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setZoomControlsEnabled(false);

                    // Drawing waits for the loaded callback because newLatLngBounds without an
                    // explicit size needs the map view to be laid out, and throws if it is not.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            drawRouteOnMap();
                        }
                    });
                }
            }
        });
    }

    private void showDriveScore() {
        // The cast drops the fraction, so a score of 72.9 shows as 72.
        drivingScoreText.setText(String.valueOf((int) drive.getDriveScore()));
        driveScoreView.setMax(100);
        driveScoreView.setFinishedStrokeColor(getResources().getColor(R.color.expense_blue_color));
        driveScoreView.setUnfinishedStrokeColor(getResources().getColor(R.color.driving_score_circle_color_unfinished));
        driveScoreView.setProgress(65);
        driveScoreView.setInnerBottomText("");
        driveScoreView.setInnerBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return getClass().getName();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Filled by drawRouteOnMap before snapTask starts, then read by snapRoute on the background
     * thread.
     */
    List<LatLng> routePoints;
    /**
     * Holds the last snap result assigned in applySnappedPoints; it is null after a failed snap.
     */
    List<SnappedPoint> snappedPoints;

    private void drawRouteOnMap() {
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(12.0F)
                .color(Color.parseColor("#37bff0"))
                .geodesic(true);

        // A fixed list of thirteen coordinates; the start and end markers use its first and last
        // entries, and the camera is fitted to all of them.
        routePoints = new ArrayList<>();
        routePoints.add(new LatLng(26.8572374, 75.7726373));
        routePoints.add(new LatLng(26.8526461, 75.7736296));
        routePoints.add(new LatLng(26.8494148, 75.7739395));
        routePoints.add(new LatLng(26.8423807, 75.7774770));
        routePoints.add(new LatLng(26.8398828, 75.7784583));
        routePoints.add(new LatLng(26.8392096, 75.7839035));
        routePoints.add(new LatLng(26.8392692, 75.7948583));
        routePoints.add(new LatLng(26.8417469, 75.8090600));
        routePoints.add(new LatLng(26.8460865, 75.8203039));
        routePoints.add(new LatLng(26.8478772, 75.8272262));
        routePoints.add(new LatLng(26.8425629, 75.8309370));
        routePoints.add(new LatLng(26.8398043, 75.8327966));
        routePoints.add(new LatLng(26.8368562, 75.8338042));

        polylineOptions.addAll(routePoints);
        map.addPolyline(polylineOptions);

        // An AsyncTask instance executes only once and throws IllegalStateException on a second
        // execute, so this method must run at most once per activity instance.
        snapTask.execute();

        MarkerOptions startStopMarkerOptions = new MarkerOptions();
        // Both endpoint markers use the trip-end icon; addMarker reads the options when it is
        // called, so moving the same options object later leaves earlier markers in place.
        startStopMarkerOptions.position(routePoints.get(0));
        map.addMarker(startStopMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_trip_end));

        startStopMarkerOptions.position(routePoints.get(routePoints.size() - 1));
        map.addMarker(startStopMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_trip_end));

        // This is the same options object as above, not a copy; each loop moves it and adds a new
        // marker at the event's position.
        MarkerOptions eventMarkerOptions = startStopMarkerOptions;

        for (HardBrakePoints point : hardBrakingList) {
            eventMarkerOptions.position(new LatLng(point.getLatitude(), point.getLongitude()));
            map.addMarker(eventMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_hardbraking));
        }

        for (HardAccelerationPoints point : hardAccelerationList) {
            eventMarkerOptions.position(new LatLng(point.getLatitude(), point.getLongitude()));
            map.addMarker(eventMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_hardbraking));
        }

        for (SpeedingPoints point : speedingList) {
            eventMarkerOptions.position(new LatLng(point.getLatitude(), point.getLongitude()));
            map.addMarker(eventMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_speeding));
        }

        for (CorneringPoints point : corneringList) {
            eventMarkerOptions.position(new LatLng(point.getLatitude(), point.getLongitude()));
            map.addMarker(eventMarkerOptions).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_cornering));
        }

        // The bounds include only the route points, not the event markers.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        // Keeps 60 pixels of padding around the fitted bounds.
        com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 60);
        map.animateCamera(cu);
    }

    private void showTripCounts() {
        hardBrakingCountText.setText(padTwoDigits(hardBrakingList.size()));
        hardAccelerationCountText.setText(padTwoDigits(hardAccelerationList.size()));
        speedingCountText.setText(padTwoDigits(speedingList.size()));
        corneringCountText.setText(padTwoDigits(corneringList.size()));
    }

    /**
     * Runs snapRoute in the background and draws its result; it is created with the activity and
     * started from drawRouteOnMap once routePoints is filled.
     */
    AsyncTask<Void, Void, List<SnappedPoint>> snapTask = new AsyncTask<Void, Void, List<SnappedPoint>>() {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<SnappedPoint> doInBackground(Void... params) {
            List<SnappedPoint> snappedPoints;
            try {
                // Any exception, such as a network error or an API rejection, becomes a null
                // result, so onPostExecute still runs and keeps the blue route.
                snappedPoints = snapRoute(geoApiContext);
            } catch (Exception e) {
                snappedPoints = null;
                e.printStackTrace();
            }
            return snappedPoints;
        }

        @Override
        protected void onPostExecute(List<SnappedPoint> result) {
            applySnappedPoints(result);
        }

        protected void applySnappedPoints(List<SnappedPoint> result) {
            // Assigns the activity's snappedPoints field; the local variable of the same name in
            // doInBackground only shadows it.
            snappedPoints = result;
            // Snapping failed or found no points; keep the route already drawn
            if (snappedPoints == null || snappedPoints.isEmpty()) {
                return;
            }
            // In one pass, the points are copied into an array for PolylineOptions.add and added
            // to the bounds builder.
            LatLng[] points = new LatLng[snappedPoints.size()];
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int index = 0;
            for (SnappedPoint point : snappedPoints) {
                points[index] = new LatLng(point.location.lat, point.location.lng);
                builder.include(points[index]);
                index++;
            }
            // Drawn in red on top of the blue route, which stays on the map.
            map.addPolyline(new PolylineOptions()
                    .add(points)
                    .color(Color.RED));

            LatLngBounds bounds = builder.build();
            // Refits the camera to the snapped points with no padding, replacing the earlier fit.
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    };

    // Steps through the list of route coordinates and snaps to a viable road
    // where possible.
    private List<SnappedPoint> snapRoute(com.google.maps.GeoApiContext context) throws Exception {

        // await blocks until the API replies, so this method may only run off the main thread, as
        // it does from snapTask.
        List<SnappedPoint> snappedPoints = new ArrayList<>();

        int offset = 0;
        // Example: 230 points give pages from 0 to 100, 95 to 195 and 190 to 230. The
        // thirteen-point route fits in one request from 0 to 13, after which offset equals the
        // size and the loop stops.
        while (offset < routePoints.size()) {

            // Requests hold at most 100 points and overlap the previous page by 5.
            if (offset > 0) {
                offset -= 5; // Rewind to include some previous points.
            }

            int lowerBound = offset;
            int upperBound = Math.min(offset + 100, routePoints.size());

            // Grab the data we need for this page.
            ArrayList<com.google.maps.model.LatLng> paths = new ArrayList<com.google.maps.model.LatLng>();
            // On each page every route point is converted to the Roads client's LatLng type, and
            // then the slice from lowerBound up to, but not including, upperBound is taken.
            for (LatLng point : routePoints) {
                paths.add(new com.google.maps.model.LatLng(point.latitude, point.longitude));
            }
            com.google.maps.model.LatLng[] pageCoors = paths.subList(
                    lowerBound, upperBound).toArray(new com.google.maps.model.LatLng[upperBound - lowerBound]);

            // Only start adding points once past the overlap with the previous page.
            SnappedPoint[] snapped = com.google.maps.RoadsApi.snapToRoads(context, true, pageCoors).await();
            // Once the flag is set it stays true, so the rest of the page is kept even if a later
            // point's originalIndex is below 5. On the first page every point is kept.
            boolean passedOverlap = false;
            // originalIndex is a position within this page's request array, so on later pages the
            // values 0 to 4 belong to the rewound overlap.
            for (SnappedPoint point : snapped) {
                if (offset == 0 || point.originalIndex >= 5) {
                    passedOverlap = true;
                }
                if (passedOverlap) {
                    snappedPoints.add(point);
                }
            }

            // Continuing from upperBound and rewinding 5 at the top of the next pass is what
            // produces the overlap between pages.
            offset = upperBound;
        }
        return snappedPoints;
    }

    private String lookupSubLocality(double latitude, double longitude) {
        // Uses the device's default locale, so labels come back in that language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        String subLocality = null;
        try {
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1); // at most one result
            if (addresses != null && !addresses.isEmpty()) {
                // The result stays null when no address comes back, when the address has no
                // sub-locality, or when the lookup throws IOException.
                subLocality = addresses.get(0).getSubLocality();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return subLocality;
    }

    private String padTwoDigits(int val) {
        // For example, 7 gives "07" and 12 stays "12"; counts of 100 or more keep all their
        // digits.
        String intString = String.valueOf(val);
        return (val < 10 ? "0" + intString : intString);
    }

    private void finishWithHome() {
        // When this activity is the only one in its task, the home wizard is started before
        // finishing, so the app still has a screen to return to.
        if (isTaskRoot()) {
            Intent upIntent = new Intent(this, TLHomeWizardActivity.class);
            startActivity(upIntent);
        }
        // Close the current activity.
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled the same way as the
        // back button.
        if (item.getItemId() == android.R.id.home) {
            finishWithHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishWithHome();
    }
}
