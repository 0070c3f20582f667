/*
 * Asks for the user's first name, stores the trimmed name on the current user, and then opens the
 * next setup screen. If the application's brand/model map holds a preset pair, the next screen is
 * variant selection; otherwise brands are parsed from MyCarApplication.brandList and passed to
 * SelectCarBrandActivity. onCreate runs initViews, setListeners and layoutViews in that order,
 * because the later two use the view fields that initViews fills. The Next button is shown only
 * while the trimmed name is longer than one character, and a static instance lets other screens
 * check whether this one was created.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;

public class GetNameActivity extends MyCarBaseActivity {

	/**
	 * Assigned in each onCreate; SelectCarBrandActivity.onBackPressed reads it through getInstance
	 * to choose between a normal back step and finishing.
	 */
	public static Activity instance;
	private ImageView logoImage;
	private TextView welcomeText, messageText, firstNameLabel;
	private EditText nameEditText;
	private Button nextButton;
	private RelativeLayout nameLayout;
	/**
	 * Set to true by parseBrands when it meets a null brand entry; this class never assigns false,
	 * so once set, every later Next tap shows the server toast.
	 */
	Boolean apiNotResponding = false;
	/**
	 * Length cap for the name field, which starts at 15; the key and text listeners move it while
	 * the field holds only spaces.
	 */
	int maxNameLength = 15; 

	public static Activity getInstance() {
		return instance;
	}

	/**
	 * Slides the view down by 20% of the screen height over 500 ms after timeOffset, and fillAfter
	 * keeps it at the end position; for example, a height of 1920 moves it 384 px. The context is
	 * cast to Activity, and any failure is caught and logged.
	 */
	public static void animateButton(Context context, Button v, long timeOffset) {
		try {
			AnimationSet buttonSet = new AnimationSet(true);
			int height = AppUtils.getScreenHeight((Activity) context);
			TranslateAnimation slider = new TranslateAnimation(0, 0, 0,
					(height * 20 / 100));
			slider.setDuration(500);
			slider.setFillAfter(true);
			slider.setStartOffset(timeOffset);
			buttonSet.addAnimation(slider);
			v.startAnimation(buttonSet);
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("GET NAME", e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.noOpActivity(this);
		setContentView(R.layout.carprofile_activity_username);
		instance = this;
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		initViews();
		setListeners();
		layoutViews();
		// Resets the "Car Added" user attribute to 0 each time this screen is created.
		Log.e("MoEngage", "Car Added attribute false");
		com.moe.pushlibrary.MoEHelper.getInstance((Context) this)
				.setUserAttribute("Car Added", 0);
	}

	@Override
	protected int getLayoutResource() {
		// The layout is set directly with setContentView in onCreate, so 0 is returned here.
		return 0;
	}

	@Override
	protected String getCurrentScreenName() {
		return "GetName";
	}

	/**
	 * Tag for the debug logs written by the field listeners.
	 */
	private String tag = GetNameActivity.class.getSimpleName();

	/**
	 * Method initializes the xml elements
	 */

	private void initViews() {
		try {
			logoImage = (ImageView) findViewById(R.id.getStartedLogo);
			welcomeText = (TextView) findViewById(R.id.getStartedWelcome);
			messageText = (TextView) findViewById(R.id.getStartedMessage);
			firstNameLabel = (TextView) findViewById(R.id.getStartedFirstNameLabel);
			nameEditText = (EditText) findViewById(R.id.getStartedEditTextName);
			nameLayout = (RelativeLayout) findViewById(R.id.layoutName);
			nextButton = (Button) findViewById(R.id.getNameNextButton);
			NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
			nudgeView.initialiseNudgeView(this);

			// The shared image loader is initialised here with its default configuration, using
			// the base context.
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getBaseContext()));

		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}

	/**
	 * Method that sets all the listeners for the different components
	 */
	private void setListeners() {
		try {
			nameEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// On the delete key, text that contains a space but trims to empty (spaces only)
			// lowers the cap by one and replaces the field's filters with a new LengthFilter.
			// Returning false lets the field still handle the delete.
			nameEditText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_DEL) {

						if (nameEditText.getText().toString().contains(" ")
								&& nameEditText.getText().toString().trim()
										.length() == 0) {
							maxNameLength = maxNameLength - 1;
							Log.d(tag, "KEYCODE_DEL_editTextLength" + maxNameLength);
							nameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									maxNameLength) });
						}
					}
					return false;
				}
			});

			nameEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// A lone space is cleared, so the name cannot begin with one space. Setting ""
				// runs this method again, and that pass sees an empty string and hides the button.
				// Text made only of several spaces raises the cap by one; for example, "  " takes
				// it from 15 to 16.
				@Override
				public void afterTextChanged(Editable s) {

					if (nameEditText.getText().toString().equals(" ")) {
						nameEditText.setText("");
					} else if (nameEditText.getText().toString().contains(" ")
							&& nameEditText.getText().toString().trim()
									.length() == 0) {
						maxNameLength = maxNameLength + 1;
						Log.d(tag, "editTextLength" + maxNameLength);
						nameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								maxNameLength) });
					}

					// Compares the trimmed length: "A" gives 1 and hides the button, while "Al"
					// gives 2 and shows it.
					if (nameEditText.getText().toString().trim().length() > 1) {
						nextButton.setVisibility(View.VISIBLE);
					} else {
						nextButton.setVisibility(View.GONE);
					}
				}
			});

			nextButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					submitName();

				}
			});
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}

	private void submitName() {
		try {
			if (nameEditText.getText().toString().length() == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.enter_name),
						Toast.LENGTH_SHORT).show();
				nameEditText.requestFocus();
			} else if (nameEditText.getText().toString().length() >= 1) {
				// The trimmed name is saved before any routing, so it persists even if the brand
				// list is empty or the device is offline.
				MyCarApplication.getCurrentUser().setName(
						nameEditText.getText().toString().trim());
				MyCarApplication.getCurrentUser().save();
				// parseBrands may set apiNotResponding, so this check must come after the parse on
				// the line below.
				if (MyCarApplication.brandList.size() > 0) {
					ArrayList<CarBrand> carBrands = parseBrands(MyCarApplication.brandList);
					if (!apiNotResponding) {
						// Hides the keyboard and slides the button away before routing.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
						animateButton(this, nextButton, 0);
						if (AppUtils.isOnline(this)) {
							// A non-empty preset map whose brand and model are both not "All"
							// skips brand selection and passes the pair to the variant screen. Any
							// exception from reading the map is caught and logged by the outer
							// catch.
							if (MyCarApplication.getCarBrandModelFlavorMap()
									.size() > 0
									&& !MyCarApplication
											.getCarBrandModelFlavorMap()
											.get("carBrand").equals("All")
									&& !MyCarApplication
											.getCarBrandModelFlavorMap()
											.get("carModel").equals("All")) {
								Intent intent = new Intent(this,
										SelectCarVariantActivity.class);
								intent.putExtra("carBrand",
										(String) MyCarApplication
												.getCarBrandModelFlavorMap()
												.get("carBrand"));
								intent.putExtra("carModel",
												(String) MyCarApplication
														.getCarBrandModelFlavorMap()
														.get("carModel"));
								startActivity(intent);
								AppUtils.slideToNextScreen(this);
							} else {
								openBrandSelection(carBrands);
							}
						} else {
							Toast.makeText(
									this,
									getResources()
											.getString(
													R.string.no_internet_connection_toast),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								this,
								getResources()
										.getString(
												R.string.server_api_not_response_toast),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// With no brands loaded, this tap only obtains the API client service and
					// opens no screen, so the user has to tap Next again.
					if (AppUtils.isOnline(this)) {
						CardekhoApiClient.getService();
					} else {
						Toast.makeText(
								this,
								getResources()
										.getString(
												R.string.no_internet_connection_toast),
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.sort_name),
						Toast.LENGTH_LONG).show();
				nameEditText.requestFocus();
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}

	private void layoutViews() {
		
		try {
			// Each vertical margin is screenHeight times a value divided by 10000, using integer
			// division; for example, 1920 * 140 / 10000 gives 26 px.
			int screenHeight = AppUtils.getScreenHeight(this);
			AppUtils.applyRelativeLayout(welcomeText, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 0, screenHeight * 140 / 10000, 0, 0,
					false, false, false, false, false, false, null, logoImage, null,
					null);
			AppUtils.applyRelativeLayout(messageText, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 0, screenHeight * 123 / 10000, 0, 0,
					false, false, false, false, false, false, null, welcomeText,
					null, null);
			AppUtils.applyRelativeLayout(nameLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 0, screenHeight * 440 / 10000, 0, 0,
					false, false, false, false, false, true, null, messageText,
					null, null);
			AppUtils.applyRelativeLayout(firstNameLabel, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 0, screenHeight * 246 / 10000, 0, 0,
					false, false, false, false, false, true, null, null, null, null);
			AppUtils.applyRelativeLayout(nameEditText, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 0, screenHeight * 88 / 10000, 0,
					screenHeight * 123 / 10000, false, false, false, false, false,
					false, null, firstNameLabel, null, null);

		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}

	/**
	 * Builds brands from raw [name, image url] lists; a null entry marks the API as not responding.
	 */
	private ArrayList<CarBrand> parseBrands(ArrayList brand) {
		int obj = 0;
		String carName;
		ArrayList<CarBrand> listCar = new ArrayList<CarBrand>();
		for (Object carBrand : brand) {
			// A null top-level entry stops parsing; brands already built are still returned, and
			// the flag blocks routing.
			if (carBrand == null) {
				apiNotResponding = true;
				break;
			}
			// Entries that are not lists are skipped silently.
			if (carBrand instanceof ArrayList) {
				CarBrand carBrandName = new CarBrand();

				obj = 0;
				carName = "";
				// Inside each brand list, index 0 is the name and index 1 is the image URL; later
				// entries only advance the counter, and a null entry ends the inner read.
				for (Object carObject : (ArrayList) carBrand) {
					if (carObject == null) {

						break;
					}
					if (obj == 0) {
						carName = carObject.toString();
						carBrandName.setCarName(carName);
					}
					if (obj == 1) {
						String carBrandImg = carObject.toString();
						carBrandName.setCarBrandImageUrl(carBrandImg);
					}
					obj++;
				}
				// A brand is kept only if at least two non-null values came before any null. For
				// example, ["A", url] is kept, while ["A"] and ["A", null, url] are dropped.
				if (obj > 1) {
					listCar.add(carBrandName);

				}
			}
		}
		return listCar;
	}

	private void openBrandSelection(final ArrayList<CarBrand> carBrands) {
		try {
			// The zero-delay post runs the start after the current click handling returns; the
			// list goes in the "carName" extra that SelectCarBrandActivity.loadBrands reads.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent brandIntent = new Intent(GetNameActivity.this,
							SelectCarBrandActivity.class);
					brandIntent.putExtra("carName", carBrands);
					startActivity(brandIntent);
					AppUtils.slideToNextScreen(GetNameActivity.this);
				}
			}, 0);
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}

}
