/*
 * Stores a car's expense records in the ActiveAndroid "Expenses" table and maps the same fields to
 * JSON through Gson's serialized names. Static helpers run the queries. Several of them limit
 * results to one car, taken from the default-car config value or from the application's current
 * car. Month filters load the matching rows and then compare year and month in Java. The odometer
 * helpers give neighbouring readings, which bound or top the value for a new entry.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Expense.pojo.ExpenseImage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Table(name = "Expenses")
public class Expense extends Model implements Serializable{
    /**
     * Id carried in JSON as "expense_id", kept apart from the row id that ActiveAndroid assigns
     * and that getExpenseFromID searches on.
     */
    @Column(name = "expenseId")
    @SerializedName("expense_id")
    @Expose
    private long mExpenseId;
    @Column(name = "date")
    @SerializedName("expense_date")
    @Expose
    private Date mDate;
    @Column(name = "type")
    @SerializedName("expense_type")
    @Expose
    private String mType;
    @Column(name = "cost")
    @SerializedName("cost")
    @Expose
    private long mCost;
    @Column(name = "odometer")
    @SerializedName("odometer")
    @Expose
    private long mOdometer;
    @Column(name = "notes")
    @SerializedName("expense_notes")
    @Expose
    private String mNotes;
    @SerializedName("documents")
    @Expose
    private List<ExpenseImage> documents = null;
    @Column(name = "carId")
    @SerializedName("car_id")
    @Expose
    private int mCarId;
    @Column(name = "category")
    @SerializedName("expense_category")
    @Expose
    private String mCategory;
    @Column(name = "refTypeId")
    @Expose
    private int mRefTypeId;
    @Column(name = "customRefTypeId")
    @Expose
    private String mCustomRefTypeId;
        /**
         * Filled only by the constructors and never stored in a column, so a row loaded from the
         * table has this as null.
         */
        private ArrayList<String> mReceiptImageFileNames;



    public List<ExpenseImage> getDocuments() {
        return documents;
    }

    public void setDocuments(List<ExpenseImage> documents) {
        this.documents = documents;
    }

    /**
     * Loads Receipt rows whose "Expense" column points back to this expense, which links receipts
     * one-to-many.
     */
    public List<Receipt> getReceipts() {
        return getMany(Receipt.class, "Expense");
    }

    public List<Receipt> setReceipts(Class<Receipt> r, String s) {
        return getMany(Receipt.class, "Expense");
    }

    public Expense() {
        super();
    }

    public long getExpenseId() {
        return mExpenseId;
    }

    public void setExpenseId(long expenseId) {
        mExpenseId = expenseId;
    }

    /**
     * Fills the reference fields with the defaults 1 and "1". The category is left unset, so call
     * setCategory before saving or category queries won't find the row.
     */
    public Expense(Date date, String type, long cost, long odometer, String notes, int carId, ArrayList<String> receiptImageFileNames) {
        this(date, type, cost, odometer, notes, carId,1, "1", receiptImageFileNames);
    }

    public Expense(Date date, String type, long cost, long odometer, String notes, int carId, int refTypeId,String customRefTypeId, ArrayList<String> receiptImageFileNames) {

        super();
        mDate = date;
        mType = type;
        mCost = cost;
        mOdometer = odometer;
        mNotes = notes;
        mCarId = carId;
        mRefTypeId = refTypeId;
        mCustomRefTypeId = customRefTypeId;
        mReceiptImageFileNames = receiptImageFileNames;
    }

    /**
     * Matches ActiveAndroid's own "id" column, not mExpenseId. Returns null when no row has that
     * id.
     */
    public static Expense getExpenseFromID(int id){
        List<Expense> expenses = new Select().from(Expense.class).where("id = ?", id).execute();
        if(expenses.isEmpty()){
            return null;
        }else{
            return expenses.get(0);
        }
    }

    /**
     * month is 1-based. Calendar.MONTH is 0-based, so a stored month of 2 becomes 3 and matches
     * month=3. The category is lowercased before matching, so stored categories must be lowercase
     * too. A missing default-car setting gives -1, which means rows from every car. A non-numeric
     * setting makes parseInt throw.
     */
    public static List<Expense> getExpensesForCategoryAndMonth(String category, int month, int year){
        Log.i("Expense", "Fetching Data for "+month);

        List<Expense> allExpenses;
        int carId ;
        String tmp =AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        if(tmp!=null)
        {
            carId = Integer.parseInt(tmp);
        }
        else{
            carId = -1;
        }


        if(carId!=-1) {
            allExpenses = new Select().from(Expense.class).where("category = ? and carId = ?", category.toLowerCase(), carId).orderBy("date desc, id desc").execute();
        }
        else{
            allExpenses = new Select().from(Expense.class).where("category = ?", category.toLowerCase()).orderBy("date desc, id desc").execute();
        }
        // Rows arrive newest first, ordered by date and then id, and the filter keeps that order.
        ArrayList<Expense> expensesForMonth = new ArrayList<Expense>();
        int expenseMonth, expenseYear;
        Calendar calendar = Calendar.getInstance();
        for(Expense e: allExpenses){
            calendar.setTime(e.getDate());
            expenseYear = calendar.get(Calendar.YEAR);
            expenseMonth = calendar.get(Calendar.MONTH);
            expenseMonth += 1;
            if(expenseYear == year && expenseMonth == month){
                expensesForMonth.add(e);
            }
        }
        return expensesForMonth;
    }


    /**
     * Finds the car the same way as getExpensesForCategoryAndMonth and returns "service" rows
     * newest first. Rows with the same date put the higher id first.
     */
    public static List<Expense> getServiceHistory(){
        List<Expense> service;
        int carId ;
        String tmp =AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID);
        if(tmp!=null)
        {
            carId = Integer.parseInt(tmp);
        }
        else{
            carId = -1;
        }

            if(carId!=-1) {
                service = new Select().from(Expense.class).where("category = 'service'"+" and carId = "+carId).orderBy("date desc, id desc").execute();
            }
            else{
                service = new Select().from(Expense.class).where("category = ?", "service").orderBy("date desc, id desc").execute();
            }

            return service;
    }

    public static List<Expense> getAllExpense(){
        List<Expense> allExpenses = new Select().from(Expense.class).orderBy("date desc, id desc").execute();
        return allExpenses;
    }

    /**
     * A carId of -1 returns every car's expenses, newest first.
     */
    public static List<Expense> getCurrentExpense(int carId){

        List<Expense> allExpenses;
        if (carId != -1) {
            allExpenses = new Select().from(Expense.class).where("carId = ?", carId).orderBy("date desc, id desc").execute();
        } else {
            allExpenses = new Select().from(Expense.class).orderBy("date desc, id desc").execute();

        }

        return allExpenses;
    }


    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    /**
     * Makes a new formatter for each call, using the given pattern and the default locale.
     */
    public String getFormattedDate(String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String expenseDate =  formatter.format(mDate);
        return expenseDate;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public long getCost() {
        return mCost;
    }

    public void setCost(long cost) {
        mCost = cost;
    }

    public long getOdometer() {
        return mOdometer;
    }

    public void setOdometer(long odometer) {
        mOdometer = odometer;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public int getCarId() {
        return mCarId;
    }

    public void setCarId(int carId) {
        mCarId = carId;
    }

    /**
     * Gives the odometer bounds for a reading entered on selectedDate. "min" is the reading of the
     * closest earlier expense of the current car, and among rows on that date the highest reading
     * wins. "max" is the closest later one, and among same-date rows the lowest reading wins. For
     * example, 1000 before and 1500 after give {min=1000, max=1500}. With nothing before, min is
     * 0. With nothing after, max is Integer.MAX_VALUE. Rows with exactly the selected timestamp
     * count on neither side. A null date gives an empty map, so callers must handle missing keys.
     */
    public  static HashMap<String, Long> getMinMaxOdometerForGivenDate(Date selectedDate){
        HashMap<String, Long> minMaxMap = new HashMap<String, Long>();

        Log.i("Selected Date", ""+selectedDate);
        if(selectedDate!=null) {
            // The date column is compared with the selected date's epoch milliseconds, and the car
            // id comes from the application's current car.
            List<Expense> expenses = new Select().from(Expense.class).where("date < '" + selectedDate.getTime() + "' and carId = " + MyCarApplication.getCar().getCarId()).orderBy("date desc, odometer desc").limit("1").execute();
            Expense nearestMinDateExpense = null;

            if (expenses != null && expenses.size() > 0) {
                nearestMinDateExpense = expenses.get(0);
            }

            if (nearestMinDateExpense == null) {
                minMaxMap.put("min", new Long(0L));
            } else {
                Log.i("Found Min Date", ""+nearestMinDateExpense.getDate().toString());
                minMaxMap.put("min", nearestMinDateExpense.getOdometer());
            }

            expenses = new Select().from(Expense.class).where("date > '" + selectedDate.getTime() + "' and carId = " + MyCarApplication.getCar().getCarId()).orderBy("date asc, odometer asc").limit("1").execute();
            Expense nearestMaxDateExpense = null;

            if (expenses != null && expenses.size() > 0) {
                nearestMaxDateExpense = expenses.get(0);
            }


            if (nearestMaxDateExpense == null) {
                minMaxMap.put("max", new Long(Integer.MAX_VALUE));
            } else {
                Log.i("Found max Date", "" + nearestMaxDateExpense.getDate().toString());
                minMaxMap.put("max", nearestMaxDateExpense.getOdometer());
            }
        }
        return minMaxMap;
    }



    /**
     * Adds up the costs for one 1-based month and year. A carId of -1 covers every car. Slots: 0
     * others, 1 fuel, 2 service, 3 total. The total includes every matching row, even categories
     * outside the three named ones. For example, fuel 40 plus toll 10 gives {0, 40, 0, 50}.
     */
    public static int[] getExpensesForMonth(int month, int carId, int year){
        List<Expense> allExpenses;

        if(carId!=-1) {
            allExpenses = new Select().from(Expense.class).where("carId = ?", carId).execute();
        }else {
            allExpenses = new Select().from(Expense.class).execute();
        }

        int[] expenseDistribution = new int[4]; // others, fuel, service, sum
        for(int i=0;i<expenseDistribution.length;i++){
            expenseDistribution[i] = 0;
        }
        int expenseMonth, expenseYear;
        Calendar calendar = Calendar.getInstance();
        for(Expense e: allExpenses){
            calendar.setTime(e.getDate());
            expenseYear = calendar.get(Calendar.YEAR);
            expenseMonth = calendar.get(Calendar.MONTH);
            expenseMonth += 1;
            // The month is converted from 0-based to 1-based before comparing, the same way as in
            // getExpensesForCategoryAndMonth.
            if(expenseYear==year && expenseMonth==month){
                if(e.getCategory().toLowerCase().equals("fuel")){
                    expenseDistribution[1] += e.getCost();
                }else if(e.getCategory().toLowerCase().equals("service")){
                    expenseDistribution[2] += e.getCost();
                }else if(e.getCategory().toLowerCase().equals("others")){
                    expenseDistribution[0] += e.getCost();
                }
                // Runs for each row in the month, whatever its category, so slot 3 can be larger
                // than the sum of slots 0 to 2.
                expenseDistribution[3] += e.getCost();
            }
        }
        return expenseDistribution;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCustomRefTypeId() {
        return mCustomRefTypeId;
    }

    public void setCustomRefTypeId(String customRefTypeId) {
        mCustomRefTypeId = customRefTypeId;
    }

    public int getRefTypeId() {
        return mRefTypeId;
    }

    public void setRefTypeId(int refTypeId) {
        mRefTypeId = refTypeId;
    }


    /**
     * Checks every expense of the current car in Java and keeps the largest odometer value.
     * Returns 0 when the car has no expenses.
     */
    public static long getMaxOdometerReading() {
        long maxReading = 0;

        List<Expense> e  = new Select().all().from(Expense.class).where("carId = ?", MyCarApplication.getCar().getCarId()).execute();
        for(Expense expense : e) {
            maxReading = (maxReading < expense.getOdometer()) ? expense.getOdometer() : maxReading;
        }
         return  maxReading;
    }

    /**
     * Deletes all of the car's expense rows in one statement. Receipt rows that point at them are
     * not touched here.
     */
    public static void deleteExpense(int carId){
        new Delete().from(Expense.class).where("carId = ?",carId).execute();
    }
}
