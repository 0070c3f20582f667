/*
 * Lists six expense categories, each holding a display label that toString returns, so a constant
 * prints as its label, for example "Car Wash".
 */
package com.albenia.carbuddy.Modules.Expense;

public enum ExpenseKind {
    EXPENSE_TYPE_SERVICE("Service"),
    EXPENSE_TYPE_FUEL("Fuel"),
    EXPENSE_TYPE_INSURANCE("Insurance"),
    EXPENSE_TYPE_TYRES("Tyres"),
    EXPENSE_TYPE_CAR_WASH("Car Wash"),
    EXPENSE_TYPE_BATTERY("Battery");

    private final String displayName;

    ExpenseKind(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

}
