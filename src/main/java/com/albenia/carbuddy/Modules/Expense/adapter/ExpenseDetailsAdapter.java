/*
 * Backs the rows of one month's expense details: each row shows notes, cost, date and type, and
 * one selected position is highlighted with edit and delete buttons. The selected row is kept per
 * instance in selectedPosition. selectionActive is a static flag shared with the activity's Back
 * handling and is cleared by the edit and delete buttons. Edit and delete clicks go to the owning
 * ExpenseDetailsFragment, and deleteExpense removes the row locally and then detaches and
 * reattaches that fragment so it rebuilds. ViewFinder caches each row's child views in the row's
 * tag.
 */
package com.albenia.carbuddy.Modules.Expense.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Expense.fragments.ExpenseDetailsFragment;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.AutoResizeTextView;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.dealer.noveltyHyundai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpenseDetailsAdapter extends BaseAdapter {

    /**
     * Static, so every instance reads and writes the same value; the activity builds a throwaway
     * instance just to reach it.
     */
    private static boolean selectionActive = false;
    /**
     * -1 means no row is selected; getView compares each position against it.
     */
    protected int selectedPosition = -1;
    private final int defaultPosition = -1;
    private List<Expense> expenses;
    private Context context;
    private Fragment fragment;
    private AssetManager assets;
    /**
     * One-based month, since it is read as selectedMonth - 1 to index AppUtils.upperMonths.
     */
    private int selectedMonth = -1;
    private Date selectedDate, sixMonthsAgo;

    /**
     * fragment may be null, as when the activity builds an instance; the edit and delete listeners
     * check for that. context must not be null because its assets are read at once.
     */
    public ExpenseDetailsAdapter(Context context, ExpenseDetailsFragment fragment, int expnseLayoutId, List<Expense> expenses, int layoutId, int selectedMonth) {

        this.context = context;
        this.expenses = expenses;
        this.fragment = fragment;
        this.selectedMonth = selectedMonth;
        assets = context.getResources().getAssets();
    }

    public static boolean isSelectionActive() {
        return selectionActive;
    }

    public static void setSelectionActive(boolean selectionActive) {
        ExpenseDetailsAdapter.selectionActive = selectionActive;
    }

    public void toggleItemSelection(boolean isFetchedFromServer, int position) {
        // month five months back, wrapped into the previous year when needed
        Calendar cal = Calendar.getInstance();
        // For example, with Calendar.MONTH 2 the result is -3, which wraps to index 9, and that
        // month is paired with MyCarApplication.perviousSelectedYear.
        int tempCurrent = cal.get(Calendar.MONTH) - 5;
        if (tempCurrent < 0) {
            tempCurrent = 12 + tempCurrent;
        }

        final int currMonth = tempCurrent;
        SimpleDateFormat sdf;

        try {
            sdf = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
            // Both dates fall on the first of their month, so whole months are compared; the parse
            // pattern uses the English locale so the month names match.
            sixMonthsAgo = sdf.parse(AppUtils.upperMonths[currMonth] + "-" + "1" + "-" + MyCarApplication.perviousSelectedYear);
            selectedDate = sdf.parse(AppUtils.upperMonths[selectedMonth - 1] + "-" + "1" + "-" + MyCarApplication.selectedYearFromExpense);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A selected month that starts before the cutoff shows a toast and leaves the selection as
        // it was.
        if (selectedDate.before(sixMonthsAgo)) {
            Toast.makeText(context, R.string.expense_older_then_6_months, Toast.LENGTH_SHORT).show();
        } else {

            // An item not fetched from the server becomes the selected row; a fetched item only
            // clears the selection if it is the selected row and otherwise changes nothing.
            if (!isFetchedFromServer) {
                this.selectedPosition = position;
            } else {
                if (this.selectedPosition == position) {
                    this.selectedPosition = -1;
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Same selection rule as toggleItemSelection but without the month-age check.
     */
    public void setItemSelected(boolean isFetchedFromServer, int position) {
        if (!isFetchedFromServer) {
            this.selectedPosition = position;
        } else {
            if (this.selectedPosition == position) {
                this.selectedPosition = -1;
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row only from the adapter's list, clears the selection and redraws; position
     * must be valid and fragment must not be null. Detaching and reattaching the fragment makes it
     * rebuild its view.
     */
    public void deleteExpense(int position) {

        ProgressDialog progressDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.show();
        int expenseId = (int) expenses.get(position).getExpenseId();

        expenses.remove(position);
        selectedPosition = -1;
        notifyDataSetChanged();
        progressDialog.dismiss();
        Toast.makeText(context, "Expense Deleted Successfully", Toast.LENGTH_LONG).show();
        fragment.getFragmentManager()
                .beginTransaction()
                .detach(fragment)
                .attach(fragment)
                .commit();

    }

    @Override
    public int getCount() {
        return expenses.size();
    }

    @Override
    public Object getItem(int position) {
        return getExpenseAt(position);
    }

    public Expense getExpenseAt(int position) {
        return expenses.get(position);
    }

    /**
     * Every row reports id 0; rows are identified by position only.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused, so every branch below must set every property it changes.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_item_expense_details, null);
        }

        final Expense expense = expenses.get(position);

        // ViewFinder caches these lookups in the row's tag, so a recycled row skips findViewById.
        TextView textViewNotes = (TextView) ViewFinder.findView(rowView, R.id.textViewExpenseDetailNotes);
        TextView textViewRupee = (TextView) ViewFinder.findView(rowView, R.id.textViewRupee);
        AutoResizeTextView textViewCost = (AutoResizeTextView) ViewFinder.findView(rowView, R.id.textViewExpenseDetailCost);
        TextView textViewDate = (TextView) ViewFinder.findView(rowView, R.id.textViewExpenseDetailDate);
        TextView textViewType = (TextView) ViewFinder.findView(rowView, R.id.textViewExpenseDetailType);
        LinearLayout optionsLayout = (LinearLayout) ViewFinder.findView(rowView, R.id.linearLayoutItemOptions);

        FontUtils.applyGoboldBold(assets, textViewCost);
        FontUtils.applyGoboldBold(assets, textViewDate);
        FontUtils.applyRobotoMedium(assets, textViewType);

        // Notes are shown only when they hold text; null or empty notes hide the view.
        if (expense.getNotes() != null && !expense.getNotes().isEmpty()) {
            textViewNotes.setText(expense.getNotes());
            textViewNotes.setVisibility(View.VISIBLE);
        } else
            textViewNotes.setVisibility(View.GONE);

        // The cost is cut to an int before formatting, so 1499.99 is shown as 1499.
        textViewCost.setText(AppUtils.formatAmount((int) expense.getCost()));
        // Formatted as a short month and day, such as "Mar 05", in the default locale.
        textViewDate.setText(new SimpleDateFormat("MMM dd").format(expense.getDate()));

        // Fuel and service rows show no type label. Other rows show the type in upper case for the
        // dealer variant, and the bike-dealer variant also replaces "CAR" with "BIKE", so "CAR
        // WASH" becomes "BIKE WASH".
        if (expense.getCategory().equalsIgnoreCase("fuel") || expense.getCategory().equalsIgnoreCase("service")) {
            textViewType.setText("");
        } else {
            if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.DEALER)) {
                textViewType.setText(expense.getType().toUpperCase());
            } else if (AppUtils.getCarbuddyVariant().equals(AppConstants.AppVariant.BIKE_DEALER)) {
                textViewType.setText(expense.getType().toUpperCase().replace("CAR", "BIKE"));
            }
        }
        // The selected row gets a colored background and faded text, hides its type and shows the
        // clickable edit and delete buttons; every other row is reset to the normal style with the
        // buttons hidden and not clickable.
        if (selectedPosition == position) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorWidgets));
            textViewRupee.setTextColor(context.getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            textViewCost.setTextColor(context.getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            textViewDate.setTextColor(context.getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            textViewNotes.setTextColor(context.getResources().getColor(R.color.whiteColorFiftyPercentOpacity));
            textViewType.setAlpha(0.25f);
            textViewType.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
            ViewFinder.findView(rowView, R.id.imageViewEditDetailItem).setClickable(true);
            ViewFinder.findView(rowView, R.id.imageViewDeleteDetailItem).setClickable(true);
        } else {
            optionsLayout.setVisibility(View.GONE);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
            textViewRupee.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textViewCost.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            textViewDate.setTextColor(context.getResources().getColor(R.color.expenseDetailsDate));
            textViewNotes.setTextColor(context.getResources().getColor(R.color.expenseDetailsNote));
            textViewType.setAlpha(0.5f);
            textViewType.setVisibility(View.VISIBLE);
            ViewFinder.findView(rowView, R.id.imageViewEditDetailItem).setClickable(false);
            ViewFinder.findView(rowView, R.id.imageViewDeleteDetailItem).setClickable(false);
        }

        final View v = rowView;
        // Listeners are set again on each bind so a recycled row acts on its current position.
        ViewFinder.findView(v, R.id.imageViewEditDetailItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment != null && fragment instanceof ExpenseDetailsFragment) {
                    // The shared flag is cleared before handing off, so a later Back does not
                    // treat the list as still holding a selection.
                    selectionActive = false;
                    ((ExpenseDetailsFragment) fragment).editExpense(position);
                }
            }
        });
        ViewFinder.findView(v, R.id.imageViewDeleteDetailItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment != null && fragment instanceof ExpenseDetailsFragment) {
                    selectionActive = false;
                    ((ExpenseDetailsFragment) fragment).confirmDelete(position);
                }
            }
        });
        return rowView;
    }

    /**
     * Caches child views in a SparseArray stored as the container's tag, keyed by view id; the
     * first lookup of an id calls findViewById and later ones read the cache. The container's tag
     * must not be used for anything else.
     */
    public static class ViewFinder {

        // We expect the unchecked type to be either a view or nothing, as
        // other types would result in ClassCastExceptions at runtime.
        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View container, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) container.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                container.setTag(viewHolder);
            }
            View view = viewHolder.get(id);
            if (view == null) {
                view = container.findViewById(id);
                viewHolder.put(id, view);
            }
            return (T) view;
        }
    }
}
