/*
 * A read-only holder with no setters. The numbers default to 0 and the list to null when they are
 * not filled, so a 0 nextServiceDate means no date rather than a real one, and a null list needs a
 * check before iteration.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model;

import java.util.List;

/**
 * Reply of cardetails/servicecost: the next service of a car (date in ms, estimated price) and
 * its cost items.
 */
public class NextService {

    private int userId;
    private int carId;
    private String modelName;
    /**
     * A long, unlike the int prices of the cost items, so a sum of item prices can be compared
     * with it without overflow.
     */
    private long estimatedPrice;
    private long nextServiceDate;
    private List<NextServiceDetail> serviceCostDeatilDtos;

    public int getUserId() {
        return userId;
    }

    public int getCarId() {
        return carId;
    }

    public String getModelName() {
        return modelName;
    }

    public long getEstimatedPrice() {
        return estimatedPrice;
    }

    public long getNextServiceDate() {
        return nextServiceDate;
    }

    public List<NextServiceDetail> getServiceCostDeatilDtos() {
        return serviceCostDeatilDtos;
    }
}
