/*
 * Writes drive rows and their event-point rows straight into the ActiveAndroid database, then
 * opens the week list and two drive details. The week spinner defaults to its last entry, the
 * current week. The detail screen shows the score as a whole number and each event count padded to
 * two digits. The AsyncTask executor is swapped for a list, so the detail screen's background
 * tasks are counted and left unrun.
 */
package com.albenia.carbuddy.Modules.DriveScore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.WeekModel;
import com.albenia.carbuddy.Modules.DriveScore.activity.DriveDetailActivity;
import com.albenia.carbuddy.Modules.DriveScore.activity.DriveListActivity;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DriveScoreJobTest {

    /**
     * The host opens the week list and a drive's detail with its score and event counts. The
     * roads snapping (google-maps-services, fixed to Google's host) and the endpoints' place names
     * are queued but held back here, so no test reaches the outside roads host; the drawn route stays.
     */
    @Test
    public void weeksAndDriveDetailWithEventCountsAreShown() {
        SignedIn.store();
        // A score of 87.9 is shown as "87", cut off rather than rounded.
        long first = drive(87.9);
        points("HardBrakePoints", first, 3);
        points("HardAccelerationPoints", first, 1);
        points("CorneringPoints", first, 2);
        long second = drive(64);
        points("SpeedingPoints", second, 1);

        Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DriveListActivity.class));
        Spinner weeks = list.findViewById(R.id.spinnerWeek);
        // The selected week's start string is today's date in dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), ((WeekModel) weeks.getSelectedItem()).getStrStartDate());
        assertEquals(weeks.getCount() - 1, weeks.getSelectedItemPosition());
        assertEquals("This Week", ((WeekModel) weeks.getSelectedItem()).getStrWeekNumber());
        String range = ((TextView) weeks.getSelectedView().findViewById(R.id.textViewWeekDates)).getText().toString();
        // The start may carry its own year and the end its own month, so the label fits weeks that
        // cross a month or a year.
        assertTrue(range, range.matches("[A-Z][a-z]{2} \\d{2}(, \\d{4})? - ([A-Z][a-z]{2} )?\\d{2}, \\d{4}"));

        List<Runnable> held = new ArrayList<>();
        // Tasks go into held instead of running; the detail screen queues two of them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity detail = AppHost.start(new Intent(list, DriveDetailActivity.class).putExtra("drive_index", 0));
        AppHost.idle();
        assertEquals("87", text(detail, R.id.textViewDrivingScore));
        // Counts are padded to two digits: 3 braking points show "03", and no speeding points show
        // "00".
        assertEquals("03 01 00 02", text(detail, R.id.textViewHardBrakingCount) + " " + text(detail, R.id.textViewHardAccelerationCount)
                + " " + text(detail, R.id.textViewSpeedingCount) + " " + text(detail, R.id.textViewCorneringCount));
        assertEquals(2, held.size());

        detail = AppHost.start(new Intent(list, DriveDetailActivity.class).putExtra("drive_index", 1));
        assertEquals("64", text(detail, R.id.textViewDrivingScore));
        // The second drive shows its one speeding point and no braking.
        assertEquals("00 01", text(detail, R.id.textViewHardBrakingCount) + " " + text(detail, R.id.textViewSpeedingCount));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A recorded drive; nothing in the app records drives yet, so the rows are written directly. */
    private static long drive(double score) {
        // Only driveScore is set; the other columns keep their table defaults.
        ContentValues values = new ContentValues();
        values.put("driveScore", score);
        // insert returns the new row id, which the point rows use as their Drive value.
        return ActiveAndroid.getDatabase().insert("Drives", null, values);
    }

    private static void points(String table, long drive, int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("Drive", drive);
            // Points are spread 0.001 degrees apart: three points fall at 26.840, 26.841 and
            // 26.842.
            values.put("latitude", 26.84 + i / 1000.0);
            values.put("longitude", 75.80 + i / 1000.0);
            ActiveAndroid.getDatabase().insert(table, null, values);
        }
    }
}
