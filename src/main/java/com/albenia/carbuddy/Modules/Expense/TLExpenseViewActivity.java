/*
 * Runs the expenses screen. onCreate first sends a user with no name to GetNameActivity and a user
 * with no saved car into brand selection; otherwise it sets the layout, wires the drawer button
 * and toolbar, and puts an ExpenseViewFragment in the fragment container. showExpenseDetail swaps
 * an ExpenseDetailsFragment into the same container. The static expenseDetailShown flag and the
 * adapter's static selection flag then decide what Back and Home do: clear a row selection, go
 * back to the list, or leave the screen. When no expense is stored locally and the sync preference
 * flag is unset, fetchExpenseLogs downloads the logs, saves them and starts receipt downloads
 * before showing the list.
 */
package com.albenia.carbuddy.Modules.Expense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Expense.adapter.ExpenseDetailsAdapter;
import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseDetailsFragment;
import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseViewFragment;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseImage;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseResponse;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.ReceiptImageDownloadTask;
import com.albenia.carbuddy.Modules.Utility.SharedPrefManager;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TLExpenseViewActivity extends MyCarBaseActivity {
    Expense expense = new Expense();
    private Toolbar toolbar;
    private String logTag = getClass().getSimpleName();
    /**
     * Static and so shared by every instance; showExpenseDetail sets it to true and the Back and
     * Home handling clears it.
     */
    public static Boolean expenseDetailShown = false;
    /**
     * Static reference to the most recently created instance, read by the Back and Home handling
     * through getCurrentActivity.
     */
    private static Activity currentActivity;
    private ExpenseDetailsAdapter expenseAdapter;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any other step so getCurrentActivity already returns this instance while the
        // rest of onCreate runs.
        currentActivity = this;
        super.onCreate(savedInstanceState);
        AppUtils.noOpActivity(TLExpenseViewActivity.this);

        // A user with no name must enter one first; this screen finishes without setting a layout.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            Intent intent = new Intent(TLExpenseViewActivity.this, GetNameActivity.class);
            startActivity(intent);
            finish();
        } else {
            Car car = MyCarApplication.getCar();

            List<Car> allCars = car.getAllCar();
            // With no saved car the brand-selection flow is started and no layout is set here.
            if (allCars.size() == 0) {
                goToBrands(TLExpenseViewActivity.this);

            } else {
                setContentView(R.layout.activity_expense_view);
                //nudge
                NudgeView nudgeView = (NudgeView) findViewById(R.id.nudge);
                nudgeView.initialiseNudgeView(TLExpenseViewActivity.this);

                ImageView menuButton = (ImageView) findViewById(R.id.menu_button);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyCarApplication.setGAEventTracker("Hmenu", "open", "ExpenseView", "", "Hmenu--ExpenseView");
                        // The drawer opens only when it is not already showing, so a second tap
                        // does not stack another menu.
                        if (!isMenuVisible) {
                            TLExpenseViewActivity.this.showDrawer(view);
                        }
                    }
                });

                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle("");
                setupToolbar();
                showExpenseList();
                // preferenceUtils is read just below and written in the fetch callback, so it must
                // be assigned before fetchExpenseLogs runs.
                preferenceUtils = SharedPrefManager.getInstance(TLExpenseViewActivity.this);
                // Remote logs are fetched only when the local store is empty and the flag saved
                // after a successful fetch is still false; every other path shows the list.
                if (Expense.getAllExpense().size() > 0) {
                    showExpenseList();
                } else {
                    if (!preferenceUtils.getFlag("isUserCameAfterLoggingInExpense")) {
                        fetchExpenseLogs();
                    } else {
                        showExpenseList();
                    }
                }
            }
        }
    }

    @Override
    public void onDataReceived(List<CarBrandResponseCalss> mData) {
        // More than one brand goes to the brand picker with the full list; otherwise the only
        // brand's name goes straight to model selection, so the list must hold at least one brand.
        if (mData.size() > 1) {
            Intent intent = new Intent(TLExpenseViewActivity.this, Car_Select_Activity.class);
            // Copied into an ArrayList so the Serializable overload of putExtra applies.
            intent.putExtra(AppConstants.brandsKey, new ArrayList<>(mData));
            startActivity(intent);
        } else {

            Intent intent = new Intent(TLExpenseViewActivity.this, SelectCarModelActivity.class);
            intent.putExtra(AppConstants.brandsKey, mData.get(0).getName());
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean fromNavigationDrawer = intent.getBooleanExtra("fromNavigationDrawer", false);
            // Coming back through the drawer reloads a fresh list fragment, even if a detail view
            // was showing.
            if (fromNavigationDrawer) {
                showExpenseList();
            }
        }
    }

    private void goHome() {
        // The home wizard is started only when this screen is the task root, so finishing it still
        // leaves a screen in the task.
        if (isTaskRoot()) {
            Intent mainScreenIntent = new Intent(TLExpenseViewActivity.this, TLHomeWizardActivity.class);
            startActivity(mainScreenIntent);
        }
        // Clears the flag set by the add action, so the add screen no longer sees itself as opened
        // from this list.
        MyCarApplication.isAddExpenseFromExpense = false;
        finish();
        AppUtils.slideToPreviousScreen(TLExpenseViewActivity.this);
    }

    private void setupToolbar() {

        try {

            setSupportActionBar(toolbar);
            AutoResizeTextView toolbarTitle = (AutoResizeTextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getResources().getString(R.string.expenses));
            // Home and up are disabled in the action bar; the drawer is reached through
            // menu_button instead.
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        View v = new View(TLExpenseViewActivity.this);
        // Back is handled in this order: close the drawer, then clear a row selection in the
        // detail view, then go back from the detail view to the list, and only then leave the
        // screen.
        if (isMenuVisible) {
            closeFragment(v);
            isMenuVisible = false;
        } else {
            if (expenseDetailShown) {
                // the adapter is only built to reach its shared selection state
                List<Expense> temp = new ArrayList<Expense>();
                expenseAdapter = new ExpenseDetailsAdapter(TLExpenseViewActivity.getCurrentActivity(), null, R.id.rlItemExpenseDetails, temp, -1, -1);
                // Back with a row selected only clears the selection and redraws; the next Back
                // returns to the list.
                if (expenseAdapter.isSelectionActive()) {
                    expenseAdapter.setSelectionActive(false);
                    expenseAdapter.notifyDataSetChanged();
                } else {
                    expenseDetailShown = false;
                    ((TLExpenseViewActivity) TLExpenseViewActivity.getCurrentActivity()).showExpenseList();
                }
            } else {
                goHome();
            }
        }
    }

    /**
     * expt and mon pass straight to ExpenseDetailsFragment; the flag makes the next Back or Home
     * return to the list instead of leaving.
     */
    public void showExpenseDetail(String expt, int mon) {
        expenseDetailShown = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rl_exp_view_frag_container, new ExpenseDetailsFragment(expt, mon));
        // Each call pushes a back-stack entry; onBackPressed never calls super, so Back here does
        // not pop these entries.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    @SuppressLint("NewApi")
    public void showExpenseList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new ExpenseViewFragment is built on each call, so the list reloads its data every time
        // it is shown.
        fragmentTransaction.replace(R.id.rl_exp_view_frag_container, new ExpenseViewFragment());
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.expense_view_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu inflated in onCreateOptionsMenu on screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View v = new View(TLExpenseViewActivity.this);
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                if (isMenuVisible) {
                    closeFragment(v);
                    isMenuVisible = false;
                } else {
                    // Here expenseDetailShown is cleared before the selection check, so a press
                    // that only clears a selection also marks the detail view as closed.
                    if (expenseDetailShown) {
                        expenseDetailShown = false;
                        List<Expense> temp = new ArrayList<Expense>();
                        expenseAdapter = new ExpenseDetailsAdapter(TLExpenseViewActivity.getCurrentActivity(), null, R.id.rlItemExpenseDetails, temp, -1, -1);
                        if (expenseAdapter.isSelectionActive()) {
                            expenseAdapter.setSelectionActive(false);
                            expenseAdapter.notifyDataSetChanged();
                        } else {

                            ((TLExpenseViewActivity) TLExpenseViewActivity.getCurrentActivity()).showExpenseList();
                        }
                    } else {
                        goHome();
                    }
                }
                return true;
            case R.id.action_add:


                // Tells the add screen that it was opened from this list; goHome resets the flag.
                MyCarApplication.isAddExpenseFromExpense = true;
                Intent intent = new Intent(TLExpenseViewActivity.this, TLExpenseAddActivity.class);
                startActivity(intent);
                AppUtils.slideToNextScreen(TLExpenseViewActivity.this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutResource() {
        // The layout is set with setContentView in onCreate rather than through this value.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "ExpenseView";
    }

    /**
     * Shows a progress dialog the user cannot cancel, then requests the user's logs for the
     * website id from resources; every outcome dismisses the dialog and shows the list.
     */
    void fetchExpenseLogs() {

        final ProgressDialog progressDialog = new ProgressDialog(TLExpenseViewActivity.this, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();

        BimalApiClient.getService().getExpenseLogs(MyCarApplication.getCurrentUser().getUserId(), getResources().getString(R.string.website_id_number)).enqueue(new BimalResponseCallback() {
            @Override
            public void success(Object o) {
                ExpenseResponse result = (ExpenseResponse) o;

                handleExpenseResponse(result);
            }

            public void handleExpenseResponse(ExpenseResponse result) {
                // Only a response with a true status saves the flag, so a failed or false-status
                // response leaves it unset and the next visit with an empty store fetches again.
                if (result.getStatus()) {
                    preferenceUtils.saveBoolean("isUserCameAfterLoggingInExpense", true);
                    List<Expense> list = result.getData();

                    if (list != null && list.size() > 0) {
                        Log.e("rtf", "serviceRequestModels size : " + list.size());
                        // Each expense is saved first, then one ReceiptImageDownloadTask starts
                        // for every attached document, with that document's position in the list
                        // as its index.
                        for (Expense model : list) {
                            model.save();
                            List<ExpenseImage> imageList = model.getDocuments();
                            int imagesCount = imageList.size();
                            for (int i = 0; i < imagesCount; i++) {
                                String url = imageList.get(i).getDocument();
                                Expense expense = model;
                                int index = i;
                                new ReceiptImageDownloadTask(TLExpenseViewActivity.this, expense, url, index).execute();

                            }
                        }
                        // The dialog closes once the downloads have started; it does not wait for
                        // them to finish.
                        progressDialog.dismiss();
                        showExpenseList();
                    } else {
                        progressDialog.dismiss();
                        showExpenseList();

                    }
                } else {
                    progressDialog.dismiss();
                    showExpenseList();

                }
            }

            @Override
            public void failure(ApiParams failureMessage) {
                progressDialog.dismiss();

                showExpenseList();
            }
        });
    }
}
