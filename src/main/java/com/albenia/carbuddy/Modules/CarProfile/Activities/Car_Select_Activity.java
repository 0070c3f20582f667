/*
 * Shows a list of brands taken from the "carBrands" intent extra, using CarBrandAdapter, under a
 * heading whose text depends on the app variant.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Utility.AppConstants.AppVariant;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

public class Car_Select_Activity extends AppCompatActivity{
	private TextView selectCarModelText;
	ListView carList;
	String[] selectedCarNames=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_enquiry_seclect_car);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		selectCarModelText = (TextView)findViewById(R.id.getStartedSelectCarModel);
		// Only the DEALER and BIKE_DEALER variants replace the heading, so any other variant keeps
		// the text set in the layout.
		if (AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER)) {
			selectCarModelText.setText(getResources().getString(R.string.get_started_select_car_model));		
		} else if (AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
			selectCarModelText.setText(getResources().getString(R.string.get_started_select_bike_model));
		}
		// The extra is read as a raw ArrayList with no element type check, and whatever it holds
		// goes to the adapter unchanged.
		ArrayList selectedCars = (ArrayList) getIntent().getSerializableExtra("carBrands");
		carList = (ListView) findViewById(R.id.postEnquiryCarList);
		CarBrandAdapter carBrandAdapter = new CarBrandAdapter(this, selectedCars);
		carList.setAdapter(carBrandAdapter);

	}

}
