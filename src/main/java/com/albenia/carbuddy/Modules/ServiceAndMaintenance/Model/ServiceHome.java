/*
 * A mutable holder for a car's service history as Expense rows. The setter keeps the given list
 * itself, without copying it, and the getter returns that same list.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;

import java.util.List;

public class ServiceHome {

    private List<Expense> serviceHistory;

    public List<Expense> getServiceHistory() {
        return serviceHistory;
    }

    public void setServiceHistory(List<Expense> serviceHistory) {
        this.serviceHistory = serviceHistory;
    }
}
