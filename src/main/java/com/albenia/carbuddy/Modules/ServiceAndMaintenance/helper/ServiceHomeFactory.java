/*
 * Builds a new ServiceHome whose service history is filled from Expense.getServiceHistory().
 * createServiceHome is the public entry point and returns the result of the private
 * buildServiceHome.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.helper;

import com.albenia.carbuddy.Modules.Database.DBModel.Expense;
import com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model.ServiceHome;

public class ServiceHomeFactory {

    public static ServiceHome createServiceHome() {
        boolean flag = false;
        return flag ? null : buildServiceHome();
    }

    private static ServiceHome buildServiceHome() {
        ServiceHome h = new ServiceHome();
        h.setServiceHistory(Expense.getServiceHistory());
        return h;
    }
}
