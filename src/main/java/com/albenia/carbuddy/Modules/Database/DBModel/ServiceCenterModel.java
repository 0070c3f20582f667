/*
 * ActiveAndroid table holding both dealers and service centers, told apart by the int type column.
 * The static queries delete everything, or select all rows, one type, or one type within a city.
 * Rows are created through Builder, which gathers every column and hands them to a private
 * constructor, while ActiveAndroid uses the public no-argument constructor when loading rows.
 * Distance is stored in the table too, so a saved row keeps the last distance until setDistance
 * and save() run again.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A dealer (type 1) or service center (type 2) outlet, stored from outlet/getalldatalist.json.
 * Coordinates are kept as text; distance is the distance from the user, set by the screens, and
 * orders outlets nearest first.
 */
@Table(name = "ServiceCenters")
public class ServiceCenterModel extends Model implements Comparable<ServiceCenterModel> {

    /**
     * These are the values of the type column, and the queries filter on these numbers. A row with
     * any other type appears only in getAllDealersAndServiceCenters, for example type 0 from a
     * Builder whose type was never set.
     */
    public static final int TYPE_DEALER = 1;
    public static final int TYPE_SERVICE_CENTER = 2;

    @Column(name = "outletId")
    private String outletId;
    @Column(name = "outletName")
    private String outletName;
    /**
     * A text column kept apart from type; the type queries never read it.
     */
    @Column(name = "outletType")
    private String outletType;
    /**
     * The full address text is kept apart from the two address lines, and the Builder fills each
     * one independently.
     */
    @Column(name = "outletAddress")
    private String outletAddress;
    @Column(name = "outletAddressLine1")
    private String outletAddressLine1;
    @Column(name = "outletAddressLine2")
    private String outletAddressLine2;
    @Column(name = "area")
    private String area;
    @Column(name = "city")
    private String city;
    @Column(name = "state")
    private String state;
    @Column(name = "pinCode")
    private String pinCode;
    @Column(name = "contactPhone")
    private String contactPhone;
    @Column(name = "contactName")
    private String contactName;
    @Column(name = "contactEmail")
    private String contactEmail;
    @Column(name = "outletPhone")
    private String outletPhone;
    @Column(name = "outletFax")
    private String outletFax;
    @Column(name = "outletImage")
    private String outletImage;
    /**
     * Status is stored as text, and no query here filters on it.
     */
    @Column(name = "status")
    private String status;
    /**
     * Latitude and longitude must be parsed to numbers before any distance can be computed from
     * them.
     */
    @Column(name = "outletLat")
    private String outletLat;
    @Column(name = "outletLng")
    private String outletLng;
    @Column(name = "outletOpenTime")
    private String outletOpenTime;
    @Column(name = "outletCloseTime")
    private String outletCloseTime;
    @Column(name = "breakDownNo")
    private String breakDownNo;
    /**
     * Set only through Builder.type; with no setter, a stored row keeps its type.
     */
    @Column(name = "type")
    private int type;
    /**
     * Stored as a float column and used for ordering by compareTo. Its unit is whatever the caller
     * passes to setDistance.
     */
    @Column(name = "distance")
    private float distance;
    /**
     * ActiveAndroid builds objects through this constructor when reading rows, then fills the
     * fields from the columns.
     */
    public ServiceCenterModel() {
    }

    /**
     * Copies every Builder field, so later changes to the Builder do not reach this object; the
     * new object is not saved.
     */
    private ServiceCenterModel(Builder builder) {
        outletId = builder.outletId;
        outletName = builder.outletName;
        outletType = builder.outletType;
        outletAddress = builder.outletAddress;
        outletAddressLine1 = builder.outletAddressLine1;
        outletAddressLine2 = builder.outletAddressLine2;
        area = builder.area;
        city = builder.city;
        state = builder.state;
        pinCode = builder.pinCode;
        contactPhone = builder.contactPhone;
        contactName = builder.contactName;
        contactEmail = builder.contactEmail;
        outletPhone = builder.outletPhone;
        outletFax = builder.outletFax;
        outletImage = builder.outletImage;
        status = builder.status;
        outletLat = builder.outletLat;
        outletLng = builder.outletLng;
        outletOpenTime = builder.outletOpenTime;
        outletCloseTime = builder.outletCloseTime;
        breakDownNo = builder.breakDownNo;
        type = builder.type;
        distance = builder.distance;
    }

    /**
     * Removes every row of both types in one statement, so any later select returns an empty list
     * until rows are saved again.
     */
    public static void deleteAllDealersAndServiceCenters() {
        new Delete().from(ServiceCenterModel.class).execute();
    }

    public static List<ServiceCenterModel> getAllDealersAndServiceCenters() {
        // Returns all rows regardless of type, with no ORDER BY; Collections.sort uses compareTo
        // to put the nearest first.
        return new Select().from(ServiceCenterModel.class).execute();
    }

    public static List<ServiceCenterModel> getAllDealers() {
        // Returns only rows whose type is 1, in whatever order SQLite returns.
        return new Select().from(ServiceCenterModel.class).where("type = ?", TYPE_DEALER).execute();
    }

    public static List<ServiceCenterModel> getAllServiceCenters() {
        // Returns only rows whose type is 2; getServiceCentreForCity narrows this further by city.
        return new Select().from(ServiceCenterModel.class).where("type = ?", TYPE_SERVICE_CENTER).execute();
    }

    /**
     * The service centers of a city (compared ignoring case); empty when there are none.
     */
    public static List<ServiceCenterModel> getServiceCentreForCity(String city) {
        // COLLATE NOCASE applies to the city comparison, so "Pune" matches "PUNE". SQLite's NOCASE
        // folds only ASCII letters, so accented names must match their case exactly.
        return new Select().from(ServiceCenterModel.class).where("type = ? AND city = ? COLLATE NOCASE", TYPE_SERVICE_CENTER, city).execute();
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public String getOutletAddressLine1() {
        return outletAddressLine1;
    }

    public void setOutletAddressLine1(String outletAddressLine1) {
        this.outletAddressLine1 = outletAddressLine1;
    }

    public String getOutletAddressLine2() {
        return outletAddressLine2;
    }

    public void setOutletAddressLine2(String outletAddressLine2) {
        this.outletAddressLine2 = outletAddressLine2;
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

    /**
     * A new city changes which getServiceCentreForCity results include the outlet only after
     * save().
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getOutletPhone() {
        return outletPhone;
    }

    public String getOutletFax() {
        return outletFax;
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

    public String getBreakDownNo() {
        return breakDownNo;
    }

    public int getType() {
        return type;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Updates only the object; the stored distance changes after save(), and lists already sorted
     * are not reordered.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(ServiceCenterModel other) {
        // Sorts ascending by distance, so outlets at 2.5 and 1.0 sort as 1.0 then 2.5.
        // Float.compare puts NaN after every number. Equal distances compare as 0, so a TreeSet
        // would keep only one of those outlets.
        return Float.compare(distance, other.distance);
    }

    /**
     * Fluent builder in which each method stores one value and returns this for chaining. Unset
     * strings stay null, and type and distance stay 0.
     */
    public static class Builder {
        private String outletId;
        private String outletName;
        private String outletType;
        private String outletAddress;
        private String outletAddressLine1;
        private String outletAddressLine2;
        private String area;
        private String city;
        private String state;
        private String pinCode;
        private String contactPhone;
        private String contactName;
        private String contactEmail;
        private String outletPhone;
        private String outletFax;
        private String outletImage;
        private String status;
        private String outletLat;
        private String outletLng;
        private String outletOpenTime;
        private String outletCloseTime;
        private String breakDownNo;
        /**
         * Defaults to 0, which matches neither TYPE_DEALER nor TYPE_SERVICE_CENTER unless type()
         * is called.
         */
        private int type;
        private float distance;

        public Builder() {
        }

        /**
         * Calling a builder method again overwrites the value, so the last value set wins.
         */
        public Builder outletId(String outletId) {
            this.outletId = outletId;
            return this;
        }

        public Builder outletName(String outletName) {
            this.outletName = outletName;
            return this;
        }

        public Builder outletType(String outletType) {
            this.outletType = outletType;
            return this;
        }

        public Builder outletAddress(String outletAddress) {
            this.outletAddress = outletAddress;
            return this;
        }

        public Builder outletAddressLine1(String outletAddressLine1) {
            this.outletAddressLine1 = outletAddressLine1;
            return this;
        }

        public Builder outletAddressLine2(String outletAddressLine2) {
            this.outletAddressLine2 = outletAddressLine2;
            return this;
        }

        public Builder area(String area) {
            this.area = area;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder state(String state) {
            this.state = state;
            return this;
        }

        public Builder pinCode(String pinCode) {
            this.pinCode = pinCode;
            return this;
        }

        public Builder contactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
            return this;
        }

        public Builder contactName(String contactName) {
            this.contactName = contactName;
            return this;
        }

        public Builder contactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
            return this;
        }

        public Builder outletPhone(String outletPhone) {
            this.outletPhone = outletPhone;
            return this;
        }

        public Builder outletFax(String outletFax) {
            this.outletFax = outletFax;
            return this;
        }

        public Builder outletImage(String outletImage) {
            this.outletImage = outletImage;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder outletLat(String outletLat) {
            this.outletLat = outletLat;
            return this;
        }

        public Builder outletLng(String outletLng) {
            this.outletLng = outletLng;
            return this;
        }

        public Builder outletOpenTime(String outletOpenTime) {
            this.outletOpenTime = outletOpenTime;
            return this;
        }

        public Builder outletCloseTime(String outletCloseTime) {
            this.outletCloseTime = outletCloseTime;
            return this;
        }

        public Builder breakDownNo(String breakDownNo) {
            this.breakDownNo = breakDownNo;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        /**
         * Left unset, distance stays 0, so every such outlet ties in compareTo until setDistance
         * is called.
         */
        public Builder distance(float distance) {
            this.distance = distance;
            return this;
        }

        /**
         * Each call makes a new unsaved object, so one Builder can produce several outlets with
         * the same values.
         */
        public ServiceCenterModel build() {
            return new ServiceCenterModel(this);
        }
    }
}
