/*
 * Hosts the expense add and edit flow in one container, swapping fragments through showFragment.
 * onCreate first sends users without a name to GetNameActivity and users with no car to
 * goToBrands; otherwise it shows the first fragment, but only on a fresh start, since after
 * recreation the fragment manager restores the one that was showing. The type list reports the
 * pick through ExpenseTypeListener, and showExpenseForm pushes the form onto the back stack so
 * Back returns to the list. Receipt images picked through IPickResult are passed to the form as an
 * activity result.
 */
package com.albenia.carbuddy.Modules.Expense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseAddFragment;
import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseTypeFragment;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.dealer.noveltyHyundai.R;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.listeners.IPickResult;

/**
 * Add or edit an expense. With "ExpenseMode" EDIT in the extras (sent with "expense" and
 * "Edit_Mode"), the expense form opens at once; otherwise the expense type list comes first and
 * the form follows for the type picked. "ExpenseNotificationType" and "ExpensePrice" extras are
 * handed on to the form.
 */
public class TLExpenseAddActivity extends MyCarBaseActivity implements ExpenseTypeFragment.ExpenseTypeListener, IPickResult {

    /**
     * ExpenseAddFragment takes a picked receipt image as an activity result with this code and
     * the file in a "path" extra.
     */
    private static final int REQUEST_RECEIPT_IMAGE = 294;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user without a name is sent to enter one and this screen closes, so the expense flow
        // does not start without a name.
        if (MyCarApplication.getCurrentUser().getName() == null) {
            startActivity(new Intent(this, GetNameActivity.class));
            finish();
        } else if (Car.getAllCar().size() == 0) {
            // With no saved car goToBrands runs instead, and no layout is set in this branch.
            goToBrands(this);
        } else {
            setContentView(R.layout.activity_expense_add);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.add_new_expense);

            // After recreation the restored fragment is already in the container; replacing it
            // again would drop the user back to the first step and lose the form's state.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                // Calling equalsIgnoreCase on the literal copes with a missing ExpenseMode (null);
                // any value other than EDIT, or none, leads to the type list.
                if (extras != null && "EDIT".equalsIgnoreCase(extras.getString("ExpenseMode"))) {
                    // The form gets a copy of all the extras (expense, Edit_Mode and the rest) and
                    // is not put on the back stack, so Back from it leaves the activity.
                    showFragment(new ExpenseAddFragment(), new Bundle(extras), false);
                } else {
                    Bundle args = new Bundle();
                    // Only the price goes to the type list; ExpenseNotificationType is read from
                    // the intent later, in showExpenseForm.
                    args.putString("ExpensePrice", getIntent().getStringExtra("ExpensePrice"));
                    showFragment(new ExpenseTypeFragment(), args, false);
                }
            }
        }
    }

    /**
     * Replaces whatever is in expense_add_container; with addToBackStack the previous fragment
     * returns on Back, which onBackPressed relies on to tell the form step from the first step.
     */
    private void showFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        fragment.setArguments(args);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.expense_add_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit() throws IllegalStateException if it runs after the activity has saved its state,
        // so this must be called while the activity is active.
        transaction.commit();
    }

    @Override
    public void onExpenseTypeSelected(ExpenseType expenseType) {
        // With no price, the form gets a null ExpensePrice argument.
        showExpenseForm(expenseType, null);
    }

    @Override
    public void onExpenseTypeSelectedWithPrice(ExpenseType expenseType, String price) {
        showExpenseForm(expenseType, price);
    }

    /**
     * Builds a new expense's form arguments: mode ADD, the picked type, the notification type from
     * the launching intent and the price; the form is pushed with addToBackStack true so Back
     * returns to the type list.
     */
    private void showExpenseForm(ExpenseType expenseType, String price) {
        Bundle args = new Bundle();
        args.putString("ExpenseMode", "ADD");
        args.putSerializable("ExpenseType", expenseType);
        args.putString("ExpenseNotificationType", getIntent().getStringExtra("ExpenseNotificationType"));
        args.putString("ExpensePrice", price);
        showFragment(new ExpenseAddFragment(), args, true);
    }

    /**
     * The pick-image dialog the form opens reports here; the image goes on to the form.
     */
    @Override
    public void onPickResult(PickResult result) {
        // The form is looked up by its container rather than kept in a field, so the lookup also
        // finds a form restored after recreation.
        Fragment form = getSupportFragmentManager().findFragmentById(R.id.expense_add_container);
        // Picker errors, and picks that arrive while the type list is showing, are dropped without
        // notice.
        if (result.getError() == null && form instanceof ExpenseAddFragment) {
            // Calls the form's onActivityResult directly, with the request code, RESULT_OK and the
            // file path under "path" that the form expects.
            form.onActivityResult(REQUEST_RECEIPT_IMAGE, Activity.RESULT_OK, new Intent().putExtra("path", result.getPath()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the Back key, following the same form, list and home
        // steps.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from the form returns to the type list; back from the first step leaves, opening home
     * when this screen is the only one in its task.
     */
    @Override
    public void onBackPressed() {
        // While the navigation drawer fragment is present or a form sits on the back stack, the
        // base class handles Back; popping the form shows the type list again.
        if (getSupportFragmentManager().findFragmentByTag("Navigation_drawer_tag") != null
                || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // When this screen is the only one in its task, finishing would leave nothing below it, so
        // home is started first.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        finish();
        // Runs after finish() so the closing screen uses the slide-back transition.
        AppUtils.slideToPreviousScreen(this);
    }

    @Override
    protected int getLayoutResource() {
        // onCreate calls setContentView itself rather than relying on this value.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "ExpenseAdd";
    }
}
