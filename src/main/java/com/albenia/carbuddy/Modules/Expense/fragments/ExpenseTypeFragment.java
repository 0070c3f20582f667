/*
 * Reads the types from MyCarApplication.getExpenseTypeFromDB and hands them to ExpenseTypeAdapter
 * together with the host listener and the price, so the adapter is what reports the pick. The
 * listener is taken from the context in onAttach, which runs before onCreateView hands it on.
 */
package com.albenia.carbuddy.Modules.Expense.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Common.MyCarBaseFragment;
import com.albenia.carbuddy.Modules.Expense.adapter.ExpenseTypeAdapter;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseType;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of adding an expense: the list of expense types stored in AppConfig. The host
 * activity, which must implement ExpenseTypeListener, is told the type picked. An "ExpensePrice"
 * argument travels with the pick through onExpenseTypeSelectedWithPrice.
 */
public class ExpenseTypeFragment extends MyCarBaseFragment {

    /**
     * Both callbacks carry the picked type; the second also carries the price passed down in the
     * arguments.
     */
    public interface ExpenseTypeListener {
        void onExpenseTypeSelected(ExpenseType expenseType);

        void onExpenseTypeSelectedWithPrice(ExpenseType expenseType, String price);
    }

    private ExpenseTypeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement ExpenseTypeListener,
        // so only such activities can show this fragment.
        listener = (ExpenseTypeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_type, container, false);
        List<ExpenseType> types = MyCarApplication.getExpenseTypeFromDB(getActivity());
        // Missing arguments, or no ExpensePrice in them, give a null price here.
        String price = getArguments() != null ? getArguments().getString("ExpensePrice") : null;
        ListView typeList = (ListView) view.findViewById(R.id.listViewExpenseType);
        // A null type list becomes an empty list and a null price an empty string, so the adapter
        // gets null for neither; the types are copied into a new ArrayList first.
        typeList.setAdapter(new ExpenseTypeAdapter(getActivity(),
                types != null ? new ArrayList<>(types) : new ArrayList<ExpenseType>(), listener, price != null ? price : ""));
        return view;
    }

    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    @Override
    public void onBackKeyPressed() {
    }
}
