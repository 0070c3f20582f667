/*
 * Stores car service appointment records in the ActiveAndroid table ServiceRequests and maps the
 * same fields to and from JSON through Gson annotations. An instance comes either from the nested
 * Builder, whose build copies every staged value into a new object, or from the database queries
 * here. Saving happens through the inherited Model methods. Static helpers look rows up by
 * detailId or carId, answer yes/no questions by checking whether a query returned any rows, and
 * delete the rows of one car or of the whole table. A field's column name, JSON key and Java name
 * can all differ, so each field is matched by its annotations rather than by its name.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each instance maps to one row of ServiceRequests; the base Model supplies the row id and the
 * save and delete behaviour.
 */
@Table(name = "ServiceRequests")
public class ServiceRequestModel extends Model {
    /**
     * Service detail key, read from JSON detail_id. getCarByServiceId,
     * findServiceRequestByDetailId, isDetailIdExists and doesServiceExists all filter on this
     * column, and no constraint is declared, so several rows may share one value.
     */
    @Column(name = "detailId")
    @Expose
    @SerializedName("detail_id")
    private int detailId;
    /**
     * Owning car, stored as an integer; it is the filter for the per-car lookup, the
     * open-appointment check and the per-car delete.
     */
    @Column(name = "carId")
    @Expose
    @SerializedName("car_id")
    private int carId;
    /**
     * Car description strings copied from JSON car_model and car_variant; no query in this class
     * filters on them.
     */
    @Column(name = "carModel")
    @Expose
    @SerializedName("car_model")
    private String carModel;
    @Column(name = "carVariant")
    @Expose
    @SerializedName("car_variant")
    private String carVariant;
    @Column(name = "serviceLangId")
    @Expose
    @SerializedName("service_lang_id")
    private String serviceLangId;
    /**
     * Filled from the JSON key service_name while the column keeps the field's own name.
     */
    @Column(name = "serviceTypeSelected")
    @Expose
    @SerializedName("service_name")
    private String serviceTypeSelected;
    /**
     * Pickup date and time come from JSON service_date and service_time and are kept as strings;
     * nothing here parses or validates their format.
     */
    @Column(name = "pickUpDate")
    @Expose
    @SerializedName("service_date")
    private String pickUpDate;
    @Column(name = "pickUpTime")
    @Expose
    @SerializedName("service_time")
    private String pickUpTime;
    /**
     * Java field coupon_code, column couponCode, JSON key coupon_code.
     */
    @Column(name = "couponCode")
    @Expose
    @SerializedName("coupon_code")
    private String coupon_code;
    /**
     * Pickup flag kept as a String rather than a boolean, so callers compare its text instead of
     * testing it directly.
     */
    @Column(name = "isPickUpRequired")
    @Expose
    @SerializedName("require_pickup")
    private String isPickUpRequired;
    @Column(name = "pickUpAddress")
    @Expose
    @SerializedName("pickup_address")
    private String pickUpAddress;
    /**
     * Outlet details are copied onto each request row itself, so two requests at the same outlet
     * each hold their own copy.
     */
    @Column(name = "outletId")
    @Expose
    @SerializedName("outlet_id")
    private String outletId;
    /**
     * Column name and JSON key both equal the field name cd_dealer_id.
     */
    @Column(name = "cd_dealer_id")
    @Expose
    @SerializedName("cd_dealer_id")
    private String cd_dealer_id;
    @Column(name = "outletName")
    @Expose
    @SerializedName("outlet_name")
    private String outletName;
    @Column(name = "outletType")
    @Expose
    @SerializedName("outlet_type")
    private String outletType;
    @Column(name = "outletAddress")
    @Expose
    @SerializedName("outlet_address")
    private String outletAddress;
    @Column(name = "outletAddress1")
    @Expose
    @SerializedName("address_line_1")
    private String outletAddress1;
    @Column(name = "outletAddress2")
    @Expose
    @SerializedName("address_line_2")
    private String outletAddress2;
    @Column(name = "area")
    @Expose
    private String area;
    @Column(name = "city")
    @Expose
    private String city;
    @Column(name = "state")
    @Expose
    private String state;
    @Column(name = "pinCode")
    @Expose
    @SerializedName("pin_code")
    private String pinCode;
    @Column(name = "contactPhone")
    @Expose
    @SerializedName("contact_phone")
    private String contactPhone;
    @Column(name = "contactName")
    @Expose
    @SerializedName("contact_name")
    private String contactName;
    @Column(name = "contactEmail")
    @Expose
    @SerializedName("contact_email")
    private String contactEmail;
    @Column(name = "outletFax")
    @Expose
    @SerializedName("outlet_fax")
    private String outletFax;
    @Column(name = "outletPhone")
    @Expose
    @SerializedName("outlet_phone")
    private String outletPhone;
    @Column(name = "outletOpenTime")
    @Expose
    private String outletOpenTime;
    @Column(name = "outletCloseTime")
    @Expose
    private String outletCloseTime;
    @Column(name = "outletImage")
    @Expose
    @SerializedName("outlet_image")
    private String outletImage;
    @Column(name = "outletStatus")
    @Expose
    @SerializedName("outlet_status")
    private String outletStatus;
    /**
     * Coordinates are held as strings; a caller that needs numbers must parse them and handle null
     * or empty text.
     */
    @Column(name = "outletLat")
    @Expose
    @SerializedName("outlet_latitude")
    private String outletLat;
    @Column(name = "outletLng")
    @Expose
    @SerializedName("outlet_longitude")
    private String outletLng;
    /**
     * No JSON name override, so the key is outletDistance; stored as text.
     */
    @Column(name = "outletDistance")
    @Expose
    private String outletDistance;
    /**
     * Appointment state, read from the JSON key status. isThereFutureAppointment treats the exact
     * strings Cancelled and Delivered as finished. Any other value counts as open, including the
     * same word in different letter case, because SQLite's default text comparison is
     * case-sensitive.
     */
    @Column(name = "appointmentStatus")
    @Expose
    @SerializedName("status")
    private String appointmentStatus;
    /**
     * priority and rating use their field names as JSON keys and are stored as text.
     */
    @Column(name = "priority")
    @Expose
    private String priority;
    @Column(name = "rating")
    @Expose
    private String rating;
    /**
     * Bill amount from JSON bill_amount, kept as a string, so arithmetic needs parsing first.
     */
    @Column(name = "cost")
    @Expose
    @SerializedName("bill_amount")
    private String cost;
    @Column(name = "cancelReason")
    @Expose
    private String cancelReason;
    @Column(name = "comment")
    @Expose
    private String comment;
    /**
     * Filled from JSON servicepersonal_name; servicePersonNumber and servicePaymentMode below have
     * no override and use their field names as keys.
     */
    @Column(name = "servicePersonName")
    @Expose
    @SerializedName("servicepersonal_name")
    private String servicePersonName;
    @Column(name = "servicePersonNumber")
    @Expose
    private String servicePersonNumber;
    @Column(name = "servicePaymentMode")
    @Expose
    private String servicePaymentMode;
    @Column(name = "paymentStatus")
    @Expose
    private String paymentStatus;
    @Column(name = "payment_id")
    @Expose
    private String payment_id;
    @Column(name = "paid_status")
    @Expose
    private String paid_status;
    @Column(name = "payment_mode")
    @Expose
    private String payment_mode;
    @Column(name = "payment_error")
    @Expose
    private String payment_error;
    /**
     * Field kms is stored in column km but read from and written to JSON as kms, so SQL clauses
     * must name km.
     */
    @Column(name = "km")
    @SerializedName("kms")
    @Expose
    private String kms;
    /**
     * Column serviceDueDate, JSON key service_due_date, Java field service_due_date.
     */
    @Column(name = "serviceDueDate")
    @Expose
    @SerializedName("service_due_date")
    private String service_due_date;

    /**
     * ActiveAndroid needs a public no-argument constructor to create instances for the rows it
     * loads.
     */
    public ServiceRequestModel() {
        super();
    }

    /**
     * Only Builder.build calls this constructor. It copies every staged value, so Builder fields
     * left unset become 0 for the two ints and null for the strings. The instance is not in the
     * table until it is saved through Model.
     */
    private ServiceRequestModel(final Builder builder) {
        detailId = builder.detailId;
        carId = builder.carId;
        carModel = builder.carModel;
        carVariant = builder.carVariant;
        serviceLangId = builder.serviceLangId;
        serviceTypeSelected = builder.serviceTypeSelected;
        pickUpDate = builder.pickUpDate;
        pickUpTime = builder.pickUpTime;
        coupon_code = builder.coupon_code;
        isPickUpRequired = builder.isPickUpRequired;
        pickUpAddress = builder.pickUpAddress;
        outletId = builder.outletId;
        cd_dealer_id = builder.cd_dealer_id;
        outletName = builder.outletName;
        outletType = builder.outletType;
        outletAddress = builder.outletAddress;
        outletAddress1 = builder.outletAddress1;
        outletAddress2 = builder.outletAddress2;
        area = builder.area;
        city = builder.city;
        state = builder.state;
        pinCode = builder.pinCode;
        contactPhone = builder.contactPhone;
        contactName = builder.contactName;
        contactEmail = builder.contactEmail;
        outletFax = builder.outletFax;
        outletPhone = builder.outletPhone;
        outletOpenTime = builder.outletOpenTime;
        outletCloseTime = builder.outletCloseTime;
        outletImage = builder.outletImage;
        outletStatus = builder.outletStatus;
        outletLat = builder.outletLat;
        outletLng = builder.outletLng;
        outletDistance = builder.outletDistance;
        appointmentStatus = builder.appointmentStatus;
        priority = builder.priority;
        rating = builder.rating;
        cost = builder.cost;
        cancelReason = builder.cancelReason;
        comment = builder.comment;
        servicePersonName = builder.servicePersonName;
        servicePersonNumber = builder.servicePersonNumber;
        servicePaymentMode = builder.servicePaymentMode;
        // The Builder's status value is stored in paymentStatus, not in appointmentStatus, which
        // is set only by the Builder's appointmentStatus method.
        paymentStatus = builder.status;
        payment_id = builder.payment_id;
        paid_status = builder.paid_status;
        payment_mode = builder.payment_mode;
        payment_error = builder.payment_error;
        kms = builder.kms;
        service_due_date = builder.service_due_date;
    }

    /**
     * Filters on detailId, not carId, and returns every matching row as a list; an id with no rows
     * gives no entries.
     */
    public static List<ServiceRequestModel> getCarByServiceId(int id) {
        return new Select().from(ServiceRequestModel.class).where("detailId = ?", id).execute();
    }

    /**
     * Reads the whole table with no filter or ordering, so the row order is whatever the database
     * returns.
     */
    public static List<ServiceRequestModel> getAllServiceRequests() {
        return new Select().from(ServiceRequestModel.class).execute();
    }

    /**
     * executeSingle limits the query to one row and returns null when none matches, so callers
     * must check the result before using it.
     */
    public static ServiceRequestModel findServiceRequestByDetailId(int detailId) {
        return new Select().from(ServiceRequestModel.class)
                .where("detailId = ?", detailId).executeSingle();
    }

    /**
     * Binds the car id as a String argument. When a car has several requests, one arbitrary row
     * comes back; when it has none, the result is null.
     */
    public static ServiceRequestModel findServiceRequestByCarId(String carId) {
        return new Select().from(ServiceRequestModel.class)
                .where("carId = ?", carId).executeSingle();
    }

    /**
     * True when the car has at least one row whose appointmentStatus is neither Cancelled nor
     * Delivered. The int carId is written into the clause as digits, while the two status strings
     * are bound as arguments. Example: car 7 with rows Delivered and Confirmed gives true because
     * of the Confirmed row, but with only Delivered and Cancelled rows it gives false. A row with
     * a null status fails both != tests in SQL, so it is not counted.
     */
    public static boolean isThereFutureAppointment(final int carId) {
        final List<ServiceRequestModel> serviceRequests = new Select().from(ServiceRequestModel.class).
                where("carId = " + carId +
                        " and appointmentStatus != ? and appointmentStatus != ? ",
                        "Cancelled", "Delivered")
                .execute();
        // Checking for null as well as for size makes a null result and an empty list both read as
        // false.
        return serviceRequests != null && serviceRequests.size() > 0;
    }

    /**
     * Tests a pairing: a row must hold both this detailId and this carId. detailId is concatenated
     * into the clause and carId is bound. Example: a stored row (carId 3, detailId 12) makes (3,
     * 12) true but (4, 12) false.
     */
    public static boolean isDetailIdExists(final int carId, final int detailId) {
        final List<ServiceRequestModel> serviceRequests = new Select().from(ServiceRequestModel.class).
                where("detailId = " + detailId + " and carId = ? ",
                        carId).execute();
        return serviceRequests != null && serviceRequests.size() > 0;
    }

    /**
     * Unlike isDetailIdExists, this ignores the car: any row whose detailId equals serviceId makes
     * it true. The int is written straight into the clause.
     */
    public static boolean doesServiceExists(final int serviceId) {
        final List<ServiceRequestModel> serviceRequests = new Select().from(ServiceRequestModel.class).
                where("detailId = " + serviceId)
                .execute();
        return serviceRequests != null && serviceRequests.size() > 0;
    }

    /**
     * Removes every request row for the given car in one statement; a car id with no rows deletes
     * nothing.
     */
    public static void deleteAllServiceRequestsForCarId(String carId) {
        new Delete().from(ServiceRequestModel.class).where("carId = ?", carId).execute();
    }

    /**
     * Has no where clause, so it empties the whole ServiceRequests table for every car, not only
     * rows tied to payments.
     */
    public static void deleteAllServiceRequestsForPayment() {
        new Delete().from(ServiceRequestModel.class).execute();
    }

    public int getDetailId() {
        return detailId;
    }

    /**
     * Changing detailId on an instance changes which lookups find it only after the instance is
     * saved again.
     */
    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarVariant() {
        return carVariant;
    }

    public void setCarVariant(String carVariant) {
        this.carVariant = carVariant;
    }

    public String getServiceLangId() {
        return serviceLangId;
    }

    public void setServiceLangId(String serviceLangId) {
        this.serviceLangId = serviceLangId;
    }

    public String getServiceTypeSelected() {
        return serviceTypeSelected;
    }

    public void setServiceTypeSelected(String serviceTypeSelected) {
        this.serviceTypeSelected = serviceTypeSelected;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    /**
     * Returns the stored text as it is; no conversion to a boolean happens here.
     */
    public String getIsPickUpRequired() {
        return isPickUpRequired;
    }

    public void setIsPickUpRequired(String isPickUpRequired) {
        this.isPickUpRequired = isPickUpRequired;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getCd_dealer_id() {
        return cd_dealer_id;
    }

    public void setCd_dealer_id(String cd_dealer_id) {
        this.cd_dealer_id = cd_dealer_id;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOutletType() {
        return outletType;
    }

    public void setOutletType(String outletType) {
        this.outletType = outletType;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public String getOutletAddress1() {
        return outletAddress1;
    }

    public void setOutletAddress1(String outletAddress1) {
        this.outletAddress1 = outletAddress1;
    }

    public String getOutletAddress2() {
        return outletAddress2;
    }

    public void setOutletAddress2(String outletAddress2) {
        this.outletAddress2 = outletAddress2;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getOutletFax() {
        return outletFax;
    }

    public void setOutletFax(String outletFax) {
        this.outletFax = outletFax;
    }

    public String getOutletPhone() {
        return outletPhone;
    }

    public void setOutletPhone(String outletPhone) {
        this.outletPhone = outletPhone;
    }

    public String getOutletOpenTime() {
        return outletOpenTime;
    }

    public void setOutletOpenTime(String outletOpenTime) {
        this.outletOpenTime = outletOpenTime;
    }

    public String getOutletCloseTime() {
        return outletCloseTime;
    }

    public void setOutletCloseTime(String outletCloseTime) {
        this.outletCloseTime = outletCloseTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getOutletImage() {
        return outletImage;
    }

    public void setOutletImage(String outletImage) {
        this.outletImage = outletImage;
    }

    public String getOutletStatus() {
        return outletStatus;
    }

    public void setOutletStatus(String outletStatus) {
        this.outletStatus = outletStatus;
    }

    public String getOutletLat() {
        return outletLat;
    }

    public void setOutletLat(String outletLat) {
        this.outletLat = outletLat;
    }

    public String getOutletLng() {
        return outletLng;
    }

    public void setOutletLng(String outletLng) {
        this.outletLng = outletLng;
    }

    public String getOutletDistance() {
        return outletDistance;
    }

    public void setOutletDistance(String outletDistance) {
        this.outletDistance = outletDistance;
    }

    /**
     * Returns the value that isThereFutureAppointment compares against Cancelled and Delivered.
     * Setting it changes the table only after a save.
     */
    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    /**
     * Returns paymentStatus, the value the Builder's status method fills. The JSON status key
     * feeds appointmentStatus instead.
     */
    public String getstatus() {
        return paymentStatus;
    }

    /**
     * Setter for the value that getstatus returns.
     */
    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getpayment_id() {
        return payment_id;
    }

    public void setpayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getpaid_status() {
        return paid_status;
    }

    public void setpaid_status(String paid_status) {
        this.paid_status = paid_status;
    }

    public String getpayment_mode() {
        return payment_mode;
    }

    public void setpayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getpayment_error() {
        return payment_error;
    }

    public void setpayment_error(String payment_error) {
        this.payment_error = payment_error;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    /**
     * Raw string from JSON service_due_date; no date parsing takes place.
     */
    public String getService_due_date() {
        return service_due_date;
    }

    public void setService_due_date(String service_due_date) {
        this.service_due_date = service_due_date;
    }

    /**
     * Accessors use the field name kms, while the column behind them is named km.
     */
    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    private List<ServiceRequestModel> getPriorityOrderedList() {
        return new Select().from(ServiceRequestModel.class).where("appointmentStatus = Requested and appointmentStatus != ? and appointmentStatus != ? ",
                "Confirmed", "CarCheckedIn")
                .orderBy("pickUpDate ASC")
                .execute();
    }

    /**
     * Holds the name read from JSON servicepersonal_name.
     */
    public String getServicePersonName() {
        return servicePersonName;
    }

    public void setServicePersonName(String servicePersonName) {
        this.servicePersonName = servicePersonName;
    }

    public String getServicePersonNumber() {
        return servicePersonNumber;
    }

    public void setServicePersonNumber(String servicePersonNumber) {
        this.servicePersonNumber = servicePersonNumber;
    }

    public String getServicePaymentMode() {
        return servicePaymentMode;
    }

    public void setServicePaymentMode(String servicePaymentMode) {
        this.servicePaymentMode = servicePaymentMode;
    }

    /**
     * Stages values for a new model through setters that each return the same Builder, so calls
     * can be chained in any order. Values never set keep Java defaults. One Builder can be built
     * more than once; each build gives a separate model holding the values staged up to that
     * point.
     */
    public static class Builder {
        private int detailId;
        private int carId;
        private String carModel;
        private String carVariant;
        private String serviceLangId;
        private String serviceTypeSelected;
        private String pickUpDate;
        private String pickUpTime;
        private String coupon_code;
        private String isPickUpRequired;
        private String pickUpAddress;
        private String outletId;
        private String cd_dealer_id;
        private String outletName;
        private String outletType;
        private String outletAddress;
        private String outletAddress1;
        private String outletAddress2;
        private String area;
        private String city;
        private String state;
        private String pinCode;
        private String contactPhone;
        private String contactName;
        private String contactEmail;
        /**
         * Declared out of the model's field order; the constructor still copies it into
         * service_due_date.
         */
        private String service_due_date;
        private String outletFax;
        private String outletPhone;
        private String outletOpenTime;
        private String outletCloseTime;
        private String outletImage;
        private String outletStatus;
        private String outletLat;
        private String outletLng;
        private String outletDistance;
        private String appointmentStatus;
        private String priority;
        private String rating;
        private String cost;
        private String cancelReason;
        private String comment;
        private String servicePersonName;
        private String servicePersonNumber;
        private String servicePaymentMode;
        /**
         * Staging slot that the constructor copies into paymentStatus.
         */
        private String status;
        private String payment_id;
        private String paid_status;
        private String payment_mode;
        private String payment_error;
        private String kms;

        /**
         * detailId and carId are the only int values. Leaving either unset builds a model holding
         * 0, which the id lookups would then match as id 0.
         */
        public Builder detailId(final int val) {
            detailId = val;
            return this;
        }

        public Builder carId(final int val) {
            carId = val;
            return this;
        }

        public Builder carModel(final String val) {
            carModel = val;
            return this;
        }

        public Builder carVariant(final String val) {
            carVariant = val;
            return this;
        }

        public Builder serviceLangId(final String val) {
            serviceLangId = val;
            return this;
        }

        public Builder serviceTypeSelected(final String val) {
            serviceTypeSelected = val;
            return this;
        }

        public Builder pickUpDate(final String val) {
            pickUpDate = val;
            return this;
        }

        public Builder pickUpTime(final String val) {
            pickUpTime = val;
            return this;
        }

        public Builder coupon_code(final String val) {
            coupon_code = val;
            return this;
        }

        public Builder isPickUpRequired(final String val) {
            isPickUpRequired = val;
            return this;
        }

        public Builder pickUpAddress(final String val) {
            pickUpAddress = val;
            return this;
        }

        public Builder outletId(final String val) {
            outletId = val;
            return this;
        }

        public Builder cd_dealer_id(final String val) {
            cd_dealer_id = val;
            return this;
        }

        public Builder outletName(final String val) {
            outletName = val;
            return this;
        }

        public Builder outletType(final String val) {
            outletType = val;
            return this;
        }

        public Builder outletAddress(final String val) {
            outletAddress = val;
            return this;
        }

        public Builder outletAddress1(final String val) {
            outletAddress1 = val;
            return this;
        }

        public Builder outletAddress2(final String val) {
            outletAddress2 = val;
            return this;
        }

        public Builder outletPhone(final String val) {
            outletPhone = val;
            return this;
        }

        public Builder outletFax(final String val) {
            outletFax = val;
            return this;
        }

        public Builder outletOpenTime(final String val) {
            outletOpenTime = val;
            return this;
        }

        public Builder outletCloseTime(final String val) {
            outletCloseTime = val;
            return this;
        }

        public Builder outletImage(final String val) {
            outletImage = val;
            return this;
        }

        public Builder outletStatus(final String val) {
            outletStatus = val;
            return this;
        }

        public Builder area(final String val) {
            area = val;
            return this;
        }

        public Builder city(final String val) {
            city = val;
            return this;
        }

        public Builder state(final String val) {
            state = val;
            return this;
        }

        public Builder pinCode(final String val) {
            pinCode = val;
            return this;
        }

        public Builder contactPhone(final String val) {
            contactPhone = val;
            return this;
        }

        public Builder contactName(final String val) {
            contactName = val;
            return this;
        }

        public Builder contactEmail(final String val) {
            contactEmail = val;
            return this;
        }

        public Builder outletLat(final String val) {
            outletLat = val;
            return this;
        }

        public Builder outletLng(final String val) {
            outletLng = val;
            return this;
        }

        public Builder outletDistance(final String val) {
            outletDistance = val;
            return this;
        }

        /**
         * Stages appointmentStatus, the field checked against Cancelled and Delivered when looking
         * for open appointments.
         */
        public Builder appointmentStatus(final String val) {
            appointmentStatus = val;
            return this;
        }

        public Builder priority(final String val) {
            priority = val;
            return this;
        }

        public Builder rating(final String val) {
            rating = val;
            return this;
        }

        public Builder cost(final String val) {
            cost = val;
            return this;
        }

        public Builder cancelReason(final String val) {
            cancelReason = val;
            return this;
        }

        public Builder comment(final String val) {
            comment = val;
            return this;
        }

        public Builder servicePersonName(final String val) {
            servicePersonName = val;
            return this;
        }

        public Builder servicePersonNumber(final String val) {
            servicePersonNumber = val;
            return this;
        }

        public Builder servicePaymentMode(final String val) {
            servicePaymentMode = val;
            return this;
        }
        /**
         * Sets the value later stored as paymentStatus, not the appointment state.
         */
        public Builder status(final String val) {
            status = val;
            return this;
        }

        public Builder payment_id(final String val) {
            payment_id = val;
            return this;
        }

        public Builder paid_status(final String val) {
            paid_status = val;
            return this;
        }

        public Builder payment_mode(final String val) {
            payment_mode = val;
            return this;
        }

        public Builder payment_error(final String val) {
            payment_error = val;
            return this;
        }
        /**
         * Stages the value persisted in column km.
         */
        public Builder kms(final String val) {
            kms = val;
            return this;
        }


        public Builder service_due_date(final String val) {
            service_due_date = val;
            return this;
        }

        /**
         * Creates a new model from the current staged values through the private constructor. The
         * Builder keeps its values, so later setter calls do not change models already built.
         */
        public ServiceRequestModel build() {
            return new ServiceRequestModel(this);
        }

    }

}
