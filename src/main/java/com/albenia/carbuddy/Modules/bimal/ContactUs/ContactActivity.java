/*
 * Builds the contact screen from the locally stored dealers and service centers, plus a website
 * card and social-media icons that are hidden when their link strings are empty. If the store is
 * empty, onCreate shows a progress bar and starts a load, passing itself as the UpdateUIInterface;
 * updateUIScreen then rereads the store and rebuilds the outlet cards. Each outlet's call and
 * directions buttons carry the outlet's list index as a tag, and onClick resolves that index
 * against serviceCenters. Directions first turn the stored coordinates into an address on a
 * background thread and then hand it to the maps app.
 */
package com.albenia.carbuddy.Modules.bimal.ContactUs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.WeatherApiResponse.UpdateUIInterface;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ContactActivity extends MyCarBaseActivity implements View.OnClickListener, UpdateUIInterface {
    private Toolbar toolbar;
    private TextView stayInTouchText, websiteLinkText;
    private ImageView facebookIcon, twitterIcon, googlePlusIcon, youtubeIcon;
    private CardView stayInTouchCard, websiteLinkCard;
    /**
     * Indexes in this list are the tags on each card's buttons, so it has to match the cards that
     * populateOutlets last built.
     */
    private List<ServiceCenterModel> serviceCenters;
    private ProgressBar progressBar;
    private LinearLayout outletsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_new);
        serviceCenters = ServiceCenterModel.getAllDealersAndServiceCenters();
        initViews();
        setupToolbar();

        // With no stored outlets, the cards are built later, in updateUIScreen, once the load
        // finishes.
        if(serviceCenters.size() == 0) {
            /*Show progressbar while the outlets are loaded*/
            progressBar.setVisibility(View.VISIBLE);
            loadDealerAndServiceCenter(MyCarApplication.getCar().getBrand(), getString(R.string.defaultCity), "2", this);
        } else {
            populateOutlets();
        }

        // An icon whose link resource is empty is removed, so onClick never parses an empty link
        // for it.
        if (getResources().getString(R.string.twitter_link).isEmpty()) {
            twitterIcon.setVisibility(View.GONE);
        }

        if (getResources().getString(R.string.facebook_link).isEmpty()) {
            facebookIcon.setVisibility(View.GONE);
        }

        if (getResources().getString(R.string.google_link).isEmpty()) {
            googlePlusIcon.setVisibility(View.GONE);
        }

        if (getResources().getString(R.string.youtube_link).isEmpty()) {
            youtubeIcon.setVisibility(View.GONE);
        }

        // The whole card goes only when all four links are empty; if any one is set, the card
        // stays with just that icon.
        if (getResources().getString(R.string.twitter_link).isEmpty() &&
                getResources().getString(R.string.facebook_link).isEmpty() &&
                getResources().getString(R.string.google_link).isEmpty() &&
                getResources().getString(R.string.youtube_link).isEmpty()) {

            stayInTouchCard.setVisibility(View.GONE);
        }

        // The toolbar's back arrow closes the screen instead of navigating up to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*The following method reports the screen to Google Analytics*/
    @Override
    protected void onStart() {
        super.onStart();
        if(MyCarApplication.tracker != null) {
            MyCarApplication.tracker.setScreenName("ContactUs");
            MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "ContactUs";/*Set the screen name here*/
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        stayInTouchText = (TextView) findViewById(R.id.textViewStayInTouch);
        FontUtils.applyRobotoRegular(getAssets(), stayInTouchText);
        websiteLinkText = (TextView) findViewById(R.id.textViewWebsiteLink);
        facebookIcon = (ImageView) findViewById(R.id.img_facebook);
        facebookIcon.setOnClickListener(this);
        twitterIcon = (ImageView) findViewById(R.id.img_twitter);
        twitterIcon.setOnClickListener(this);
        youtubeIcon = (ImageView) findViewById(R.id.img_youtube);
        youtubeIcon.setOnClickListener(this);
        googlePlusIcon = (ImageView) findViewById(R.id.img_googleplus);
        googlePlusIcon.setOnClickListener(this);
        stayInTouchCard = (CardView) findViewById(R.id.cv_stay_in_touch);
        websiteLinkCard = (CardView) findViewById(R.id.cardViewWebsiteLink);

        // The code never sets this text, so the card is shown or hidden according to the text the
        // layout provides.
        if(websiteLinkText.getText().toString().isEmpty()) {
            websiteLinkCard.setVisibility(View.GONE);
        }

        outletsContainer = (LinearLayout) findViewById(R.id.linearLayoutOutlets);
    }

    /*Setup the toolbar*/
    private void setupToolbar(){
        // Any failure while setting up the toolbar is logged, and only when it has a message, so
        // the screen still opens without the toolbar.
        try {
            /*Initialize the toolbar object*/
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            /*Set the Title of the toolbar*/
            toolbar.setTitle("Contact Us");
            /*Set the actionbar as the newly created toolbar*/
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    /*The method add the outlets into view containers*/
    protected void populateOutlets() {
        /*Remove all views*/
        outletsContainer.removeAllViews();
        // removeAllViews above lets this run again from updateUIScreen without duplicating cards;
        // the index i is the tag the click handlers use later.
        for(int i=0; i<serviceCenters.size(); i++) {
            ServiceCenterModel serviceCenter = serviceCenters.get(i);
            /*Get the view*/
            View view = getLayoutInflater().inflate(R.layout.item_contact_list, null);
            /*Get different views*/
            TextView officeName = (TextView) view.findViewById(R.id.textViewOfficeName);
            TextView officeAddress = (TextView) view.findViewById(R.id.textViewOfficeAddress);
            TextView directions = (TextView) view.findViewById(R.id.textViewGetDirection);
            TextView callButton = (TextView) view.findViewById(R.id.textViewCall);
            TextView outletTextView = (TextView) view.findViewById(R.id.textViewOutletType);

            directions.setTag(i);
            callButton.setTag(i);

            /*Set fonts*/
            FontUtils.applyRobotoRegular(getAssets(), officeName);
            FontUtils.applyRobotoRegular(getAssets(), officeAddress);
            FontUtils.applyRobotoMedium(getAssets(), directions);
            FontUtils.applyRobotoMedium(getAssets(), callButton);
            FontUtils.applyRobotoMedium(getAssets(), outletTextView);

            /*Populate data*/
            officeName.setText(serviceCenter.getOutletName());
            officeAddress.setText(serviceCenter.getOutletAddress());
            // Only type 1 is labelled Showroom; every other value, including unknown ones, shows
            // Workshop.
            outletTextView.setText(serviceCenter.getType() == 1 ? "Showroom" : "Workshop");
            /*Register clicks for call and direction button*/
            directions.setOnClickListener(this);
            callButton.setOnClickListener(this);
            /*Add the view to the parent viewgroup*/
            outletsContainer.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_facebook:
                openFacebook();
                break;
            case R.id.img_googleplus:
                openGooglePlus();
                break;
            case R.id.img_twitter:
                openTwitter();
                break;
            case R.id.img_youtube:
                openYoutube();
                break;
            case R.id.textViewCall:
                // Logs an analytics event before opening the dialer.
                MyCarApplication.setGAEventTracker("Exclusive Offer", "clicked", MyCarApplication.getCurrentScreenName(), "Call bedgeCountIcon", "Exclusive Offer-Call bedgeCountIcon-"+MyCarApplication.getCurrentScreenName());
                // The tag was boxed from the loop index in populateOutlets, so the cast unboxes
                // it.
                dialOutlet((int) view.getTag());
                break;
            case R.id.textViewGetDirection:
                openDirections((int) view.getTag());
                break;
        }
    }

    /**
     * Opens the link string in whichever app the system picks for ACTION_VIEW.
     */
    public void openGooglePlus() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getApplicationContext().getString(R.string.google_link))));
    }

    public void openYoutube() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getApplicationContext().getString(R.string.youtube_link))));
    }

    public void openTwitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getApplicationContext().getString(R.string.twitter_link))));
    }

    public void openFacebook() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getApplicationContext().getString(R.string.facebook_link))));
    }

    public void openDirections(int position) {
        double latitude, longitude;
        // If either stored coordinate isn't a number after trimming, the method returns without
        // opening maps.
        try {
            latitude = Double.parseDouble(serviceCenters.get(position).getOutletLat().trim());
            longitude = Double.parseDouble(serviceCenters.get(position).getOutletLng().trim());
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            return;
        }

        // The raw coordinate pair, for example 12.5,77.6, is the fallback query if no address is
        // found.
        final String coordinates = serviceCenters.get(position).getOutletLat()+","+serviceCenters.get(position).getOutletLng();
        // The blocking Geocoder lookup runs on a background thread; the maps app opens after it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String Address = coordinates;
                Geocoder geocoder = new Geocoder(ContactActivity.this, Locale.getDefault());
                List<Address> addresses;

                try {
                    // Asks for at most one match; Geocoder.getFromLocation blocks, which is why it
                    // runs in doInBackground.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                        // Only the address line, locality and admin area go into the query; with
                        // no match, or after an IOException, the coordinate string is returned
                        // unchanged.
                        Address = address + ", " + city + ", " + state;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return Address;
            }

            @Override
            protected void onPostExecute(String Address) {
                // The 0,0 centre is a placeholder; the maps app searches for the q text, which is
                // URI-encoded so that commas and spaces survive.
                Uri directionsIntentUri = Uri.parse("geo:0,0?&q=" + Uri.encode(Address));
                Intent directionsIntent = new Intent(Intent.ACTION_VIEW, directionsIntentUri);
                // Restricting the package means the intent resolves only to the Google Maps app.
                directionsIntent.setPackage("com.google.android.apps.maps");
                startActivity(directionsIntent);
            }
        }.execute();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and doesn't place the call itself.
     */
    public void dialOutlet(int position) {
        String phone = getPrimaryPhone(position);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    /**
     * Picks one number to dial: the contact phone, then the outlet phone, then the head-office
     * resource. An empty value or "0" counts as missing. For example, contact "[98765, 0123-4]"
     * loses its brackets and splits into 98765 and 0123-4. The first doesn't start with the
     * country code, so the code is put in front of it. The second starts with 0 and has a dash, so
     * it is kept as it is. Only the first result is returned.
     */
    private String getPrimaryPhone(int position) {
        String contact = serviceCenters.get(position).getContactPhone();
        String outlet = serviceCenters.get(position).getOutletPhone();
        String number = "";

        // Brackets are stripped only from the contact phone; the outlet and head-office values are
        // used as they are.
        if (!contact.isEmpty() && !contact.equals("0")) {
            number = contact.replaceAll("\\[", "").replaceAll("\\]", "");
        } else if (!outlet.isEmpty() && !outlet.equals("0")) {
            number = outlet;
        } else {
            number = getResources().getString(R.string.head_office_phone);
        }

        //Clean the list item
        List<String> items = Arrays.asList(number.split("\\s*,\\s*"));
        List<String> cleanItem = new ArrayList<>();
        for (String item : items) {
            // Numbers starting with 0 and containing a dash are treated as already complete and
            // keep their form.
            if (item.startsWith("0") && item.contains("-")) {
                cleanItem.add(item);
            } else if (!item.startsWith(getString(R.string.country_code))) {
                cleanItem.add(getString(R.string.country_code) + item);
            } else {
                cleanItem.add(item);
            }
        }//End of for

        return cleanItem.get(0);
    }

    @Override
    public void updateUIScreen() {
        progressBar.setVisibility(View.GONE);
        // Rereads the store now that the load has finished, then rebuilds the cards from the new
        // list.
        this.serviceCenters = ServiceCenterModel.getAllDealersAndServiceCenters();

        populateOutlets();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission's result is checked for request code 121; every other request
        // code goes to the base class.
        if (requestCode == 121) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // user rejected the permission
                boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    // user also CHECKED "never ask again"
                    PermissionDialogs.showPermissionDeniedDialog(this, getString(R.string.permission_call));
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
