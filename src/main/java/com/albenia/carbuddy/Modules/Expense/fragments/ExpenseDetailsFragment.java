/*
 * Lists the expenses of one category and month for the year in
 * MyCarApplication.selectedYearFromExpense, through an ExpenseDetailsAdapter that is handed this
 * fragment; the public editExpense and confirmDelete take a row position. onCreateView builds the
 * header and click handler, while onResume loads the rows and creates a new adapter each time, so
 * adapter is null until the first resume. The selected row is tracked in selectedRow together with
 * the adapter's static selection flag, and both are reset on every reload. A delete goes to the
 * server first and touches local rows only after it succeeds.
 */
package com.albenia.carbuddy.Modules.Expense.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseFragment;
import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.Database.DBModel.Receipt;
import com.albenia.carbuddy.Modules.Expense.TLExpenseAddActivity;
import com.albenia.carbuddy.Modules.Expense.adapter.ExpenseDetailsAdapter;
import com.albenia.carbuddy.Modules.Expense.pojo.PostExpenseResponse;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

/**
 * The expenses of one category ("fuel", "service" or "others") in one month (1 to 12) of the year
 * picked on the expense chart. Tapping a row selects it and shows its edit and delete buttons;
 * tapping it again clears the selection.
 */
public class ExpenseDetailsFragment extends MyCarBaseFragment {

    /**
     * Replaced on every onResume, and null before the first one.
     */
    private ExpenseDetailsAdapter adapter;
    private ListView expenseList;
    /**
     * Position of the selected row, or -1 when none; kept in step with ExpenseDetailsAdapter's
     * static selection flag.
     */
    private int selectedRow = -1;

    /**
     * The framework needs this constructor to recreate the fragment; category and month then come
     * from the restored arguments.
     */
    public ExpenseDetailsFragment() {
    }

    /**
     * Kept in the arguments so that a recreated fragment shows the same list.
     */
    public ExpenseDetailsFragment(String category, int month) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putInt("month", month);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_details, container, false);
        TextView header = (TextView) view.findViewById(R.id.textViewExpenseDetailsHeader);
        FontUtils.applyRobotoMedium(getResources().getAssets(), header);
        // month is 1-based, so month 1 reads upperMonths[0], and it must lie between 1 and 12;
        // category must be present, since toUpperCase is called on it.
        header.setText(getArguments().getString("category").toUpperCase() + " - "
                + AppUtils.upperMonths[getArguments().getInt("month") - 1] + " " + MyCarApplication.selectedYearFromExpense);
        expenseList = (ListView) view.findViewById(R.id.listViewExpenseDetails);
        expenseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The adapter's first argument clears the selection of an already selected row
                // and selects any other row.
                boolean alreadySelected = ExpenseDetailsAdapter.isSelectionActive() && selectedRow == position;
                // Example: with row 2 selected, a tap on row 2 clears the selection (selectedRow
                // becomes -1), while a tap on row 4 selects row 4 instead.
                adapter.toggleItemSelection(alreadySelected, position);
                selectedRow = alreadySelected ? -1 : position;
                // The flag is static, shared across adapter instances, so this fragment sets it
                // here and resets it in onResume rather than leaving it to each new adapter.
                ExpenseDetailsAdapter.setSelectionActive(!alreadySelected);
            }
        });
        return view;
    }

    /**
     * The list is read again on every resume, so an expense edited on the add screen shows its new
     * values.
     */
    @Override
    public void onResume() {
        super.onResume();
        int month = getArguments().getInt("month");
        // The year is read at each resume, so a change to selectedYearFromExpense shows on the
        // next resume.
        List<Expense> expenses = Expense.getExpensesForCategoryAndMonth(getArguments().getString("category"), month, MyCarApplication.selectedYearFromExpense);
        adapter = new ExpenseDetailsAdapter(getActivity(), this, R.id.rlItemExpenseDetails, expenses, R.layout.list_item_expense_details, month);
        expenseList.setAdapter(adapter);
        // A new adapter starts with nothing selected, so the fragment's state is reset to match;
        // otherwise the next tap could count as a deselect of a row no longer highlighted.
        selectedRow = -1;
        ExpenseDetailsAdapter.setSelectionActive(false);
    }

    /**
     * Opens the add screen in edit mode for the expense at position.
     */
    public void editExpense(int position) {
        Intent intent = new Intent(getActivity(), TLExpenseAddActivity.class);
        intent.putExtra("ExpenseMode", "EDIT");
        // The Expense object itself is passed, which putExtra allows only for a Serializable or
        // Parcelable type; because ExpenseMode is EDIT, the add screen hands all these extras
        // straight to its form.
        intent.putExtra("expense", adapter.getExpenseAt(position));
        intent.putExtra("Edit_Mode", 2);
        startActivity(intent);
        // Applies the forward slide transition to the screen being opened.
        AppUtils.slideToNextScreen(getActivity());
    }

    public void confirmDelete(final int position) {
        // Nothing is deleted until the user confirms; the cancel button has a null listener and
        // only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_expense_confirmation)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteExpense(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the expense on the server, then its local row and receipts, and then drops it from
     * the list.
     */
    private void deleteExpense(final int position) {
        // Offline taps stop here with a toast, before any dialog or request, so no local row is
        // touched when the server cannot be reached.
        if (!AppUtils.isOnline(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured before the request so the callback deletes this same object.
        final Expense expense = adapter.getExpenseAt(position);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Not cancelable, so the dialog stays up, blocking the screen, until the request reports
        // success or failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        BimalApiClient.getService().deleteExpense(expense.getExpenseId(), "delete").enqueue(new BimalResponseCallback<PostExpenseResponse>() {
            @Override
            public void success(PostExpenseResponse response) {
                progressDialog.dismiss();
                // Receipts are removed before their expense, so none are left pointing at a
                // deleted row.
                for (Receipt receipt : expense.getReceipts()) {
                    receipt.delete();
                }
                expense.delete();
                // Raises the app-wide isExpenseUpdated flag after each successful delete.
                MyCarApplication.isExpenseUpdated = true;
                // Removes the row from the adapter by the position captured at confirmation; the
                // list is not queried again.
                adapter.deleteExpense(position);
            }

            @Override
            public void failure(ApiParams params) {
                // On failure nothing local is deleted and the list stays as it was.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.please_try_after_some_time, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    @Override
    public void onBackKeyPressed() {
    }
}
