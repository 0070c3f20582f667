/*
 * Checks work the app does off screen: the launch's analytics and weather steps, plus the
 * NetworkService cases for the next service and for adding and deleting a document, all answered
 * by the test server. Each test first stores a signed-in state. It then either launches home or
 * starts NetworkService with a "msg" extra naming the case, and AppHost.runServices has the host
 * run the started services. idleUntil waits for the result to show up in the database, a toast or
 * a static field of MyCarApplication. The document cases read their input from
 * MyCarApplication.document and currentReceipt, which must be set before the case is sent.
 */
package com.albenia.carbuddy.Modules.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Database.DBModel.NextServiceDB;
import com.albenia.carbuddy.Modules.Database.DBModel.WeatherData;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.activeandroid.query.Select;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The start's background cases and NetworkService's share text run through their stand-ins and the server. */
    @Test
    public void startRunsAnalyticsWeatherAndShareText() {
        SignedIn.store();
        // Clearing tracker first means the assertNotNull below proves this launch created it, not
        // an earlier test.
        MyCarApplication.tracker = null;
        Activity home = AppHost.launch();
        assertTrue(home instanceof TLHomeWizardActivity);

        // The launch event must carry the stored car's name inside its JSON attributes.
        assertTrue(ShadowLog.getLogsForTag("MoEngage").stream().anyMatch(log -> log.msg.startsWith("event App Launch")
                && log.msg.contains("\"Car Name\":\"Sport\"")));
        assertNotNull(MyCarApplication.tracker);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("init")));
        // Delhi's weather code is 800: its greetings come from the car-data server
        TextView greeting = home.findViewById(R.id.textViewGreeting);
        // runServices is called on each poll because the weather fetch may be started as a service
        // after launch; either of two greetings is accepted.
        SignedIn.idleUntil(() -> {
            AppHost.runServices();
            return greeting.getText().toString().matches("Good day for a drive|Sunny out there");
        });
        // The stored weather JSON holds more messages than the greeting shown, including a rainy
        // one.
        assertTrue(new Select().from(WeatherData.class).<WeatherData>executeSingle().getWeatherMessageJson().contains("Rainy day"));

        // String.valueOf turns a not-yet-fetched null into "null", so the check simply fails until
        // the message arrives.
        SignedIn.idleUntil(() -> String.valueOf(AppConfig.getShareAppMessage()).startsWith("I book my car's service"));
        assertEquals("Your car's service, papers and expenses in one app", MyCarApplication.shareAppSubjectLine);
    }

    /** The next service is fetched for the current car and stored with its items. */
    @Test
    public void nextServiceIsFetchedAndStored() {
        SignedIn.store();
        send("NEXT_SERVICE");
        SignedIn.idleUntil(() -> NextServiceDB.getNextServiceData() != null);
        NextServiceDB next = NextServiceDB.getNextServiceData();
        assertEquals(SignedIn.CAR_ID, next.getCarId());
        assertEquals(1, next.getNextServices().size());
        assertEquals("Inspection", next.getNextServices().get(0).getPartName());
        // The stored next-service date must lie after the current time.
        assertTrue(next.getNextServiceDate() > System.currentTimeMillis());
    }

    /** A document's file goes to the server with its details; the server ids come back; a delete reaches the server. */
    @Test
    public void documentIsAddedWithItsFileThenDeleted() throws IOException {
        SignedIn.store();
        // The document at index 2 of the car's list is the one filled in as insurance here.
        Document insurance = Document.getDocumentListForCar(SignedIn.CAR_ID).get(2);
        // A fixed expiry lets the server's insurance_expiry be compared with a fixed string below.
        insurance.setExpiryDate(new Date(4102444800000L));
        insurance.save();
        // what the document screen does when a file is attached
        String name = "carDocument_" + SignedIn.CAR_ID + "_" + insurance.getDocumentId() + "_Insurance_0.pdf";
        // The receipt stores only the name; the file itself is written into CarBuddyDocuments on
        // external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write("%PDF-1.4 policy".getBytes());
        }
        DocumentReceipt receipt = new DocumentReceipt();
        receipt.setmReceiptPath(name);
        receipt.setmDocument(insurance);
        receipt.save();
        MyCarApplication.document = insurance;
        // Read back through the document so currentReceipt is the saved receipt row, not an
        // unlinked object.
        MyCarApplication.currentReceipt = insurance.getDocumentReceipts().get(0);
        send("DOCUMENT_ADD");
        SignedIn.idleUntil(() -> app.getString(R.string.toast_document_added).equals(ShadowToast.getTextOfLatestToast()));
        // The loop keeps the last kept document for this user, ignoring other users' entries; if
        // none matches, kept stays null and the next assertion throws.
        Map<String, String> kept = null;
        for (Map<String, String> document : AppTestRunner.SERVER.kept("documents")) {
            kept = String.valueOf(SignedIn.USER_ID).equals(document.get("user_id")) ? document : kept;
        }
        assertEquals(String.valueOf(insurance.getDocumentId()), kept.get("ref_document_id"));
        assertEquals("2100/01/01", kept.get("insurance_expiry"));
        assertTrue(kept.get("document_details"), kept.get("document_details").contains("\"file_name\":\"file1\""));
        // The server's id for the document must be copied back onto the local document.
        assertEquals(kept.get("id"), String.valueOf(Document.getDocumentListForCar(SignedIn.CAR_ID).get(2).getDocumentServerId()));
        List<DocumentReceipt> receipts = Document.getDocumentListForCar(SignedIn.CAR_ID).get(2).getDocumentReceipts();
        // After the add, the receipt's id must be the file_id the server holds in
        // document_details.
        String fileId = receipts.get(0).getReceiptId();
        assertTrue(kept.get("document_details"), kept.get("document_details").contains("\"file_id\":\"" + fileId + "\""));

        MyCarApplication.currentReceipt = receipts.get(0);
        send("DOCUMENT_DELETE");
        SignedIn.idleUntil(() -> "Document deleted".equals(ShadowToast.getTextOfLatestToast()));
        for (Map<String, String> document : AppTestRunner.SERVER.kept("documents")) {
            // After the delete, no kept document's details may mention that file id.
            assertTrue(!document.get("document_details").contains(fileId));
        }
    }

    /** Sends a case to NetworkService as the screens do, lets the host run it and its answer come in. */
    private void send(String message) {
        // The intent is built the way the screens build it: NetworkService with the case name in
        // the "msg" extra.
        app.startService(new Intent(app, NetworkService.class).putExtra("msg", message));
        AppHost.runServices();
    }
}
