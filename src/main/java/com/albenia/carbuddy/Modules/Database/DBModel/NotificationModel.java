/*
 * Stores app notifications as rows of the Notifications table through ActiveAndroid, and offers
 * static queries that read them by category, by unique timestamp or by the "Breakdown" type, and
 * that delete service rows for one car. Instances come from one of three public constructors or
 * from NotificationBuilder, which gathers values through chained setters and hands itself to the
 * private constructor in build(). No method here saves a row; persisting is left to the inherited
 * Model.save() on the built object. The read queries keep Breakdown rows apart: two of them leave
 * those rows out, and one returns only them. parseResponse is a separate helper that turns a JSON
 * reply into a list of strings.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Notifications")
public class NotificationModel extends Model {

    /**
     * The value 7 is also the literal that deleteServiceNotificationForCar binds, so this constant
     * and that query must change together.
     */
    public static final int NOTIFICATION_TYPE_SERVICE = 7;
    public static final int NOTIFICATION_TYPE_OFFERS = 8;
    /**
     * The value 9 is also the literal that deleteServiceReminderNotificationForCar binds.
     */
    public static final int NOTIFICATION_SERVICE_REMINDER = 9;
    /**
     * Compared with categoryType in getNotificationData and grouped in getNotificationCategory2;
     * as a primitive it reads 0 when never set.
     */
    @Column(name = "notificationCategory")
    @Expose
    int notificationCategory;
    @Column(name = "notificationImageURL")
    @Expose
    String notificationImageURL;
    @Column(name = "notificationTitle")
    @Expose
    String notificationTitle;
    @Column(name = "notificationDetailText")
    @Expose
    String notificationDetailText;
    /**
     * Holds the "Breakdown" marker that the queries test with = and !=, which in SQLite's default
     * collation is case-sensitive, so "breakdown" would not count.
     */
    @Column(name = "notificationType")
    @Expose
    String notificationType;
    @Column(name = "notificationStartDate")
    @Expose
    String notificationStartDate;
    @Column(name = "notificationEndDate")
    @Expose
    String notificationEndDate;
    /**
     * Boxed Boolean, so it stays null when a builder or constructor never sets it.
     */
    @Column(name = "notificationReadStatus")
    @Expose
    Boolean notificationReadStatus;
    /**
     * Matched exactly by findNotificationByTimeStamp; nothing here enforces uniqueness, which is
     * why that lookup returns a list.
     */
    @Column(name = "notificationUniqueTimeStamp")
    @Expose
    String notificationUniqueTimeStamp;
    /**
     * Set independently of the string notificationDate; nothing here checks that the two agree.
     */
    @Column(name = "notificationDateTime")
    @Expose
    Date notificationDateTime;
    @Column(name = "notificationDate")
    @Expose
    String notificationDate;

    @Column(name = "notificationDetailURL")
    @Expose
    String notificationDetailURL;
    @Column(name = "serviceAppointmentCarName")
    @Expose
    String serviceAppointmentCarName;
    @Column(name = "serviceAppointmentStatus")
    @Expose
    String serviceAppointmentStatus;

    /**
     * Used by the two delete methods to pick one car's rows; 0 when never set.
     */
    @Column(name = "carId")
    @Expose
    int carId;
    @Column(name = "servicePersonName")
    @Expose
    String servicePersonName;
    @Column(name = "servicePersonNumber")
    @Expose
    String servicePersonNumber;


    /**
     * No-argument constructor that ActiveAndroid uses to create instances when it loads rows.
     */
    public NotificationModel() {
    }

    /**
     * Leaves the start and end dates, the service appointment fields and the service person fields
     * null, and carId at 0.
     */
    public NotificationModel(int notificationCategory, String notificationImageURL, String notificationTitle, String notificationDetailURL, String notificationDetailText, String notificationType, String notificationUniqueTimeStamp, String notificationDate, Boolean notificationReadStatus, Date notificationDateTime) {

        this.notificationCategory = notificationCategory;
        this.notificationImageURL = notificationImageURL;
        this.notificationTitle = notificationTitle;
        this.notificationDetailURL = notificationDetailURL;
        this.notificationType = notificationType;
        this.notificationDate = notificationDate;
        this.notificationReadStatus = notificationReadStatus;
        this.notificationDateTime = notificationDateTime;
        this.notificationDetailText = notificationDetailText;
        this.notificationUniqueTimeStamp = notificationUniqueTimeStamp;


    }

    /**
     * Adds the service appointment, car and service person values to the first constructor's set,
     * but still leaves the start and end dates null.
     */
    public NotificationModel(int notificationCategory, String notificationImageURL, String notificationTitle, String notificationDetailURL, String notificationDetailText, String notificationType, String notificationUniqueTimeStamp, String notificationDate, Boolean notificationReadStatus, Date notificationDateTime, String serviceAppointmentCarName, String serviceAppointmentStatus, int carID, String servicePersonName, String servicePersonNumber) {

        this.notificationCategory = notificationCategory;
        this.notificationImageURL = notificationImageURL;
        this.notificationTitle = notificationTitle;
        this.notificationDetailURL = notificationDetailURL;
        this.notificationType = notificationType;
        this.notificationDate = notificationDate;
        this.notificationReadStatus = notificationReadStatus;
        this.notificationDateTime = notificationDateTime;
        this.notificationDetailText = notificationDetailText;
        this.notificationUniqueTimeStamp = notificationUniqueTimeStamp;
        this.serviceAppointmentCarName = serviceAppointmentCarName;
        this.serviceAppointmentStatus = serviceAppointmentStatus;
        this.carId = carID;
        this.servicePersonName = servicePersonName;
        this.servicePersonNumber = servicePersonNumber;
    }

    /**
     * Its parameter order differs from the other constructors: detail text comes before type,
     * there is no detail URL, read status precedes the timestamp, and the date comes last. Since
     * several parameters are Strings, a swapped argument still compiles. It leaves the detail URL,
     * the service fields and carId unset.
     */
    public NotificationModel(int notificationCategory, String notificationImageURL, String notificationTitle, String notificationDetailText, String notificationType, String notificationStartDate, String notificationEndDate, Boolean notificationReadStatus, String notificationUniqueTimeStamp, Date notificationDateTime, String notificationDate) {
        this.notificationCategory = notificationCategory;
        this.notificationImageURL = notificationImageURL;
        this.notificationTitle = notificationTitle;
        this.notificationDetailText = notificationDetailText;
        this.notificationType = notificationType;
        this.notificationStartDate = notificationStartDate;
        this.notificationEndDate = notificationEndDate;
        this.notificationReadStatus = notificationReadStatus;
        this.notificationUniqueTimeStamp = notificationUniqueTimeStamp;
        this.notificationDateTime = notificationDateTime;
        this.notificationDate = notificationDate;
    }

    /**
     * Copies every builder field, and so is the only constructor that can set the start and end
     * dates together with the service fields.
     */
    private NotificationModel(NotificationBuilder builder) {
        notificationCategory = builder.notificationCategory;
        notificationImageURL = builder.notificationImageURL;
        notificationTitle = builder.notificationTitle;
        notificationDetailURL = builder.notificationDetailURL;
        notificationDetailText = builder.notificationDetailText;
        notificationUniqueTimeStamp = builder.notificationUniqueTimeStamp;
        notificationType = builder.notificationType;
        notificationDate = builder.notificationDate;
        serviceAppointmentCarName = builder.serviceAppointmentCarName;
        serviceAppointmentStatus = builder.serviceAppointmentStatus;
        notificationReadStatus = builder.notificationReadStatus;
        notificationDateTime = builder.notificationDateTime;
        carId = builder.carId;
        servicePersonName = builder.servicePersonName;
        servicePersonNumber = builder.servicePersonNumber;
        notificationStartDate = builder.notificationStartDate;
        notificationEndDate = builder.notificationEndDate;

    }


    /**
     * Returns rows of one category except Breakdown ones. Because != against NULL is not true in
     * SQL, rows whose notificationType is null are dropped too. For example, categoryType 7 yields
     * the category-7 rows of every other type.
     */
    public static List<NotificationModel> getNotificationData(int categoryType) {
        return new Select()
                .from(NotificationModel.class)
                .where("notificationCategory = ? and notificationType != ?", categoryType, "Breakdown")
                .execute();
    }

    /**
     * Exact string match; it returns an empty list when nothing matches.
     */
    public static List<NotificationModel> findNotificationByTimeStamp(String timeStamp) {
        return new Select()
                .from(NotificationModel.class)
                .where("notificationUniqueTimeStamp = ?", timeStamp)
                .execute();
    }

    /**
     * Breakdown rows of any category, the complement of getAllNotification apart from rows with a
     * null type.
     */
    public static List<NotificationModel> findAllBreakdownNotification() {
        return new Select()
                .from(NotificationModel.class)
                .where("notificationType = ?", "Breakdown")
                .execute();
    }

    /**
     * Every non-Breakdown row of any category; rows with a null type are also left out for the
     * same SQL reason as in getNotificationData.
     */
    public static List<NotificationModel> getAllNotification() {

        return new Select()
                .from(NotificationModel.class)
                .where("notificationType != ?", "Breakdown")
                .execute();
    }


    /**
     * Deletes this car's rows in category 7. The int is joined into the clause as text, so carId
     * 12 gives "carId = 12 and notificationCategory = ? " with 7 bound to the placeholder.
     */
    public static void deleteServiceNotificationForCar(int carId) {
        new Delete()
                .from(NotificationModel.class)
                .where("carId = " + carId + " and notificationCategory = ? ", 7)
                .execute();
    }

    /**
     * Same as deleteServiceNotificationForCar, but for category 9.
     */
    public static void deleteServiceReminderNotificationForCar(int carId) {
        new Delete()
                .from(NotificationModel.class)
                .where("carId = " + carId + " and notificationCategory = ? ", 9)
                .execute();
    }

    /**
     * Lists the distinct stored categories behind a leading 0: groupBy returns one row per
     * category, and only its category is read. For rows in categories 7, 7 and 9 the result is [0,
     * 7, 9]; an empty table gives [0]. A stored row whose category is 0 would make 0 appear twice.
     */
    public static List<Integer> getNotificationCategory2() {
        List<Integer> notificationCategoryList = new ArrayList<>();
        notificationCategoryList.add(0);
        List<NotificationModel> notificationModels = new Select().distinct().from(NotificationModel.class).groupBy("notificationCategory").execute();
        for (NotificationModel m : notificationModels) {
            notificationCategoryList.add(m.getNotificationCategory());
        }
        return notificationCategoryList;
    }

    /**
     * Appends one string for each of the keys Content, SharingText and SubjectLine that is
     * present, in that order, using "" when the value is empty. An absent key adds nothing, so
     * positions shift: {"Content":"a","SubjectLine":"s"} gives ["a","s"], where index 1 is the
     * subject. A null response returns an empty list.
     */
    public static List<String> parseResponse(String response) {
        List<String> stringList = new ArrayList<>();
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("Content")) {
                    String content = jsonObject.getString("Content");
                    if (content != null && content.length() > 0) {
                        stringList.add(content);
                    } else {
                        stringList.add("");
                    }
                }
                if (jsonObject.has("SharingText")) {
                    String sharingText = jsonObject.getString("SharingText");
                    if (sharingText != null && sharingText.length() > 0) {
                        stringList.add(sharingText);
                    } else {
                        stringList.add("");
                    }
                }
                if (jsonObject.has("SubjectLine")) {
                    String subject = jsonObject.getString("SubjectLine");
                    if (subject != null && subject.length() > 0) {
                        stringList.add(subject);
                    } else {
                        stringList.add("");
                    }
                }
            }
        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller gets whatever was added before the
            // failure, which is an empty list when the text is not a JSON object.
            e.printStackTrace();
        }
        return stringList;
    }

    public String getServicePersonName() {
        return servicePersonName;
    }

    public String getServicePersonNumber() {
        return servicePersonNumber;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getNotificationUniqueTimeStamp() {
        return notificationUniqueTimeStamp;
    }

    public String getNotificationDetailText() {
        return notificationDetailText;
    }

    public void setNotificationDetailText(String notificationDetailText) {
        this.notificationDetailText = notificationDetailText;
    }

    public Date getNotificationDateTime() {
        return notificationDateTime;
    }

    public int getNotificationCategory() {
        return notificationCategory;
    }

    public String getNotificationImageURL() {
        return notificationImageURL;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationDetailURL() {
        return notificationDetailURL;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getServiceAppointmentCarName() {
        return serviceAppointmentCarName;
    }

    public String getServiceAppointmentStatus() {
        return serviceAppointmentStatus;
    }

    /**
     * Mirrors the model's fields; unset ints stay 0, while Strings, Date and Boolean stay null.
     * Each setter returns this for chaining, and build() copies the current values by reference
     * into a new unsaved model.
     */
    public static class NotificationBuilder {
        private int notificationCategory;
        private String notificationImageURL;
        private String notificationTitle;
        private String notificationDetailText;
        private String notificationType;
        private String notificationStartDate;
        private String notificationEndDate;
        private Boolean notificationReadStatus;
        private String notificationUniqueTimeStamp;
        private Date notificationDateTime;
        private String notificationDate;

        private String notificationDetailURL;
        private String serviceAppointmentCarName;
        private String serviceAppointmentStatus;
        private int carId;
        private String servicePersonName;
        private String servicePersonNumber;

        public NotificationBuilder notificationCategory(int notificationCategory) {
            this.notificationCategory = notificationCategory;
            return this;
        }

        public NotificationBuilder notificationImageURL(String notificationImageURL) {
            this.notificationImageURL = notificationImageURL;
            return this;
        }

        public NotificationBuilder notificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public NotificationBuilder notificationDetailURL(String notificationDetailURL) {
            this.notificationDetailURL = notificationDetailURL;
            return this;
        }

        public NotificationBuilder notificationDetailText(String detailText) {
            this.notificationDetailText = detailText;
            return this;
        }

        /**
         * Its name uses a lowercase "s" in "stamp", unlike the field it sets.
         */
        public NotificationBuilder notificationUniqueTimestamp(String timeStamp) {
            this.notificationUniqueTimeStamp = timeStamp;
            return this;
        }

        public NotificationBuilder notificationType(String notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        public NotificationBuilder notificationDate(String notificationDate) {
            this.notificationDate = notificationDate;
            return this;
        }

        public NotificationBuilder serviceAppointmentCarName(String serviceAppointmentCarName) {
            this.serviceAppointmentCarName = serviceAppointmentCarName;
            return this;
        }


        public NotificationBuilder serviceAppointmentStatus(String serviceAppointmentStatus) {
            this.serviceAppointmentStatus = serviceAppointmentStatus;
            return this;
        }

        /**
         * Takes a primitive that is boxed on assignment; if the method is never called, the field
         * stays null.
         */
        public NotificationBuilder notificationReadStatus(boolean notificationReadStatus) {
            this.notificationReadStatus = notificationReadStatus;
            return this;
        }

        public NotificationBuilder notificationDateTime(Date notificationDateTime) {
            this.notificationDateTime = notificationDateTime;
            return this;
        }

        public NotificationBuilder carId(int id) {
            this.carId = id;
            return this;
        }

        public NotificationBuilder servicePersonName(String servicePersonName) {
            this.servicePersonName = servicePersonName;
            return this;
        }

        public NotificationBuilder servicePersonNumber(String servicePersonNumber) {
            this.servicePersonNumber = servicePersonNumber;
            return this;
        }

        public NotificationBuilder notificationStartDate(String notificationStartDate) {
            this.notificationStartDate = notificationStartDate;
            return this;
        }

        public NotificationBuilder notificationEndDate(String notificationEndDate) {
            this.notificationEndDate = notificationEndDate;
            return this;
        }

        public NotificationModel build() {
            return new NotificationModel(this);
        }
    }

}
