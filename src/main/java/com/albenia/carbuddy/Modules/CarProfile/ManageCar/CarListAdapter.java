/*
 * Binds each stored car to a manage-car list row that shows brand, model, trimmed variant,
 * registration number, next service date and summed expenses, with all sizes taken as fractions of
 * the screen. The edit button loads the row's car into MyCarApplication's shared state and opens
 * ManageVariantActivity. The delete button opens a confirmation dialog. Confirming checks for
 * future appointments and connectivity, clears local service requests and notifications, and then
 * calls the deleteCar service, whose reply drives the remaining cleanup of car, document, expense,
 * next-service and quick guide rows. Removing the last listed car moves on to brand selection, by
 * a path that depends on the build variant.
 */
package com.albenia.carbuddy.Modules.CarProfile.ManageCar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.AboutCar.Views.TLKYCActivity;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarBrandActivity;
import com.albenia.carbuddy.Modules.CarProfile.ApiResponse.DeleteCarResponse;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrand;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideGetStarted;
import com.albenia.carbuddy.Modules.Database.DBModel.QuickGuideMain;
import com.albenia.carbuddy.Modules.Database.DBModel.ServiceRequestModel;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Document.Views.DocumentHomeActivity;
import com.albenia.carbuddy.Modules.Expense.TLExpenseViewActivity;
import com.albenia.carbuddy.Modules.Locator.LocatorHomeActivity;
import com.albenia.carbuddy.Modules.Utility.AppConstants.AppVariant;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.CardekhoApiClient;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.carbuddy.Modules.quickGuide.views.QuickGuideActivity;
import com.albenia.carbuddy.PushEventTracker;
import com.albenia.dealer.noveltyHyundai.R;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ArrayAdapter over Car rows. The base class receives the list passed to the constructor, while
 * getCount and getView read the cars field, which the delete callbacks may replace with a list
 * freshly loaded from the database.
 */
public class CarListAdapter extends ArrayAdapter<Car> {
    /**
     * Used as a Context and also cast to Activity in getView and openBrandSelection, so the
     * adapter must be built with an Activity. Any other Context makes the cast in getView throw,
     * and its catch then returns a bare inflated row.
     */
    private Context context;
    private ArrayList<Car> cars;
    /**
     * Precomputed next service dates. getView takes the first entry whose car id matches the row's
     * car, so a duplicate entry for the same car is never shown.
     */
    ArrayList<NextServiceManageCar> nextServiceList;
    public static String className = CarListAdapter.class.getSimpleName();
    /**
     * One holder is shared by every row. Each getView call overwrites its fields with the views of
     * the row it has just inflated, so between calls it refers only to the most recently built
     * row. The click listeners use the captured itemView and position, not this holder.
     */
    CarViewHolder viewHolder;
    /**
     * Car that was current in MyCarApplication when the adapter was built. Later setCar calls
     * replace the global reference but not this field.
     */
    Car currentCar;
    private final String brandSuccessMessage = "BRAND SUCCESS";
    private final String brandFailureMessage = "BRAND FAILURE";
    /**
     * Set to true by toCarBrands when the cached brand list holds a null entry. The shown code
     * never sets it back, so once set, every later brand-selection attempt from this adapter shows
     * the server error toast instead.
     */
    Boolean apiFailed = Boolean.valueOf(false);

    /**
     * nextServiceList must be non-null because getView iterates it. With a null list every row
     * reaches getView's catch after sizing and listener setup, and comes back without its texts.
     */
    public CarListAdapter(Context context, ArrayList<Car> cars, ArrayList<NextServiceManageCar> nextServiceList) {
        super(context, R.layout.manage_car_listview_item, cars);
        this.context = context;
        this.cars = cars;
        this.nextServiceList = nextServiceList;
        this.viewHolder = new CarViewHolder();
        this.currentCar = MyCarApplication.getCar();
    }

    @Override
    public int getCount() {
        // Reads the field rather than the base class's list, so the row count follows the list
        // rebuilt after a delete.
        return this.cars.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift for every row after a removed car.
        return (long)position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. The literal service name is
        // the value of Context.LAYOUT_INFLATER_SERVICE.
        final View itemView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.manage_car_listview_item, (ViewGroup)null);

        try {
            this.notifyDataSetChanged();
            this.viewHolder.carLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarLinearLayout);
            this.viewHolder.carRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarRelativeLayout);
            this.viewHolder.brandNameText = (AutoResizeTextView)itemView.findViewById(R.id.manageCarBrandName_text);
            this.viewHolder.upcomingServiceDateText = (AutoResizeTextView)itemView.findViewById(R.id.manageCar_upcoming_service_date);
            this.viewHolder.registrationNumberText = (AutoResizeTextView)itemView.findViewById(R.id.textViewRegistrationNumber);
            this.viewHolder.registrationNumberLabel = (TextView)itemView.findViewById(R.id.textlayoutRegistrationNumber);
            this.viewHolder.registrationNumberLabel.setText(this.context.getResources().getString(R.string.registration_number));
            this.viewHolder.modelNameText = (AutoResizeTextView)itemView.findViewById(R.id.manageCarModelname_text);
            this.viewHolder.variantNameText = (AutoResizeTextView)itemView.findViewById(R.id.manageCarVariantname_text);
            this.viewHolder.upcomingServiceLabel = (AutoResizeTextView)itemView.findViewById(R.id.manageCar_upcoming_ServiceLabel);
            this.viewHolder.totalExpensesLabel = (AutoResizeTextView)itemView.findViewById(R.id.manageCar_TotalExpenssLabel);
            this.viewHolder.totalExpensesText = (AutoResizeTextView)itemView.findViewById(R.id.manageCar_totalExpenses);
            this.viewHolder.carImage = (ImageView)itemView.findViewById(R.id.manageCarImage);
            this.viewHolder.deleteCarImage = (ImageView)itemView.findViewById(R.id.manageCar_DeleteCarImage);
            this.viewHolder.editCarImage = (ImageView)itemView.findViewById(R.id.manageCar_editCarImage);
            this.viewHolder.upcomingCircleImage = (ImageView)itemView.findViewById(R.id.manageCar_upcoming_circle_image);
            this.viewHolder.expenseCircleImage = (ImageView)itemView.findViewById(R.id.manageCar_expense_circle);
            this.viewHolder.upcomingServicesLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarRelativeLayout_upcoming_services);
            this.viewHolder.manageExpensesLayout = (RelativeLayout)itemView.findViewById(R.id.manageCar_lineraLayout_manageExpenses);
            this.viewHolder.upcomingServiceMainLayout = (RelativeLayout)itemView.findViewById(R.id.layoutUpcomingServiceMain);
            this.viewHolder.expensesLayout = (RelativeLayout)itemView.findViewById(R.id.relativeLayout_manageCar_expenses);
            this.viewHolder.buttonsLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarButtonsLayout);
            this.viewHolder.expensesServiceLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarLineraLayout_Expenses_Service);
            this.viewHolder.modelDetailLayout = (RelativeLayout)itemView.findViewById(R.id.manageCarRelativeLayoutCarModelDetail);
            this.viewHolder.registrationNumberLayout = (RelativeLayout)itemView.findViewById(R.id.layoutRegistrationNumber);
            // Dealer, demo and bike-dealer builds hide the upcoming service block.
            if(AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER) || AppUtils.getCarbuddyVariant().equals(AppVariant.CARBUDDY_DEMO) || AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
                this.viewHolder.upcomingServiceMainLayout.setVisibility(View.GONE);
            } else {
                this.viewHolder.upcomingServiceMainLayout.setVisibility(View.VISIBLE);
            }

            // Sizes below are fractions of the screen in units of 1/10000, and integer division
            // truncates. On a 1080x1920 screen the card's side values are 1080*233/10000 = 25 and
            // its height is 1920*3500/10000 = 672.
            int screenHeight = AppUtils.getScreenHeight((Activity)this.context);
            int screenWidth = AppUtils.getScreenWidth((Activity)this.context);
            // The width argument -1 equals the framework's MATCH_PARENT value, and the -2 used in
            // later calls equals WRAP_CONTENT.
            AppUtils.applyRelativeLayout(this.viewHolder.carLayout, -1, screenHeight * 3500 / 10000, screenWidth * 233 / 10000, screenHeight * 382 / 10000, screenWidth * 233 / 10000, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, (View)null, (View)null, (View)null);
            AppUtils.applyRelativeLayout(this.viewHolder.modelNameText, -2, -2, 0, screenHeight * 88 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, this.viewHolder.brandNameText, (View)null, (View)null);
            AppUtils.applyRelativeLayout(this.viewHolder.variantNameText, -2, -2, 0, screenHeight * 77 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, this.viewHolder.modelNameText, (View)null, (View)null);
            // Both circle images are square. On a 1080-wide screen each side is 1080*191/10000 =
            // 20.
            AppUtils.setViewSize(this.viewHolder.upcomingCircleImage, screenWidth * 191 / 10000, screenWidth * 191 / 10000);
            AppUtils.setViewSize(this.viewHolder.expenseCircleImage, screenWidth * 191 / 10000, screenWidth * 191 / 10000);
            AppUtils.setViewSize(this.viewHolder.upcomingServicesLayout, 0, screenHeight * 246 / 10000);
            AppUtils.applyRelativeLayout(this.viewHolder.upcomingServiceLabel, -2, -2, screenWidth * 138 / 10000, 0, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true), Boolean.valueOf(false), (View)null, (View)null, this.viewHolder.upcomingCircleImage, (View)null);
            AppUtils.applyRelativeLayout(this.viewHolder.upcomingServiceDateText, -2, -2, screenWidth * 333 / 10000, 0, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, this.viewHolder.upcomingServicesLayout, (View)null, (View)null);
            AppUtils.applyRelativeLayout(this.viewHolder.buttonsLayout, -2, -2, 0, screenHeight * 371 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, this.viewHolder.expensesServiceLayout, (View)null, (View)null);
            // The edit and delete icons get the same square size, 1080*977/10000 = 105 on a
            // 1080-wide screen. The delete icon gets its size through applyRelativeLayout,
            // together with its other values.
            AppUtils.setViewSize(this.viewHolder.editCarImage, screenWidth * 977 / 10000, screenWidth * 977 / 10000);
            AppUtils.applyRelativeLayout(this.viewHolder.deleteCarImage, 977 * screenWidth / 10000, 977 * screenWidth / 10000, 269 * screenWidth / 10000, 0, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, (View)null, this.viewHolder.editCarImage, (View)null);
            // This value uses a /1000 denominator instead of /10000, so 17/1000 of a 1920-high
            // screen gives 32.
            AppUtils.applyRelativeLayout(this.viewHolder.expensesServiceLayout, -2, -2, 0, screenHeight * 17 / 1000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View)null, this.viewHolder.modelDetailLayout, (View)null, (View)null);
            AssetManager assets = this.context.getResources().getAssets();
            FontUtils.applyGoboldBold(assets, this.viewHolder.modelNameText);
            FontUtils.applyRobotoMedium(assets, this.viewHolder.totalExpensesText);
            FontUtils.applyRobotoMedium(assets, this.viewHolder.upcomingServiceDateText);
            // Editing needs a connection. Offline, a click only shows the no-connection toast and
            // leaves the global state untouched.
            this.viewHolder.editCarImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    try {
                        if(AppUtils.isOnline(CarListAdapter.this.context)) {
                            MyCarApplication.setGAEventTracker("VehicleType", "edit", MyCarApplication.getCurrentScreenName(), "edit-attempt", "VehicleType-edit-attempt-" + MyCarApplication.getCurrentScreenName());
                            // isFromEdit is committed synchronously before the next screen starts.
                            // The delete confirmation path sets it back to false.
                            Editor editor = PreferenceManager.getDefaultSharedPreferences(CarListAdapter.this.context).edit();
                            editor.putBoolean("isFromEdit", true);
                            editor.commit();
                            // The app's current car id is recorded before the global car is
                            // replaced with the clicked one a few lines below.
                            MyCarApplication.currentSelectedCarId = MyCarApplication.getCar().getCarId();
                            MyCarApplication.selectedCarForEditId = CarListAdapter.this.cars.get(position).getCarId();
                            MyCarApplication.toBeUpdatedCarId = CarListAdapter.this.cars.get(position).getCarId();
                            MyCarApplication.isCarUpdationOn = true;
                            // The brand is read from the list entry before setCar and then copied
                            // onto the car loaded by Car.getData. This way the car handed to the
                            // next screen carries the brand shown in this row.
                            String brand = CarListAdapter.this.cars.get(position).getBrand();
                            MyCarApplication.setCar(Car.getData(MyCarApplication.toBeUpdatedCarId));
                            MyCarApplication.getCar().setBrand(brand);
                            Intent intent = new Intent(CarListAdapter.this.context, ManageVariantActivity.class);
                            intent.putExtra("From", CarListAdapter.className);
                            // Car id, month and year of manufacture are sent as String extras,
                            // converted with Integer.toString.
                            intent.putExtra("carId", Integer.toString(CarListAdapter.this.cars.get(position).getCarId()));
                            intent.putExtra("carBrand", CarListAdapter.this.cars.get(position).getBrand());
                            intent.putExtra("carModel", CarListAdapter.this.cars.get(position).getModel());
                            intent.putExtra("monthManufacture", Integer.toString(CarListAdapter.this.cars.get(position).getMonthOfManufacture()));
                            intent.putExtra("yrManufacture", Integer.toString(CarListAdapter.this.cars.get(position).getYrOfManufacture()));
                            CarListAdapter.this.context.startActivity(intent);
                        } else {
                            Toast.makeText(CarListAdapter.this.context, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Exceptions here are only logged, and only when they carry a message. The
                        // user gets no feedback.
                        if(e.getMessage() != null) {
                            Log.e(this.getClass().getSimpleName(), e.getMessage());
                        }

                    }
                }
            });
            this.viewHolder.deleteCarImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The delete-attempt event is sent before the connectivity check, so it is
                    // recorded even when the dialog is never shown.
                    MyCarApplication.setGAEventTracker("VehicleType", "delete", MyCarApplication.getCurrentScreenName(), "delete-attempt", "VehicleType-delete-attempt-" + MyCarApplication.getCurrentScreenName());

                    try {
                        if (AppUtils.isOnline(CarListAdapter.this.context)) {
                            // A fresh dialog is built on every click. The delete and cancel
                            // listeners close over it so that each of their paths can dismiss it.
                            final Dialog dialog = new Dialog(CarListAdapter.this.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.delete_car_dialog);
                            final TextView allCarDeleteText = (TextView) dialog.findViewById(R.id.allCarDelete);
                            final TextView variantText = (TextView) dialog.findViewById(R.id.carDeleteVarientText);
                            TextView deleteLabel = (TextView) dialog.findViewById(R.id.deleteCarLabel);
                            TextView deleteButton = (TextView) dialog.findViewById(R.id.delete_car);
                            TextView cancelButton = (TextView) dialog.findViewById(R.id.dont_delete_car);
                            AssetManager dialogAssets = CarListAdapter.this.context.getResources().getAssets();
                            FontUtils.applyRobotoMedium(dialogAssets, deleteLabel);
                            FontUtils.applyRobotoMedium(dialogAssets, deleteButton);
                            FontUtils.applyRobotoMedium(dialogAssets, cancelButton);
                            // Dialog sizes are screen fractions too. On a 1080x1920 screen the
                            // main layout is 1080*8777/10000 = 947 wide and 1920*5281/10000 = 1013
                            // high.
                            int dialogHeight = AppUtils.getScreenHeight((Activity) CarListAdapter.this.context);
                            int dialogWidth = AppUtils.getScreenWidth((Activity) CarListAdapter.this.context);
                            RelativeLayout mainLayout = (RelativeLayout) dialog.findViewById(R.id.deleteMainLayout);
                            final ImageView dialogCarImage = (ImageView) dialog.findViewById(R.id.deleteCarImage);
                            final LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.deleteCarButtonLayout);
                            AppUtils.setViewSize(mainLayout, dialogWidth * 8777 / 10000, dialogHeight * 5281 / 10000);
                            AppUtils.applyRelativeLayout(deleteLabel, -2, -2, 0, dialogHeight * 6 / 100, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true), (View) null, (View) null, (View) null, (View) null);
                            // The car image takes both of its sides from the screen height, which
                            // gives a 2:1 box of 1920*3060/10000 = 587 by 1920*1530/10000 = 293 on
                            // a 1920-high screen.
                            AppUtils.applyRelativeLayout(dialogCarImage, dialogHeight * 3060 / 10000, dialogHeight * 1530 / 10000, 0, dialogHeight * 422 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true), (View) null, deleteLabel, (View) null, (View) null);
                            AppUtils.applyRelativeLayout(allCarDeleteText, -2, -2, 0, dialogHeight * 352 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true), (View) null, dialogCarImage, (View) null, (View) null);
                            AppUtils.applyRelativeLayout(buttonLayout, -1, -2, 0, dialogHeight * 633 / 10000, 0, 0, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), (View) null, variantText, (View) null, (View) null);
                            deleteLabel.setText(CarListAdapter.this.context.getString(R.string.Delete) + " " + CarListAdapter.this.cars.get(position).getModel());
                            ContextWrapper dialogContextWrapper = new ContextWrapper((Activity) CarListAdapter.this.context);
                            // Car pictures are cached in the app-private TravelLog directory. Mode
                            // 0 is Context.MODE_PRIVATE.
                            File imageDir = dialogContextWrapper.getDir("TravelLog", 0);
                            // The picture is only looked up when the app has a current car, even
                            // though the file name comes from the row's car. Without a current car
                            // the dialog image keeps its layout default.
                            if (MyCarApplication.getCar() != null) {
                                // The file name is carModel_<carId>_<month>_<year>.png, so car 12
                                // built in month 3 of year Y maps to carModel_12_3_Y.png.
                                File imageFile = new File(imageDir, "carModel_" + CarListAdapter.this.cars.get(position).getCarId() + "_" + CarListAdapter.this.cars.get(position).getMonthOfManufacture() + "_" + CarListAdapter.this.cars.get(position).getYrOfManufacture() + ".png");
                                // When no cached file exists, only dealer and bike-dealer builds
                                // get a placeholder. Other variants keep whatever the layout sets.
                                if (!imageFile.exists()) {
                                    if (AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER)) {
                                        dialogCarImage.setBackgroundResource(R.drawable.no_car_image);
                                    } else if (AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
                                        dialogCarImage.setBackgroundResource(R.drawable.no_bike_image);
                                    }
                                } else {
                                    BitmapDrawable imageDrawable = new BitmapDrawable(itemView.getResources(), BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                                    dialogCarImage.setBackgroundDrawable(imageDrawable);
                                }
                            }

                            // The confirmation message is split across two texts. The first names
                            // the brand and model, and the second starts with the variant followed
                            // by the second resource part.
                            allCarDeleteText.setText(CarListAdapter.this.context.getString(R.string.delete_car_first_part) + " " + CarListAdapter.this.cars.get(position).getBrand() + " " + CarListAdapter.this.cars.get(position).getModel());
                            variantText.setText(CarListAdapter.this.cars.get(position).getCarVariant() + " " + CarListAdapter.this.context.getString(R.string.delete_car_second_part));
                            deleteButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View deleteCar) {
                                    // A car with a future appointment cannot be deleted. The
                                    // dialog closes with no_delete_car_toast and nothing else
                                    // changes.
                                    if (!ServiceRequestModel.isThereFutureAppointment(CarListAdapter.this.cars.get(position).getCarId())) {
                                        // The delete-done event fires before connectivity is
                                        // checked again, so it is logged even when the delete then
                                        // stops because the device is offline.
                                        MyCarApplication.setGAEventTracker("VehicleType", "delete", MyCarApplication.getCurrentScreenName(), "delete-done", "VehicleType-delete-done-" + MyCarApplication.getCurrentScreenName());
                                        if (AppUtils.isOnline(CarListAdapter.this.context)) {
                                            // Leaving car-update mode and clearing isFromEdit
                                            // happen before the server replies, so a rejected
                                            // delete still ends any pending edit state.
                                            MyCarApplication.isCarUpdationOn = false;
                                            Editor editor = PreferenceManager.getDefaultSharedPreferences(CarListAdapter.this.context).edit();
                                            editor.putBoolean("isFromEdit", false);
                                            editor.commit();
                                            // The default car id is stored in AppConfig as a
                                            // string. A null value leaves finalCarId at -1, and
                                            // then neither server branch below runs, although the
                                            // local service requests and notifications are still
                                            // removed and the dialog is still closed. A
                                            // non-numeric value makes Integer.parseInt throw
                                            // NumberFormatException.
                                            String carId = AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);

                                            int finalCarId = -1;
                                            if (carId != null) {
                                                finalCarId = Integer.parseInt(carId);
                                            }
                                            Log.e("rtf", "finalCarId : " + finalCarId);

                                            // These deletions run before the server call and do
                                            // not wait for its reply, so they persist whatever the
                                            // reply turns out to be.
                                            if (CarListAdapter.this.cars != null && CarListAdapter.this.cars.size() > 0) {
                                                ServiceRequestModel.deleteAllServiceRequestsForCarId(String.valueOf(CarListAdapter.this.cars.get(position).getCarId()));
                                                NotificationModel.deleteServiceNotificationForCar(CarListAdapter.this.cars.get(position).getCarId());
                                                NotificationModel.deleteServiceReminderNotificationForCar(CarListAdapter.this.cars.get(position).getCarId());
                                            }
                                            // The deleted car is the default car
                                            if (finalCarId != -1 && CarListAdapter.this.cars.get(position).getCarId() == finalCarId) {
                                                // The request sends the clicked car's details with
                                                // mode set to delete. Each value becomes a string by
                                                // concatenation with an empty string.
                                                String custId = "" + MyCarApplication.getCurrentUser().getUserId();
                                                Map params = new HashMap();
                                                params.put("website_id", CarListAdapter.this.context.getString(R.string.website_id_number));
                                                params.put("cust_id", custId);
                                                params.put("meterReading", "" + CarListAdapter.this.cars.get(position).getMeterReading());
                                                params.put("monthOfManufacture", "" + CarListAdapter.this.cars.get(position).getMonthOfManufacture());
                                                params.put("yrOfManufacture", "" + CarListAdapter.this.cars.get(position).getYrOfManufacture());
                                                params.put("yrOfPurchase", "" + CarListAdapter.this.cars.get(position).getYrOfPurchase());
                                                params.put("car_id", "" + CarListAdapter.this.cars.get(position).getCarId());
                                                params.put("mode", "delete");
                                                // In this branch carIdToDelete equals both the
                                                // default car id and the clicked car's id, as
                                                // checked just above.
                                                final int carIdToDelete = finalCarId;
                                                // enqueue returns at once, and the dialog is
                                                // dismissed right after, before any reply arrives.
                                                BimalApiClient.getService().deleteCar(params).enqueue(new BimalResponseCallback() {
                                                    @Override
                                                    public void success(Object response) {
                                                        // The response object is cast to DeleteCarResponse.
                                                        // Any other type throws ClassCastException here.
                                                        onDeleteResponse((DeleteCarResponse) response);
                                                    }

                                                    public void onDeleteResponse(DeleteCarResponse deleteResponse) {

                                                        // A failure status shows a retry message and skips
                                                        // the local cleanup below.
                                                        if (deleteResponse.getStatus()) {
                                                            Toast.makeText(CarListAdapter.this.context, "Vehicle deleted successfully", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(CarListAdapter.this.context, "Please try after some time", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }

                                                        // Screens tied to a car are closed only when the
                                                        // deleted car is the app's current car. Each static
                                                        // getter is checked for null before finish is
                                                        // called.
                                                        if (carIdToDelete == MyCarApplication.getCar().getCarId()) {
                                                            if (TLKYCActivity.getCurrentActivity() != null) {
                                                                TLKYCActivity.getCurrentActivity().finish();
                                                            }

                                                            if (QuickGuideActivity.getCurrentActivity() != null) {
                                                                QuickGuideActivity.getCurrentActivity().finish();
                                                            }

                                                            if (TLExpenseViewActivity.getCurrentActivity() != null) {
                                                                TLExpenseViewActivity.getCurrentActivity().finish();
                                                            }
                                                            if (DocumentHomeActivity.getCurrentActivity() != null) {
                                                                DocumentHomeActivity.getCurrentActivity().finish();
                                                            }
                                                            if (LocatorHomeActivity.getActivity() != null) {
                                                                LocatorHomeActivity.getActivity().finish();

                                                            }
                                                        }
                                                        // The clicked car's next-service, quick guide main
                                                        // and quick guide getting-started rows are removed
                                                        // when the lookup finds them. Each lookup may return
                                                        // null.
                                                        NextServiceDB nextServiceDB = NextServiceDB.getNextServiceDataByCarId(CarListAdapter.this.cars.get(position).getCarId());
                                                        if (nextServiceDB != null) {
                                                            nextServiceDB.delete();
                                                        }

                                                        QuickGuideMain quickGuideMain = QuickGuideMain.getQuickGuideDataByCarId(CarListAdapter.this.cars.get(position).getCarId());
                                                        if (quickGuideMain != null) {
                                                            quickGuideMain.delete();
                                                        }

                                                        QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeDataByCarId(CarListAdapter.this.cars.get(position).getCarId());
                                                        if (quickGuideGetStarted != null) {
                                                            quickGuideGetStarted.delete();
                                                        }

                                                        // The size check reads the adapter's list as it was
                                                        // before this delete. A size of 1 therefore means
                                                        // the clicked car was the only one listed.
                                                        if (CarListAdapter.this.cars.size() == 1) {
                                                            // The owning User is read before the car row goes,
                                                            // so that a blank replacement car can be linked to
                                                            // the same user if no car remains in the database.
                                                            User user = Car.getData(carIdToDelete).getUser();
                                                            Car.deleteCar(carIdToDelete);

                                                            // setNewCar provides the fresh current car whose id
                                                            // document.setCarId reads below.
                                                            if (Car.getAllCar().isEmpty()) {
                                                                MyCarApplication.setNewCar();
                                                                MyCarApplication.getCar().setUser(user);
                                                            }

                                                            // The removed car's documents and expenses are
                                                            // deleted, and isExpenseUpdated is raised between
                                                            // the two calls.
                                                            Document.deleteDocument(carIdToDelete);
                                                            MyCarApplication.isExpenseUpdated = true;
                                                            Expense.deleteExpense(carIdToDelete);
                                                            // Any documents still listed for the car after
                                                            // deleteDocument have their receipt files removed
                                                            // from external storage. They are then moved to the
                                                            // current car's id and saved, so they stay in the
                                                            // database under that car.
                                                            ArrayList<Document> documentList = (ArrayList) Document.getDocumentListForCar(carIdToDelete);
                                                            if (documentList != null && documentList.size() > 0) {
                                                                for (int documentIndex = 0; documentIndex < documentList.size(); ++documentIndex) {
                                                                    Document document = documentList.get(documentIndex);
                                                                    // A null receipt list throws NullPointerException.
                                                                    // Receipt indexes 0 to count-1 name the files, so
                                                                    // three receipts delete the files with suffixes _0,
                                                                    // _1 and _2.
                                                                    int receiptCount = document.getDocumentReceipts().size();
                                                                    if (receiptCount != 0) {
                                                                        for (int itr2 = 0; itr2 < receiptCount; ++itr2) {
                                                                            CarListAdapter.this.deleteDocumentFiles(carIdToDelete, document.getDocumentId(), document.getDocumentName(), itr2);
                                                                        }
                                                                    }

                                                                    document.setCarId(MyCarApplication.getCar().getCarId());
                                                                    document.save();
                                                                }
                                                            }

                                                            Log.e("MoEngage", "Car Added attribute false");
                                                            // The MoEngage user attribute Car Added is reset to
                                                            // 0 once the last listed car is gone.
                                                            MoEHelper.getInstance(CarListAdapter.this.context).setUserAttribute("Car Added", 0);

                                                            // Consumer builds go straight to brand selection
                                                            // from the cached brand list. Dealer, demo and
                                                            // bike-dealer builds instead set
                                                            // comeFromManageActivity and ask
                                                            // MyCarBaseActivity.getBrand to fetch brands.
                                                            if (!AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER) && !AppUtils.getCarbuddyVariant().equals(AppVariant.CARBUDDY_DEMO) && !AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
                                                                // An empty cached list does nothing while the device
                                                                // is online. Offline, it shows the no-connection
                                                                // toast.
                                                                if (MyCarApplication.brandList.size() > 0) {
                                                                    // toCarBrands may set apiFailed, so it has to run
                                                                    // before the flag is tested on the next line.
                                                                    ArrayList<CarBrand> brandList = CarListAdapter.this.toCarBrands(MyCarApplication.brandList);
                                                                    if (CarListAdapter.this.apiFailed) {
                                                                        Toast.makeText(CarListAdapter.this.context, CarListAdapter.this.context.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        CarListAdapter.this.openBrandSelection(brandList);
                                                                    }
                                                                } else if (!AppUtils.isOnline(CarListAdapter.this.context)) {
                                                                    Toast.makeText(CarListAdapter.this.context, CarListAdapter.this.context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_LONG).show();
                                                                }
                                                            } else {
                                                                Editor brandEditor = PreferenceManager.getDefaultSharedPreferences(CarListAdapter.this.context).edit();
                                                                brandEditor.putBoolean("comeFromManageActivity", true);
                                                                brandEditor.commit();
                                                                MyCarBaseActivity.getBrand(CarListAdapter.this.context.getString(R.string.website_id_number), CarListAdapter.this.context);
                                                                Log.e("----------------", "-----------------------");
                                                            }
                                                        } else {
                                                            // More than one car is listed here. The clicked
                                                            // car's car, document and expense rows are deleted,
                                                            // then MyCarApplication reloads its current car and
                                                            // the list is rebuilt from the database.
                                                            Car.deleteCar(carIdToDelete);
                                                            Document.deleteDocument(carIdToDelete);
                                                            Expense.deleteExpense(carIdToDelete);

                                                            // The most recent remaining car becomes the default car
                                                            List<Car> car = Car.getLatestCars();
                                                            // When no car is returned, the stored default id is
                                                            // left unchanged.
                                                            if(car != null && car.size() > 0){
                                                                Log.e("rtf", "carId Add 2 : " + car.get(0).getCarId());
                                                                AppConfig.updateAppConfig(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID, Integer.toString(car.get(0).getCarId()));

                                                            }
                                                            MyCarApplication.setCarFromDB();
                                                            // A new list replaces the field. The base
                                                            // ArrayAdapter keeps the list given to its
                                                            // constructor, so only getCount and getView see the
                                                            // rebuilt one. Car.getAllCar() is called for both
                                                            // the loop bound and the element on every pass.
                                                            CarListAdapter.this.cars = new ArrayList();

                                                            for (int carIndex = 0; carIndex < Car.getAllCar().size(); ++carIndex) {
                                                                CarListAdapter.this.cars.add(Car.getAllCar().get(carIndex));
                                                            }

                                                            CarListAdapter.this.notifyDataSetChanged();
                                                        }
                                                        // The My Car Delete push event and the car attribute
                                                        // update run on every successful reply that passed
                                                        // the status check, whether one or several cars were
                                                        // listed.
                                                        PushEventTracker pushEventTracker = new PushEventTracker(CarListAdapter.this.context, "My Car");
                                                        pushEventTracker.setCategoryKey("Action");
                                                        pushEventTracker.setCategoryValue("Delete");
                                                        pushEventTracker.trackEvent();
                                                        MyCarApplication.updateCarAttributes();

                                                    }

                                                    @Override
                                                    public void failure(ApiParams error) {
                                                        // error.getName() is logged before the null check. A
                                                        // null name therefore logs the text null and shows
                                                        // no toast.
                                                        Log.e("rtf", "error in car delete : " + error.getName());
                                                        if (error.getName() != null) {
                                                            Toast.makeText(CarListAdapter.this.context, "Please try after some time", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                            } else if(finalCarId != -1 && CarListAdapter.this.cars.get(position).getCarId() != finalCarId){
                                                Map params = new HashMap();
                                                params.put("website_id", CarListAdapter.this.context.getString(R.string.website_id_number));
                                                params.put("cust_id", "" + MyCarApplication.getCurrentUser().getUserId());
                                                params.put("meterReading", "" + CarListAdapter.this.cars.get(position).getMeterReading());
                                                params.put("monthOfManufacture", "" + CarListAdapter.this.cars.get(position).getMonthOfManufacture());
                                                params.put("yrOfManufacture", "" + CarListAdapter.this.cars.get(position).getYrOfManufacture());
                                                params.put("yrOfPurchase", "" + CarListAdapter.this.cars.get(position).getYrOfPurchase());
                                                params.put("car_id", "" + CarListAdapter.this.cars.get(position).getCarId());
                                                params.put("mode", "delete");
                                                final int carIdToDelete = finalCarId;
                                                BimalApiClient.getService().deleteCar(params).enqueue(new BimalResponseCallback() {
                                                    @Override
                                                    public void success(Object response) {
                                                        onDeleteResponse((DeleteCarResponse) response);
                                                    }

                                                    public void onDeleteResponse(DeleteCarResponse deleteResponse) {

                                                        // In this branch a false status shows no toast and
                                                        // does not stop the cleanup below, which runs on
                                                        // every success callback.
                                                        if (deleteResponse.getStatus()) {
                                                            Toast.makeText(CarListAdapter.this.context, "Vehicle deleted sucessfully", Toast.LENGTH_LONG).show();
                                                        }

                                                        // Only the quick guide rows are removed here, and
                                                        // NextServiceDB is not looked up in this branch.
                                                        QuickGuideMain quickGuideMain = QuickGuideMain.getQuickGuideDataByCarId(CarListAdapter.this.cars.get(position).getCarId());
                                                        if (quickGuideMain != null) {
                                                            quickGuideMain.delete();
                                                        }

                                                        QuickGuideGetStarted quickGuideGetStarted = QuickGuideGetStarted.getQuickGuideFirstTimeDataByCarId(CarListAdapter.this.cars.get(position).getCarId());
                                                        if (quickGuideGetStarted != null) {
                                                            quickGuideGetStarted.delete();
                                                        }

                                                        // This branch has no variant split. In dealer, demo
                                                        // and bike-dealer builds, openBrandSelection itself
                                                        // does nothing.
                                                        if (CarListAdapter.this.cars.size() == 1) {
                                                            Car.deleteCar(carIdToDelete);
                                                            Document.deleteDocument(carIdToDelete);
                                                            MyCarApplication.isExpenseUpdated = true;
                                                            Expense.deleteExpense(carIdToDelete);

                                                            Log.e("MoEngage", "Car Added attribute false");
                                                            MoEHelper.getInstance(CarListAdapter.this.context).setUserAttribute("Car Added", 0);

                                                            if (MyCarApplication.brandList.size() > 0) {
                                                                ArrayList<CarBrand> brandList = CarListAdapter.this.toCarBrands(MyCarApplication.brandList);
                                                                if (CarListAdapter.this.apiFailed) {
                                                                    Toast.makeText(CarListAdapter.this.context, CarListAdapter.this.context.getResources().getString(R.string.server_api_not_response_toast), Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    CarListAdapter.this.openBrandSelection(brandList);
                                                                }
                                                            } else if (!AppUtils.isOnline(CarListAdapter.this.context)) {
                                                                Toast.makeText(CarListAdapter.this.context, CarListAdapter.this.context.getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_LONG).show();
                                                            }
                                                        } else {
                                                            // With several cars listed, the clicked car's rows
                                                            // are deleted by its own id and the list is
                                                            // reloaded. The stored default car id is left as it
                                                            // is.
                                                            Car.deleteCar(CarListAdapter.this.cars.get(position).getCarId());
                                                            Document.deleteDocument(CarListAdapter.this.cars.get(position).getCarId());
                                                            MyCarApplication.isExpenseUpdated = true;
                                                            Expense.deleteExpense(CarListAdapter.this.cars.get(position).getCarId());
                                                            MyCarApplication.setCarFromDB();
                                                            CarListAdapter.this.cars = new ArrayList();

                                                            for (int carIndex = 0; carIndex < Car.getAllCar().size(); ++carIndex) {
                                                                CarListAdapter.this.cars.add(Car.getAllCar().get(carIndex));
                                                            }

                                                            CarListAdapter.this.notifyDataSetChanged();
                                                        }
                                                        PushEventTracker pushEventTracker = new PushEventTracker(CarListAdapter.this.context, "My Car");
                                                        pushEventTracker.setCategoryKey("Action");
                                                        pushEventTracker.setCategoryValue("Delete");
                                                        pushEventTracker.trackEvent();
                                                        MyCarApplication.updateCarAttributes();

                                                    }

                                                    @Override
                                                    public void failure(ApiParams error) {
                                                        // A failure shows the error name itself rather than
                                                        // the generic retry text used by the default-car
                                                        // branch.
                                                        if (error.getName() != null) {
                                                            Toast.makeText(CarListAdapter.this.context, "" + error.getName(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });

                                            }
                                            // Dismissed right after a request is queued, or at
                                            // once when neither branch ran.
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(CarListAdapter.this.context, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(CarListAdapter.this.context, R.string.no_delete_car_toast, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Cancel only records the delete-cancel event and closes the dialog.
                            cancelButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View cancelView) {
                                    MyCarApplication.setGAEventTracker("VehicleType", "delete", MyCarApplication.getCurrentScreenName(), "delete-cancel", "VehicleType-delete-cancel-" + MyCarApplication.getCurrentScreenName());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            // Offline, the dialog is never built.
                            Toast.makeText(CarListAdapter.this.context, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(this.getClass().getSimpleName(), e.getMessage());
                        }

                    }
                }
            });
            // The row image box is 40% of the width by 12% of the height, which is 432 by 230 on a
            // 1080x1920 screen.
            AppUtils.setViewSize(this.viewHolder.carImage, 40 * screenWidth / 100, 12 * screenHeight / 100);
            ContextWrapper contextWrapper = new ContextWrapper((Activity) this.context);
            File imageDir = contextWrapper.getDir("TravelLog", 0);
            // Same lookup as in the dialog. It runs only when the app has a current car, and only
            // dealer and bike-dealer builds get a placeholder.
            if (MyCarApplication.getCar() != null) {
                File imageFile = new File(imageDir, "carModel_" + this.cars.get(position).getCarId() + "_" + this.cars.get(position).getMonthOfManufacture() + "_" + this.cars.get(position).getYrOfManufacture() + ".png");
                if (!imageFile.exists()) {
                    if (AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER)) {
                        this.viewHolder.carImage.setBackgroundResource(R.drawable.no_car_image);
                    } else if (AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
                        this.viewHolder.carImage.setBackgroundResource(R.drawable.no_bike_image);
                    }
                } else {
                    Drawable imageDrawable = new BitmapDrawable(itemView.getResources(), BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                    this.viewHolder.carImage.setBackgroundDrawable(imageDrawable);
                }
            }

            String nextServiceDate = "";
            CardekhoApiClient.getService();

            // Linear search in which the first entry for the row's car wins. When nothing matches,
            // the date stays the empty string.
            for (int serviceIndex = 0; serviceIndex < this.nextServiceList.size(); ++serviceIndex) {
                if (this.nextServiceList.get(serviceIndex).getCarId() == this.cars.get(position).getCarId()) {
                    nextServiceDate = this.nextServiceList.get(serviceIndex).getDateString();
                    break;
                }
            }

            this.notifyDataSetChanged();
            // A null value from getDateString and an empty string both show the not_available
            // text.
            if (nextServiceDate == null || nextServiceDate.length() <= 0) {
                this.viewHolder.upcomingServiceDateText.setText(this.context.getResources().getString(R.string.not_available));
            } else {
                this.viewHolder.upcomingServiceDateText.setText(nextServiceDate);
            }

            this.viewHolder.brandNameText.setText(this.cars.get(position).getBrand());
            this.viewHolder.modelNameText.setText(this.cars.get(position).getModel());
            this.cars.get(position).getModel();
            // The variant is lower-cased and every occurrence of the lower-cased model is removed
            // from it. For example, model Nova with variant Nova LX shows " lx", leading space
            // kept. A null variant or model throws, and the catch returns the row with the texts
            // set so far.
            this.viewHolder.variantNameText.setText(this.cars.get(position).getCarVariant().toLowerCase().replace(this.cars.get(position).getModel().toLowerCase(), ""));
            Log.e("VarinteName=====", this.cars.get(position).getCarVariant().toLowerCase().replace(this.cars.get(position).getModel().toLowerCase(), ""));
            long totalExpense = 0L;
            // Expenses come from Expense.getCurrentExpense for this car, and their costs add up in
            // a long.
            List<Expense> expenses = Expense.getCurrentExpense(this.cars.get(position).getCarId());

            for (int expenseIndex = 0; expenseIndex < expenses.size(); ++expenseIndex) {
                totalExpense += expenses.get(expenseIndex).getCost();
            }

            // The long total is narrowed to int before formatting, so a total above
            // Integer.MAX_VALUE wraps around. Costs of 1500 and 2500 give 4000, which formatAmount
            // renders after the rs string and a space.
            String totalExpenseText = this.context.getResources().getString(R.string.rs) + " " + AppUtils.formatAmount((int) totalExpense);
            this.viewHolder.totalExpensesText.setText(totalExpenseText);
            // A null or empty registration number hides the whole registration block. Both
            // branches return the same row.
            if (this.cars.get(position).getCarRegistrationNumber() != null && !this.cars.get(position).getCarRegistrationNumber().isEmpty()) {
                this.viewHolder.registrationNumberLayout.setVisibility(View.VISIBLE);
                this.viewHolder.registrationNumberText.setText(this.cars.get(position).getCarRegistrationNumber());
                return itemView;
            } else {
                this.viewHolder.registrationNumberLayout.setVisibility(View.GONE);
                return itemView;
            }
        } catch (Exception e) {
            // Any failure while binding is logged when it has a message, and the partly filled row
            // is still returned, so the list gets a view instead of an exception.
            if(e.getMessage() != null) {
                Log.e(this.getClass().getSimpleName(), e.getMessage());
            }

            return itemView;
        }
    }

    // Removes the first stored file of a document receipt, trying each supported extension in turn
    private void deleteDocumentFiles(int carId, int documentId, String documentName, int receiptIndex) {
        // Receipt files live in CarBuddyDocuments on external storage. The directory is created if
        // it is missing, even though this method only deletes.
        File documentsDir = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        // carId 7, documentId 3, name Insurance and receipt 0 give
        // carDocument_7_3_Insurance_0.png. The .pdf, .doc, .docx and .txt names are checked only
        // when every earlier name is absent.
        File file = new File(documentsDir, "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + receiptIndex + ".png");
        if (file.exists()) {
            // The result of delete() is not checked, and finding an existing file ends the search
            // whether or not the delete succeeds.
            file.delete();
        } else {
            file = new File(documentsDir, "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + receiptIndex + ".pdf");
            if (file.exists()) {
                file.delete();
            } else {
                file = new File(documentsDir, "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + receiptIndex + ".doc");
                if (file.exists()) {
                    file.delete();
                } else {
                    file = new File(documentsDir, "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + receiptIndex + ".docx");
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file = new File(documentsDir, "carDocument_" + carId + "_" + documentId + "_" + documentName + "_" + receiptIndex + ".txt");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }

    }

    // Each entry is a list of [brand name, brand image url]; a null entry marks a failed API response
    private ArrayList<CarBrand> toCarBrands(ArrayList rawBrands) {
        // Returns a new list and only reads the input.
        ArrayList<CarBrand> brands = new ArrayList<>();
        Iterator iterator = rawBrands.iterator();

        while (iterator.hasNext()) {
            Object entry = iterator.next();
            // A null entry stops the scan and sets apiFailed. Brands gathered before it are still
            // returned.
            if (entry == null) {
                this.apiFailed = Boolean.valueOf(true);
                break;
            }

            // Entries of any type other than ArrayList are skipped without notice.
            if (entry instanceof ArrayList) {
                CarBrand brand = new CarBrand();
                Iterator valueIterator = ((ArrayList) entry).iterator();
                int index = 0;

                while (valueIterator.hasNext()) {
                    Object value = valueIterator.next();
                    // A null value ends this entry early. A null name or url therefore leaves the
                    // entry out of the result.
                    if (value == null) {
                        break;
                    }

                    if (index == 0) {
                        brand.setCarName(value.toString());
                    }

                    if (index == 1) {
                        brand.setCarBrandImageUrl(value.toString());
                    }

                    ++index;
                }

                // An entry is kept only if at least two values were read. [name, url] is added
                // while [name] alone is dropped, and values past the second are read but ignored.
                if (index > 1) {
                    brands.add(brand);
                }
            }
        }

        return brands;
    }

    /**
     * Does nothing in dealer, demo and bike-dealer builds, which leaves callers in those builds on
     * the current screen.
     */
    private void openBrandSelection(ArrayList<CarBrand> brands) {
        if (!AppUtils.getCarbuddyVariant().equals(AppVariant.DEALER) && !AppUtils.getCarbuddyVariant().equals(AppVariant.CARBUDDY_DEMO) && !AppUtils.getCarbuddyVariant().equals(AppVariant.BIKE_DEALER)) {
            try {
                Intent intent = new Intent(this.context, SelectCarBrandActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP set, and the wizard, ManageCarActivity and the
                // hosting activity finished after the start call, brand selection is left on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                new Gson();
                // The brand list is sent as a Serializable extra under the key carName.
                intent.putExtra("carName", brands);
                this.context.startActivity(intent);
                if (TLHomeWizardActivity.getActivity2() != null) {
                    TLHomeWizardActivity.getActivity2().finish();
                }

                if (ManageCarActivity.getActivity() != null) {
                    ManageCarActivity.getActivity().finish();
                }

                ((Activity) this.context).finish();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                }
            }

        }
    }

    /**
     * Plain bag of references to one inflated row's views that neither inflates nor binds anything
     * itself. As a non-static inner class, each instance also holds a reference to its adapter.
     */
    public class CarViewHolder {
        RelativeLayout carLayout;
        RelativeLayout upcomingServicesLayout;
        RelativeLayout manageExpensesLayout;
        RelativeLayout upcomingServiceMainLayout;
        RelativeLayout expensesLayout;
        RelativeLayout buttonsLayout;
        RelativeLayout expensesServiceLayout;
        RelativeLayout modelDetailLayout;
        AutoResizeTextView brandNameText;
        AutoResizeTextView modelNameText;
        AutoResizeTextView variantNameText;
        AutoResizeTextView upcomingServiceDateText;
        AutoResizeTextView registrationNumberText;
        AutoResizeTextView upcomingServiceLabel;
        AutoResizeTextView totalExpensesText;
        TextView registrationNumberLabel;
        AutoResizeTextView totalExpensesLabel;
        ImageView carImage;
        ImageView deleteCarImage;
        ImageView editCarImage;
        ImageView upcomingCircleImage;
        ImageView expenseCircleImage;
        RelativeLayout carRelativeLayout;
        RelativeLayout registrationNumberLayout;
    }
}
