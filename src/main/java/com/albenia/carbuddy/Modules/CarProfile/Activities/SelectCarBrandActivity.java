/*
 * Shows the brand grid built by SelectBrandGridAdapter from the "carName" intent extra, sends a
 * screen view to the analytics tracker on each start, and restores the selected car in application
 * state when the user backs out. onCreate calls initViews, loadBrands and layoutViews in that
 * order, because the later two use the view fields that initViews fills. A static instance records
 * the created screen, and every setup step catches and logs its own exceptions, so one failure
 * does not stop the others.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.adapters.SelectBrandGridAdapter;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.android.gms.analytics.HitBuilders;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;

public class SelectCarBrandActivity extends MyCarBaseActivity {

	public static Activity instance;
	private TextView titleText;
	private View dividerLine;
	private GridView brandGrid;
	
	public static Activity getInstance() {
		return instance;
	}
	
	/**
	 * Creates the screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.noOpActivity(this);
		setContentView(R.layout.carprofile_activity_select_car_brand);
		
		instance = this;
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		initViews();
		loadBrands();
		layoutViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The tracker may be null, in which case no hit is sent; the screen name is set before
		// sending so the hit is recorded as "SelectBrand".
		if(MyCarApplication.tracker!=null)
		{
			MyCarApplication.tracker.setScreenName("SelectBrand");
			MyCarApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	@Override
	protected int getLayoutResource() {
		return 0;
	}

	@Override
	protected String getCurrentScreenName() {		
		return "SelectBrand";
	}

	private void initViews() {
		try {
			titleText = (TextView)findViewById(R.id.getStartedSelectCarBrand);
			dividerLine = (View)findViewById(R.id.getStartedSelectBrandHorizontalLine);
			brandGrid = (GridView)findViewById(R.id.getStartedSelectBrandGridView);
			NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
			nudgeView.initialiseNudgeView(this);
		} catch(Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadBrands() {
		try {
			// Reads the list that GetNameActivity.openBrandSelection put in the extra, unchecked,
			// as a raw ArrayList.
			ArrayList carList = (ArrayList)getIntent().getSerializableExtra("carName");
			SelectBrandGridAdapter brandAdapter = new SelectBrandGridAdapter(this, carList);
			brandAdapter.notifyDataSetChanged();
			brandGrid.setAdapter(brandAdapter);
			brandAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	private void layoutViews() {	
		try {
			// Vertical values scale with the screen height and horizontal values with the width,
			// in ten-thousandths. For example, a height of 1920 gives a divider 3 px tall (32640 /
			// 10000) and grid offsets of 38 px (2 * 1920 / 100).
			int screenHeight = AppUtils.getScreenHeight(this);
			int screenWidth = AppUtils.getScreenWidth(this);

			AppUtils.applyRelativeLayout(titleText,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
					0, 228*screenHeight/10000, 0, 0, 
					false, true, false, false, false, false, 
					null, null, null, null);
		
			AppUtils.applyRelativeLayout(dividerLine,
					LayoutParams.MATCH_PARENT, 17*screenHeight/10000,
					388*screenWidth/10000, 281*screenHeight/10000, 
					369*screenWidth/10000, 0, 
					false, false, false, false, false, false, 
					null, titleText, null, null);		
			
			AppUtils.applyRelativeLayout(brandGrid,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					1080*screenWidth/10000,
					2*screenHeight/100,
					916*screenWidth/10000,
					2*screenHeight/100,
					false, false, false, false, false, false,
					null, dividerLine, null, null);

		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			// A non-zero pending-update id reloads that car and makes it the application's current
			// car before leaving.
			if(MyCarApplication.toBeUpdatedCarId != 0) {
				Car carToBeUpdated = Car.getData(MyCarApplication.toBeUpdatedCarId);
				MyCarApplication.setCar(carToBeUpdated);
			}
			// The stored default car id is parsed only when present, and any value other than -1
			// reloads the car from the database. A non-numeric value makes parseInt throw; the
			// catch logs it, and the rest of this method, including the back step, is skipped.
			String defaultCarId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
			int carId = -1;
			if(defaultCarId != null){
				carId = Integer.parseInt(defaultCarId);
			}
			if(carId != -1) {
				MyCarApplication.setCarFromDB();
			}
			// If either earlier setup screen has an instance, this does a normal back step with
			// the slide transition. Otherwise the activity finishes only when it is the task root,
			// and in any other case the press does nothing.
			if(GetNameActivity.getInstance()!=null || TLHomeWizardActivity.getActivity2()!=null) {
				super.onBackPressed();
				AppUtils.slideToPreviousScreen(this);
			} else {
				if (isTaskRoot())
					finish();
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}
}
