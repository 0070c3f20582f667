/*
 * Shows the brands passed in the intent as a list through CarBrandAdapter, the first step of
 * choosing a car for an enquiry. The title text depends on the app variant. The static activity
 * field lets the variant screen finish this one once a variant is picked.
 */
package com.albenia.carbuddy.Modules.bimal.postEnquiry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class PostEnquriCarSelectActivity extends android.support.v7.app.AppCompatActivity {

    String selectedCarBrand = "";
    ListView carList;
    private TextView titleView;

    public  static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_enquiry_seclect_car);
        activity=this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            // Both the string and the brand list are read from the same AppConstants.brandsKey
            // extra. The string is copied into AppConstants.modelsKey, which the variant screen
            // later uses as the brand.
            selectedCarBrand = bundle.getString(AppConstants.brandsKey);
            AppConstants.modelsKey=selectedCarBrand;

        }

        // Select Car Model title
        titleView = (TextView) findViewById(R.id.getStartedSelectCarModel);
        // Dealer builds show the car-model title and bike-dealer builds the bike-model title;
        // other variants keep the layout's own text.
        if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
            titleView.setText(getResources().getString(R.string.get_started_select_car_model));
        }else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
            titleView.setText(getResources().getString(R.string.get_started_select_bike_model));
        }

        ArrayList<CarBrandResponseCalss> carBrandResponseCalssList = (ArrayList<CarBrandResponseCalss>) getIntent().getSerializableExtra(AppConstants.brandsKey);
        carList = (ListView)findViewById(R.id.postEnquiryCarList);
        CarBrandAdapter carBrandAdapter = new CarBrandAdapter(PostEnquriCarSelectActivity.this,carBrandResponseCalssList);
        carList.setAdapter(carBrandAdapter);
    }
}
