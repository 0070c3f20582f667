/*
 * Exercises the document wallet opened from the drawer and the attachment screen behind each
 * document. The tests set expiry dates, name and rename custom documents, attach files and camera
 * photos, edit and delete a page, and check that uploads reach AppTestRunner.SERVER. Files live
 * under CarBuddyDocuments in external storage, named carDocument_ followed by the car id, document
 * id, document name and page index, keeping the source extension. The shared helpers answer
 * dialogs and activity results in order, so each step idles the looper before reading the next
 * dialog. kept() narrows the server's stored document records to one user, and stored() finds a
 * local document by name.
 */
package com.albenia.carbuddy.Modules.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.DocumentReceipt;
import com.albenia.carbuddy.Modules.Document.Views.DocumentHomeActivity;
import com.albenia.carbuddy.Modules.Document.Views.DocumentListAdapter;
import com.albenia.carbuddy.Modules.Expense.CarOwner;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The document wallet reached from the drawer's DOCUMENT, and the attachment screen, with
 * the file chooser and camera stand-ins answering. (LEGACY graphics: this JVM cannot run the native
 * BitmapFactory.decodeFile that the photos go through.)
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DocumentJobsTest {

    /** Where the app keeps document files (each test has its own external storage). */
    private static File file(String name) {
        // Builds the path under the per-test external storage; the folder may not exist yet (see
        // the mkdirs in the page-limit test).
        return new File(new File(Environment.getExternalStorageDirectory(), "CarBuddyDocuments"), name);
    }

    /**
     * Two cars give two wallet tabs; an expiry date is set, and a custom document is created and
     * renamed along with its file.
     */
    @Test
    public void walletPerCarTakesAnExpiryDateAndACustomDocumentThatIsRenamedWithItsFile() throws Exception {
        CarOwner.store(3701, CarOwner.SPORT, CarOwner.TREK);
        Activity wallet = CarOwner.openFromDrawer(AppHost.launch(), "DOCUMENT");

        TabLayout tabs = (TabLayout) wallet.findViewById(R.id.tabs_document);
        // One tab per car, each labelled "model - variant".
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sport - Sport 1.2 S", tabs.getTabAt(0).getText().toString());
        assertEquals("Trek - Trek 2.0 AT", tabs.getTabAt(1).getText().toString());
        ListView documents = (ListView) wallet.findViewById(R.id.document_List);
        // The adapter holds one row more than the five documents.
        assertEquals(5, documents.getAdapter().getCount() - 1);
        assertEquals("Insurance", name(documents, 2));

        // the expiry picker on Insurance: 31 March next year
        tapTwice(wallet, documents, 2, R.id.document_attachmentImage);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Taken from the clock, so the expected date follows the year the test runs in.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        scroll(picker, R.id.documentYearPicker, nextYear);
        // The month is set before the day because the day wheel's range follows the month, so 31
        // fits once March is chosen.
        scroll(picker, R.id.documentMonthPicker, Calendar.MARCH);
        scroll(picker, R.id.documentDatePicker, 31);
        picker.findViewById(R.id.doneDocumentDatePicker).performClick();
        Activity attach = AppHost.follow(wallet);
        // Reads the stored expiry date back as MM/dd/yyyy: March 31 of next year gives "03/31/"
        // plus that year.
        assertEquals("03/31/" + nextYear, new SimpleDateFormat("MM/dd/yyyy").format(stored(CarOwner.SPORT, "Insurance").getExpiryDate()));
        // Cancel in the add dialog finishes the attachment screen.
        chooseInAddDialog(attach, "Cancel");
        assertTrue(attach.isFinishing());

        // a custom document: an empty name is refused
        wallet.findViewById(R.id.addNewDocumentButton).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        EditText field = (EditText) naming.findViewById(R.id.addNewDocumentEditText);
        // A name of only spaces counts as too short: the next button hides and the field shows an
        // error.
        field.setText("  ");
        assertEquals(View.GONE, naming.findViewById(R.id.addDocument_NextText).getVisibility());
        assertEquals("Name must have at least 2 characters", field.getError().toString());
        field.setText("Fastag");
        assertNull(field.getError());
        naming.findViewById(R.id.addDocument_NextText).performClick();
        AppHost.idle();
        // Skipping the date picker leaves the custom document with a null expiry date.
        ShadowDialog.getLatestDialog().findViewById(R.id.skipDatePicker).performClick();
        attach = AppHost.follow(wallet);
        shadowOf(attach).setIsTaskRoot(false);
        Document custom = stored(CarOwner.SPORT, "Fastag");
        // The custom document gets id 6, the first id after the five built-in documents.
        assertEquals(6, custom.getDocumentId());
        assertNull(custom.getExpiryDate());
        chooseFile(attach, "sticker.txt");
        // The name is car id 101, document id 6, the name, page 0, and the chosen file's .txt
        // extension.
        assertTrue(file("carDocument_101_6_Fastag_0.txt").exists());

        // renamed from the wallet, its file follows
        documents = (ListView) wallet.findViewById(R.id.document_List);
        assertEquals("Fastag", name(documents, 5));
        // Tapping a document's name opens the same naming dialog, this time for a rename.
        documents.getAdapter().getView(5, null, documents).findViewById(R.id.document_Name).performClick();
        Dialog renaming = ShadowDialog.getLatestDialog();
        ((EditText) renaming.findViewById(R.id.addNewDocumentEditText)).setText("Toll tag");
        renaming.findViewById(R.id.addDocument_NextText).performClick();
        // Renaming keeps the document id.
        assertEquals(6, stored(CarOwner.SPORT, "Toll tag").getDocumentId());
        // The file on disk and the receipt's stored path both move to the new name, and the old
        // file is gone.
        assertTrue(file("carDocument_101_6_Toll tag_0.txt").exists());
        assertFalse(file("carDocument_101_6_Fastag_0.txt").exists());
        assertEquals("carDocument_101_6_Toll tag_0.txt", stored(CarOwner.SPORT, "Toll tag").getDocumentReceipts().get(0).getmReceiptPath());
        // The other car's five documents are untouched.
        assertEquals(5, Document.getDocumentListForCar(CarOwner.TREK).size());
    }

    /**
     * One document through its whole attachment life: file and photo upload, photo edit, pdf
     * viewing, photo deletion, refused file type, and an expiry change synced to the server.
     */
    @Test
    public void attachAFileAndAPhotoCropThePhotoViewTheFileAndDeleteThePhoto() throws Exception {
        CarOwner.store(3801, CarOwner.SPORT);
        Activity wallet = CarOwner.openFromDrawer(AppHost.launch(), "DOCUMENT");
        ListView documents = (ListView) wallet.findViewById(R.id.document_List);
        tapTwice(wallet, documents, 0, R.id.document_attachmentImage);
        // Done without turning a wheel keeps today's date, which the server record shows below.
        ShadowDialog.getLatestDialog().findViewById(R.id.doneDocumentDatePicker).performClick();
        Activity attach = AppHost.follow(wallet);
        shadowOf(attach).setIsTaskRoot(false);
        // The server gets dates as yyyy/MM/dd, unlike the wallet's MM/dd/yyyy.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        chooseFile(attach, "puc.pdf");
        // Uploads run in services, so each runServices call is followed by a wait on the server's
        // records.
        AppHost.runServices();
        CarOwner.waitUntil(() -> kept(3801).size() == 1);
        Map<String, String> sent = kept(3801).get(0);
        assertEquals("101", sent.get("car_id"));
        assertEquals("1", sent.get("ref_document_id"));
        assertEquals(today, sent.get("insurance_expiry"));
        // Pages are keyed file1, file2 and so on; the first upload is file1.
        assertTrue(sent.get("document_details").contains("file1"));

        attach.findViewById(R.id.button6).performClick();
        chooseInAddDialog(attach, "Take Photo");
        ShadowActivity.IntentForResult camera = shadowOf(attach).getNextStartedActivityForResult();
        shadowOf(attach).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        AppHost.idle();
        AppHost.runServices();
        Document puc = stored(CarOwner.SPORT, "Pollution Certificate (PUC)");
        assertEquals(2, puc.getDocumentReceipts().size());
        // The photo is page index 1 and is saved as png whatever its source.
        File photo = file("carDocument_101_1_Pollution Certificate (PUC)_1.png");
        assertTrue(photo.exists());
        // buttonN is shown once there are at least N pages: here two pages bring up button2, five
        // pages bring up button5, and two pages hide button3.
        assertEquals(View.VISIBLE, attach.findViewById(R.id.button2).getVisibility());
        chooseFile(attach, "renewal.txt");
        AppHost.runServices();
        // Waits until the third page has a server receipt id, so every page below has one.
        CarOwner.waitUntil(() -> puc.getDocumentReceipts().get(2).getReceiptId() != null);

        // the photo, no longer the last attachment, turned and cropped; Done writes back only it
        attach.findViewById(R.id.button2).performClick();
        attach.findViewById(R.id.recieptImage).performClick();
        AppHost.idle();
        // The file length is taken before rotate and crop, so a changed length shows the edit was
        // written back.
        long taken = photo.length();
        attach.findViewById(R.id.buttonRotate).performClick();
        attach.findViewById(R.id.buttonCrop).performClick();
        AppHost.idle();
        shadowOf(attach).clickMenuItem(R.id.action_done);
        assertNotEquals(taken, photo.length());
        AppHost.runServices();
        // The test server serves each page at this prefix followed by the receipt id.
        String files = "http://127.0.0.1:" + AppTestRunner.SERVER.getPort() + "/v1/files/document-";
        String photoId = puc.getDocumentReceipts().get(1).getReceiptId();
        // Waits until the server's copy of the photo matches the edited file byte for byte.
        CarOwner.waitUntil(() -> Arrays.equals(read(photo.toURI()), read(URI.create(files + photoId))));
        // The text page still holds its original contents, so Done re-uploaded only the photo.
        assertEquals("contents of renewal.txt", new String(read(URI.create(files + puc.getDocumentReceipts().get(2).getReceiptId()))));
        assertEquals(View.VISIBLE, attach.findViewById(R.id.relativeLayoutReciept).getVisibility());

        // the pdf opens in a viewer
        attach.findViewById(R.id.button1).performClick();
        attach.findViewById(R.id.recieptDocImage).performClick();
        attach.findViewById(R.id.buttonShow).performClick();
        // Show on the pdf page starts an ACTION_VIEW intent typed application/pdf.
        Intent viewer = shadowOf(attach).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        shadowOf(attach).clickMenuItem(R.id.action_edit);

        // the photo is deleted here and on the server
        attach.findViewById(R.id.button2).performClick();
        attach.findViewById(R.id.recieptImage).performClick();
        attach.findViewById(R.id.buttonDelete).performClick();
        // Deletion takes a confirmation; the file, the receipt and the server copy all go.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_document_image).performClick();
        AppHost.idle();
        AppHost.runServices();
        assertFalse(photo.exists());
        assertEquals(2, puc.getDocumentReceipts().size());
        CarOwner.waitUntil(() -> "Document deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The second server record for this user shows an empty page list.
        assertEquals("[]", kept(3801).get(1).get("document_details"));

        // the screen comes back with the pdf and the note; a file of another kind is refused
        attach = AppHost.follow(attach);
        // Two pages remain, so button3 is hidden.
        assertEquals(View.GONE, attach.findViewById(R.id.button3).getVisibility());
        attach.findViewById(R.id.button6).performClick();
        chooseFile(attach, "notes.exe");
        // An unsupported extension gives a toast and adds no page.
        assertEquals("Unsupported file format", ShadowToast.getTextOfLatestToast());
        assertEquals(2, puc.getDocumentReceipts().size());

        // back on the wallet, a new expiry date reaches the server's copy
        wallet = CarOwner.openFromDrawer(AppHost.launch(), "DOCUMENT");
        ((ListView) wallet.findViewById(R.id.document_List)).getChildAt(0).findViewById(R.id.document_expiryDateLabel).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        scroll(picker, R.id.documentYearPicker, nextYear);
        picker.findViewById(R.id.doneDocumentDatePicker).performClick();
        AppHost.runServices();
        // Concatenating with "" turns the server id into a string, matching the server's
        // string-valued records.
        String serverId = "" + stored(CarOwner.SPORT, "Pollution Certificate (PUC)").getDocumentServerId();
        // Waits for the server record with this id to carry an expiry date in the new year.
        CarOwner.waitUntil(() -> kept(3801).stream().anyMatch(document -> serverId.equals(document.get("id"))
                && document.get("insurance_expiry").startsWith(nextYear + "/")));
    }

    /**
     * At five pages, the add button shows a toast and opens no dialog.
     */
    @Test
    public void aDocumentHoldsAtMostFivePages() throws Exception {
        CarOwner.store(3901, CarOwner.SPORT);
        Document puc = Document.getDocumentListForCar(CarOwner.SPORT).get(0);
        // Creates the documents folder so the FileOutputStream calls below can create files in it.
        file("x").getParentFile().mkdirs();
        for (int page = 0; page < 5; page++) {
            String name = "carDocument_101_1_Pollution Certificate (PUC)_" + page + ".txt";
            new FileOutputStream(file(name)).close();
            // Each page gets a receipt keyed file1 to file5 with an empty file, matching the
            // upload naming.
            new DocumentReceipt(puc, "file" + (page + 1), null, name).save();
        }
        Activity wallet = CarOwner.openFromDrawer(AppHost.launch(), "DOCUMENT");
        tapTwice(wallet, (ListView) wallet.findViewById(R.id.document_List), 0, R.id.document_image);
        Activity attach = AppHost.follow(wallet);

        assertEquals(View.VISIBLE, attach.findViewById(R.id.button5).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        attach.findViewById(R.id.button6).performClick();
        assertEquals("You can add up to 5 pages", ShadowToast.getTextOfLatestToast());
        // Identity comparison: the latest dialog is still the one from before, so no add dialog
        // opened.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiryPickerDaysFollowTheMonth() {
        // the wallet's pickers pass Calendar months (0-based), the new-document picker 1-12
        assertEquals(29, DocumentListAdapter.daysInMonth(Calendar.FEBRUARY, 2028));
        assertEquals(28, DocumentListAdapter.daysInMonth(Calendar.FEBRUARY, 2027));
        assertEquals(31, DocumentListAdapter.daysInMonth(Calendar.MARCH, 2027));
        assertEquals(30, DocumentListAdapter.daysInMonth(Calendar.APRIL, 2027));
        assertEquals(31, DocumentListAdapter.daysInMonth(Calendar.JULY, 2027));
        assertEquals(30, DocumentListAdapter.daysInMonth(Calendar.NOVEMBER, 2027));
        assertEquals(31, DocumentListAdapter.daysInMonth(Calendar.DECEMBER, 2027));
        // The three-argument form takes the month as 1-12: 2 is February of the leap year 2028,
        // and 4 is April with 30 days.
        assertEquals(29, DocumentHomeActivity.daysInMonth(31, 2, 2028));
        assertEquals(30, DocumentHomeActivity.daysInMonth(31, 4, 2027));
    }

    /** A row's attachment icon or image: the first tap asks for storage access, which the host allows. */
    private static void tapTwice(Activity wallet, ListView documents, int row, int view) {
        // The row view is fetched again for each tap; the first tap goes through the
        // storage-permission step that follow answers.
        documents.getChildAt(row).findViewById(view).performClick();
        AppHost.follow(wallet);
        documents.getChildAt(row).findViewById(view).performClick();
        AppHost.idle();
    }

    /** A wheel of the date picker turned to the value, as a fling ends (its listener is told). */
    private static void scroll(Dialog picker, int wheel, int value) throws Exception {
        // setValue does not notify the picker's value-change listener, so the private
        // setValueInternal is called with true to make the listener fire.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(picker.findViewById(wheel), value, true);
    }

    private static void chooseInAddDialog(Activity attach, String item) {
        AppHost.idle();
        // Clicks every item whose label matches, in the latest alert dialog's list.
        ListView items = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppHost.idle();
    }

    /** Upload File in the add dialog; the file chooser stand-in answers with a file of that name. */
    private static void chooseFile(Activity attach, String fileName) throws Exception {
        File file = new File(attach.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The "contents of" text is what the server copy is later compared against.
            out.write(("contents of " + fileName).getBytes());
        }
        chooseInAddDialog(attach, "Upload File");
        ShadowActivity.IntentForResult chooser = shadowOf(attach).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(attach).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.idle();
    }

    private static byte[] read(URI file) {
        // The same reader serves local file: URIs and the server's http: URIs.
        try (InputStream in = file.toURL().openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String name(ListView documents, int row) {
        return ((TextView) documents.getAdapter().getView(row, null, documents).findViewById(R.id.document_Name)).getText().toString();
    }

    private static Document stored(int carId, String name) {
        for (Document document : Document.getDocumentListForCar(carId)) {
            if (name.equals(document.getDocumentName())) {
                return document;
            }
        }
        // A missing name fails the test with that name.
        throw new AssertionError("No document " + name);
    }

    /** What the server keeps of this user's documents. */
    private static List<Map<String, String>> kept(int userId) {
        List<Map<String, String>> mine = new java.util.ArrayList<>();
        // Server records hold string values, so the user id is compared as a string.
        for (Map<String, String> document : AppTestRunner.SERVER.kept("documents")) {
            if (String.valueOf(userId).equals(document.get("user_id"))) {
                mine.add(document);
            }
        }
        return mine;
    }
}
