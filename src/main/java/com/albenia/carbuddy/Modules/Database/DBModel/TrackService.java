/*
 * Stores one row per status event of a service request, with a copy of the car's brand, model and
 * variant and the request's type, pickup time, cancel reason, due date and kms, all as strings.
 * Rows are grouped by serviceId: findServiceRequestByCarId reads every event of a request in the
 * order saved, and getTrackServiceObject reads a single one. carId, serviceId, pickupTime,
 * serviceDueDate and kms are set by the constructor but have no getter here.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * One status event (requested, cancelled, pushed updates) of a service request, for the
 * time-detail screen.
 */
@Table(name = "TrackService")
public class TrackService extends Model {

    @Column(name = "carId")
    private int carId;

    @Column(name = "serviceStatus")
    private String serviceStatus;

    @Column(name = "date")
    private String date;

    @Column(name = "time")
    private String time;

    @Column(name = "model")
    private String model;

    @Column(name = "variant")
    private String variant;

    @Column(name = "serviceType")
    private String serviceType;

    /**
     * Groups the events of one request; both queries filter on this column and neither filters on
     * carId.
     */
    @Column(name = "serviceId")
    private int serviceId;

    @Column(name = "carBrand")
    private String carBrand;

    @Column(name = "pickupTime")
    private String pickupTime;

    @Column(name = "cancelReason")
    private String cancelReason;

    @Column(name = "serviceDueDate")
    private String serviceDueDate;

    @Column(name = "kms")
    private String kms;

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from rows it reads.
     */
    public TrackService() {
    }

    public TrackService(int carId, String serviceStatus, String date, String time, String model, String variant, String serviceType,
                        int serviceId, String carBrand, String pickupTime, String cancelReason, String serviceDueDate, String kms) {
        this.carId = carId;
        this.serviceStatus = serviceStatus;
        this.date = date;
        this.time = time;
        this.model = model;
        this.variant = variant;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.carBrand = carBrand;
        this.pickupTime = pickupTime;
        this.cancelReason = cancelReason;
        this.serviceDueDate = serviceDueDate;
        this.kms = kms;
    }

    /**
     * One event of the service request, or null when it has none.
     */
    public static TrackService getTrackServiceObject(int serviceId) {
        // executeSingle yields one row even when the request has several events, and the query has
        // no ordering, so which event comes back is not fixed; findServiceRequestByCarId gives
        // them all in order.
        return new Select().from(TrackService.class).where("serviceId = ?", serviceId).executeSingle();
    }

    /**
     * All events of the service request with this id, oldest first (callers pass the service id).
     */
    public static List<TrackService> findServiceRequestByCarId(int serviceId) {
        // Ordering by ActiveAndroid's auto-assigned Id column returns events in the order they
        // were saved, so the first element is the earliest event.
        return new Select().from(TrackService.class).where("serviceId = ?", serviceId).orderBy("Id ASC").execute();
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getModel() {
        return model;
    }

    public String getVariant() {
        return variant;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getCancelReason() {
        return cancelReason;
    }
}
