/*
 * Stores a receipt's name, linked to its Expense row, in the Receipts table through ActiveAndroid.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "Receipts")
public class Receipt extends Model implements Serializable {

    @Column(name = "receiptName")
    @Expose
    private String mReceiptName;

    /**
     * Declares cascade actions on the Expense foreign key, so deleting or re-keying the referenced
     * expense is meant to delete or update this receipt with it.
     */
    @Column(name = "Expense", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    @Expose
    private Expense mExpense;


    public String getmReceiptName() {
        return mReceiptName;
    }

    public void setmReceiptName(String mReceiptName) {
        this.mReceiptName = mReceiptName;
    }

    public void setExpense(Expense expense) {
        this.mExpense = expense;
    }
}
