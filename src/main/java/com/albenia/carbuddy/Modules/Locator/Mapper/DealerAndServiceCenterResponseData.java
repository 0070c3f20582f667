/*
 * Holds the locator response that Gson fills: two link strings plus a dealer list and a service
 * center list, both made of DealerDetailList entries. When the Gson instance is built to require
 * @Expose, only these annotated fields are read.
 */
package com.albenia.carbuddy.Modules.Locator.Mapper;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DealerAndServiceCenterResponseData {

    @Expose
    private String serviceCenterURL;
    @Expose
    private String carLoansURL;
    @Expose
    private List<DealerDetailList> dealerDetailList;

    /**
     * Service centers reuse the DealerDetailList type, so each entry carries the same outlet
     * fields as a dealer entry.
     */
    @Expose
    private List<DealerDetailList> ServiceCenterDetailList;

    public String getServiceCenterURL() {
        return serviceCenterURL;
    }

    public void setServiceCenterURL(String serviceCenterURL) {
        this.serviceCenterURL = serviceCenterURL;
    }

    public String getCarLoansURL() {
        return carLoansURL;
    }

    public void setCarLoansURL(String carLoansURL) {
        this.carLoansURL = carLoansURL;
    }

    public List<DealerDetailList> getDealerDetailList() {
        return dealerDetailList;
    }

    public void setDealerDetailList(List<DealerDetailList> dealerDetailList) {
        this.dealerDetailList = dealerDetailList;
    }

    public List<DealerDetailList> getServiceCenterDetailList() {
        return ServiceCenterDetailList;
    }

    public void setServiceCenterDetailList(List<DealerDetailList> serviceCenterDetailList) {
        ServiceCenterDetailList = serviceCenterDetailList;
    }
}
