package com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;

import java.util.List;

/**
 * Has a single method, so it can be supplied as a lambda or an anonymous class.
 */
public interface ServiceCenterListener {
    /**
     * Callback method for returning service centers data.
     * @param serviceCenters list of service centers
     * @param cached flag passed along with the list
     */
    void onServiceCentersLoaded(List<ServiceCenterModel> serviceCenters, boolean cached);
}
