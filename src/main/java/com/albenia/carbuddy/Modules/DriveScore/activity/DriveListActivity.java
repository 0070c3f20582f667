/*
 * Fills a spinner with every week of the current year, from week 1 through the current week, and
 * selects the last entry. getCurrentWeekOfYear sets how many entries there are, and
 * populateWeekSpinner builds one WeekModel per week with a label and start and end date strings.
 * WeekAdapter shows each entry as its label plus a condensed date range produced by
 * formatWeekRange, which parses the date strings populateWeekSpinner writes.
 */
package com.albenia.carbuddy.Modules.DriveScore.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Database.DBModel.WeekModel;
import com.albenia.dealer.noveltyHyundai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DriveListActivity extends MyCarBaseActivity {

    private Spinner weekSpinner;
    private ListView drivesListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_list);

        bindViews();
        setupActionBar();
        populateWeekSpinner();
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "DrivingList";
    }

    private void bindViews() {
        weekSpinner = (Spinner) findViewById(R.id.spinnerWeek);
        drivesListView = (ListView) findViewById(R.id.listViewDrives);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * WEEK_OF_YEAR depends on the locale, and for the last days of December it can be 1; in that
     * case the week after the previous week's number is used instead.
     */
    private int getCurrentWeekOfYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int week_of_year = cal.get(Calendar.WEEK_OF_YEAR);
        // Example: if today is in December but reported as week 1, the date seven days earlier
        // falls in week 52, so 53 is returned.
        if (week_of_year == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            cal.add(Calendar.DATE, -7);
            week_of_year = cal.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return week_of_year;
    }

    private void populateWeekSpinner() {

        List<WeekModel> list = new ArrayList<WeekModel>();

        // The current week number also serves as the number of spinner entries.
        int iRNoOfWeeks = getCurrentWeekOfYear();

        if (iRNoOfWeeks > 0) {
            Log.d("Week", "Total No of Weeks : " + iRNoOfWeeks);

            for (int i = 1; i <= iRNoOfWeeks; i++) {
                WeekModel model = new WeekModel();

                // With a current week of 10, the labels run Week 1 to Week 8, then Last Week and
                // This Week; with week 1 there is only This Week.
                if (i == iRNoOfWeeks) {
                    model.setStrWeekNumber("This Week");
                } else if (i == (iRNoOfWeeks - 1)) {
                    model.setStrWeekNumber("Last Week");
                } else {
                    model.setStrWeekNumber("Week " + i);
                }

                Calendar cal = Calendar.getInstance();
                // A fresh calendar is moved to week i of its current year, and its formatted date
                // becomes the start date.
                cal.set(Calendar.WEEK_OF_YEAR, i);

                // formatWeekRange splits on "-" and expects day, short month and year in that
                // order, so changing this pattern breaks it.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");


                String strStartDate = sdf.format(cal.getTime());

                Log.d("Week", "Start Date : " + strStartDate);

                // In the Gregorian calendar the actual minimum day of the month is 1, so this
                // value is 1.
                int iRvalue = cal.getActualMinimum(java.util.Calendar.DAY_OF_MONTH);

                Log.d("Week", "dayOfWeek : " + iRvalue);

                model.setStrStartDate(strStartDate);

                // Adds 7 - 1 = 6 days, so the end date falls six days after the start date.
                cal.add(Calendar.DATE, 7 - iRvalue);


                String strEndDate = sdf.format(cal.getTime());

                Log.d("Week", "Last Date : " + strEndDate);

                model.setStrEndDate(strEndDate);

                list.add(model);
            }

            WeekAdapter adapter = new WeekAdapter(this, list);
            weekSpinner.setAdapter(adapter);
            // Selecting the last index makes the current week the one shown.
            weekSpinner.setSelection(list.size() - 1);
        }
    }


    /**
     * BaseAdapter's getDropDownView delegates to getView, so the closed spinner and the dropdown
     * rows share the same row layout.
     */
    class WeekAdapter extends BaseAdapter {

        private List<WeekModel> weeks;
        private Context context;

        public WeekAdapter(Context context, List<WeekModel> weeks) {
            this.context = context;
            this.weeks = weeks;
        }

        @Override
        public Object getItem(int position) {
            return weeks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id, since the weeks carry no id of their own.
            return position;
        }

        @Override
        public int getCount() {
            return weeks.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeekViewHolder holder;
            // A row is inflated only when there is no view to reuse, and its two TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new WeekViewHolder();
                // Inflated without a parent, so the row's root layout params are not taken from
                // the spinner.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_week, null);
                holder.weekNumberView = (TextView) convertView.findViewById(R.id.textViewWeekNumber);
                holder.weekDatesView = (TextView) convertView.findViewById(R.id.textViewWeekDates);
                convertView.setTag(holder);
            }else{
                holder = (WeekViewHolder) convertView.getTag();
            }
            // With a null list, getCount would already have thrown, so this check only matters if
            // the list is swapped for null after rows exist.
            if(weeks != null){
                holder.weekNumberView.setText(weeks.get(position).getStrWeekNumber());
                holder.weekDatesView.setText(formatWeekRange(weeks.get(position)));
            }
            return convertView;
        }

        /**
         * This relies on the "dd-MMM-yyyy" format: after splitting on "-", index 0 is the day, 1
         * the month and 2 the year. Within one month, "10-Mar-yyyy" to "16-Mar-yyyy" gives
         * "Mar 10 - 16, yyyy"; otherwise the start month (and year if different) is shown too.
         */
        private String formatWeekRange(WeekModel week){
            String[] sepStartDate = week.getStrStartDate().split("-");
            String[] sepEndDate = week.getStrEndDate().split("-");
            String strFormatedDate = sepEndDate[1] + " " + sepStartDate[0] + " - " + sepEndDate[0] + ", " + sepEndDate[2];
            // Example: when the start and end are in different months of the same year, the result
            // is start month and day, a dash, end month and day, then one year; when the range
            // crosses into a new year, the start year also appears after the start day.
            if (!sepStartDate[1].equals(sepEndDate[1]) || !sepStartDate[2].equals(sepEndDate[2])) {
                strFormatedDate = sepStartDate[1] + " " + sepStartDate[0]
                        + (sepStartDate[2].equals(sepEndDate[2]) ? "" : ", " + sepStartDate[2])
                        + " - " + sepEndDate[1] + " " + sepEndDate[0] + ", " + sepEndDate[2];
            }
            return strFormatedDate;
        }

        /**
         * Holds one row's two text views, so getView can refill a recycled row without looking
         * them up again.
         */
        private class WeekViewHolder{
            TextView weekNumberView;
            TextView weekDatesView;
        }
    }
}
