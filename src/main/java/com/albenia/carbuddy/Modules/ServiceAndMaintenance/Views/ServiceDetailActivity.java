/*
 * Shows one service-history expense in detail: its cost, date, odometer reading, notes and up to
 * four receipt thumbnails, where tapping a thumbnail opens an enlarged copy in a dialog. onCreate
 * first sends the user elsewhere when the current user has no name or there are no cars. Otherwise
 * it binds the views and fills them from the Expense picked by the intent's 1-based "position"
 * extra. It then applies fonts, sizes every view from the screen dimensions and installs the
 * toolbar. Receipt images are read from files in the app-private "receiptDir" directory, each
 * named by its Receipt. The static currentActivity, set during a full onCreate, gives the context
 * for the enlarge dialog and its image loader.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.io.File;
import java.util.List;

public class ServiceDetailActivity extends MyCarBaseActivity implements View.OnClickListener{

    /**
     * 1-based index into Expense.getServiceHistory(), read from the intent in loadExpenseDetails;
     * onClick reuses it to fetch the same expense again.
     */
    int position = 0;
    private Toolbar toolbar;

    private  AutoResizeTextView serviceDetailHeader;
    private  AutoResizeTextView serviceCostRupee;
    private  AutoResizeTextView serviceCost;
    private  AutoResizeTextView serviceDateDesc;
    private  AutoResizeTextView odometerText;
    private  AutoResizeTextView noteLabel;
    private  AutoResizeTextView noteDesc;
    private  AutoResizeTextView receiptLabel;
    private  AutoResizeTextView serviceKMLabel;
    private  AutoResizeTextView serviceKMValue;
    private  AutoResizeTextView receiptText1;
    private  AutoResizeTextView receiptText2;
    private  AutoResizeTextView receiptText3;
    private RelativeLayout costLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout odometerLayout;
    private ImageView headerDots;
    /**
     * Slot i of this array and of receiptImages shows receipt i of the expense, so the length of 4
     * caps how many receipts appear.
     */
    private RelativeLayout[] receiptLayouts = new RelativeLayout[4];
    private ImageView[] receiptImages = new ImageView[4];
    private View horizontalLine1;
    private View horizontalLine2;
    private ImageView menuButton;

    /**
     * Both stay zero until loadExpenseDetails fills them, and layoutViews and onClick compute
     * every size from them.
     */
    private int screenHeight;
    private int screenWidth;
    Expense expense;
    private String logTag = this.getClass().getSimpleName();
    /**
     * Points to the last instance that reached the full-layout branch of onCreate; onClick and
     * loadEnlargedImage take their context from it.
     */
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(this);
        // Routing comes first: a user with no name is sent to GetNameActivity and this screen
        // finishes, and an empty car list goes to goToBrands; only when both checks pass is the
        // detail layout built.
        if(MyCarApplication.getCurrentUser().getName() == null)
        {

            Intent namingIntent = new Intent(this,GetNameActivity.class);
            startActivity(namingIntent);
            this.finish();
        }
        else if(MyCarApplication.getCar().getAllCar().size() == 0)
        {
            goToBrands(this);
        }
        else
        {
            // Order matters: bindViews must run before loadExpenseDetails, which writes into the
            // bound views and the toolbar, and loadExpenseDetails measures the screen that
            // layoutViews then divides.
            setContentView(R.layout.activity_service_detail);
            currentActivity = this;
            //bindViews
            bindViews();

            //Load data
            loadExpenseDetails();

            //Apply Font
            applyFonts();

            //Layout Data
            layoutViews();

            //Navigation bar
            setupActionBar();

            // All four thumbnails share this activity's onClick, which uses the view id to tell
            // which receipt was tapped.
            receiptImages[0].setOnClickListener(this);
            receiptImages[1].setOnClickListener(this);
            receiptImages[2].setOnClickListener(this);
            receiptImages[3].setOnClickListener(this);



        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared by the toolbar home button and the back key.
     */
    private void navigateBack()
    {
        // When this is the only activity in the task, the home wizard is started first, so
        // finishing here does not close the app.
        if (isTaskRoot())
        {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        finish();
        AppUtils.slideToPreviousScreen(this);


    }

    /**
     * Runs only after setContentView; every later step relies on these fields being set.
     */
    private void bindViews()
    {
        serviceDetailHeader = (AutoResizeTextView)findViewById(R.id.serviceDetailHeader);
        serviceCostRupee = (AutoResizeTextView)findViewById(R.id.textViewServiceCostRupee);
        serviceCost = (AutoResizeTextView)findViewById(R.id.textViewServiceCost);
        serviceDateDesc = (AutoResizeTextView)findViewById(R.id.textViewServiceDateDesc);
        odometerText = (AutoResizeTextView)findViewById(R.id.textViewOdoMeter);
        noteLabel = (AutoResizeTextView)findViewById(R.id.textViewNote);
        noteDesc = (AutoResizeTextView)findViewById(R.id.textViewNoteDesc);
        receiptLabel = (AutoResizeTextView)findViewById(R.id.textViewReceipt);
        serviceKMLabel = (AutoResizeTextView)findViewById(R.id.textViewServiceKM);
        serviceKMValue = (AutoResizeTextView)findViewById(R.id.textViewServiceKMValue);
        receiptText1 = (AutoResizeTextView)findViewById(R.id.textViewReceipt1);
        receiptText2 = (AutoResizeTextView)findViewById(R.id.textViewReceipt2);
        receiptText3 = (AutoResizeTextView)findViewById(R.id.textViewReceipt3);
        costLayout = (RelativeLayout)findViewById(R.id.serviceDetailCostLayout);
        backgroundLayout = (RelativeLayout)findViewById(R.id.serviceDetailBackground);
        odometerLayout = (RelativeLayout)findViewById(R.id.serviceDetailOdometerKMLayout);
        receiptLayouts[0] = (RelativeLayout) findViewById(R.id.receiptLayout0);
        receiptLayouts[1] = (RelativeLayout) findViewById(R.id.receiptLayout1);
        receiptLayouts[2] = (RelativeLayout) findViewById(R.id.receiptLayout2);
        receiptLayouts[3] = (RelativeLayout) findViewById(R.id.receiptLayout3);
        headerDots = (ImageView)findViewById(R.id.serviceDetailHeaderDots);
        receiptImages[0] = (ImageView)findViewById(R.id.imageViewReceipt0);
        receiptImages[1] = (ImageView)findViewById(R.id.imageViewReceipt1);
        receiptImages[2] = (ImageView)findViewById(R.id.imageViewReceipt2);
        receiptImages[3] = (ImageView)findViewById(R.id.imageViewReceipt3);
        horizontalLine1 = findViewById(R.id.detailHorizontalLine1);
        horizontalLine2 = findViewById(R.id.detailHorizontalLine2);

        //Initialize toolbar
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The nudge view is set up with this activity as soon as it is found.
        NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
        nudgeView.initialiseNudgeView(this);
        this.menuButton = (ImageView) findViewById(R.id.menu_button);
    }

    /**
     * Reads the "position" and "actionBarPosition" extras, loads the chosen expense and fills the
     * cost, date, notes, odometer, receipt slots and toolbar title.
     */
    private void loadExpenseDetails()
    {
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        int actionBarPosition = bundle.getInt("actionBarPosition");
        position = bundle.getInt("position");

        // position is 1-based: a position extra of 1 reads element 0 of the service-history list.
        expense = Expense.getServiceHistory().get(position-1);

        // A zero cost shows the "free" string. The rupee sign is made INVISIBLE, not GONE, so it
        // still takes up its space in the layout.
        if(expense.getCost() == 0)
        {
            serviceCostRupee.setVisibility(View.INVISIBLE);
            serviceCost.setText(getResources().getString(R.string.free));

        }
        else
        {
            serviceCostRupee.setVisibility(View.VISIBLE);
            serviceCost.setText(String.valueOf(expense.getCost()));
        }

        // "MMM dd" gives a short month name followed by the day of the month.
        serviceDateDesc.setText(String.valueOf(expense.getFormattedDate("MMM dd")));
        noteDesc.setText(expense.getNotes());
        serviceKMValue.setText(String.valueOf(expense.getOdometer()));
        // The screen size is measured here so that layoutViews, which runs next, can scale from
        // it.
        screenHeight = AppUtils.getScreenHeight(this);
        screenWidth = AppUtils.getScreenWidth(this);

        // The toolbar's own title is blanked; the text is shown in the separate toolbar_title view
        // set at the end of this method.
        toolbar.setTitle("");

        List<Receipt> receipts=expense.getReceipts();
        // The test i <= size-1 is the same as i < size. With 2 receipts, slots 0 and 1 become
        // visible with their images and slots 2 and 3 become INVISIBLE. Receipts after the fourth
        // are never shown.
        for(int i=0;i<4;i++)
        {
            if(i<=receipts.size()-1)
            {
                this.receiptLayouts[i].setVisibility(View.VISIBLE);
                this.setReceiptBackground(receipts.get(i).getmReceiptName(), receiptImages[i]);

            }
            else
            {
                this.receiptLayouts[i].setVisibility(View.INVISIBLE);
            }
        }

        AutoResizeTextView navigationTextView = (AutoResizeTextView)findViewById(R.id.toolbar_title);
        // Joins the number and its suffix: an actionBarPosition of 2 shows "2nd Service".
        navigationTextView.setText(actionBarPosition+""+getServiceSuffix(actionBarPosition));

    }

    /**
     * Gobold Bold goes on the header, cost, date and kilometre value; Roboto Medium goes on the
     * labels and receipt captions.
     */
    private void applyFonts()
    {
        AssetManager am = getResources().getAssets();
        FontUtils.applyGoboldBold(am, serviceDetailHeader);
        FontUtils.applyGoboldBold(am,serviceCostRupee);
        FontUtils.applyGoboldBold(am,serviceCost);
        FontUtils.applyGoboldBold(am,serviceDateDesc);
        FontUtils.applyRobotoMedium(am,odometerText);
        FontUtils.applyGoboldBold(am, serviceKMLabel);
        FontUtils.applyGoboldBold(am,serviceKMValue);
        FontUtils.applyRobotoMedium(am, noteLabel);
        FontUtils.applyRobotoMedium(am, receiptLabel);
        FontUtils.applyRobotoMedium(am, receiptText1);
        FontUtils.applyRobotoMedium(am, receiptText2);
        FontUtils.applyRobotoMedium(am,receiptText3);


    }

    /**
     * layout views
     *
     */
    private void layoutViews()
    {
        // Every size and offset in this method is a fraction of the screen in ten-thousandths,
        // found by multiplying and then dividing by 10000 in integers. On a 1920 px tall screen,
        // 1056*1920/10000 gives 202 px.
        AppUtils.applyRelativeLayout(serviceDetailHeader,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                1056*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, true, null,
                null, null, null);

        // -528 is half of the header's 1056 offset, and the header view is passed along with it.
        AppUtils.applyRelativeLayout(costLayout,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                -528*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, true, null,
                serviceDetailHeader, null, null);

        // The -140 offset matches the headerDots value of 140 given in the next call, and
        // headerDots is the view passed here.
        AppUtils.applyRelativeLayout(backgroundLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0,
                -140*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, true, null,
                headerDots, null, null);

        // The dots are sized from screen height in both directions (280 by 281) so that they stay
        // close to square on any width.
        AppUtils.applyRelativeLayout(headerDots,
                280*screenHeight/10000,
                281*screenHeight/10000,
                0,
                140*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, true, null,
                serviceDateDesc, null, null);

        // 194/10000 of the screen width is the left inset shared by the odometer, note and receipt
        // rows.
        AppUtils.applyRelativeLayout(odometerText,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                194*screenWidth/10000,
                409*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                null, null, null);

        AppUtils.applyRelativeLayout(odometerLayout,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                194*screenWidth/10000,
                0,
                0,
                0,
                false, false, false, false, false, false, null,
                odometerText, null, null);

        // The divider is 17/10000 of the screen height thick, which is 3 px on a 1920 px tall
        // screen.
        AppUtils.applyRelativeLayout(this.horizontalLine1,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                17*screenHeight/10000,
                0,
                404*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                odometerLayout, null, null);

        AppUtils.applyRelativeLayout(noteLabel,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                194*screenWidth/10000,
                457*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                horizontalLine1, null, null);

        AppUtils.applyRelativeLayout(noteDesc,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                194*screenWidth/10000,
                52*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                noteLabel, null, null);

        AppUtils.applyRelativeLayout(this.horizontalLine2,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                17*screenHeight/10000,
                0,
                404*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                noteDesc, null, null);

        AppUtils.applyRelativeLayout(receiptLabel,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                194*screenWidth/10000,
                514*screenHeight/10000,
                194*screenWidth/10000,
                0,
                false, false, false, false, false, false, null,
                horizontalLine2, null, null);

        // The first receipt slot gets a 370/10000 width offset; each later slot uses 550/10000 and
        // is passed the slot before it, so the four slots are laid out in a chain.
        AppUtils.applyRelativeLayout(receiptLayouts[0],
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                370*screenWidth/10000,
                193*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                receiptLabel, null, null);

        // Each thumbnail is 800 by 920 ten-thousandths of the screen height, which is 153 by 176
        // px at a height of 1920. Both sides come from the height, so the image keeps its shape
        // across screen widths.
        AppUtils.setViewSize(receiptImages[0],
                800*screenHeight/10000,
                920*screenHeight/10000);

        AppUtils.applyRelativeLayout(receiptLayouts[1],
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                550*screenWidth/10000,
                193*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                receiptLabel, receiptLayouts[0], null);

        AppUtils.setViewSize(receiptImages[1],
                800*screenHeight/10000,
                920*screenHeight/10000);

        AppUtils.applyRelativeLayout(receiptLayouts[2],
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                550*screenWidth/10000,
                193*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                receiptLabel, receiptLayouts[1], null);

        AppUtils.setViewSize(receiptImages[2],
                800*screenHeight/10000,
                920*screenHeight/10000);

        AppUtils.applyRelativeLayout(receiptLayouts[3],
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                550*screenWidth/10000,
                193*screenHeight/10000,
                0,
                0,
                false, false, false, false, false, false, null,
                receiptLabel, receiptLayouts[2], null);

        AppUtils.setViewSize(receiptImages[3],
                800*screenHeight/10000,
                920*screenHeight/10000);



    }

    /*
    Set up ActionBar
    */
    private void setupActionBar() {
        // The toolbar must already be bound; the home button is then enabled and shown as an up
        // arrow, which onOptionsItemSelected handles.
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_detail, menu);
        // The menu_service_detail items are added before the base class handles the menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true whatever the base class says, so the menu is always shown.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up arrow goes through navigateBack and the event is consumed; any other item is
            // passed to the base class.
            case android.R.id.home:
                navigateBack();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        navigateBack();
    }

    @Override
    protected int getLayoutResource()
    {
        return 0;
    }

    @Override
    protected String getCurrentScreenName()
    {
        return "ServiceDetail";
    }

    /**
     * Builds the ordinal ending plus " Service" for a service number: 1 gives "st Service", 22
     * gives "nd Service", 3 gives "rd Service" and 11 gives "th Service".
     */
    private String getServiceSuffix(int number)
    {
        String returnJunior = "";

        // 11, 12 and 13 are caught before the last-digit switch, which would otherwise give them
        // "st", "nd" and "rd".
        if (number == 11 || number == 12 || number == 13)
        {
            return "th Service";
        }
        // Only 3 reaches the default case, because every other last digit is listed.
        switch (number % 10) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                returnJunior = "th Service";
                break;
            case 1:
                returnJunior = "st Service";
                break;
            case 2:
                returnJunior = "nd Service";
                break;
            default:
                returnJunior = "rd Service";
                break;
        }

        return returnJunior;
    }

    /**
     * Loads one receipt file as the thumbnail's background drawable and returns whether no
     * exception was thrown.
     */
    private boolean setReceiptBackground(String imageTitle, ImageView receiptImage) {

        Drawable d;

        try {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());

            // getDir opens a private directory of this app, creating it if needed; receipt files
            // are looked up there by name.
            File directory = cw.getDir("receiptDir", Context.MODE_PRIVATE);

            String sImagePathName = directory.getPath() + "/" + imageTitle;

            // createFromPath returns null for a file that cannot be read or decoded, and that null
            // is set as the background.
            d = Drawable.createFromPath(sImagePathName);

            receiptImage.setBackgroundDrawable(d);

        } catch (Exception e) {

            // loadExpenseDetails ignores the returned false, so one bad receipt does not stop the
            // other slots from loading.
            Log.d(logTag, e.getMessage());

            return false;

        }

        return true;

    }

    /**
     * Opens a title-less dialog with a transparent background, as wide as the screen, and loads
     * the tapped receipt into it at a reduced size.
     */
    @Override
    public void onClick(View view) {
        int dialogWidth;
        final Dialog enlarge = new Dialog(getCurrentActivity());
        enlarge.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Although named dialogWidth, the value is passed as the height: 70% of the screen
            // height, which is 1344 px on a 1920 px tall screen.
            dialogWidth = (int) (screenHeight*.700);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,dialogWidth);



        LayoutInflater inflater = (LayoutInflater) getCurrentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.enlarge_imageview, null);
        // The transparent window background lets only the inflated enlarge_imageview layout show.
        enlarge.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        enlarge.setContentView(dialogView, params);

        // The dialog is shown before its image is loaded; its views can be looked up because
        // setContentView has already attached dialogView.
        enlarge.show();

        ImageView enlargeImage = (ImageView) enlarge.findViewById(R.id.enlarge_ImageView);
        ImageView cancel = (ImageView) enlarge.findViewById(R.id.btnCancel);

        // The expense is fetched again from the same 1-based position, so the receipt list matches
        // the thumbnails set in loadExpenseDetails.
        expense = Expense.getServiceHistory().get(this.position-1);
        List<Receipt> receipts=expense.getReceipts();

        // The thumbnail's id picks the receipt index, 0 to 3. Any other view id loads nothing and
        // leaves an empty dialog.
        switch (view.getId()) {

            case R.id.imageViewReceipt0:
                loadEnlargedImage(receipts.get(0).getmReceiptName(), enlargeImage);

                break;

            case R.id.imageViewReceipt1:
                loadEnlargedImage(receipts.get(1).getmReceiptName(),enlargeImage);
                break;

            case R.id.imageViewReceipt2:
                loadEnlargedImage(receipts.get(2).getmReceiptName(),enlargeImage);
                break;

            case R.id.imageViewReceipt3:
                loadEnlargedImage(receipts.get(3).getmReceiptName(),enlargeImage);
                break;
        }


        // The cancel image only dismisses the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                enlarge.dismiss();

            }
        });
    }

    /**
     * Decodes the receipt file at reduced size into enlargeImage and returns false only if an
     * exception is thrown.
     */
    private boolean loadEnlargedImage(String imageTitle,ImageView enlargeImage) {

        Drawable image;

        try {

            ContextWrapper cw = new ContextWrapper(getCurrentActivity().getApplicationContext());

            File directory = cw.getDir("receiptDir", Context.MODE_PRIVATE);

            String sImagePathName = directory.getPath() + "/" + imageTitle;

            image = Drawable.createFromPath(sImagePathName);
            BitmapFactory.Options options = new BitmapFactory.Options();

            // With inJustDecodeBounds set, the first decode reads only the image size into
            // options.outWidth and outHeight and creates no pixels.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(sImagePathName, options);
            // inSampleSize keeps doubling while both halved sides stay at least 200 px. For a 1600
            // by 1200 image it goes 1, then 2, then 4 and stops there because 1200/8/2 is below
            // 200, so the image decodes at 400 by 300.
            int inSampleSize = 1;

            // calculate the scale

            while (options.outWidth / inSampleSize / 2 >= 200

                    && options.outHeight / inSampleSize / 2 >= 200) {

                inSampleSize *= 2;

            }

            // The second decode, with bounds-only mode turned off, returns a bitmap scaled down by
            // inSampleSize.
            options.inSampleSize = inSampleSize;

            // decode again with inSampleSize

            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(sImagePathName, options);

            enlargeImage.setImageBitmap(bitmap);

        } catch (Exception e) {

            // Logged under the "AddExpense" tag together with the file name that failed.
            Log.i("AddExpense", "Not able to find image:" + imageTitle);
            return false;

        }

        return true;

    }
}
