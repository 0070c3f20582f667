/*
 * A read-only holder; every int defaults to 0 when not filled. kilometer and month give the due
 * point, and serviceId ties the item to its service.
 */
package com.albenia.carbuddy.Modules.ServiceAndMaintenance.Model;

/**
 * One cost item of a next service: the part, its price and the service it falls due at.
 */
public class NextServiceDetail {

    private int serviceId;
    private int kilometer;
    private int month;
    private String serviceType;
    private String partName;
    private int price;

    public int getServiceId() {
        return serviceId;
    }

    public int getKilometer() {
        return kilometer;
    }

    public int getMonth() {
        return month;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getPartName() {
        return partName;
    }

    public int getPrice() {
        return price;
    }
}
